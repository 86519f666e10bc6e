/*
 * Holds a book entry's name, description and numeric eduAidBookId, filled by Gson from the
 * annotated JSON keys and sent between components as a Parcel.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EduAidBook implements Parcelable {

    @SerializedName("eduAidBookNm")
    public String eduAidBookNm;
    @SerializedName("eduAidBookDescr")
    public String eduAidBookDescr;
    @SerializedName("eduAidBookId")
    public int eduAidBookId;

    /**
     * Reads the two strings and then the int in the exact order writeToParcel writes them. Any
     * mismatch would shift the int read onto string data.
     */
    protected EduAidBook(Parcel in) {
        eduAidBookNm = in.readString();
        eduAidBookDescr = in.readString();
        eduAidBookId = in.readInt();
    }

    public EduAidBook(){

    }

    /**
     * This is the static factory Parcelable needs to rebuild an EduAidBook on the receiving side.
     */
    public static final Creator<EduAidBook> CREATOR = new Creator<EduAidBook>() {
        @Override
        public EduAidBook createFromParcel(Parcel in) {
            return new EduAidBook(in);
        }

        @Override
        public EduAidBook[] newArray(int size) {
            return new EduAidBook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eduAidBookNm);
        dest.writeString(eduAidBookDescr);
        dest.writeInt(eduAidBookId);
    }
}
