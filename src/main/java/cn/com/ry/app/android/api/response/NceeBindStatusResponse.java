/*
 * Gathers the user's exam-module state from one JSON reply and carries it through Parcels: dates,
 * day and year counters, bind status and flags, the current time, messages and an exam list. Some
 * Java names differ from their JSON keys: "userBindStatu" fills userBindStatus and
 * "isTodayPractice" fills todayPractice, so any rename must keep the annotation value.
 * writeToParcel emits the parent's fields and then the twelve fields in declaration order. The
 * protected constructor reads them back in that exact order, so any added field must go into both
 * methods at the same position.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.ExamInfo;

/**
 * 一键学考相关信息返回model.
 */
public class NceeBindStatusResponse extends BaseResponse {

    /**
     * 过期日期.
     */
    @SerializedName("expiDate")
    public String expiDate;

    /**
     * 考试模块剩余天数.
     */
    @SerializedName("nextNCEEdays")
    public int nextNCEEdays;

    /**
     * 下次一键学考的年度.
     */
    @SerializedName("nextNCEEyear")
    public int nextNCEEyear;

    /**
     * phaseId.
     */
    @SerializedName("phaseId")
    public int phaseId;

    /**
     * 注册时候备注信息
     */
    @SerializedName("unBindMessage")
    public String unBindMessage;

    /**
     * 当前用户注册状态
     */
    @SerializedName("userBindStatu")
    public int userBindStatus;

    /**
     * 是否有效
     */
    @SerializedName("validFlg")
    public int validFlg;

    /**
     * 当前时间
     */
    @SerializedName("currTime")
    public long currTime;

    /**
     * 提示信息
     */
    @SerializedName("messageNCEE")
    public String messageNCEE;


    /**
     * 学考信息.
     */
    @SerializedName("exams")
    public ArrayList<ExamInfo> exams;

    /**
     * 客户端判断是否展示专区.
     */
    @SerializedName("validEduAid")
    public int validEduAid;

    /**
     * 是否今日练习.
     */
    @SerializedName("isTodayPractice")
    public int todayPractice;

    /**
     * constructor
     */
    public NceeBindStatusResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    protected NceeBindStatusResponse(Parcel in) {
        // The parent's fields come off the Parcel first. Everything after this depends on
        // super(in) consuming exactly what super.writeToParcel wrote.
        super(in);
        // readString gives null for a string written as null.
        expiDate = in.readString();
        nextNCEEdays = in.readInt();
        nextNCEEyear = in.readInt();
        phaseId = in.readInt();
        unBindMessage = in.readString();
        userBindStatus = in.readInt();
        validFlg = in.readInt();
        // currTime is a long, so it needs readLong to match writeLong. Reading an int here would
        // shift every later field by four bytes.
        currTime = in.readLong();
        messageNCEE = in.readString();
        // The exam list sits between the strings and the final two ints. If it was written as null
        // (length -1), it comes back as null.
        exams = in.createTypedArrayList(ExamInfo.CREATOR);
        validEduAid = in.readInt();
        todayPractice = in.readInt();
    }

    /**
     * creator
     */
    public static final Parcelable.Creator<NceeBindStatusResponse> CREATOR = new Parcelable.Creator<NceeBindStatusResponse>() {
        @Override
        public NceeBindStatusResponse createFromParcel(Parcel in) {
            return new NceeBindStatusResponse(in);
        }

        @Override
        public NceeBindStatusResponse[] newArray(int size) {
            return new NceeBindStatusResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the contract that the Parcel constructor follows, one call per
        // field, in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(expiDate);
        dest.writeInt(nextNCEEdays);
        dest.writeInt(nextNCEEyear);
        dest.writeInt(phaseId);
        dest.writeString(unBindMessage);
        dest.writeInt(userBindStatus);
        dest.writeInt(validFlg);
        dest.writeLong(currTime);
        dest.writeString(messageNCEE);
        dest.writeTypedList(exams);
        dest.writeInt(validEduAid);
        dest.writeInt(todayPractice);
    }
}
