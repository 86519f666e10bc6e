/*
 * Declares the Retrofit service interface that the student app uses to reach its backend:
 * accounts, region and school lookups, exam analysis and score comparisons, payments, messages,
 * wrong-question notes, homework, textbook answers, reading content, feedback and file download.
 * Retrofit builds the implementation, and each method returns an RxJava 1 Observable that sends
 * its request only when subscribed and emits the parsed response type. Most calls are form-encoded
 * POSTs that pass the caller's access_token as a field, while a few GETs put it in the URL path.
 * List endpoints page with a lastId or lastIdKey cursor plus pageSize. The multipart uploads send
 * text values as RequestBody parts, and download streams the body of an absolute URL instead of
 * buffering it.
 */
package cn.com.ry.app.android.api;

import rx.Observable;

import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.CardActivateResponse;
import cn.com.ry.app.android.api.response.CompReportResponse;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.api.response.ExamDetailSingleSubjectResponse;
import cn.com.ry.app.android.api.response.JsonStringResponse;
import cn.com.ry.app.android.api.response.RetrieveExamResponse;
import cn.com.ry.app.android.api.response.StartAdResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.api.response.PayResponse;
import cn.com.ry.app.android.api.response.ScoreDetailResponse;
import cn.com.ry.app.android.api.response.ScoreSummaryResponse;
import cn.com.ry.app.android.api.response.DataListResponse;
import cn.com.ry.app.android.api.response.BuyListResponse;
import cn.com.ry.app.android.api.response.MessageDetailResponse;
import cn.com.ry.app.android.api.response.CountedListResponse;
import cn.com.ry.app.android.api.response.OrderInfoResponse;
import cn.com.ry.app.android.api.response.ReadingHomeResponse;
import cn.com.ry.app.android.api.response.NoteDetailResponse;
import cn.com.ry.app.android.api.response.NotesResponse;
import cn.com.ry.app.android.api.response.ClassListResponse;
import cn.com.ry.app.android.api.response.SameNameResponse;
import cn.com.ry.app.android.api.response.PkMainInfoResponse;
import cn.com.ry.app.android.api.response.PkScoreResponse;
import cn.com.ry.app.android.api.response.PhaseGradesResponse;
import cn.com.ry.app.android.api.response.PhaseResponse;
import cn.com.ry.app.android.api.response.PhaseSubjectResponse;
import cn.com.ry.app.android.api.response.QualityPagersResponse;
import cn.com.ry.app.android.api.response.SchoolListResponse;
import cn.com.ry.app.android.api.response.ProvinceListResponse;
import cn.com.ry.app.android.api.response.PurchaseHistoryResponse;
import cn.com.ry.app.android.api.response.NoteListResponse;
import cn.com.ry.app.android.api.response.QuestTypeListResponse;
import cn.com.ry.app.android.api.response.RuiyunUrlResponse;
import cn.com.ry.app.android.api.response.OrderInfoResponse2;
import cn.com.ry.app.android.api.response.SchoolsResponse;
import cn.com.ry.app.android.api.response.AnswerSheetResponse;
import cn.com.ry.app.android.api.response.ScoreListResponse;
import cn.com.ry.app.android.api.response.AccessTokenResponse;
import cn.com.ry.app.android.api.response.UploadHeadResponse;
import cn.com.ry.app.android.api.response.UploadWqResponse;
import cn.com.ry.app.android.api.response.WqCollectionResponse;
import cn.com.ry.app.android.api.response.WqSummaryResponse;
import cn.com.ry.app.android.api.response.WqTopicListResponse;
import cn.com.ry.app.android.api.response.WebTokenResponse;
import cn.com.ry.app.android.api.response.PayOrderResponse;
import cn.com.ry.app.android.api.response.BindUserResponse;
import cn.com.ry.app.android.api.response.CheckUpdateResponse;
import cn.com.ry.app.android.api.response.CityListResponse;
import cn.com.ry.app.android.api.response.ClassWorkUrlResponse;
import cn.com.ry.app.android.api.response.ClassicQuestionsResponse;
import cn.com.ry.app.android.api.response.DailyReadDetailResponse;
import cn.com.ry.app.android.api.response.DailyReadListResponse;
import cn.com.ry.app.android.api.response.DistrictListResponse;
import cn.com.ry.app.android.api.response.BookListResponse;
import cn.com.ry.app.android.api.response.BookCatalogResponse;
import cn.com.ry.app.android.api.response.PointsResponse;
import cn.com.ry.app.android.api.response.SubjectsResponse;
import cn.com.ry.app.android.api.response.NoteQuestionsResponse;
import cn.com.ry.app.android.api.response.ShowExamResponse;
import cn.com.ry.app.android.api.response.FeedBackDetailResponse;
import cn.com.ry.app.android.api.response.FeedBackListResponse;
import cn.com.ry.app.android.api.response.HolidayTaskResponse;
import cn.com.ry.app.android.api.response.HolidayTaskCountResponse;
import cn.com.ry.app.android.api.response.HolidayTaskSummaryResponse;
import cn.com.ry.app.android.api.response.HomeworkMapResponse;
import cn.com.ry.app.android.api.response.HolidayJobResponse;
import cn.com.ry.app.android.api.response.NceeBindStatusResponse;
import cn.com.ry.app.android.api.response.SwqkpaResponse;
import cn.com.ry.app.android.api.response.ScoreResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 学生服务接口
 */
