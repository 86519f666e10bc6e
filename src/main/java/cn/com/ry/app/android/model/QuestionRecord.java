/*
 * Describes one question record (ids, int flags, titles, a long creation value and a list of
 * strings under knowPointIds), mapped from JSON by Gson and moved between components as a
 * Parcelable. Fields are parcelled in declaration order, and the Parcel constructor must read them
 * in exactly that order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionRecord implements Parcelable {
    @SerializedName("attentFlg")
    public int attentFlg;

    /**
     * Kept as a long and parcelled with writeLong, so a value like 1500000000000, which is above
     * the int limit of 2147483647, survives the round trip; narrowing it to int would overflow.
     */
    @SerializedName("createDate")
    public long createDate;

    @SerializedName("curMonthFlg")
    public int curMonthFlg;

    @SerializedName("jeId")
    public int jeId;

    @SerializedName("jetId")
    public int jetId;

    @SerializedName("lastId")
    public int lastId;

    @SerializedName("lastIdKey")
    public String lastIdKey;

    @SerializedName("questionTypeId")

    public int questionTypeId;

    @SerializedName("selfEvaluation")
    public int selfEvaluation;

    @SerializedName("sharedFlg")
    public int sharedFlg;

    @SerializedName("similarQuestionFlg")
    public int similarQuestionFlg;

    @SerializedName("solveStepFlg")
    public int solveStepFlg;

    @SerializedName("stuAnswerFlg")
    public int stuAnswerFlg;

    @SerializedName("teacherCommentsFlg")
    public int teacherCommentsFlg;

    /**
     * A String here, written with writeString between teacherCommentsFlg and title; Gson maps its
     * JSON value into a String rather than an int.
     */
    @SerializedName("testQuestionId")
    public String testQuestionId;

    @SerializedName("title")
    public String title;

    @SerializedName("title2")
    public String titleSecond;

    @SerializedName("wqStatu")
    public int wqStatu;

    @SerializedName("wqType")
    public int wqType;

    @SerializedName("wqTypeNm")
    public String wqTypeName;

    @SerializedName("wquestionSource")
    public int wquestionSource;

    /**
     * Written last through writeStringList. A null list round-trips as null through a length of
     * -1, and a non-null list comes back as a new ArrayList.
     */
    @SerializedName("knowPointIds")
    public ArrayList<String> knowPointIds;

    public QuestionRecord() {
    }

    /**
     * Reads 22 values mirroring writeToParcel: the long createDate second, strings at lastIdKey,
     * testQuestionId, title, titleSecond and wqTypeName, ints everywhere else, and the string list
     * last.
     */
    protected QuestionRecord(Parcel in) {
        attentFlg = in.readInt();
        createDate = in.readLong();
        curMonthFlg = in.readInt();
        jeId = in.readInt();
        jetId = in.readInt();
        lastId = in.readInt();
        lastIdKey = in.readString();
        questionTypeId = in.readInt();
        selfEvaluation = in.readInt();
        sharedFlg = in.readInt();
        similarQuestionFlg = in.readInt();
        solveStepFlg = in.readInt();
        stuAnswerFlg = in.readInt();
        teacherCommentsFlg = in.readInt();
        testQuestionId = in.readString();
        title = in.readString();
        titleSecond = in.readString();
        wqStatu = in.readInt();
        wqType = in.readInt();
        wqTypeName = in.readString();
        wquestionSource = in.readInt();
        knowPointIds = in.createStringArrayList();
    }

    /**
     * Framework hook that rebuilds a QuestionRecord, or an array of them, from a Parcel by
     * delegating to the protected constructor.
     */
    public static final Creator<QuestionRecord> CREATOR = new Creator<QuestionRecord>() {
        @Override
        public QuestionRecord createFromParcel(Parcel in) {
            return new QuestionRecord(in);
        }

        @Override
        public QuestionRecord[] newArray(int size) {
            return new QuestionRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attentFlg);
        dest.writeLong(createDate);
        dest.writeInt(curMonthFlg);
        dest.writeInt(jeId);
        dest.writeInt(jetId);
        dest.writeInt(lastId);
        dest.writeString(lastIdKey);
        dest.writeInt(questionTypeId);
        dest.writeInt(selfEvaluation);
        dest.writeInt(sharedFlg);
        dest.writeInt(similarQuestionFlg);
        dest.writeInt(solveStepFlg);
        dest.writeInt(stuAnswerFlg);
        dest.writeInt(teacherCommentsFlg);
        dest.writeString(testQuestionId);
        dest.writeString(title);
        dest.writeString(titleSecond);
        dest.writeInt(wqStatu);
        dest.writeInt(wqType);
        dest.writeString(wqTypeName);
        dest.writeInt(wquestionSource);
        dest.writeStringList(knowPointIds);
    }
}
