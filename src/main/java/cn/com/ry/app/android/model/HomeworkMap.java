package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Homework map entry.
 */
public class HomeworkMap implements Parcelable {

    public HomeworkMap() {
    }

    protected HomeworkMap(Parcel in) {
    }

    public static final Creator<HomeworkMap> CREATOR = new Creator<HomeworkMap>() {
        @Override
        public HomeworkMap createFromParcel(Parcel in) {
            return new HomeworkMap(in);
        }

        @Override
        public HomeworkMap[] newArray(int size) {
            return new HomeworkMap[size];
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