public interface StudentApi {

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<UserResponse> login(@Field("unm") String unm, @Field("passwd") String passwd);

    /**
     * 用户注册
     */

    @FormUrlEncoded
    @POST("user/register")
    Observable<AccessTokenResponse> register(@Field("unm") String unm, @Field("passwd") String passwd,
                                             @Field("userType") int userType, @Field("invite") String invite,
                                             @Field("verifyCode") String verifyCode);

    /**
     * 忘记密码
     */

    @FormUrlEncoded
    @POST("user/retrievePassword")
    Observable<BaseResponse> retrievePassword(@Field("unm") String unm, @Field("phone") String phone,
                                              @Field("passwd") String passwd, @Field("verifyCode") String verifyCode);

    /**
     * 短信验证码
     */

    @FormUrlEncoded
    @POST("user/sendVerifyCode")
    Observable<BaseResponse> sendVerifyCode(@Field("unm") String unm, @Field("phone") String phone,
                                            @Field("isNew") int isNew);

    /**
     * 用户信息
     */

    @GET("user/userInfo/{access_token}")
    Observable<UserResponse> getUserInfo(@Path("access_token") String access_token);

    /**
     * 修改密码
     */

    @FormUrlEncoded
    @POST("user/modPass")
    Observable<AccessTokenResponse> modPassword(@Field("access_token") String access_token,
                                                @Field("passwd") String passwd, @Field("npasswd") String npasswd);

    /**
     * 修改手机号
     */

    @FormUrlEncoded
    @POST("user/modMobiles")
    Observable<BaseResponse> modMobiles(@Field("access_token") String access_token,
                                 @Field("mobile") String mobile, @Field("parentsMobile") String parentsMobile);

    /**
     * 提交资料
     */

    @FormUrlEncoded
    @POST("user/completeUserInfo")
    Observable<AccessTokenResponse> submitUserInfo(@Field("access_token") String access_token,
                                                   @Field("unm") String unm, @Field("studentNm") String studentNm,
                                                   @Field("gender") int gender, @Field("schoolNm") String schoolNm,
                                                   @Field("classNm") String classNm, @Field("phaseGradeId") int phaseGradeId,
                                                   @Field("admissionYear") int admissionYear, @Field("phaseId") int phaseId,
                                                   @Field("provinceId") int provinceId, @Field("cityId") int cityId,
                                                   @Field("districtId") int districtId);

    /**
     * 获取学段
     */

    @GET("common/phase")
    Observable<PhaseResponse> getPhase();

    /**
     * 获取年级列表
     */

    @GET("common/phaseGrade/{flg}/{access_token}")
    Observable<PhaseGradesResponse> getPhaseGradeList(@Path("flg") String flg, @Path("access_token") String access_token);

    /**
     * 获取学科列表
     */

    @GET("common/phaseGradeSubject/{phaseId}")
    Observable<PhaseSubjectResponse> getPhaseSubjectList(@Path("phaseId") int phaseId);

    /**
     * 获取省份列表
     */
    @GET("common/province")
    Observable<ProvinceListResponse> getProvinceList();

    /**
     * 获取城市列表
     */
    @GET("common/city/{province}")
    Observable<CityListResponse> getCityList(@Path("province") int province);

    /**
     * 获取地区列表
     */
    @GET("common/district/{city}")
    Observable<DistrictListResponse> getDistrictList(@Path("city") int city);

