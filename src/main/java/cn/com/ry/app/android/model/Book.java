/*
 * Holds an education-aid book as Gson reads it from snake_case JSON, and lets it travel in a
 * parcel. activated is an int flag kept exactly as the server sends it. The name is parceled
 * before the flag, and the Parcel constructor reads them back in that same order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Education-aid book.
 */
public class Book implements Parcelable {

    @SerializedName("edu_aid_book_nm")
    public String eduAidBookNm;

    @SerializedName("activated")
    public int activated;

    public Book() {
    }

    protected Book(Parcel in) {
        // The read order must match writeToParcel: string first, then int.
        eduAidBookNm = in.readString();
        activated = in.readInt();
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eduAidBookNm);
        dest.writeInt(activated);
    }
}
