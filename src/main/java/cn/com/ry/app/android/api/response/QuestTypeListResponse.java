/*
 * Holds the "questTypes" list of QuestType items beyond the base fields and parcels it right after
 * them.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.QuestType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestTypeListResponse extends BaseResponse implements Parcelable {

    @SerializedName("questTypes")
    public ArrayList<QuestType> questTypes;

    public QuestTypeListResponse() {
    }

    protected QuestTypeListResponse(Parcel in) {
        super(in);
        // This read must follow super(in). QuestType.CREATOR decodes each element, so that class
        // must read back exactly what it writes.
        questTypes = in.createTypedArrayList(QuestType.CREATOR);
    }

    public static final Creator<QuestTypeListResponse> CREATOR = new Creator<QuestTypeListResponse>() {
        @Override
        public QuestTypeListResponse createFromParcel(Parcel in) {
            return new QuestTypeListResponse(in);
        }

        @Override
        public QuestTypeListResponse[] newArray(int size) {
            // newArray only allocates; createFromParcel builds each element.
            return new QuestTypeListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are in the flattened content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null questTypes list is written as -1 and read back as null.
        dest.writeTypedList(questTypes);
    }
}
