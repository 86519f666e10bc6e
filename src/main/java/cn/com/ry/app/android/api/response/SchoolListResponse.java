/*
 * Holds a list of School items that Gson fills from the JSON key "schoolList", not "schools". It
 * parcels the list after the base fields.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.School;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolListResponse extends BaseResponse implements Parcelable {

    /**
     * Renaming the annotation value to match the field name would stop Gson from filling this
     * list.
     */
    @SerializedName("schoolList")
    public ArrayList<School> schools;

    public SchoolListResponse() {
    }

    protected SchoolListResponse(Parcel in) {
        super(in);
        // This read follows super(in) to match writeToParcel. School.CREATOR rebuilds each
        // element.
        schools = in.createTypedArrayList(School.CREATOR);
    }

    public static final Creator<SchoolListResponse> CREATOR = new Creator<SchoolListResponse>() {
        @Override
        public SchoolListResponse createFromParcel(Parcel in) {
            return new SchoolListResponse(in);
        }

        @Override
        public SchoolListResponse[] newArray(int size) {
            return new SchoolListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null schools list is written as -1 and read back as null.
        dest.writeTypedList(schools);
    }
}