    /**
     * 获取学校列表
     */
    @GET("common/schools/{district}")
    Observable<SchoolsResponse> getSchoolList(@Path("district") int district);

    /**
     * 获取题型列表
     */
    @GET("common/questType/{subjectPhaseId}")
    Observable<QuestTypeListResponse> getQuestionTypeList(@Path("subjectPhaseId") int subjectPhaseId);

    /**
     * 获取考试列表
     */
    @GET("exam/retrieve/{jeId}/{access_token}")
    Observable<RetrieveExamResponse> getRetrieveExamList(@Path("jeId") int jeId, @Path("access_token") String access_token);

    /**
     * 学生端首页信息
     */
    @FormUrlEncoded
    @POST("home/index")
    Observable<NceeBindStatusResponse> getHomeInfo(@Field("access_token") String access_token);

    /**
     * 判断扫码类型
     */
    @FormUrlEncoded
    @POST("common/scan")
    Observable<CardActivateResponse> checkScanUrl(@Field("access_token") String access_token, @Field("qrCoderUrl") String qrCoderUrl);

    /**
     * 试卷题目列表
     */
    @FormUrlEncoded
    @POST("exam/subject/getQuestions")
    Observable<AnswerSheetResponse> getTestQuestionList(@Field("access_token") String access_token, @Field("jeId") int jeId, @Field("subjectId") int subjectId);

    /**
     * 绑定学生列表
     */
    @FormUrlEncoded
    @POST("user/bindUserSelect")
    Observable<BaseResponse> bindUserSelect(@Field("access_token") String access_token, @Field("studentSource") String studentSource);

    /**
     * 绑定用户
     */
    @FormUrlEncoded
    @POST("user/bindUser")
    Observable<BindUserResponse> bindUser(@Field("phaseId") int phaseId, @Field("studentNm") String studentNm,
                                          @Field("sno") String sno, @Field("access_token") String access_token);

    /**
     * 服务版本
     */
    @FormUrlEncoded
    @POST("common/checkUpdate")
    Observable<CheckUpdateResponse> checkUpdate(@Field("version") String version, @Field("sign") String sign);

    /**
     * 能力点分析详情
     */
    @FormUrlEncoded
    @POST("exam/abilityDetailAnalysis")
    Observable<ScoreResponse> getAPDetail(@Field("access_token") String access_token,
                                          @Field("ability_point_id") String ability_point_id,
                                          @Field("je_id") int je_id,
                                          @Field("phaseSubjectId") int phaseSubjectId);

    /**
     * 知识点分析详情
     */
    @FormUrlEncoded
    @POST("exam/knowledgeDetailAnalysis")
    Observable<ScoreSummaryResponse> getKPDetail(@Field("access_token") String access_token,
                                                 @Field("know_point_id") String know_point_id,
                                                 @Field("je_id") int je_id,
                                                 @Field("phaseSubjectId") int phaseSubjectId);

    /**
     * 考试详情
     */
    @FormUrlEncoded
    @POST("exam/generalAnalysis")
    Observable<ExamDetailAllSubjectResponse> getExamDetailAllSubject(@Field("access_token") String access_token, @Field("je_id") int je_id);

    /**
     * 学科详情
     */
    @FormUrlEncoded
    @POST("exam/subjectAnalysis")
    Observable<ExamDetailSingleSubjectResponse> getExamDetailSingleSubject(@Field("access_token") String access_token,
                                                                           @Field("je_id") int je_id,
                                                                           @Field("phaseSubjectId") int phaseSubjectId);

    /**
     * 获取子题答案卡
     */
    @FormUrlEncoded
    @POST("exam/viewCard")
    Observable<JsonStringResponse> getAnswerCard(@Field("access_token") String access_token,
                                                 @Field("testPageId") int testPageId, @Field("jeId") int jeId,
                                                 @Field("psId") int psId, @Field("tqId") int tqId, @Field("from") int from);

    /**
     * 查找PK的学生
     */
    @FormUrlEncoded
    @POST("exam/pk/findStudent")
    Observable<SameNameResponse> findPKStudent(@Field("access_token") String access_token,
                                               @Field("studentNm") String studentNm,
                                               @Field("jeId") int jeId,
                                               @Field("schoolId") String schoolId,
                                               @Field("classId") String classId);

