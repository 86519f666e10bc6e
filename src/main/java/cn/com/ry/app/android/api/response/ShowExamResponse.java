/*
 * Holds a show flag and an exam list parsed from the JSON, and writes them into a Parcel after the
 * parent's fields, int first, then list. The protected constructor, called through CREATOR, reads
 * them in that same order. Callers test showFlag against zero, as the field's comment describes.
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
public class ShowExamResponse extends BaseResponse {

    /**
     * 是否显示学考模块相关图标 — = 0 不显示图标 — <> 0 显示图标.
     */
    @SerializedName("showFlag")
    public int showFlag;

    /**
     * 学考信息.
     */
    @SerializedName("exams")
    public ArrayList<ExamInfo> exams;

    /**
     * constructor
     */
    public ShowExamResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    protected ShowExamResponse(Parcel in) {
        super(in);
        // The flag is read before the list because writeToParcel writes it first. A different
        // order would misread both values.
        showFlag = in.readInt();
        // This yields null if null was written, so code that shows exams cannot assume a list is
        // present.
        exams = in.createTypedArrayList(ExamInfo.CREATOR);
    }

    /**
     * creator
     */
    public static final Parcelable.Creator<ShowExamResponse> CREATOR = new Parcelable.Creator<ShowExamResponse>() {
        @Override
        public ShowExamResponse createFromParcel(Parcel in) {
            return new ShowExamResponse(in);
        }

        @Override
        public ShowExamResponse[] newArray(int size) {
            return new ShowExamResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Changing this order also requires changing the constructor.
        dest.writeInt(showFlag);
        dest.writeTypedList(exams);
    }
}
