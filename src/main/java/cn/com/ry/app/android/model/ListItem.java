/*
 * Holds one message, as Gson reads it from the list or detail replies, and lets it pass through
 * parcels. The parcel layout is msgId, title, content, createDate and readStatus. writeToParcel
 * and the Parcel constructor must keep that exact order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the message list.
 */
public class ListItem implements Parcelable {

    @SerializedName("msgId")
    public String msgId;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    /**
     * createDate is a long, so epoch-millisecond values fit, and it is parceled with writeLong and
     * readLong.
     */
    @SerializedName("createDate")
    public long createDate;
    /** 0 unread, 1 read. */
    @SerializedName("readStatus")
    public int readStatus;

    public ListItem() {
    }

    protected ListItem(Parcel in) {
        msgId = in.readString();
        title = in.readString();
        content = in.readString();
        createDate = in.readLong();
        // Read last because writeToParcel writes readStatus last; any other value than 0 or 1 is
        // kept as sent.
        readStatus = in.readInt();
    }

    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createDate);
        dest.writeInt(readStatus);
    }
}
