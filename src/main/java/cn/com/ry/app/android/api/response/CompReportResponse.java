/*
 * Turns a comparison-report reply into a response object and classifies its outcome. A custom Gson
 * deserializer always reads the code, message, pay flag and phase list. It then fills exactly one
 * of three things: the report and pay URL when the pay flag is 0, the raw JSON on any other
 * successful reply, or the exception subjects for failure codes 35001 and 35002. getStatus maps
 * the stored result code to a ReportStatus. Only the base fields, rawData and exceptionSubjects go
 * into a Parcel, so payStatus, report, phases and payUrl come back as defaults after unparceling.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import cn.com.ry.app.android.model.ExamInfo3;
import cn.com.ry.app.android.model.ReportPhase;
import cn.com.ry.app.android.model.Report;
import cn.com.ry.app.android.model.StudentScore;

@JsonAdapter(CompReportResponse.CompReportResponseDeserializer.class)
public class CompReportResponse extends BaseResponse {
    public enum ReportStatus {
        SUCCESS, REPORTLESS, EXCEPTION_EXAM_NO_STUDENT, EXCEPTION_EXAM_RETRIEVE, NO_REPORT, NO_PAY, OTHER_ERROR
    }

    public int payStatus;

    public Report report;
    public ArrayList<ReportPhase> phases;
    public String payUrl;

    public String rawData;
    public ArrayList<ExamInfo3> exceptionSubjects;

    /**
     * Success is checked first, so a successful reply never reaches the numeric parse. Any other
     * result code must be numeric, or parseInt throws NumberFormatException. A code outside 35001
     * to 35005, for example 40000, falls through to OTHER_ERROR.
     */
    public ReportStatus getStatus() {
        if (isSuccess()) {
            return ReportStatus.SUCCESS;
        }
        switch (Integer.parseInt(resultCode)) {
            case 35001:
                return ReportStatus.EXCEPTION_EXAM_NO_STUDENT;
            case 35002:
                return ReportStatus.EXCEPTION_EXAM_RETRIEVE;
            case 35003:
                return ReportStatus.REPORTLESS;
            case 35004:
                return ReportStatus.NO_REPORT;
            case 35005:
                return ReportStatus.NO_PAY;
        }

        return ReportStatus.OTHER_ERROR;
    }

    public CompReportResponse() {
    }

    /**
     * The reads must follow the same order as writeToParcel: base fields, then rawData, then the
     * typed list.
     */
    protected CompReportResponse(Parcel in) {
        super(in);
        this.rawData = in.readString();
        this.exceptionSubjects = in.createTypedArrayList(ExamInfo3.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing written after the base fields covers payStatus, report, phases or payUrl.
        super.writeToParcel(dest, flags);
        dest.writeString(this.rawData);
        dest.writeTypedList(exceptionSubjects);
    }

    public static final Parcelable.Creator<CompReportResponse> CREATOR = new Parcelable.Creator<CompReportResponse>() {
        @Override
        public CompReportResponse createFromParcel(Parcel source) {
            return new CompReportResponse(source);
        }

        @Override
        public CompReportResponse[] newArray(int size) {
            return new CompReportResponse[size];
        }
    };

    public static final class CompReportResponseDeserializer implements JsonDeserializer<CompReportResponse> {
        @Override
        public CompReportResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Every key is read directly, so a missing result_code, return_msg, isPay or
            // reportPhaseList throws, and that holds for failure replies too.
            CompReportResponse response = new CompReportResponse();
            response.resultCode = json.getAsJsonObject().get("result_code").getAsString();
            response.returnMsg = json.getAsJsonObject().get("return_msg").getAsString();
            // isPay is read as text and then parsed. A value such as 1 becomes payStatus 1, while
            // non-numeric text throws NumberFormatException.
            response.payStatus=Integer.parseInt(json.getAsJsonObject().get("isPay").getAsString());

            JsonArray phaseList=json.getAsJsonObject().get("reportPhaseList").getAsJsonArray();
            int size=phaseList.size();
            response.phases=new ArrayList<ReportPhase>();
            // Each phase entry must carry phaseNm, currentSelSign (an int), studentSourceId and
            // admission_year. The phases keep the order of the array, and an empty array gives an
            // empty list.
            for (int i=0;i<size;i++){
                ReportPhase reportPhase=new ReportPhase();
                reportPhase.phaseName=phaseList.get(i).getAsJsonObject().get("phaseNm").getAsString();
                reportPhase.isDefault=phaseList.get(i).getAsJsonObject().get("currentSelSign").getAsInt();
                reportPhase.phaseId=phaseList.get(i).getAsJsonObject().get("studentSourceId").getAsString();
                reportPhase.admissionYear=phaseList.get(i).getAsJsonObject().get("admission_year").getAsString();
                response.phases.add(reportPhase);
            }


            // With pay flag 0 the result code is not consulted. The whole reply text goes to
            // Report.fromJson, and payUrl must be present, while rawData and exceptionSubjects
            // stay null.
            if (response.payStatus == 0) {
                response.report = Report.fromJson(json.toString());
                response.payUrl=json.getAsJsonObject().get("payUrl").getAsString();
            } else {
                // The result code must be numeric here even when the reply is successful, because
                // it is parsed before isSuccess is checked.
                int resultCode = Integer.parseInt(response.resultCode);
                if (response.isSuccess()) {
                    response.rawData = json.toString();
                } else {
                    // Any other failure code leaves exceptionSubjects null. For example, code
                    // 35002 with two exceptionExam entries gives two subjects, each with its own
                    // list of scores.
                    if (resultCode == 35001 || resultCode == 35002) {
                        response.exceptionSubjects = new ArrayList<>();
                        JsonArray jsonArray = json.getAsJsonObject().get("exceptionExam").getAsJsonArray();
                        int jsonSize=jsonArray.size();
                        // An empty exceptionExam array leaves exceptionSubjects as an empty,
                        // non-null list.
                        if (jsonSize>0){
                            for (int k=0;k<jsonSize;k++){
                                ExamInfo3 subject=new ExamInfo3();
                                subject.name=jsonArray.get(k).getAsJsonObject().get("jeNm").getAsString();
                                // only the retrieve case lists the candidate exams
                                if (resultCode == 35002){
                                    subject.scores=new ArrayList<>();
                                    JsonArray scoreArray=jsonArray.get(k).getAsJsonObject().get("exams").getAsJsonArray();
                                    int scoreCount=scoreArray.size();
                                    if (scoreCount>0){
                                        // Each entry needs jeId, schoolNm, classNm, studentNm,
                                        // sno, studentId, score, subjectNm and gradeNm; a missing key
                                        // throws.
                                        for (int i=0;i<scoreCount;i++){
                                            StudentScore studentScore=new StudentScore();
                                            studentScore.jeId=scoreArray.get(i).getAsJsonObject().get("jeId").getAsInt();
                                            studentScore.schoolName=scoreArray.get(i).getAsJsonObject().get("schoolNm").getAsString();
                                            studentScore.className=scoreArray.get(i).getAsJsonObject().get("classNm").getAsString();
                                            studentScore.studentName=scoreArray.get(i).getAsJsonObject().get("studentNm").getAsString();
                                            studentScore.studentNo=scoreArray.get(i).getAsJsonObject().get("sno").getAsString();
                                            studentScore.studentId=scoreArray.get(i).getAsJsonObject().get("studentId").getAsInt();
                                            studentScore.score=scoreArray.get(i).getAsJsonObject().get("score").getAsDouble();
                                            studentScore.subjectName=scoreArray.get(i).getAsJsonObject().get("subjectNm").getAsString();
                                            studentScore.grade=scoreArray.get(i).getAsJsonObject().get("gradeNm").getAsString();
                                            subject.scores.add(studentScore);
                                        }
                                    }
                                }
                                // For 35001 the subject has only its name set, and scores stays null.
                                response.exceptionSubjects.add(subject);

                            }
                        }

                    }
                }
            }

            return response;
        }
    }
}
