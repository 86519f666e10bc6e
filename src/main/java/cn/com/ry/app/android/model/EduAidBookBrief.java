/*
 * Holds a short book entry whose id and name come from snake_case JSON keys. Unlike EduAidBook, it
 * keeps the id as a String. Both values travel through a Parcel as two strings and are read back
 * in the order writeToParcel writes them.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EduAidBookBrief implements Parcelable {

    @SerializedName("edu_aid_book_id")
    public String eduAidBookId;
    @SerializedName("edu_aid_book_nm")
    public String eduAidBookNm;

    protected EduAidBookBrief(Parcel in) {
        eduAidBookId = in.readString();
        eduAidBookNm = in.readString();
    }

    public EduAidBookBrief(){

    }

    public static final Creator<EduAidBookBrief> CREATOR = new Creator<EduAidBookBrief>() {
        @Override
        public EduAidBookBrief createFromParcel(Parcel in) {
            return new EduAidBookBrief(in);
        }

        @Override
        public EduAidBookBrief[] newArray(int size) {
            return new EduAidBookBrief[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the Parcel layout, id first and then name, and the Parcel constructor
        // must follow it.
        dest.writeString(eduAidBookId);
        dest.writeString(eduAidBookNm);
    }
}
