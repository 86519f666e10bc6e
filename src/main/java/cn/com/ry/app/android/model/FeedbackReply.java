/*
 * Holds one feedback reply with its text, creation time, id, replyId, read and reply status codes
 * and uid. Gson maps it from the annotated keys, and it passes between components as a Parcel.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedbackReply implements Parcelable{

    @SerializedName("content")
    public String content;
    @SerializedName("createDate")
    public long createDate;
    @SerializedName("id")
    public String id;
    @SerializedName("readStatus")
    public int readStatus;
    @SerializedName("replyId")
    public String replyId;
    @SerializedName("replyStatus")
    public int replyStatus;
    @SerializedName("uid")
    public int uid;

    public FeedbackReply() {

    }

    /**
     * Reads seven values in the fixed order that writeToParcel uses, with strings and ints
     * interleaved around the one long. Adding a field means placing it at the same position on
     * both sides.
     */
    protected FeedbackReply(Parcel in) {
        content = in.readString();
        createDate = in.readLong();
        id = in.readString();
        readStatus = in.readInt();
        replyId = in.readString();
        replyStatus = in.readInt();
        uid = in.readInt();
    }

    /**
     * CREATOR is the static factory Parcelable requires, and newArray returns an array of nulls
     * for the platform to fill.
     */
    public static final Creator<FeedbackReply> CREATOR = new Creator<FeedbackReply>() {
        @Override
        public FeedbackReply createFromParcel(Parcel in) {
            return new FeedbackReply(in);
        }

        @Override
        public FeedbackReply[] newArray(int size) {
            return new FeedbackReply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createDate);
        dest.writeString(id);
        dest.writeInt(readStatus);
        dest.writeString(replyId);
        dest.writeInt(replyStatus);
        dest.writeInt(uid);
    }
}