    /**
     * PK的班级列表
     */
    @FormUrlEncoded
    @POST("exam/pk/getClassList")
    Observable<ClassListResponse> getPKClassList(@Field("access_token") String access_token,
                                                 @Field("studentNm") String studentNm,
                                                 @Field("jeId") int jeId,
                                                 @Field("schoolId") int schoolId);

    /**
     * PK的学校列表
     */
    @FormUrlEncoded
    @POST("exam/pk/getSchoolList")
    Observable<SchoolListResponse> getPKSchoolList(@Field("access_token") String access_token,
                                                   @Field("studentNm") String studentNm,
                                                   @Field("jeId") int jeId);

    /**
     * 学业报告分析
     */
    @FormUrlEncoded
    @POST("report")
    Observable<CompReportResponse> getCompReport(@Field("access_token") String access_token, @Field("validate") int validate, @Field("studentSourceId") String studentSourceId);

    /**
     * 理想成绩对比
     */
    @FormUrlEncoded
    @POST("exam/pk/idealResult")
    Observable<ScoreDetailResponse> compareIdealResult(@Field("access_token") String access_token, @Field("jeId") int jeId, @Field("idealScores") String idealScores);

    /**
     * 成绩PK
     */
    @FormUrlEncoded
    @POST("exam/pk")
    Observable<PkScoreResponse> pk(@Field("access_token") String access_token, @Field("jeId") int jeId, @Field("studentId") int studentId);

    /**
     * PK首页信息
     */
    @FormUrlEncoded
    @POST("exam/pk/pkIndex")
    Observable<PkMainInfoResponse> getPKMainInfo(@Field("access_token") String access_token, @Field("jeId") int jeId);

    /**
     * 历史成绩
     */
    @FormUrlEncoded
    @POST("exam/pk/scoresIndex")
    Observable<ScoreListResponse> getTimeMachineInfo(@Field("access_token") String access_token, @Field("jeId") int jeId);

    /**
     * 绑定考试
     */
    @FormUrlEncoded
    @POST("exam/bindRetrieveReport")
    Observable<BaseResponse> bindRetrieveReport(@Field("access_token") String access_token, @Field("jeId") String jeId, @Field("studentId") String studentId);

    /**
     * 考试列表
     */
    @FormUrlEncoded
    @POST("exam/list")
    Observable<ShowExamResponse> getExamList(@Field("access_token") String access_token, @Field("lastId") String lastId, @Field("pageSize") int pageSize);

    /**
     * 绑定学生历史考试
     */
    @FormUrlEncoded
    @POST("exam/bindStudentExamHis")
    Observable<BaseResponse> bindStudentExamHis(@Field("access_token") String access_token, @Field("jeId") int jeId, @Field("sno") String sno);


    /**
     * Sends a multipart request rather than a form, so even the token must be passed as a
     * RequestBody, for example one built from the token string with a text media type. A plain
     * String is not accepted here. The head part carries no name in its annotation, so Retrofit
     * requires it to be a MultipartBody.Part that holds its own form-data name and filename,
     * typically built with MultipartBody.Part.createFormData around the image body. Leaving out
     * that name or filename changes what the server receives.
     */
    @Multipart
    @POST("user/uploadHead")
    Observable<UploadHeadResponse> uploadHead(@Part("access_token") RequestBody access_token, @Part MultipartBody.Part head);



    /**
     * 微信支付结果通知
     */
    @FormUrlEncoded
    @POST("pay/wx_paymentResult")
    Observable<BaseResponse> updateWeiXinCallResult(@Field("access_token") String access_token,
                                                    @Field("order_no") String order_no,
                                                    @Field("resultCode") int resultCode);

    /**
     * 调用支付宝接口成功后通知服务器，用于服务器确认
     */
    @FormUrlEncoded
    @POST("pay/ali_paymentResult")
    Observable<BaseResponse> updateAliCallResult(@Field("access_token") String access_token,
                                                 @Field("syncResult") String syncResult,
                                                 @Field("je_id") String je_id);

    /**
     * 微信支付
     */
    @FormUrlEncoded
    @POST("pay/wx_unifiedorder")
    Observable<PayOrderResponse> weixinPay(@Field("access_token") String access_token,
                                           @Field("pd_snpsht_id") String pd_snpsht_id,
                                           @Field("spbill_create_ip") String spbill_create_ip,
                                           @Field("promo_code") String promo_code,
                                           @Field("beneficiaryId") String beneficiaryId);

