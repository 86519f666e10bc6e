/*
 * Shows the signed-in student's profile and sends edits to it, one field at a time. Each editable
 * row opens a text-input or single-choice screen under a fixed request code. onActivityResult
 * compares the returned value with a cached copy and builds a ProfileUpdateForm holding only the
 * changed field. submitProfile sends that form; on success loadUserInfo stores the refreshed
 * account and refreshViews redraws from it. Region is picked as a chain (province, then city, then
 * district), each list fetched after the previous choice. The avatar goes picker, then square
 * crop, then uploadAvatar; list data and choices survive recreation through the saved-state
 * bundle.
 */
package cn.com.ry.app.android.ui.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.AccessTokenResponse;
import cn.com.ry.app.android.api.response.CityListResponse;
import cn.com.ry.app.android.api.response.DistrictListResponse;
import cn.com.ry.app.android.api.response.PhaseGradesResponse;
import cn.com.ry.app.android.api.response.ProvinceListResponse;
import cn.com.ry.app.android.api.response.SchoolsResponse;
import cn.com.ry.app.android.api.response.UploadHeadResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.model.City;
import cn.com.ry.app.android.model.DistrictInfo;
import cn.com.ry.app.android.model.Grade;
import cn.com.ry.app.android.model.Province;
import cn.com.ry.app.android.model.School2;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.common.SingleListSelectionActivity;
import cn.com.ry.app.android.ui.common.TextInputActivity;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.ActivityImagePicker;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.ImageCropHelper;
import cn.com.ry.app.common.util.ImagePickerCallback;
import cn.com.ry.app.common.util.PermissionUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implementing ImagePickerCallback lets photoHelper hand the chosen image back through
 * onImagePicked, which starts the crop step.
 */
public class PersonalProfileActivity extends BaseToolbarActivity implements ImagePickerCallback {

    private LinearLayout avatarLayout;
    private ImageView avatarImage;
    /**
     * Head path last loaded into avatarImage. refreshViews compares it with the account's headPath
     * so the image is fetched again only when the path changes.
     */
    private String avatarUrl;

    private SelectionItemLayout usernameLayout;
    private SelectionItemLayout nameLayout;
    private SelectionItemLayout districtLayout;
    private SelectionItemLayout schoolLayout;
    private SelectionItemLayout gradeLayout;
    private SelectionItemLayout classLayout;
    private SelectionItemLayout genderLayout;
    private SelectionItemLayout phoneLayout;
    private SelectionItemLayout passwordLayout;

    /**
     * Name as last shown or entered. A text-input result equal to it is ignored, so an unchanged
     * name is never submitted.
     */
    private String nameValue = "";

    /**
     * Index 0 is female and 1 is male, the same numbers refreshViews reads from userInfo.gender
     * and case 2 submits as form.gender.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    /**
     * Index into genderOptions; -1 means no known gender, which is kept when the account's gender
     * is neither 0 nor 1.
     */
    private int genderChoice = -1;

    /**
     * provinceList and provinceNames are parallel: provinceNames.get(i) is the name of
     * provinceList.get(i). provinceChoice indexes both and is -1 while nothing is chosen. The
     * city, district and grade fields below follow the same three-part pattern.
     */
    private ArrayList<Province> provinceList = new ArrayList<>();
    private ArrayList<String> provinceNames = new ArrayList<>();
    private int provinceChoice = -1;

    /**
     * Filled for the chosen province only. Case 3 of onActivityResult clears it when the province
     * changes, so a stale cityChoice can't index a list that belongs to another province.
     */
    private ArrayList<City> cityList = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private int cityChoice = -1;

    /**
     * Filled for the chosen city only; cleared in cases 3 and 4 when a higher level changes.
     */
    private ArrayList<DistrictInfo> districtList = new ArrayList<>();
    private ArrayList<String> districtNames = new ArrayList<>();
    private int districtChoice = -1;

    /**
     * Free-text school name, compared with the text-input result before submitting. schoolNames
     * holds the names fetched for the chosen district and is passed to the school input screen.
     */
    private String schoolName = "";
    private ArrayList<School2> schoolList = new ArrayList<>();
    private ArrayList<String> schoolNames = new ArrayList<>();

    /**
     * Grade entries carry phaseGradeId, phaseId and admissionYear, and all three are copied into
     * the form when a grade is chosen.
     */
    private ArrayList<Grade> phaseGradeList = new ArrayList<>();
    private ArrayList<String> phaseGradeNames = new ArrayList<>();
    private int phaseGradeChoice = -1;

    /**
     * Class name as last shown or entered; equal input is not submitted.
     */
    private String className = "";

