/*
 * Holds a single-subject exam detail in which each section is stored as the JSON text of one
 * nested object, for later parsing elsewhere, with the test page id as the only typed value. A
 * custom deserializer reads the code and message, stops there on failure, and otherwise copies
 * eight sections and the page id. Every field goes into a Parcel in one fixed order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

@JsonAdapter(ExamDetailSingleSubjectResponse.ExamDetailSingleSubjectResponseDeserializer.class)
public class ExamDetailSingleSubjectResponse extends BaseResponse {

    /**
     * The section fields hold compact JSON object text, for example {"a":1}, rather than parsed
     * values. When parsing, the keys read by the deserializer are the ones that count.
     */
    @SerializedName("reportInitRada")
    public String reportInit;

    @SerializedName("scoreInfoRada")
    public String scoreInfo;

    @SerializedName("stuKnowShiftRada")
    public String stuKnowShift;

    @SerializedName("testDifficultyshiftRada")
    public String testDifficultyShift;

    @SerializedName("qbListRada")
    public String qbList;

    @SerializedName("analylistRada")
    public String analysisList;

    @SerializedName("apListRada")
    public String apList;

    @SerializedName("stuListRada")
    public String stuList;

    @SerializedName("test_page_id")
    public int testPageId;

    public ExamDetailSingleSubjectResponse() {
    }

    /**
     * The reads must follow the same order as writeToParcel: base fields, the eight strings in
     * declaration order, then testPageId.
     */
    protected ExamDetailSingleSubjectResponse(Parcel in) {
        super(in);
        this.reportInit = in.readString();
        this.scoreInfo = in.readString();
        this.stuKnowShift = in.readString();
        this.testDifficultyShift = in.readString();
        this.qbList = in.readString();
        this.analysisList = in.readString();
        this.apList = in.readString();
        this.stuList = in.readString();
        this.testPageId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.reportInit);
        dest.writeString(this.scoreInfo);
        dest.writeString(this.stuKnowShift);
        dest.writeString(this.testDifficultyShift);
        dest.writeString(this.qbList);
        dest.writeString(this.analysisList);
        dest.writeString(this.apList);
        dest.writeString(this.stuList);
        dest.writeInt(this.testPageId);
    }

    public static final Parcelable.Creator<ExamDetailSingleSubjectResponse> CREATOR = new Parcelable.Creator<ExamDetailSingleSubjectResponse>() {
        @Override
        public ExamDetailSingleSubjectResponse createFromParcel(Parcel source) {
            return new ExamDetailSingleSubjectResponse(source);
        }

        @Override
        public ExamDetailSingleSubjectResponse[] newArray(int size) {
            return new ExamDetailSingleSubjectResponse[size];
        }
    };

    public static final class ExamDetailSingleSubjectResponseDeserializer implements JsonDeserializer<ExamDetailSingleSubjectResponse> {
        @Override
        public ExamDetailSingleSubjectResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // If the guard below is false, or the reply is a failure, this entity is returned with
            // null strings and testPageId 0.
            ExamDetailSingleSubjectResponse entity= new ExamDetailSingleSubjectResponse();

            // An array, primitive or JSON null skips all parsing, so even resultCode and returnMsg
            // stay unset.
            if (json.isJsonObject()){
                JsonObject object=json.getAsJsonObject();
                // The sections are read only from a successful reply, since a failure carries just
                // the code and message. A missing key, or a value that is not an object, throws.
                entity.resultCode=object.get("result_code").getAsString();
                entity.returnMsg=object.get("return_msg").getAsString();
                if (!entity.isSuccess()) {
                    return entity;
                }
                // Some keys read here differ from the @SerializedName names on the fields:
                // subScoreInfoRada, testDifficultyShiftRada, aplistRada and stulistRada. A
                // successful reply must carry these spellings exactly.
                entity.reportInit=object.get("reportInitRada").getAsJsonObject().toString();
                entity.scoreInfo=object.get("subScoreInfoRada").getAsJsonObject().toString();
                entity.stuKnowShift=object.get("stuKnowShiftRada").getAsJsonObject().toString();
                entity.testDifficultyShift=object.get("testDifficultyShiftRada").getAsJsonObject().toString();
                entity.qbList=object.get("qbListRada").getAsJsonObject().toString();
                entity.analysisList=object.get("analylistRada").getAsJsonObject().toString();
                entity.apList=object.get("aplistRada").getAsJsonObject().toString();
                entity.stuList=object.get("stulistRada").getAsJsonObject().toString();
                // test_page_id must be numeric, or getAsInt throws NumberFormatException.
                entity.testPageId=object.get("test_page_id").getAsInt();

            }


            return entity;
        }
    }
}
