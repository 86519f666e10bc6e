/*
 * Holds two lists of different element types on top of the base code and message. Gson fills them
 * through the annotated keys. The Parcel constructor and writeToParcel share one layout: base
 * fields, the QuestionDetail list, then the KnowPointRef list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.QuestionDetail;
import cn.com.ry.app.android.model.KnowPointRef;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply with two lists: "swqvList" as QuestionDetail items and "swqkpaList" as KnowPointRef items.
 */
public class WqCollectionResponse extends BaseResponse implements Parcelable {

    /**
     * Elements are decoded by QuestionDetail.CREATOR when read from a Parcel.
     */
    @SerializedName("swqvList")
    public ArrayList<QuestionDetail> wqVideoList;

    /**
     * Elements are decoded by KnowPointRef.CREATOR when read from a Parcel.
     */
    @SerializedName("swqkpaList")
    public ArrayList<KnowPointRef> wqKnowledgePointList;

    public WqCollectionResponse() {

    }

    protected WqCollectionResponse(Parcel in) {
        super(in);
        // The QuestionDetail list is read first because writeToParcel writes it first. If the
        // order differed, one type's bytes would be handed to the other type's CREATOR.
        wqVideoList = in.createTypedArrayList(QuestionDetail.CREATOR);
        wqKnowledgePointList = in.createTypedArrayList(KnowPointRef.CREATOR);
    }

    public static final Creator<WqCollectionResponse> CREATOR = new Creator<WqCollectionResponse>() {
        @Override
        public WqCollectionResponse createFromParcel(Parcel in) {
            return new WqCollectionResponse(in);
        }

        @Override
        public WqCollectionResponse[] newArray(int size) {
            return new WqCollectionResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the flattened content has no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(wqVideoList);
        // A null list on either field is written as -1 and read back as null.
        dest.writeTypedList(wqKnowledgePointList);
    }
}
