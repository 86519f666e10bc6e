/*
 * Models the detail of one question as Gson maps it from JSON keys, and lets it cross Android
 * component boundaries as a Parcelable. The Parcel constructor and writeToParcel walk the fields
 * in declaration order, so the field list doubles as the parcel layout: ints, strings and floats
 * in a fixed sequence, ending with the coord string list. Any new field must be added at the same
 * position in both methods.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionDetail implements Parcelable {

    @SerializedName("testQuestionId")
    public int testQuestionId;

    /**
     * Typed String, unlike the int jetId next to it, so it is parcelled with writeString;
     * switching it to writeInt also requires switching the matching readString in the constructor.
     */
    @SerializedName("jeId")
    public String jeId;

    @SerializedName("jetId")
    public int jetId;

    @SerializedName("rightAnswer")
    public String rightAnswer;

    @SerializedName("rightAnswer2")
    public String rightAnswer2;

    @SerializedName("solveStep")
    public String solveStep;

    @SerializedName("teacherComments")
    public String teacherComments;

    @SerializedName("attent")
    public String attent;

    @SerializedName("rankPercent")
    public String rankPercent;

    @SerializedName("title")
    public String title;

    @SerializedName("title2")
    public String titleSecond;

    @SerializedName("testDifficulty")
    public String testDifficulty;

    @SerializedName("wqStatu")
    public String wqStatu;

    @SerializedName("selfEvaluation")
    public String selfEvaluation;

    @SerializedName("selfeContent")
    public String selfeContent;

    @SerializedName("seId")
    public String seId;

    /**
     * avgScore and score are floats and use writeFloat and readFloat at their own slots; Gson
     * fills them from JSON numbers, so 3.5 stays 3.5.
     */
    @SerializedName("avgScore")
    public float avgScore;

    @SerializedName("wqType")
    public String wqType;

    @SerializedName("gradeId")
    public String gradeId;

    @SerializedName("gradeNm")
    public String gradeName;

    @SerializedName("questionTypeId")
    public int questionTypeId;

    @SerializedName("questionTypeNm")
    public String questionTypeName;

    @SerializedName("stuAnswerTxt")
    public String stuAnswerTxt;

    @SerializedName("subjectiveFlg")
    public String subjectiveFlg;

    @SerializedName("score")
    public float score;

    @SerializedName("statu")
    public String status;

    @SerializedName("wquestionSource")
    public int wquestionSource;

    @SerializedName("sourceName")
    public String sourceName;

    @SerializedName("delFlg")
    public int delFlg;

    @SerializedName("editFlg")
    public String editFlg;

    @SerializedName("isFavor")
    public int isFavor;

    @SerializedName("favorFlg")
    public int favorFlg;

    /**
     * List of strings parcelled last. A null list is written by writeStringList as a length of -1,
     * and createStringArrayList turns that back into null, while an empty list comes back as an
     * empty ArrayList.
     */
    @SerializedName("coord")
    public ArrayList<String> coord;

    public QuestionDetail() {
    }

    /**
     * Reads 33 values in the exact order writeToParcel writes them. If one side skips or reorders
     * a field, every field after it is filled from another field's bytes; for example, reading
     * jetId before jeId would take string data as an int.
     */
    protected QuestionDetail(Parcel in) {
        testQuestionId = in.readInt();
        jeId = in.readString();
        jetId = in.readInt();
        rightAnswer = in.readString();
        rightAnswer2 = in.readString();
        solveStep = in.readString();
        teacherComments = in.readString();
        attent = in.readString();
        rankPercent = in.readString();
        title = in.readString();
        titleSecond = in.readString();
        testDifficulty = in.readString();
        wqStatu = in.readString();
        selfEvaluation = in.readString();
        selfeContent = in.readString();
        seId = in.readString();
        avgScore = in.readFloat();
        wqType = in.readString();
        gradeId = in.readString();
        gradeName = in.readString();
        questionTypeId = in.readInt();
        questionTypeName = in.readString();
        stuAnswerTxt = in.readString();
        subjectiveFlg = in.readString();
        score = in.readFloat();
        status = in.readString();
        wquestionSource = in.readInt();
        sourceName = in.readString();
        delFlg = in.readInt();
        editFlg = in.readString();
        isFavor = in.readInt();
        favorFlg = in.readInt();
        coord = in.createStringArrayList();
    }

    /**
     * Lets the Android framework rebuild single instances and arrays of QuestionDetail from a
     * Parcel, such as one carried in a Bundle, by delegating to the protected constructor.
     */
    public static final Creator<QuestionDetail> CREATOR = new Creator<QuestionDetail>() {
        @Override
        public QuestionDetail createFromParcel(Parcel in) {
            return new QuestionDetail(in);
        }

        @Override
        public QuestionDetail[] newArray(int size) {
            return new QuestionDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // First of 33 writes; this sequence defines the layout the constructor reads back.
        dest.writeInt(testQuestionId);
        dest.writeString(jeId);
        dest.writeInt(jetId);
        dest.writeString(rightAnswer);
        dest.writeString(rightAnswer2);
        dest.writeString(solveStep);
        dest.writeString(teacherComments);
        dest.writeString(attent);
        dest.writeString(rankPercent);
        dest.writeString(title);
        dest.writeString(titleSecond);
        dest.writeString(testDifficulty);
        dest.writeString(wqStatu);
        dest.writeString(selfEvaluation);
        dest.writeString(selfeContent);
        dest.writeString(seId);
        dest.writeFloat(avgScore);
        dest.writeString(wqType);
        dest.writeString(gradeId);
        dest.writeString(gradeName);
        dest.writeInt(questionTypeId);
        dest.writeString(questionTypeName);
        dest.writeString(stuAnswerTxt);
        dest.writeString(subjectiveFlg);
        dest.writeFloat(score);
        dest.writeString(status);
        dest.writeInt(wquestionSource);
        dest.writeString(sourceName);
        dest.writeInt(delFlg);
        dest.writeString(editFlg);
        dest.writeInt(isFavor);
        dest.writeInt(favorFlg);
        dest.writeStringList(coord);
    }
}
