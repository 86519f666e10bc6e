/*
 * Holds a score summary: the user's rate, the class, school and org averages, the total, the score
 * and the level values, all as strings, plus a testPageId int and a list of TestQuestion entries.
 * Gson fills them from the JSON keys in the annotations, and the class is Parcelable with the base
 * fields first.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.TestQuestion;

public class ScoreSummaryResponse extends BaseResponse {

	/** 成绩百分比 */
	@SerializedName("score_rate")
	public String scoreRate;
	/** 本班平均成绩百分比 */
	@SerializedName("score_ave_rateForClass")
	public String classAverageRate;
	/** 本校平均成绩百分比 */
	@SerializedName("socre_avg_rateForSchool")
	public String schoolAverageRate;
	/** 本机构平均成绩百分比 */
	@SerializedName("socre_avg_rateForOrg")
	public String orgAverageRate;
	/** 总分 */
	@SerializedName("total_score")
	public String totalScore;
	/** 得分 */
	@SerializedName("score")
	public String score;
	/** 等级 */
	@SerializedName("level")
	public String level;
	/** 等级名字 */
	@SerializedName("levelName")
	public String levelName;
	
	@SerializedName("test_page_id")
	public int testPageId;
	
	@SerializedName("dsQuestions")
	public ArrayList<TestQuestion> questions;

	/**
	 * Reads eight strings, one int and one typed list in exactly the order writeToParcel writes
	 * them. A new field must be added at the same position in both methods, or each later read
	 * picks up the wrong value.
	 */
	protected ScoreSummaryResponse(Parcel source) {
		super(source);
		scoreRate = source.readString();
		classAverageRate = source.readString();
		schoolAverageRate = source.readString();
		orgAverageRate = source.readString();
		totalScore = source.readString();
		score = source.readString();
		level = source.readString();
		levelName = source.readString();
		// testPageId is the only int among the scalars. It sits between the eight strings and the
		// list, so its read position fixes where the list begins.
		testPageId = source.readInt();
		questions = source.createTypedArrayList(TestQuestion.CREATOR);
	}
	
	public ScoreSummaryResponse() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(scoreRate);
		dest.writeString(classAverageRate);
		dest.writeString(schoolAverageRate);
		dest.writeString(orgAverageRate);
		dest.writeString(totalScore);
		dest.writeString(score);
		dest.writeString(level);
		dest.writeString(levelName);
		dest.writeInt(testPageId);
		dest.writeTypedList(questions);
	}

	public static final Parcelable.Creator<ScoreSummaryResponse> CREATOR = new Creator<ScoreSummaryResponse>() {

		@Override
		public ScoreSummaryResponse createFromParcel(Parcel source) {
			return new ScoreSummaryResponse(source);
		}

		@Override
		public ScoreSummaryResponse[] newArray(int size) {
			return new ScoreSummaryResponse[size];
		}

	};

}
