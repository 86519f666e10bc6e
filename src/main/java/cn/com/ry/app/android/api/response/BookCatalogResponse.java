/*
 * Carries a book's catalog list, the book's name and a catalog count, which Gson fills from the
 * JSON keys named in the annotations, and lets the object travel inside an Android Parcel.
 * writeToParcel writes the parent's fields first, then catalogs, bookName and count. The Parcel
 * constructor must read them back in that exact order, so a field added to one side must be added
 * to the other at the same position.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.Catalog;

public class BookCatalogResponse extends BaseResponse {

    /**
     * 目录.
     */
    @SerializedName("catalogs")
    public ArrayList<Catalog> catalogs;

    /**
     * 课外书名称.
     */
    @SerializedName("edu_aid_book_nm")
    public String bookName;

    /**
     * 课外书目录总数
     */
    @SerializedName("count")
    public int count;

    /**
     * constructor
     */
    public BookCatalogResponse() {
    }

    /**
     * constructor
     *
     * @param in parcel
     */
    protected BookCatalogResponse(Parcel in) {
        // The parent's fields are read first, mirroring super.writeToParcel, so that the parcel
        // position sits on the catalog list when this class starts reading.
        super(in);
        // Gives null rather than an empty list when null was written, because writeTypedList marks
        // a null list with a length of -1.
        catalogs = in.createTypedArrayList(Catalog.CREATOR);
        bookName = in.readString();
        count = in.readInt();
    }

    /**
     * creator
     */
    public static final Parcelable.Creator<BookCatalogResponse> CREATOR = new Parcelable.Creator<BookCatalogResponse>() {
        @Override
        public BookCatalogResponse createFromParcel(Parcel in) {
            return new BookCatalogResponse(in);
        }

        @Override
        public BookCatalogResponse[] newArray(int size) {
            return new BookCatalogResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(catalogs);
        dest.writeString(bookName);
        dest.writeInt(count);
    }
}
