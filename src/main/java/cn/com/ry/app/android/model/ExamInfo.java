/*
 * Holds one exam record that Gson fills from the JSON keys named in the annotations, and that
 * Android can pass between components as a Parcelable. getStatus turns the raw status string into
 * an ExamStatus constant. writeToParcel and the Parcel constructor work as a pair: the constructor
 * reads the fields back in exactly the order they were written, so the two lists must always be
 * changed together.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamInfo implements Parcelable {

    @SerializedName("answer_sheet_flg")
    public int answerSheetFlag;

    @SerializedName("check")
    public String check;

    @SerializedName("new")
    public int newFlag;

    @SerializedName("rankFlg")
    public int rankFlag;

    @SerializedName("examDate")
    public long examDate;

    @SerializedName("globalEndDate")
    public String globalEndDate;

    @SerializedName("jeId")
    public int jeId;

    @SerializedName("lastId")
    public String lastId;

    @SerializedName("message")
    public String message;

    @SerializedName("rpUrl")
    public String rpUrl;

    @SerializedName("buyStatus")
    public int buyStatus;

    @SerializedName("status")
    public String status;

    @SerializedName("timeFlg")
    public String timeFlag;

    @SerializedName("totalScore")
    public float totalScore;

    @SerializedName("totalScoreCrank")
    public String totalScoreRank;

    @SerializedName("exam")
    public String exam;

    @SerializedName("urlId")
    public int urlId;

    /**
     * No-argument constructor that Gson uses, when present, to create the object before it fills
     * the annotated fields.
     */
    public ExamInfo() {
    }

    /**
     * Compares the status string with four fixed codes and returns the matching constant, so
     * "33025" gives BIND_EXAM. Any other code returns null, which callers must handle. A null
     * status throws NullPointerException because equals is called on the field itself.
     */
    public ExamStatus getStatus() {
        if (status.equals("1")) {
            return ExamStatus.NORMAL;
        } else if (status.equals("33024")) {
            return ExamStatus.STUDENT_NOT_FOUND;
        } else if (status.equals("33025")) {
            return ExamStatus.BIND_EXAM;
        } else if (status.equals("33026")) {
            return ExamStatus.SEARCH_EXAM;
        }
        return null;
    }

    /**
     * Only getStatus produces these values, and each one maps to exactly one status string.
     */
    public enum ExamStatus {
        NORMAL, STUDENT_NOT_FOUND, BIND_EXAM, SEARCH_EXAM
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.answerSheetFlag);
        dest.writeString(this.check);
        dest.writeString(this.exam);
        dest.writeLong(this.examDate);
        dest.writeInt(this.buyStatus);
        dest.writeString(this.globalEndDate);
        dest.writeInt(this.jeId);
        dest.writeString(this.lastId);
        dest.writeString(this.message);
        dest.writeInt(this.newFlag);
        dest.writeString(this.rpUrl);
        dest.writeString(this.status);
        dest.writeString(this.timeFlag);
        dest.writeFloat(this.totalScore);
        dest.writeString(this.totalScoreRank);
        dest.writeInt(this.urlId);
        dest.writeInt(this.rankFlag);
    }

    /**
     * Restores the fields in the write order of writeToParcel and is called only through CREATOR.
     */
    protected ExamInfo(Parcel in) {
        this.answerSheetFlag = in.readInt();
        this.check = in.readString();
        this.exam = in.readString();
        this.examDate = in.readLong();
        this.buyStatus = in.readInt();
        this.globalEndDate = in.readString();
        this.jeId = in.readInt();
        this.lastId = in.readString();
        this.message = in.readString();
        this.newFlag = in.readInt();
        this.rpUrl = in.readString();
        this.status = in.readString();
        this.timeFlag = in.readString();
        this.totalScore = in.readFloat();
        this.totalScoreRank = in.readString();
        this.urlId = in.readInt();
        this.rankFlag = in.readInt();
    }

    /**
     * Parcel and Bundle look up this public static field by name to rebuild ExamInfo objects and
     * typed arrays.
     */
    public static final Parcelable.Creator<ExamInfo> CREATOR = new Parcelable.Creator<ExamInfo>() {
        @Override
        public ExamInfo createFromParcel(Parcel source) {
            return new ExamInfo(source);
        }

        @Override
        public ExamInfo[] newArray(int size) {
            return new ExamInfo[size];
        }
    };
}
