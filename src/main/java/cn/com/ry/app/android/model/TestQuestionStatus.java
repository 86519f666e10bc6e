/*
 * Pairs an int status and an int testQuestId with the testQuestionNo string, mapped by Gson from
 * the JSON keys shown and carried across components as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestQuestionStatus implements Parcelable {

    @SerializedName("status")
    public int status;

    @SerializedName("testQuestId")
    public int testQuestId;

    @SerializedName("testQuestionNo")
    public String testQuestionNo;

    public TestQuestionStatus() {
    }

    /**
     * Reads int, int, string in writeToParcel's order; a testQuestionNo written as null is read
     * back as null.
     */
    protected TestQuestionStatus(Parcel in) {
        status = in.readInt();
        testQuestId = in.readInt();
        testQuestionNo = in.readString();
    }

    public static final Creator<TestQuestionStatus> CREATOR = new Creator<TestQuestionStatus>() {
        @Override
        public TestQuestionStatus createFromParcel(Parcel in) {
            return new TestQuestionStatus(in);
        }

        @Override
        public TestQuestionStatus[] newArray(int size) {
            return new TestQuestionStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(testQuestId);
        dest.writeString(testQuestionNo);
    }
}
