/*
 * Aggregates a summary reply: three lists of SubjectSummary, six int counters or flags, a pay URL
 * string and a list of ReportPhase. Gson fills them from the annotated JSON keys. Parceling
 * follows one fixed layout, mirrored field for field between the Parcel constructor and
 * writeToParcel. Any field added later must be appended at the same position in both methods.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.android.model.ReportPhase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WqSummaryResponse extends BaseResponse implements Parcelable{

    /**
     * The three SubjectSummary lists share one element type. A reorder on only one side would swap
     * their contents with no error.
     */
    @SerializedName("listCollect")
    public ArrayList<SubjectSummary> collectList;

    @SerializedName("listUpload")
    public ArrayList<SubjectSummary> uploadList;

    @SerializedName("listWqSys")
    public ArrayList<SubjectSummary> wqSysList;

    @SerializedName("collectNum")
    public int collectNum;

    /**
     * This is kept as the int the JSON supplies; nothing here turns it into a boolean.
     */
    @SerializedName("isPay")
    public int isPay;

    @SerializedName("totalNum")
    public int totalNum;

    @SerializedName("uploadNum")
    public int uploadNum;

    /**
     * The JSON key is "userBindStatu", without a trailing s. Changing it to match the field name
     * would leave this field at 0 after parsing.
     */
    @SerializedName("userBindStatu")
    public int userBindStatus;

    @SerializedName("wqSysNum")
    public int wqSysNum;

    @SerializedName("payUrl")
    public String payUrl;

    @SerializedName("reportPhaseList")
    public ArrayList<ReportPhase> reportPhaseList;

    public WqSummaryResponse() {

    }

    protected WqSummaryResponse(Parcel in) {
        super(in);
        collectList = in.createTypedArrayList(SubjectSummary.CREATOR);
        uploadList = in.createTypedArrayList(SubjectSummary.CREATOR);
        wqSysList = in.createTypedArrayList(SubjectSummary.CREATOR);
        // The six ints are read in the same sequence writeToParcel writes them. Since all are
        // ints, a mismatch yields wrong values rather than an exception.
        collectNum = in.readInt();
        isPay = in.readInt();
        totalNum = in.readInt();
        uploadNum = in.readInt();
        userBindStatus = in.readInt();
        wqSysNum = in.readInt();
        // payUrl is read between the ints and the last list, mirroring the writeString call in the
        // same slot.
        payUrl = in.readString();
        // The ReportPhase list comes last on both sides. Elements are rebuilt by
        // ReportPhase.CREATOR, and a null list round-trips as null.
        reportPhaseList = in.createTypedArrayList(ReportPhase.CREATOR);
    }

    public static final Creator<WqSummaryResponse> CREATOR = new Creator<WqSummaryResponse>() {
        @Override
        public WqSummaryResponse createFromParcel(Parcel in) {
            return new WqSummaryResponse(in);
        }

        @Override
        public WqSummaryResponse[] newArray(int size) {
            return new WqSummaryResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(collectList);
        dest.writeTypedList(uploadList);
        dest.writeTypedList(wqSysList);
        dest.writeInt(collectNum);
        dest.writeInt(isPay);
        dest.writeInt(totalNum);
        dest.writeInt(uploadNum);
        dest.writeInt(userBindStatus);
        dest.writeInt(wqSysNum);
        dest.writeString(payUrl);
        dest.writeTypedList(reportPhaseList);
    }
}
