/*
 * Holds a list of School2 items under the JSON key "schools", parceled after the base fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.School2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolsResponse extends BaseResponse implements Parcelable{

    /**
     * This differs from the sibling list class both in element type and in JSON key. The two
     * replies are not interchangeable.
     */
    @SerializedName("schools")
    public ArrayList<School2> schools;

    public SchoolsResponse() {

    }

    protected SchoolsResponse(Parcel in) {
        super(in);
        // This read follows super(in), matching writeToParcel; School2.CREATOR decodes each
        // element.
        schools = in.createTypedArrayList(School2.CREATOR);
    }

    public static final Creator<SchoolsResponse> CREATOR = new Creator<SchoolsResponse>() {
        @Override
        public SchoolsResponse createFromParcel(Parcel in) {
            return new SchoolsResponse(in);
        }

        @Override
        public SchoolsResponse[] newArray(int size) {
            return new SchoolsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null schools list is written as -1 and comes back as null.
        dest.writeTypedList(schools);
    }
}
