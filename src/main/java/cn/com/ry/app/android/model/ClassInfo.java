/*
 * Carries a class id and name, filled by Gson from "class_id" and "class_nm", and passes between
 * components as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClassInfo implements Parcelable {
    public static final Parcelable.Creator<ClassInfo> CREATOR = new Parcelable.Creator<ClassInfo>() {
        @Override
        public ClassInfo createFromParcel(Parcel in) {
            return new ClassInfo(in);
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };

    @SerializedName("class_id")
    public int classId;

    @SerializedName("class_nm")
    public String className;

    /**
     * A public no-arg constructor lets Gson create instances.
     */
    public ClassInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes (int, then string), so any added field must go
     * into both at the same position.
     */
    protected ClassInfo(Parcel in) {
        classId = in.readInt();
        className = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classId);
        dest.writeString(className);
    }
}
