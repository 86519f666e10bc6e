package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the message list.
 */
public class ListItem implements Parcelable {

    public ListItem() {
    }

    protected ListItem(Parcel in) {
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
    }
}