    /**
     * 广告
     */
    @FormUrlEncoded
    @POST("home/getAdvert")
    Observable<PayResponse> getAdvert(@Field("access_token") String access_token);

    /**
     * 支付宝支付
     */
    @FormUrlEncoded
    @POST("pay/ali_unifiedorder")
    Observable<OrderInfoResponse2> aliPay(@Field("access_token") String access_token,
                                         @Field("pd_snpsht_id") String pd_snpsht_id,
                                         @Field("spbill_create_ip") String spbill_create_ip,
                                         @Field("promo_code") String promo_code,
                                         @Field("beneficiaryId") String beneficiaryId);

    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("messagehome/messageList")
    Observable<CountedListResponse> getMessageList(@Field("access_token") String access_token, @Field("lastId") String lastId, @Field("pageSize") int pageSize);

    /**
     * 消息详情
     */
    @FormUrlEncoded
    @POST("messagehome/detail")
    Observable<MessageDetailResponse> getMessageDetail(@Field("access_token") String access_token, @Field("msgId") String msgId);

    /**
     * 消息删除
     */
    @FormUrlEncoded
    @POST("messagehome/delMessage")
    Observable<BaseResponse> deleteMessage(@Field("access_token") String access_token, @Field("msgId") String msgId);

    /**
     * 启动广告
     */
    @FormUrlEncoded
    @POST("home/getStartAD")
    Observable<StartAdResponse> getStartAD(@Field("access_token") String access_token);

    /**
     * 获取Web Token
     */
    @FormUrlEncoded
    @POST("oauth/getWebTokenKey")
    Observable<WebTokenResponse> getWebTokenKey(@Field("access_token") String access_token);

    /**
     * 购买记录
     */
    @FormUrlEncoded
    @POST("pay/myPurchaseHistory")
    Observable<PurchaseHistoryResponse> getPurchaseHistory(@Field("access_token") String access_token, @Field("lastId") String lastId, @Field("pageSize") int pageSize);

    /**
     * 错题首页信息
     */
    @FormUrlEncoded
    @POST("wqhome/index")
    Observable<WqSummaryResponse> getWQHomeInfo(@Field("access_token") String access_token, @Field("studentSourceId") String studentSourceId);

    /**
     * 智能笔记-错题列表
     */
    @FormUrlEncoded
    @POST("note/listExample")
    Observable<WqTopicListResponse> getWQList(@Field("access_token") String access_token,
                                              @Field("lastId") int lastId,
                                              @Field("phaseSubjectId") int phaseSubjectId,
                                              @Field("knowPointId") int knowPointId,
                                              @Field("wquestionSource") String wquestionSource,
                                              @Field("tab") int tab,
                                              @Field("pageSize") int pageSize,
                                              @Field("beginDate") String beginDate,
                                              @Field("endDate") String endDate,
                                              @Field("lastIdKey") String lastIdKey);

    /**
     * 智能笔记-知识点2s
     */
    @FormUrlEncoded
    @POST("note/exam/getKnowPoint2s")
    Observable<SwqkpaResponse> getKnowPoint2s(@Field("access_token") String access_token,
                                              @Field("lastId") int lastId,
                                              @Field("phaseSubjectId") int phaseSubjectId,
                                              @Field("pageSize") int pageSize);

    /**
     * 每日练习
     */
    @FormUrlEncoded
    @POST("today/practice")
    Observable<WqCollectionResponse> getDailyPractice(@Field("access_token") String access_token);

    /**
     * 上传智能笔记
     */

    @Multipart
    @POST("note/customExample")
    Observable<UploadWqResponse> uploadWQ(@Part("access_token") RequestBody access_token,
                                          @Part("qt") RequestBody qt,
                                          @Part("psId") RequestBody psId,
                                          @Part MultipartBody.Part im1, @Part MultipartBody.Part im2,
                                          @Part MultipartBody.Part im3, @Part MultipartBody.Part im4);

    /**
     * 智能笔记详情
     */

    @FormUrlEncoded
    @POST("note/showTestQuestionAnswer")
    Observable<WqCollectionResponse> getWQDetail(@Field("access_token") String access_token, @Field("testQuestionId") String testQuestionId,
                                                 @Field("phaseSubjectId") int phaseSubjectId,
                                                 @Field("wqType") int wqType,
                                                 @Field("jetId") int jetId);

    /**
     * 课本答案 - 题目详情
     */

