/*
 * Wraps a list of Book items and a count taken from the reply's "books" and "count" keys. It
 * parcels them after the base fields, count first and then the list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.Book;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookListResponse extends BaseResponse implements Parcelable {

    @SerializedName("books")
    public ArrayList<Book> books;

    @SerializedName("count")
    public int count;

    public BookListResponse() {
    }

    protected BookListResponse(Parcel in) {
        super(in);
        // The count is read before the list to mirror writeToParcel. It is kept as the server sent
        // it and is never compared with books.size().
        count = in.readInt();
        books = in.createTypedArrayList(Book.CREATOR);
    }

    public static final Creator<BookListResponse> CREATOR = new Creator<BookListResponse>() {
        @Override
        public BookListResponse createFromParcel(Parcel in) {
            return new BookListResponse(in);
        }

        @Override
        public BookListResponse[] newArray(int size) {
            return new BookListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // writeTypedList calls each Book's own writeToParcel, so Book.CREATOR must read back
        // exactly what Book writes.
        dest.writeTypedList(books);
    }
}
