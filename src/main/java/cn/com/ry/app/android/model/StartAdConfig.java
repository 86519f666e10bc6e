/*
 * Holds launch-screen ad settings and persists them as one Gson JSON string in a private
 * SharedPreferences file. save serialises the object under PREF_KEY_START_AD, load reads that
 * string back through fromJson, and clearCache removes it. All three reach the same file through
 * getPrefs. The class is also Parcelable with a three-field layout.
 */
package cn.com.ry.app.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class StartAdConfig implements Parcelable {
    //开屏参数
    @SerializedName("payUrl")
    public String payUrl; //支付地址
    @SerializedName("pd_snpsht_id")
    public int pdSnapshotId; //产品id

    @SerializedName("product_picture")
    public String productPicture;

    public StartAdConfig() {
    }

    protected StartAdConfig(Parcel in) {
        payUrl = in.readString();
        pdSnapshotId = in.readInt();
        productPicture = in.readString();
    }

    public static final Creator<StartAdConfig> CREATOR = new Creator<StartAdConfig>() {
        @Override
        public StartAdConfig createFromParcel(Parcel in) {
            return new StartAdConfig(in);
        }

        @Override
        public StartAdConfig[] newArray(int size) {
            return new StartAdConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns null instead of throwing when the JSON is malformed. Gson also returns null for a
     * null string, which is what load passes when nothing was saved.
     */
    public static StartAdConfig fromJson(String s) {
        try {
            Gson gson = new GsonBuilder()
                    .create();
            return gson.fromJson(s, StartAdConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearCache(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // apply() writes asynchronously and returns nothing, unlike save, which uses commit() and
        // reports success.
        preferences.edit().remove(StartAdConfig.PREF_KEY_START_AD).apply();
    }

    public static final String PREF_KEY_START_AD = "pref_key_start_ad";

    public static StartAdConfig load(Context context) {
        SharedPreferences preferences = getPrefs(context);
        String json = preferences.getString(PREF_KEY_START_AD, null);
        return fromJson(json);
    }

    /**
     * Resolved through the application context, so any Context passed in opens the same file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("pref_ry_start_ad_2", Context.MODE_PRIVATE);
    }

    public boolean save(Context context) {
        SharedPreferences preferences = getPrefs(context);
        String json = null;
        try {
            Gson gson = new GsonBuilder().create();
            json = gson.toJson(this);
        } catch (Exception e) {
        }

        // If toJson failed, json is still null, and putString with a null value acts like removing
        // the key, so load then returns null.
        SharedPreferences.Editor editor = preferences.edit().putString(StartAdConfig.PREF_KEY_START_AD, json);
        return editor.commit();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payUrl);
        dest.writeInt(pdSnapshotId);
        dest.writeString(productPicture);
    }
}
