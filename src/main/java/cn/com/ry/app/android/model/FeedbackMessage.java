/*
 * Holds one feedback message with its text, creation time, id, replyId, read and reply status
 * codes and uid, mapped from JSON by Gson and carried between components as a Parcel. Its fields,
 * JSON keys and Parcel sequence match FeedbackReply exactly.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedbackMessage implements Parcelable {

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

    public FeedbackMessage() {

    }

    /**
     * Reads content, createDate as a long, id, readStatus, replyId, replyStatus and uid in the
     * same order writeToParcel writes them. createDate must stay a long on both sides, because
     * reading it as an int would shift every value after it.
     */
    protected FeedbackMessage(Parcel in) {
        content = in.readString();
        createDate = in.readLong();
        id = in.readString();
        readStatus = in.readInt();
        replyId = in.readString();
        replyStatus = in.readInt();
        uid = in.readInt();
    }

    public static final Creator<FeedbackMessage> CREATOR = new Creator<FeedbackMessage>() {
        @Override
        public FeedbackMessage createFromParcel(Parcel in) {
            return new FeedbackMessage(in);
        }

        @Override
        public FeedbackMessage[] newArray(int size) {
            return new FeedbackMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appending a new field here means reading it at the same position, last, in the Parcel
     * constructor.
     */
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
