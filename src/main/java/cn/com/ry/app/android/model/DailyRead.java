/*
 * Holds one daily read as Gson parses it and lets it pass through parcels, for example inside
 * DailyReadDetailResponse. The parcel layout is id, title, summary, date and content, in that
 * order. Both writeToParcel and the Parcel constructor must keep that order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One daily read: the list shows title, summary and date (epoch millis); the detail shows content
 * (HTML).
 */
public class DailyRead implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("summary")
    public String summary;

    /**
     * Kept as a long because epoch milliseconds exceed the int range: for example, 1500000000000
     * needs more than 31 bits.
     */
    @SerializedName("date")
    public long date;

    @SerializedName("content")
    public String content;

    public DailyRead() {
    }

    protected DailyRead(Parcel in) {
        id = in.readInt();
        title = in.readString();
        summary = in.readString();
        // readLong must match the writeLong in writeToParcel; reading it as an int would misalign
        // the content string that follows.
        date = in.readLong();
        content = in.readString();
    }

    public static final Creator<DailyRead> CREATOR = new Creator<DailyRead>() {
        @Override
        public DailyRead createFromParcel(Parcel in) {
            return new DailyRead(in);
        }

        @Override
        public DailyRead[] newArray(int size) {
            return new DailyRead[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeLong(date);
        dest.writeString(content);
    }
}
