/*
 * Parses an exam-detail reply for all subjects. The code, message, pay flag and exam id are always
 * read. The body is then decoded in one of two ways depending on the pay flag, and only when the
 * reply succeeds. All four fields travel through a Parcel in a fixed order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import cn.com.ry.app.android.model.JeInfo;
import cn.com.ry.app.android.model.Report;

@JsonAdapter(ExamDetailAllSubjectResponse.ExamDetailResponseDeserializer.class)
public class ExamDetailAllSubjectResponse extends BaseResponse {

    /**
     * The pay flag is kept as text and compared with the strings 0 and 1, not with numbers.
     */
    @SerializedName("isPay")
    public String payStatus;

    @SerializedName("je_id")
    public int jeId;

    public Report report;

    public JeInfo detail;

    public ExamDetailAllSubjectResponse() {
    }

    /**
     * The reads must follow the same order as writeToParcel: base fields, payStatus, jeId, report,
     * then detail.
     */
    protected ExamDetailAllSubjectResponse(Parcel in) {
        super(in);
        this.payStatus = in.readString();
        this.jeId = in.readInt();
        this.report = in.readParcelable(Report.class.getClassLoader());
        this.detail = in.readParcelable(JeInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.payStatus);
        dest.writeInt(this.jeId);
        dest.writeParcelable(this.report, flags);
        dest.writeParcelable(this.detail, flags);
    }

    public static final Parcelable.Creator<ExamDetailAllSubjectResponse> CREATOR = new Parcelable.Creator<ExamDetailAllSubjectResponse>() {
        @Override
        public ExamDetailAllSubjectResponse createFromParcel(Parcel source) {
            return new ExamDetailAllSubjectResponse(source);
        }

        @Override
        public ExamDetailAllSubjectResponse[] newArray(int size) {
            return new ExamDetailAllSubjectResponse[size];
        }
    };

    public static final class ExamDetailResponseDeserializer implements JsonDeserializer<ExamDetailAllSubjectResponse> {
        @Override
        public ExamDetailAllSubjectResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ExamDetailAllSubjectResponse response = new ExamDetailAllSubjectResponse();
            // All four keys are needed even on a failure reply, because a missing one throws
            // before isSuccess is checked. je_id must also be numeric.
            response.resultCode = json.getAsJsonObject().get("result_code").getAsString();
            response.returnMsg= json.getAsJsonObject().get("return_msg").getAsString();
            response.payStatus=json.getAsJsonObject().get("isPay").getAsString();
            response.jeId=json.getAsJsonObject().get("je_id").getAsInt();
            if (response.isSuccess()){
               // isPay 0 gives a report built from the reply text, and 1 gives a detail built from
               // the JSON element. Any other value, such as 2, leaves both null.
               if (response.payStatus.equals("0")){
                   response.report=Report.fromJson(json.toString());
               }else if (response.payStatus.equals("1")){
                   response.detail=JeInfo.fromJson(json);
               }
            }
            return response;
        }
    }
}