    /**
     * One subscription per request kind. Each loader unsubscribes the previous one of its kind
     * before starting, so only the latest response of that kind is handled. releaseResources
     * cancels all eight.
     */
    private Subscription provinceRequest;
    private Subscription cityRequest;
    private Subscription districtRequest;
    private Subscription schoolRequest;
    private Subscription gradeRequest;
    private Subscription submitRequest;
    private Subscription uploadRequest;
    private Subscription userInfoRequest;

    /**
     * Created in onCreate and given the saved state there. It is used by pickAvatar,
     * onRequestPermissionsResult and onActivityResult for request codes 10101 and 10102.
     */
    ActivityImagePicker photoHelper;

    /**
     * Fetches the account for the token and stores it with App.setAccount, then redraws through
     * refreshViews. It is the last step after submitProfile and uploadAvatar, and it closes the
     * progress hud they opened. onResume also calls it without opening a hud.
     */
    private void loadUserInfo(String token) {
        RxUtils.unsubscribe(userInfoRequest);
        userInfoRequest = ApiClient
                .getStudentApi()
                .getUserInfo(token)
                .compose(RxUtils.<UserResponse>ioToMainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    // Plain helper called from onNext, not a Subscriber override; an error
                    // response leaves the stored account unchanged.
                    public void handleResponse(UserResponse response) {
                        if (response.isSuccess()) {
                            // 刷新当前的登录信息
                            App.setAccount(response.user);
                        } else {
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted follows the handled response, so the rows are redrawn from
                        // whatever account is now stored, whether or not the response was a
                        // success.
                        dismissProgressHud();
                        refreshViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                        // Also redrawn on failure, which resets nameValue, schoolName, className
                        // and the other cached values to the stored account's.
                        refreshViews();
                    }

                    @Override
                    public void onNext(UserResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Takes the cropped image's uri, uploads it as a multipart request, and on success reloads the
     * account so the new headPath reaches refreshViews.
     */
    private void uploadAvatar(Uri uri) {

        final UserInfo userInfo = App.getAccount();
        // Without a valid account nothing is uploaded and no hud is shown.
        if (!UserInfo.isValid(userInfo))
            return;

        // 解除绑定
        RxUtils.unsubscribe(uploadRequest);

        // 显示进度对话框
        showProgressHud();

        // 创建上传的文件
        File file = new File(uri.getPath());
        // The uri's path is read as a local file path, so this expects a file-backed uri such as
        // the crop result.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // The image goes in the multipart field "multipartFile", under the file's own name.
        MultipartBody.Part partFile = MultipartBody.Part.createFormData("multipartFile", file.getName(), requestFile);
        // The access token travels as a separate request-body part rather than in the file part.
        RequestBody accessToken = RequestBody.create(MediaType.parse("application/json"), userInfo.accessToken);

        uploadRequest = ApiClient
                .getStudentApi()
                .uploadHead(accessToken, partFile)
                .compose(RxUtils.<UploadHeadResponse>ioToMainThread())
                .subscribe(new Subscriber<UploadHeadResponse>() {
                    public void handleResponse(UploadHeadResponse response) {
                        // Only a successful upload reports the analytics event, reloads the
                        // account and shows the success toast.
                        if (response.isSuccess()) {
                            // 捕获事件
                            MobclickAgent.onEvent(PersonalProfileActivity.this, "P1101");
                            // 重新读取用户信息以刷新头像
                            loadUserInfo(userInfo.accessToken);
                            // 提示图片上传成功
                            ToastUtils.show(PersonalProfileActivity.this, R.string.message_upload_head_success);
                        } else {
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The hud is dismissed here once the upload completes; the reload started
                        // in onNext dismisses it again when it ends.
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(UploadHeadResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Sends one change at a time. The caller fills only the edited field, and the rest keep the
     * ProfileUpdateForm defaults. The account's access token and userName fill accessToken and
     * username. On success, user info is reloaded with the token the response returns.
     */
    private void submitProfile(final ProfileUpdateForm form) {
        // With no valid account the form is dropped silently and no hud is shown.
        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo))
            return;

        // 解除绑定
        RxUtils.unsubscribe(submitRequest);

        // 显示进度对话框
        showProgressHud();

        // The account's token and user name overwrite anything the caller put in these two fields.
        form.accessToken = userInfo.accessToken;
        form.username = userInfo.userName;

        //这里是修改数据的关键
        submitRequest = ApiClient
                .getStudentApi()
                .submitUserInfo(form.accessToken, form.username, form.name, form.gender, form.schoolName, form.className,
                        form.phaseGradeId, form.admissionYear, form.phaseId,
                        form.provinceId, form.cityId, form.districtId)
                .compose(RxUtils.<AccessTokenResponse>ioToMainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    // onCompleted is left empty, so on success the hud stays up until loadUserInfo
                    // dismisses it after the reload. Dismissing it there would close it before the
                    // refreshed account is drawn.
                    public void handleResponse(AccessTokenResponse response) {
                        if (response.isSuccess()) {
                            // The reload uses the token returned by this response, not the one
                            // that was sent, because the update hands back its own access token.
                            loadUserInfo(response.accessToken);
                        } else {
                            // An error response starts no reload, so the hud must be closed here
                            // or it would stay open.
                            dismissProgressHud();
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Opens the image picker from the avatar row. When requestCameraAndStorage returns false nothing is
     * picked here; onRequestPermissionsResult picks once every permission for request 10001 is
     * granted.
     */
    private void pickAvatar() {
        // 检查权限
        if (PermissionUtils.requestCameraAndStorage(this)) {
            photoHelper.launchPicker();
        }
    }

    /**
     * Order matters: position 0 must be female and 1 male to match the gender numbers. onCreate
     * calls this before restoring genderChoice, which indexes genderOptions.
     */
    private void initGenderOptions() {
        genderOptions.add(getString(R.string.female));
        genderOptions.add(getString(R.string.male));
    }

    /**
     * Copies the stored account into every row and into the cached values that the edit handlers
     * compare against. It does not touch the province, city, district or grade indexes, which are
     * set only when their lists load.
     */
    private void refreshViews() {
        UserInfo userInfo = App.getAccount();
        if (UserInfo.isValid(userInfo)) {
            // Status 2 makes the six editable rows unselectable; any other status makes them
            // selectable again. Username is handled separately below, and the phone, password and
            // avatar rows are not affected.
            if (userInfo.status == 2) {
                nameLayout.setSelectable(false);
                genderLayout.setSelectable(false);
                districtLayout.setSelectable(false);
                schoolLayout.setSelectable(false);
                gradeLayout.setSelectable(false);
                classLayout.setSelectable(false);
            } else {
                nameLayout.setSelectable(true);
                genderLayout.setSelectable(true);
                districtLayout.setSelectable(true);
                schoolLayout.setSelectable(true);
                gradeLayout.setSelectable(true);
                classLayout.setSelectable(true);
            }

            // For example, if avatarUrl already equals headPath after an onResume reload, the
            // image request is skipped. An empty avatarUrl always loads once.
            if (StringUtils.isEmpty(avatarUrl) || !avatarUrl.equals(userInfo.headPath)) {
                avatarUrl = userInfo.headPath;
                GlideRequestUtils.with(this)
                        .load(userInfo.headPath)
                        .withBorder(this, R.drawable.ic_default_avatar)
                        .into(avatarImage);
            }

            usernameLayout.setValue(userInfo.userName);
            // The username row is never selectable, whatever the status.
            usernameLayout.setSelectable(false);

            nameValue = userInfo.studentName;
            nameLayout.setValue(userInfo.studentName);

            // Gender 0 shows female and 1 shows male. Any other value shows unknown and leaves
            // genderChoice unchanged, so it stays -1 on a fresh screen.
            if (userInfo.gender == 0 || userInfo.gender == 1) {
                genderChoice = userInfo.gender;
                genderLayout.setValue(getString(userInfo.gender == 0 ? R.string.female : R.string.male));
            } else {
                genderLayout.setValue(getString(R.string.unknown));
            }

            // The district row is the three stored names joined by single spaces.
            districtLayout.setValue(userInfo.province + " " + userInfo.city + " " + userInfo.district);
            // schoolName and className are refreshed here, so the next input screen opens
            // prefilled with the stored values.
            schoolName = userInfo.schoolName;
            schoolLayout.setValue(userInfo.schoolName);
            gradeLayout.setValue(userInfo.gradeName);

            className = userInfo.className;
            classLayout.setValue(userInfo.className);
        }
    }

    /**
     * Fetches all provinces, rebuilds provinceNames, preselects the account's province and opens
     * the province list under request code 3.
     */
    private void loadProvinces() {

        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo))
            return;

        // 解除绑定
        RxUtils.unsubscribe(provinceRequest);

        // 显示进度对话框
        showProgressHud();

        provinceRequest = ApiClient
                .getStudentApi()
                .getProvinceList()
                .compose(RxUtils.<ProvinceListResponse>ioToMainThread())
                .subscribe(new Subscriber<ProvinceListResponse>() {
                    public void handleResponse(ProvinceListResponse response) {

                        if (response.isSuccess()) {
                            // The list is replaced by the response's list, and the names are
                            // rebuilt from it to keep the two parallel.
                            provinceList = response.provinces;
                            provinceNames.clear();
                            for (int i = 0; i < provinceList.size(); ++i) {
                                // There is no break, so the last matching index wins. If no
                                // province matches, provinceChoice keeps its previous value, for
                                // example -1 or the user's earlier pick.
                                if (provinceList.get(i).provinceId == userInfo.provinceId)
                                    provinceChoice = i;

                                provinceNames.add(provinceList.get(i).provinceName);
                            }

                            // The result comes back in case 3 of onActivityResult, which then
                            // calls loadCities.
                            SingleListSelectionActivity.start(
                                    PersonalProfileActivity.this,
                                    3,
                                    R.string.school_province,
                                    provinceNames,
                                    provinceChoice);
                        } else {
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(ProvinceListResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Fetches the cities of the chosen province and opens the city list under request code 4. It
     * is reached from case 3 and again when the district list is cancelled.
     */
    private void loadCities() {

        // Returns silently, with no hud or list, when no province is chosen.
        if (provinceChoice < 0)     // 先选择省份
            return;

        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo))
            return;

        // 解除绑定
        RxUtils.unsubscribe(cityRequest);

        // 显示进度对话框
        showProgressHud();

        // provinceChoice must be a valid index into provinceList, which case 3 sets from the
        // selection result.
        cityRequest = ApiClient.getStudentApi()
                .getCityList(provinceList.get(provinceChoice).provinceId)
                .compose(RxUtils.<CityListResponse>ioToMainThread())
                .subscribe(new Subscriber<CityListResponse>() {
                    public void handleResponse(CityListResponse response) {

                        if (response.isSuccess()) {
                            cityList = response.cities;
                            cityNames.clear();
                            for (City city : cityList)
                                cityNames.add(city.cityName);

                            // 首次加载市列表时，找到已经存储的城市序号
                            if (provinceList.get(provinceChoice).provinceId == userInfo.provinceId) {
                                for (int i = 0; i < cityList.size(); ++i) {
                                    if (cityList.get(i).cityId == userInfo.cityId) {
                                        cityChoice = i;
                                        break;
                                    }
                                }
                            }

                            // Handled in case 4: OK loads districts and cancel reopens the
                            // province list.
                            SingleListSelectionActivity.start(
                                    PersonalProfileActivity.this,
                                    4,
                                    R.string.school_city,
                                    cityNames,
                                    cityChoice);
                        } else {
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(CityListResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Fetches the districts of the chosen city and opens the district list under request code 5.
     * It is the last fetch in the region chain.
     */
    private void loadDistricts() {

        // Returns with no UI when no city is chosen.
        if (cityChoice < 0)     // 先选择城市
            return;

        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo))
            return;

        // 解除绑定
        RxUtils.unsubscribe(districtRequest);

        // 显示进度对话框
        showProgressHud();

        districtRequest = ApiClient
                .getStudentApi()
                .getDistrictList(cityList.get(cityChoice).cityId)
                .compose(RxUtils.<DistrictListResponse>ioToMainThread())
                .subscribe(new Subscriber<DistrictListResponse>() {
                    public void handleResponse(DistrictListResponse response) {

                        if (response.isSuccess()) {
                            districtList = response.districts;
                            districtNames.clear();
                            for (DistrictInfo district : districtList)
                                districtNames.add(district.districtName);

                            // 首次加载区县列表时，找到已经存储的区县序号
                            if (cityList.get(cityChoice).cityId == userInfo.cityId) {
                                for (int i = 0; i < districtList.size(); ++i) {
                                    if (districtList.get(i).districtId == userInfo.districtId) {
                                        districtChoice = i;
                                        break;
                                    }
                                }
                            }

                            // Handled in case 5, which submits the three ids if any differ and
                            // reopens the city list on cancel.
                            SingleListSelectionActivity.start(
                                    PersonalProfileActivity.this,
                                    5,
                                    R.string.school_district,
                                    districtNames,
                                    districtChoice);
                        } else {
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(DistrictListResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Opens the school text input (request code 6), with fetched school names when a district is
     * known. Unlike the other loaders it does not check the account.
     */
    private void loadSchools() {

        // districtChoice is -1 until a district is picked or restored in this activity, since
        // refreshViews never sets it. In that case the school is typed with no name list.
        if (districtChoice < 0) {
            TextInputActivity.start(this, 6, R.string.school, schoolName, 100, null);
            return;
        }

        // 解除绑定
        RxUtils.unsubscribe(schoolRequest);

        // 显示进度对话框
        showProgressHud();

        schoolRequest = ApiClient
                .getStudentApi()
                .getSchoolList(districtList.get(districtChoice).districtId)
                .compose(RxUtils.<SchoolsResponse>ioToMainThread())
                .subscribe(new Subscriber<SchoolsResponse>() {
                    public void handleResponse(SchoolsResponse response) {
                        if (response.isSuccess()) {
                            schoolList = response.schools;
                            schoolNames.clear();
                            for (School2 school : schoolList)
                                schoolNames.add(school.schoolName);

                            // A successful fetch passes the district's school names to the input
                            // screen together with the current schoolName.
                            TextInputActivity.start(
                                    PersonalProfileActivity.this,
                                    6,
                                    R.string.school,
                                    schoolName,
                                    100,
                                    schoolNames);
                        } else {
                            // A failed response still opens the input without names, so the school
                            // can be typed. A network error (onError) only shows the error and
                            // opens nothing.
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);

                            TextInputActivity.start(
                                    PersonalProfileActivity.this,
                                    6,
                                    R.string.school,
                                    schoolName,
                                    100,
                                    null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(SchoolsResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Fetches the grade list, preselects the account's grade and opens it under request code 7.
     */
    private void loadPhaseGrades() {

        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo))
            return;

        // 解除绑定
        RxUtils.unsubscribe(gradeRequest);

        // 显示进度对话框
        showProgressHud();

        gradeRequest = ApiClient
                .getStudentApi()
                .getPhaseGradeList("0", userInfo.accessToken)
                .compose(RxUtils.<PhaseGradesResponse>ioToMainThread())
                .subscribe(new Subscriber<PhaseGradesResponse>() {
                    public void handleResponse(PhaseGradesResponse response) {

                        if (response.isSuccess()) {
                            phaseGradeList = response.phaseGrades;
                            phaseGradeNames.clear();

                            for (int i = 0; i < phaseGradeList.size(); ++i) {
                                // An entry matches on phaseGradeId against the account's gradeId.
                                // There is no break, so the last match wins; with no match
                                // phaseGradeChoice keeps its earlier value.
                                if (phaseGradeList.get(i).phaseGradeId == userInfo.gradeId)
                                    phaseGradeChoice = i;

                                phaseGradeNames.add(phaseGradeList.get(i).gradeName);
                            }

                            SingleListSelectionActivity.start(
                                    PersonalProfileActivity.this,
                                    7,
                                    R.string.grade,
                                    phaseGradeNames,
                                    phaseGradeChoice);
                        } else {
                            ErrorHandler.handleResponseError(PersonalProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PersonalProfileActivity.this, e);
                    }

                    @Override
                    public void onNext(PhaseGradesResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Starts the square crop; its result returns to onActivityResult under request code 10103 and
     * goes on to uploadAvatar.
     */
    @Override
    public void onImagePicked(Uri uri) {
        ImageCropHelper.cropSquareImage(this, uri);
    }

    /**
     * Asks for confirmation when the newly chosen grade moves the account to another phase, and
     * otherwise submits at once. If the dialog is dismissed without confirming, nothing is sent,
     * but the phaseGradeChoice set in case 7 stays.
     */
    protected void checkPhaseBeforeSubmit(final ProfileUpdateForm form) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo))
            return;

        // -1 means no grade is chosen, which never triggers the dialog.
        int newPhaseId = -1;
        if (phaseGradeChoice > -1)
            newPhaseId = phaseGradeList.get(phaseGradeChoice).phaseId;

        // Both phases must be positive and differ. For example, account phase 1 and new phase 2
        // shows the dialog; account phase 0 or equal phases submit directly.
        if (userInfo.phaseId > 0 && newPhaseId > 0 && userInfo.phaseId != newPhaseId) {
            // Only this listener submits the form once the dialog is shown.
            DialogUtils.showOkCancelDialog(this, R.string.message_switch_phase,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitProfile(form);
                        }
                    });

            return;
        }

        submitProfile(form);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(provinceRequest);
        RxUtils.unsubscribe(cityRequest);
        RxUtils.unsubscribe(districtRequest);
        RxUtils.unsubscribe(schoolRequest);
        RxUtils.unsubscribe(gradeRequest);
        RxUtils.unsubscribe(submitRequest);
        RxUtils.unsubscribe(uploadRequest);
        RxUtils.unsubscribe(userInfoRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String value;
        int choice;

        // A fresh form per result, so every field the case doesn't set keeps its "unchanged"
        // default of -1 or null.
        ProfileUpdateForm form = new ProfileUpdateForm();

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Reads the entered text from "extra_input"; a value equal to nameValue sends
                    // nothing.
                    value = data.getStringExtra("extra_input");
                    if (!value.equals(nameValue)) {
                        nameValue = value;
                        form.name = nameValue;
                        submitProfile(form);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The chosen index doubles as the gender number sent: 0 female, 1 male.
                    choice = data.getIntExtra("extra_selection", -1);
                    if (choice != genderChoice) {
                        genderChoice = choice;
                        form.gender = genderChoice;
                        submitProfile(form);
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // A different province clears the city, district and school data below it and
                    // resets their indexes, so no index from the old province survives. The city
                    // list is loaded even when the same province is picked again.
                    int newChoice = data.getIntExtra("extra_selection", -1);
                    if (newChoice != provinceChoice) {
                        cityList.clear();
                        cityNames.clear();
                        cityChoice = -1;

                        districtList.clear();
                        districtNames.clear();
                        districtChoice = -1;

                        schoolList.clear();
                        schoolNames.clear();

                        provinceChoice = newChoice;
                    }

                    // 装载市列表
                    loadCities();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    int newChoice = data.getIntExtra("extra_selection", -1);
                    if (newChoice != cityChoice) {
                        districtList.clear();
                        districtNames.clear();
                        districtChoice = -1;

                        schoolList.clear();
                        schoolNames.clear();

                        cityChoice = newChoice;
                    }

                    // 装载区县列表
                    loadDistricts();
                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling the city list steps back to the province list.
                    loadProvinces();
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    int newChoice = data.getIntExtra("extra_selection", -1);
                    if (newChoice != districtChoice) {
                        schoolList.clear();
                        schoolNames.clear();

                        districtChoice = newChoice;
                    }

                    // Reached only after province, city and district lists have each returned a
                    // choice, so all three indexes point into the current lists.
                    int provinceId = provinceList.get(provinceChoice).provinceId;
                    int cityId = cityList.get(cityChoice).cityId;
                    int districtId = districtList.get(districtChoice).districtId;

                    UserInfo userInfo = App.getAccount();
                    // Submits only when at least one id differs. For example, picking the stored
                    // province, city and district again sends nothing.
                    if (UserInfo.isValid(userInfo)
                            && (provinceId != userInfo.provinceId
                            || cityId != userInfo.cityId
                            || districtId != userInfo.districtId)) {
                        form.provinceId = provinceId;
                        form.cityId = cityId;
                        form.districtId = districtId;
                        submitProfile(form);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling the district list steps back to the city list.
                    loadCities();
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    value = data.getStringExtra("extra_input");
                    // The school is submitted as free text, whether it was typed or taken from the
                    // offered names.
                    if (!value.equals(schoolName)) {
                        schoolName = value;
                        form.schoolName = schoolName;
                        submitProfile(form);
                    }
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    choice = data.getIntExtra("extra_selection", -1);
                    // Re-picking the current grade sends nothing. A new one copies phaseGradeId,
                    // phaseId and admissionYear from the chosen Grade, then goes through the phase
                    // check.
                    if (choice != phaseGradeChoice) {
                        phaseGradeChoice = choice;
                        form.phaseGradeId = phaseGradeList.get(phaseGradeChoice).phaseGradeId;
                        form.phaseId = phaseGradeList.get(phaseGradeChoice).phaseId;
                        form.admissionYear = phaseGradeList.get(phaseGradeChoice).admissionYear;

                        checkPhaseBeforeSubmit(form);
                    }
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    value = data.getStringExtra("extra_input");
                    // Class is free text, compared with the cached className.
                    if (!value.equals(className)) {
                        className = value;
                        form.className = className;
                        submitProfile(form);
                    }
                }
                break;
        }

        // 处理相机照片或者相册照片
        if (requestCode == 10101 ||
                requestCode == 10102) {
            // Camera and gallery results go back to the picker, which reports the chosen image
            // through onImagePicked.
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
        // 处理图片裁剪结果
        else if (requestCode == 10103) {
            // A null crop result uploads nothing. Request codes 1 to 8 above and 10101 to 10103
            // here never overlap, so the switch and this branch never both act.
            Uri imageUri = ImageCropHelper.getCropResult(requestCode, resultCode, data);
            if (imageUri != null)
                uploadAvatar(imageUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds each row to the screen it opens and restores any in-progress edits after the
        // account values are drawn.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_profile);

        setTitle(R.string.label_personal_profile);
        showBackIcon();

        avatarLayout = (LinearLayout) findViewById(R.id.layout_avatar);
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAvatar();
            }
        });
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);

        usernameLayout = (SelectionItemLayout) findViewById(R.id.layout_username);

        nameLayout = (SelectionItemLayout) findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name input uses request code 1, prefilled with nameValue.
                TextInputActivity.start(
                        PersonalProfileActivity.this,
                        1,
                        R.string.name,
                        nameValue,
                        30,
                        null);
            }
        });

        genderLayout = (SelectionItemLayout) findViewById(R.id.layout_gender);
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gender list uses request code 2, preselecting genderChoice (-1 selects nothing).
                SingleListSelectionActivity.start(
                        PersonalProfileActivity.this,
                        2,
                        R.string.gender,
                        genderOptions,
                        genderChoice);
            }
        });

        districtLayout = (SelectionItemLayout) findViewById(R.id.layout_district);
        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The district row always starts the chain at the province list, even when a
                // region was chosen earlier.
                loadProvinces();
            }
        });

        schoolLayout = (SelectionItemLayout) findViewById(R.id.layout_school);
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSchools();
            }
        });

        gradeLayout = (SelectionItemLayout) findViewById(R.id.layout_grade);
        gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhaseGrades();
            }
        });

        classLayout = (SelectionItemLayout) findViewById(R.id.layout_class);
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextInputActivity.start(
                        PersonalProfileActivity.this,
                        8,
                        R.string.clazz,
                        className,
                        100,
                        null);
            }
        });

        // 密码修改
        passwordLayout = (SelectionItemLayout) findViewById(R.id.layout_password);
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password and phone screens return no result here; their changes are picked
                // up by the account reload in onResume.
                ActivityLauncher.startActivity(
                        PersonalProfileActivity.this,
                        ChangePasswordActivity.class);
            }
        });

        phoneLayout = (SelectionItemLayout) findViewById(R.id.layout_phone_number);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 捕获事件
                MobclickAgent.onEvent(PersonalProfileActivity.this, "P1102");

                // 启动修改手机号页面
                ActivityLauncher.startActivity(
                        PersonalProfileActivity.this,
                        ChangePhoneNumberActivity.class);
            }
        });

        // Gender options must exist before the restore below calls genderOptions.get. refreshViews
        // runs before the restore, so saved in-progress values override the account's.
        initGenderOptions();
        refreshViews();

        // The string is the FileProvider authority the picker is given.
        photoHelper = ActivityImagePicker.create(this, "cn.com.ry.app.student.FileProvider");
        // The picker's own state is restored before any camera or gallery result can arrive in
        // onActivityResult.
        photoHelper.restoreState(savedInstanceState);

        // Restores the cached values and the lists together with their indexes, so each restored
        // choice still points into the list it was taken from.
        if (savedInstanceState != null) {
            nameValue = savedInstanceState.getString(KEY_NAME);
            nameLayout.setValue(nameValue);

            genderChoice = savedInstanceState.getInt(KEY_GENDER_CHOICE, -1);
            if (genderChoice >= 0)
                genderLayout.setValue(genderOptions.get(genderChoice));

            provinceChoice = savedInstanceState.getInt(KEY_PROVINCE_CHOICE, -1);
            provinceList = savedInstanceState.getParcelableArrayList(KEY_PROVINCE_DATA_LIST);
            provinceNames = savedInstanceState.getStringArrayList(KEY_PROVINCE_NAME_LIST);
            cityChoice = savedInstanceState.getInt(KEY_CITY_CHOICE, -1);
            cityList = savedInstanceState.getParcelableArrayList(KEY_CITY_DATA_LIST);
            cityNames = savedInstanceState.getStringArrayList(KEY_CITY_NAME_LIST);
            districtChoice = savedInstanceState.getInt(KEY_DISTRICT_CHOICE, -1);
            districtList = savedInstanceState.getParcelableArrayList(KEY_DISTRICT_DATA_LIST);
            districtNames = savedInstanceState.getStringArrayList(KEY_DISTRICT_NAME_LIST);
            // The district row is rebuilt from the saved lists only when all three levels were
            // chosen; otherwise it keeps the text refreshViews set.
            if (provinceChoice >= 0 && cityChoice >= 0 && districtChoice >= 0)
                districtLayout.setValue(
                        provinceNames.get(provinceChoice) + " " +
                                cityNames.get(cityChoice) + " " +
                                districtNames.get(districtChoice));

            schoolName = savedInstanceState.getString(KEY_SCHOOL_NAME);
            schoolList = savedInstanceState.getParcelableArrayList(KEY_SCHOOL_DATA_LIST);
            schoolNames = savedInstanceState.getStringArrayList(KEY_SCHOOL_NAME_LIST);
            schoolLayout.setValue(schoolName);

            phaseGradeChoice = savedInstanceState.getInt(KEY_PHASE_GRADE_CHOICE, -1);
            phaseGradeList = savedInstanceState.getParcelableArrayList(KEY_PHASE_GRADE_DATA_LIST);
            phaseGradeNames = savedInstanceState.getStringArrayList(KEY_PHASE_GRADE_NAME_LIST);
            if (phaseGradeChoice >= 0)
                gradeLayout.setValue(phaseGradeNames.get(phaseGradeChoice));

            className = savedInstanceState.getString(KEY_CLASS_NAME);
            classLayout.setValue(className);
        }
    }

    /**
     * Resumes the avatar pick that pickAvatar could not start without permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10001 is the permission request pickAvatar leads to; any other code is
        // ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 10001:
                // The picker opens only when the grant results pass checkGrantResults; otherwise
                // nothing happens.
                if (PermissionUtils.checkGrantResults(this, grantResults)) {
                    photoHelper.launchPicker();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the account each time the screen resumes. Android delivers onActivityResult
        // before onResume, so a submit started there runs alongside this reload, and the reload
        // that submitProfile starts on success redraws again once the update is done.
        UserInfo userInfo = App.getAccount();
        if (UserInfo.isValid(userInfo))
            loadUserInfo(userInfo.accessToken);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the picker's state with the rest so a camera or gallery result can still be
        // handled after recreation.
        photoHelper.saveState(outState);

        outState.putString(KEY_NAME, nameValue);
        outState.putInt(KEY_GENDER_CHOICE, genderChoice);

        // Each index is saved with its list and names, mirroring the restore in onCreate.
        outState.putInt(KEY_PROVINCE_CHOICE, provinceChoice);
        outState.putParcelableArrayList(KEY_PROVINCE_DATA_LIST, provinceList);
        outState.putStringArrayList(KEY_PROVINCE_NAME_LIST, provinceNames);
        outState.putInt(KEY_CITY_CHOICE, cityChoice);
        outState.putParcelableArrayList(KEY_CITY_DATA_LIST, cityList);
        outState.putStringArrayList(KEY_CITY_NAME_LIST, cityNames);
        outState.putInt(KEY_DISTRICT_CHOICE, districtChoice);
        outState.putParcelableArrayList(KEY_DISTRICT_DATA_LIST, districtList);
        outState.putStringArrayList(KEY_DISTRICT_NAME_LIST, districtNames);

        outState.putString(KEY_SCHOOL_NAME, schoolName);
        outState.putParcelableArrayList(KEY_SCHOOL_DATA_LIST, schoolList);
        outState.putStringArrayList(KEY_SCHOOL_NAME_LIST, schoolNames);

        outState.putInt(KEY_PHASE_GRADE_CHOICE, phaseGradeChoice);
        outState.putParcelableArrayList(KEY_PHASE_GRADE_DATA_LIST, phaseGradeList);
        outState.putStringArrayList(KEY_PHASE_GRADE_NAME_LIST, phaseGradeNames);

        outState.putString(KEY_CLASS_NAME, className);
    }

    /**
     * One pending change. A null string or -1 number means unchanged, but submitProfile passes
     * every field to submitUserInfo, defaults included. accessToken and username are always
     * overwritten from the account.
     */
    public class ProfileUpdateForm {
        public String accessToken;
        public String username;

        public String name;
        /**
         * -1 stays outside the 0 and 1 that map to the gender options.
         */
        public int gender = -1;

        public String schoolName;
        /**
         * Set only together with admissionYear and phaseId, all from the same chosen Grade.
         */
        public int phaseGradeId = -1;
        public int admissionYear = -1;
        public int phaseId = -1;

        public String className;

        /**
         * Set only as a trio from case 5, after at least one of them differs from the account.
         */
        public int provinceId = -1;
        public int cityId = -1;
        public int districtId = -1;
    }

    /**
     * Bundle keys; each one is written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_NAME = "key_name";
    private static final String KEY_GENDER_CHOICE = "key_gender_choice";
    private static final String KEY_PROVINCE_CHOICE = "key_province_choice";
    private static final String KEY_PROVINCE_DATA_LIST = "key_province_data_list";
    private static final String KEY_PROVINCE_NAME_LIST = "key_province_name_list";
    private static final String KEY_CITY_CHOICE = "key_city_choice";
    private static final String KEY_CITY_DATA_LIST = "key_city_data_list";
    private static final String KEY_CITY_NAME_LIST = "key_city_name_list";
    private static final String KEY_DISTRICT_CHOICE = "key_district_choice";
    private static final String KEY_DISTRICT_DATA_LIST = "key_district_data_list";
    private static final String KEY_DISTRICT_NAME_LIST = "key_district_name_list";
    private static final String KEY_SCHOOL_NAME = "key_school_name";
    private static final String KEY_SCHOOL_DATA_LIST = "key_school_data_list";
    private static final String KEY_SCHOOL_NAME_LIST = "key_school_name_list";
    private static final String KEY_PHASE_GRADE_CHOICE = "key_phase_grade_choice";
    private static final String KEY_PHASE_GRADE_DATA_LIST = "key_phase_grade_data_list";
    private static final String KEY_PHASE_GRADE_NAME_LIST = "key_phase_grade_name_list";
    private static final String KEY_CLASS_NAME = "key_class_name";
}
