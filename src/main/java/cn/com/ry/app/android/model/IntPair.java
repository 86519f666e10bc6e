/*
 * Two plain ints that can be sent through a Parcel; with no Gson annotations, both are set through
 * their public fields.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntPair implements Parcelable {

    public int first;
    public int second;

    public IntPair() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // first is written before second, and the Parcel constructor reads them in that same
        // order.
        dest.writeInt(this.first);
        dest.writeInt(this.second);
    }

    protected IntPair(Parcel in) {
        this.first = in.readInt();
        this.second = in.readInt();
    }

    public static final Creator<IntPair> CREATOR = new Creator<IntPair>() {
        @Override
        public IntPair createFromParcel(Parcel source) {
            return new IntPair(source);
        }

        @Override
        public IntPair[] newArray(int size) {
            return new IntPair[size];
        }
    };
}
