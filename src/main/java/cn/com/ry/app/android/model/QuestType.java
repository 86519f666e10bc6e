package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Question type of the upload form.
 */
public class QuestType implements Parcelable {

    public QuestType() {
    }

    protected QuestType(Parcel in) {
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
    }
}