    @FormUrlEncoded
    @POST("eduAid/showTestQuestionAnswer")
    Observable<WqCollectionResponse> getBanKaoQuestionDetail(@Field("access_token") String access_token, @Field("testQuestionId") String testQuestionId,
                                                             @Field("jetId") int jetId,
                                                             @Field("ry_test_point_id") int ry_test_point_id);

    /**
     * 智能笔记-删除智能笔记错题
     */
    @FormUrlEncoded
    @POST("note/delWq")
    Observable<BaseResponse> delWq(@Field("access_token") String access_token,
                                   @Field("phaseSubjectId") int phaseSubjectId,
                                   @Field("jetId") int jetId,
                                   @Field("testQuestionId") int testQuestionId,
                                   @Field("wqType") int wqType);

    /**
     * 智能笔记-错题收藏
     */
    @FormUrlEncoded
    @POST("note/collectQuestion")
    Observable<BaseResponse> updateFavorite(@Field("access_token") String access_token,
                                            @Field("testQuestionId") int testQuestionId,
                                            @Field("phaseSubjectId") int phaseSubjectId,
                                            @Field("jetId") int jetId,
                                            @Field("favorType") int favorType,
                                            @Field("isNew") int isNew);

    /**
     * 获取选科链接
     */
    @FormUrlEncoded
    @POST("demo/getSelectSubjectUrl")
    Observable<RuiyunUrlResponse> getSelectSubjectUrl(@Field("access_token") String access_token);

    /**
     * 假期作业列表
     */
    @FormUrlEncoded
    @POST("demo/getHolidayJobs")
    Observable<HolidayJobResponse> getHolidayJobList(@Field("access_token") String access_token,
                                                     @Field("edu_aid_book_id") String edu_aid_book_id,
                                                     @Field("pageSize") int pageSize);

    /**
     * 智能笔记-熟知知识点 - 一级
     */
    @FormUrlEncoded
    @POST("knowledges")
    Observable<DataListResponse> getKpLevel1List(@Field("access_token") String access_token,
                                                 @Field("phaseSubjectId") int phaseSubjectId,
                                                 @Field("knowPointId") int knowPointId,
                                                 @Field("pageSize") int pageSize);

    /**
     * 智能笔记-熟知知识点 - 二级
     */
    @FormUrlEncoded
    @POST("knowledgeTj")
    Observable<BuyListResponse> getKpLevel2List(@Field("access_token") String access_token,
                                                @Field("phaseSubjectId") int phaseSubjectId,
                                                @Field("parentId") int parentId,
                                                @Field("knowPointId") int knowPointId,
                                                @Field("pageSize") int pageSize);

    /**
     * 假期作业书本列表
     */
    @FormUrlEncoded
    @POST("user/demo/queryHolidayTaskList")
    Observable<HolidayTaskCountResponse> getHolidayHwBookList(@Field("access_token") String access_token,
                                                              @Field("eaAppTypeId") String eaAppTypeId,
                                                              @Field("lastId") String lastId,
                                                              @Field("pageSize") int pageSize);

    /**
     * 智能笔记-作业书本目录列表
     */
    @FormUrlEncoded
    @POST("user/demo/queryHolidayTaskCatalogList")
    Observable<HolidayTaskSummaryResponse> getHolidayHwCatalogList(@Field("access_token") String access_token,
                                                                   @Field("eduAidBookId") String eduAidBookId,
                                                                   @Field("status") String status,
                                                                   @Field("lastId") String lastId,
                                                                   @Field("pageSize") int pageSize);

    /**
     * 智能笔记-假期作业详情
     */
    @FormUrlEncoded
    @POST("user/demo/queryHolidayTaskDetail")
    Observable<HolidayTaskResponse> getHolidayHomeworkDetail(@Field("access_token") String access_token,
                                                             @Field("status") String status,
                                                             @Field("eawkId") String eawkId);

    /**
     * 假期作业套题及最新照片列表
     */
    @FormUrlEncoded
    @POST("demo/getHwks")
    Observable<HomeworkMapResponse> getHolidayHomeworkList(@Field("access_token") String access_token,
                                                           @Field("bookId") String bookId,
                                                           @Field("catalogId") String catalogId,
                                                           @Field("pageSize") int pageSize);

