/*
 * Parses a retrieve-exam reply into a list that always holds exactly one exam. The exam is named
 * from jeNm, and its scores come from the exams array, one StudentScore per entry in array order.
 * A failure reply leaves subjects null. Beyond the base fields, only subjects goes into a Parcel.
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
import cn.com.ry.app.android.model.StudentScore;

@JsonAdapter(RetrieveExamResponse.RetrieveExamResponseDeserializer.class)
public class RetrieveExamResponse extends BaseResponse {

    /**
     * This is null after a failure reply. After a successful one it holds a single ExamInfo3.
     */
    public ArrayList<ExamInfo3> subjects;

    public RetrieveExamResponse() {
    }

    /**
     * This read must follow the base fields to match the order used in writeToParcel.
     */
    protected RetrieveExamResponse(Parcel in) {
        super(in);
        this.subjects = in.createTypedArrayList(ExamInfo3.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(subjects);
    }

    public static final Parcelable.Creator<RetrieveExamResponse> CREATOR = new Parcelable.Creator<RetrieveExamResponse>() {
        @Override
        public RetrieveExamResponse createFromParcel(Parcel source) {
            return new RetrieveExamResponse(source);
        }

        @Override
        public RetrieveExamResponse[] newArray(int size) {
            return new RetrieveExamResponse[size];
        }
    };

    public static final class RetrieveExamResponseDeserializer implements JsonDeserializer<RetrieveExamResponse> {
        @Override
        public RetrieveExamResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            RetrieveExamResponse response = new RetrieveExamResponse();
            // result_code and return_msg are required even on failure, because a missing key
            // throws before any status check.
            response.resultCode=json.getAsJsonObject().get("result_code").getAsString();
            response.returnMsg=json.getAsJsonObject().get("return_msg").getAsString();
            // fails early on a non-numeric result code
            Integer.parseInt(response.resultCode);
            if (response.isSuccess()) {
                // jeNm, like exams, is read only on success, so a failure reply may leave both
                // out.
                response.subjects = new ArrayList<>();
                ExamInfo3 examInfo = new ExamInfo3();
                examInfo.name= json.getAsJsonObject().get("jeNm").getAsString();
                // scores is created before the array is read, so an empty array gives an empty list
                // rather than null.
                examInfo.scores=new ArrayList<>();

                // Each entry needs jeId, schoolNm, classNm, studentNm, sno, studentId, score,
                // subjectNm and gradeNm; a missing key throws. The exams key itself is also required.
                JsonArray jsonArray=json.getAsJsonObject().get("exams").getAsJsonArray();
                int size=jsonArray.size();
                if (size>0){
                    // For example, an exams array with three entries gives scores of size three in
                    // the same order. jeId and studentId must be integers and score must be
                    // numeric, or the conversion throws.
                    for (int i=0;i<size;i++){
                        StudentScore studentScore=new StudentScore();
                        studentScore.jeId=jsonArray.get(i).getAsJsonObject().get("jeId").getAsInt();
                        studentScore.schoolName=jsonArray.get(i).getAsJsonObject().get("schoolNm").getAsString();
                        studentScore.className=jsonArray.get(i).getAsJsonObject().get("classNm").getAsString();
                        studentScore.studentName=jsonArray.get(i).getAsJsonObject().get("studentNm").getAsString();
                        studentScore.studentNo=jsonArray.get(i).getAsJsonObject().get("sno").getAsString();
                        studentScore.studentId=jsonArray.get(i).getAsJsonObject().get("studentId").getAsInt();
                        studentScore.score=jsonArray.get(i).getAsJsonObject().get("score").getAsDouble();
                        studentScore.subjectName=jsonArray.get(i).getAsJsonObject().get("subjectNm").getAsString();
                        studentScore.grade=jsonArray.get(i).getAsJsonObject().get("gradeNm").getAsString();
                        examInfo.scores.add(studentScore);
                    }
                }
                // The single exam is added even when its scores list is empty.
                response.subjects.add(examInfo);
            }

            return response;
        }
    }
}
