/*
 * A Parcelable shell with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every instance rebuilt from a parcel is empty.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Catalog entry of an education-aid book.
 */
public class Catalog implements Parcelable {

    public Catalog() {
    }

    /**
     * Any field added later must be read here in the same order writeToParcel writes it.
     */
    protected Catalog(Parcel in) {
    }

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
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