    /**
     * 作业本最新照片列表
     */
    @FormUrlEncoded
    @POST("demo/getHwksRY")
    Observable<Object> getHomeworkList(@Field("access_token") String access_token,
                                       @Field("appNum") int appNum,
                                       @Field("lastId") String lastId,
                                       @Field("pageSize") int pageSize);

    /**
     * 假期作业报告
     */
    @FormUrlEncoded
    @POST("demo/getHwksReport")
    Observable<Object> getHolidayHomewkReport(@Field("access_token") String access_token,
                                              @Field("catalogId") int catalogId,
                                              @Field("eawkId") String eawkId,
                                              @Field("bookId") String bookId);

    /**
     * 智能笔记-作业点评类型列表
     */
    @FormUrlEncoded
    @POST("user/demo/queryTaskTrainingList")
    Observable<Object> getHomeworkTypeList(@Field("access_token") String access_token,
                                           @Field("lastId") String lastId,
                                           @Field("pageSize") int pageSize);

    /**
     * 智能笔记-作业本上传照片
     */
    @Multipart
    @POST("demo/saveHwUri")
    Observable<BaseResponse> saveHomeworkImages(@Part("access_token") RequestBody access_token,
                                                @Part("seawkId") RequestBody seawkId,
                                                @PartMap Map<String, RequestBody> imgs,
                                                @PartMap Map<String, RequestBody> wqImgs);

    /**
     * 智能笔记 - 班级作业链接
     */
    @FormUrlEncoded
    @POST("demo/classWorkUrl")
    Observable<ClassWorkUrlResponse> getClassWorkUrl(@Field("access_token") String access_token);

    /**
     * 智能笔记 - 校验作业本二维码
     */
    @FormUrlEncoded
    @POST("demo/validHwkPageRY")
    Observable<BaseResponse> checkHomeworkUrl(@Field("access_token") String access_token,
                                              @Field("qrCoderUrl") String qrCoderUrl);

    /**
     * 智能笔记 - 校验作业本错题二维码
     */
    @FormUrlEncoded
    @POST("demo/validHwkWqQues")
    Observable<BaseResponse> validHwkWqQues(@Field("access_token") String access_token,
                                            @Field("qrCoderUrl") String qrCoderUrl);

    /**
     * 智能笔记 - 作业本错题
     */
    @FormUrlEncoded
    @POST("demo/validHwkWqQuesRY")
    Observable<BaseResponse> checkHomeworkWQUrl(@Field("access_token") String access_token,
                                                @Field("qrCoderUrl") String qrCoderUrl);

    /**
     * 课本答案 - 学科列表
     */
    @FormUrlEncoded
    @POST("eduAid/getSubjects")
    Observable<SubjectsResponse> getEduAidSubjects(@Field("access_token") String access_token);

    /**
     * 知识点 - 学科列表
     */
    @FormUrlEncoded
    @POST("knowledge/getSubjects")
    Observable<SubjectsResponse> getKnowledgeSubjects(@Field("access_token") String access_token);

    /**
     * 课本答案 - 书本列表
     */
    @FormUrlEncoded
    @POST("eduAid/getBooks")
    Observable<BookListResponse> getEduAidBooks(@Field("access_token") String access_token,
                                                @Field("phaseSubjectId") int subjectId,
                                                @Field("lastId") int lastId,
                                                @Field("pageSize") int pageSize);

    /**
     * 课本答案 - 章节列表
     */
    @FormUrlEncoded
    @POST("eduAid/getCatalogs")
    Observable<BookCatalogResponse> getEduAidCatalogs(@Field("access_token") String access_token,
                                                      @Field("edu_aid_book_id") int edu_aid_book_id,
                                                      @Field("lastId") int lastId,
                                                      @Field("pageSize") int pageSize);

    /**
     * 课本答案 - 知识点列表
     */
    @FormUrlEncoded
    @POST("eduAid/getPoints")
    Observable<PointsResponse> getPoints(@Field("access_token") String access_token,
                                         @Field("eab_catalog_id") int eab_catalog_id);

    /**
     * 课本答案 - 典型题列表
     */
    @FormUrlEncoded
    @POST("eduAid/getTypicalTqs")
    Observable<ClassicQuestionsResponse> getTypicalTqs(@Field("access_token") String access_token,
                                                       @Field("ry_test_point_id") int ry_test_point_id,
                                                       @Field("lastId") int lastId,
                                                       @Field("pageSize") int pageSize);

