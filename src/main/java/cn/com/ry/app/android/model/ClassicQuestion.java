/*
 * A Parcelable with no fields. Writing it to a parcel adds no bytes, and reading it back yields an
 * empty object, so it can sit in typed lists without shifting the data that follows.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Typical question of a book point.
 */
public class ClassicQuestion implements Parcelable {

    public ClassicQuestion() {
    }

    /**
     * A field added later must be read here in the same order writeToParcel writes it.
     */
    protected ClassicQuestion(Parcel in) {
    }

    public static final Creator<ClassicQuestion> CREATOR = new Creator<ClassicQuestion>() {
        @Override
        public ClassicQuestion createFromParcel(Parcel in) {
            return new ClassicQuestion(in);
        }

        @Override
        public ClassicQuestion[] newArray(int size) {
            return new ClassicQuestion[size];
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
