/*
 * Holds one question type, a numeric id and a display name, as Gson reads them for the upload
 * form, and lets it travel in a parcel. writeToParcel writes the id and then the name, and the
 * Parcel constructor reads them back in that order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Question type of the upload form.
 */
public class QuestType implements Parcelable {

    @SerializedName("questionTypeId")
    public int questionTypeId;

    @SerializedName("questionTypeNm")
    public String questionTypeName;

    public QuestType() {
    }

    protected QuestType(Parcel in) {
        // The int is read first to mirror writeToParcel.
        questionTypeId = in.readInt();
        questionTypeName = in.readString();
    }

    public static final Creator<QuestType> CREATOR = new Creator<QuestType>() {
        @Override
        public QuestType createFromParcel(Parcel in) {
            return new QuestType(in);
        }

        @Override
        public QuestType[] newArray(int size) {
            return new QuestType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionTypeId);
        dest.writeString(questionTypeName);
    }
}