    /**
     * 课本答案 - 智能笔记
     */
    @FormUrlEncoded
    @POST("eduAid/noteQuestions")
    Observable<NoteQuestionsResponse> noteQuestions(@Field("access_token") String access_token,
                                                       @Field("pageSize") int pageSize,
                                                       @Field("lastIdKey") String lastIdKey,
                                                       @Field("ry_test_point_id") int ry_test_point_id);

    /**
     * 课本答案 - 绑定
     */
    @FormUrlEncoded
    @POST("eduAid/activateCardKey")
    Observable<CardActivateResponse> activateCardKey(@Field("access_token") String access_token,
                                                     @Field("edu_aid_book_id") int edu_aid_book_id,
                                                     @Field("edu_aid_card_key") String edu_aid_card_key,
                                                     @Field("qrCoderUrl") String qrCoderUrl);

    /**
     * 发现 - 深一度 - 获取深一度详情
     */
    @FormUrlEncoded
    @POST("find/getEduDetail")
    Observable<DailyReadDetailResponse> getFindDailyReadDetail(@Field("infoId") int infoId);

//发现 - 深一度 - 深一度列表

    @FormUrlEncoded
    @POST("edu_info/getEduInfoList")
    Observable<DailyReadListResponse> getDailyReadList(@Field("access_token") String access_token,
                                                       @Field("infoId") String infoId,
                                                       @Field("pageSize") int pageSize);

    /**
     * 首页 - 深一度 - 获取深一度详情
     */
    @FormUrlEncoded
    @POST("edu_info/getEduDetail")
    Observable<DailyReadDetailResponse> getHomeDailyReadDetail(@Field("infoId") String infoId);

    /**
     * 发现 - 笔记 - 首页
     */
    @FormUrlEncoded
    @POST("find/homePage")
    Observable<ReadingHomeResponse> getNoteHomeInfo(@Field("access_token") String access_token);

    /**
     * 发现 - 笔记 - 获取学科笔记列表
     */
    @FormUrlEncoded
    @POST("find/xscoreNote/getSubjectLists")
    Observable<NotesResponse> getNoteSubjectProduct(
            @Field("access_token") String access_token,
            @Field("phaseSubjectId") int phaseSubjectId,
            @Field("product_id") int product_id,
            @Field("pageSize") int pageSize);

    /**
     * 发现 - 笔记 - 根据product_id获取笔记信息
     */
    @FormUrlEncoded
    @POST("find/xscoreNote/detailInfo")
    Observable<NoteDetailResponse> getNoteInfo(
            @Field("access_token") String access_token,
            @Field("product_id") int product_id,
            @Field("oproduct_id") int oproduct_id,
            @Field("opageSize") int opageSize);

    /**
     * 发现 - 笔记 - 0元领取
     */
    @FormUrlEncoded
    @POST("find/xscoreNote/getForFree")
    Observable<OrderInfoResponse> getNoteForFree(
            @Field("access_token") String access_token,
            @Field("product_id") int product_id);

    /**
     * 发现 - 笔记 - 获取已购买的学科笔记
     */
    @FormUrlEncoded
    @POST("find/xscoreNote/getPurchasedNotes")
    Observable<NoteListResponse> getPurchasedNotes(
            @Field("access_token") String access_token,
            @Field("product_id") int product_id,
            @Field("pageSize") int pageSize);

    /**
     * 发现 - 笔记 - 精品试卷列表
     */
    @FormUrlEncoded
    @POST("find/qualityPaper/getPapers")
    Observable<QualityPagersResponse> getPaperList(
            @Field("access_token") String access_token,
            @Field("product_id") int product_id,
            @Field("pageSize") int pageSize);

    /**
     * 发送意见
     * */
    @FormUrlEncoded
    @POST("feedback/index")
    Observable<BaseResponse> submitFeedBackContent(@Field("access_token") String access_token,
                                                  @Field("content") String content);

    /**
     * 反馈列表
     * */
    @FormUrlEncoded
    @POST("feedback/list")
    Observable<FeedBackListResponse> getFeedBackList(@Field("access_token") String access_token,
                                                     @Field("lastId") String lastId,
                                                     @Field("pageSize") int pageSize);

    /**
     * 反馈详情
     * */
    @FormUrlEncoded
    @POST("feedback/detail")
    Observable<FeedBackDetailResponse> getFeedBackDetail(@Field("access_token") String access_token,
                                                         @Field("feedbackId") String feedbackId);

    /**
     * 下载文件
     * */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);
}
