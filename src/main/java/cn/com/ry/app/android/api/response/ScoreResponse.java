/*
 * Holds one score summary: the student's score, total, level and its name, a definition text, and
 * the score rates for the student and for class, school and org averages. These values are all
 * kept as strings, with the test page id as an int plus a list of questions. With no adapter of
 * its own, mapping relies on the @SerializedName keys, which must match the reply exactly as
 * written. A key missing from the reply leaves its field null, or 0 for testPageId. The Parcel
 * constructor and writeToParcel handle every field in the same fixed order.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.TestQuestion;

public class ScoreResponse extends BaseResponse {
    @SerializedName("score_rate")
    public String scoreRate;

    /**
     * These average-rate keys are matched literally, including their spelling and case.
     */
    @SerializedName("score_ave_rateForClass")
    public String classAvgRate;

    @SerializedName("socre_avg_rateForSchool")
    public String schoolAvgRate;

    @SerializedName("socre_avg_rateForOrg")
    public String orgAvgRate;

    @SerializedName("total_score")
    public String totalScore;

    @SerializedName("score")
    public String score;

    @SerializedName("level")
    public String level;

    @SerializedName("levelName")
    public String levelName;

    @SerializedName("define")
    public String definition;

    @SerializedName("test_page_id")
    public int testPageId;

    /**
     * Each question is parcelled through TestQuestion.CREATOR, so its element type must stay
     * Parcelable.
     */
    @SerializedName("dsQuestions")
    public ArrayList<TestQuestion> dsQuestions;


    public ScoreResponse() {
    }

    /**
     * The reads must follow the same order as writeToParcel: base fields, nine strings,
     * testPageId, then the question list.
     */
    protected ScoreResponse(Parcel in) {
        super(in);
        this.scoreRate = in.readString();
        this.classAvgRate = in.readString();
        this.schoolAvgRate = in.readString();
        this.orgAvgRate = in.readString();
        this.totalScore = in.readString();
        this.score = in.readString();
        this.level = in.readString();
        this.levelName = in.readString();
        this.definition = in.readString();
        this.testPageId = in.readInt();
        this.dsQuestions = in.createTypedArrayList(TestQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.scoreRate);
        dest.writeString(this.classAvgRate);
        dest.writeString(this.schoolAvgRate);
        dest.writeString(this.orgAvgRate);
        dest.writeString(this.totalScore);
        dest.writeString(this.score);
        dest.writeString(this.level);
        dest.writeString(this.levelName);
        dest.writeString(this.definition);
        dest.writeInt(this.testPageId);
        dest.writeTypedList(dsQuestions);
    }

    public static final Parcelable.Creator<ScoreResponse> CREATOR = new Parcelable.Creator<ScoreResponse>() {
        @Override
        public ScoreResponse createFromParcel(Parcel source) {
            return new ScoreResponse(source);
        }

        @Override
        public ScoreResponse[] newArray(int size) {
            return new ScoreResponse[size];
        }
    };
}
