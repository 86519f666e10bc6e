/*
 * Pairs a two-int Parcelable with static helpers for a private SharedPreferences file. The static
 * methods use no instance fields: getPreferences opens the file through the application context,
 * and clearPictures removes one key from it.
 */
package cn.com.ry.app.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class ProductPictureStore implements Parcelable {

    public int firstValue;
    public int secondValue;

    public ProductPictureStore() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.firstValue);
        dest.writeInt(this.secondValue);
    }

    protected ProductPictureStore(Parcel in) {
        this.firstValue = in.readInt();
        this.secondValue = in.readInt();
    }

    public static final Parcelable.Creator<ProductPictureStore> CREATOR = new Parcelable.Creator<ProductPictureStore>() {
        @Override
        public ProductPictureStore createFromParcel(Parcel source) {
            return new ProductPictureStore(source);
        }

        @Override
        public ProductPictureStore[] newArray(int size) {
            return new ProductPictureStore[size];
        }
    };

    public static void clearPictures(Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // it returns no result.
        ProductPictureStore.getPreferences(context).edit().remove("pref_key_product_picture").apply();
    }

    public static SharedPreferences getPreferences(Context context) {
        // Because it uses the application context, the returned preferences do not hold on to the
        // caller's activity.
        return context.getApplicationContext().getSharedPreferences("pref_ry_product_picture", Context.MODE_PRIVATE);
    }
}
