/*
 * Represents a user's profile and access token as parsed from JSON. Gson maps the JSON keys onto
 * the fields, save stores the whole object as one JSON string under PREF_KEY_USER in a private
 * preferences file, load parses it back, and clear deletes it. isValid accepts an object only when
 * it is non-null and StringUtils.isEmpty reports its accessToken as not empty. The class is also
 * Parcelable, with a parcel order that differs from the field declaration order.
 */
package cn.com.ry.app.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import cn.com.ry.app.common.util.StringUtils;

public class UserInfo implements Parcelable {

    /**
     * isValid inspects only this field, and save stores it in the JSON text along with every other
     * field.
     */
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("result_code")
    public String resultCode;

    @SerializedName("return_msg")
    public String returnMsg;

    @SerializedName("uid")
    public int uid;

    @SerializedName("unm")
    public String userName;

    @SerializedName("userType")
    public int userType;

    @SerializedName("gradeId")
    public int gradeId;

    @SerializedName("gradeNm")
    public String gradeName;

    @SerializedName("gender")
    public int gender;

    @SerializedName("statu")
    public int status;

    @SerializedName("isMember")
    public int isMember;

    @SerializedName("extend")
    public int extend;

    @SerializedName("headPath")
    public String headPath;

    @SerializedName("phaseId")
    public int phaseId;

    @SerializedName("experience")
    public int experience;

    @SerializedName("admissionYear")
    public int admissionYear;

    @SerializedName("classId")
    public int classId;

    @SerializedName("classNm")
    public String className;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("parentsMobile")
    public String parentsMobile;

    @SerializedName("districtId")
    public int districtId;

    @SerializedName("district")
    public String district;

    @SerializedName("provinceId")
    public int provinceId;

    @SerializedName("province")
    public String province;

    @SerializedName("schoolId")
    public int schoolId;

    @SerializedName("schoolNm")
    public String schoolName;

    @SerializedName("studentNm")
    public String studentName;

    @SerializedName("studentSourceId")
    public int studentSourceId;

    @SerializedName("cityId")
    public int cityId;

    @SerializedName("city")
    public String city;

    @SerializedName("arUrl")
    public String arUrl;

    @SerializedName("validFlg")
    public int validFlg;

    @SerializedName("expiDate")
    public String expiDate;

    @SerializedName("balance")
    public double balance;

    @SerializedName("train_flg")
    public int trainFlg;

    @SerializedName("userBindStatu")
    public int userBindStatu;

    @SerializedName("memberFlg")
    public int memberFlg;
    @SerializedName("messageFlg")
    public int messageFlg;
    @SerializedName("feedBackFlg")
    public int feedBackFlg;
    @SerializedName("buyButton")
    public int buyButton;
    @SerializedName("payUrl") //支付地址
    public String payUrl;

    @SerializedName("selSubSign")
    public int selSubSign;

    public UserInfo() {
    }

    /**
     * Reads 42 values in the order writeToParcel writes them, which is not the declaration order.
     * accessToken comes first, then a mostly alphabetical run from admissionYear to userType, then
     * the later fields from mobile to selSubSign. A new field has to go at the same position in
     * both methods.
     */
    protected UserInfo(Parcel in) {
        accessToken = in.readString();
        admissionYear = in.readInt();
        city = in.readString();
        cityId = in.readInt();
        classId = in.readInt();
        className = in.readString();
        district = in.readString();
        districtId = in.readInt();
        experience = in.readInt();
        extend = in.readInt();
        gender = in.readInt();
        gradeId = in.readInt();
        gradeName = in.readString();
        headPath = in.readString();
        isMember = in.readInt();
        phaseId = in.readInt();
        province = in.readString();
        provinceId = in.readInt();
        resultCode = in.readString();
        returnMsg = in.readString();
        schoolId = in.readInt();
        schoolName = in.readString();
        status = in.readInt();
        studentName = in.readString();
        studentSourceId = in.readInt();
        uid = in.readInt();
        userName = in.readString();
        userType = in.readInt();
        mobile = in.readString();
        parentsMobile = in.readString();
        arUrl = in.readString();
        validFlg = in.readInt();
        expiDate = in.readString();
        // balance is the only double here and needs readDouble to match writeDouble. Reading it as
        // an int would consume only half of its 8 bytes and shift every later field.
        balance = in.readDouble();
        trainFlg = in.readInt();
        userBindStatu = in.readInt();
        memberFlg = in.readInt();
        messageFlg = in.readInt();
        feedBackFlg = in.readInt();
        buyButton = in.readInt();
        payUrl = in.readString();
        selSubSign = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns null on malformed JSON instead of throwing. Gson also returns null for a null input,
     * which is what load passes when no user was saved.
     */
    public static UserInfo fromJson(String s) {
        try {
            Gson gson = new GsonBuilder()
                    .create();
            return gson.fromJson(s, UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The && short-circuits, so StringUtils.isEmpty is called only for a non-null object, and a
     * null UserInfo yields false.
     */
    public static boolean isValid(UserInfo userInfo) {
        return userInfo != null && !StringUtils.isEmpty(userInfo.accessToken);
    }

    public static final String PREF_KEY_USER = "pref_key_user";

    /**
     * Returns null when nothing is stored or the stored text does not parse as this class, so
     * callers get null rather than an exception.
     */
    public static UserInfo load(Context context) {
        SharedPreferences preferences = getPrefs(context);
        String json = preferences.getString(PREF_KEY_USER, null);
        return fromJson(json);
    }


    public static void clear(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // Uses apply(), which queues the removal and returns at once; save uses commit() instead
        // and waits for the result.
        preferences.edit().remove(UserInfo.PREF_KEY_USER).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Going through the application context makes every Context argument open the same
        // pref_ry_user file, which is separate from the start-ad preferences file.
        return context.getApplicationContext().getSharedPreferences("pref_ry_user", Context.MODE_PRIVATE);
    }

    public boolean save(Context context) {
        SharedPreferences preferences = getPrefs(context);

        // Starts as null, so if toJson throws, null is what gets stored; putString with a null
        // value behaves like removing PREF_KEY_USER, after which load returns null.
        String json = null;
        try {
            Gson gson = new GsonBuilder().create();
            json = gson.toJson(this);
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = preferences.edit().putString(UserInfo.PREF_KEY_USER, json);
        // commit() writes synchronously and returns false if the write failed, and save passes
        // that result on to the caller.
        return editor.commit();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // First of 42 writes; this order is the layout the Parcel constructor reads back.
        dest.writeString(accessToken);
        dest.writeInt(admissionYear);
        dest.writeString(city);
        dest.writeInt(cityId);
        dest.writeInt(classId);
        dest.writeString(className);
        dest.writeString(district);
        dest.writeInt(districtId);
        dest.writeInt(experience);
        dest.writeInt(extend);
        dest.writeInt(gender);
        dest.writeInt(gradeId);
        dest.writeString(gradeName);
        dest.writeString(headPath);
        dest.writeInt(isMember);
        dest.writeInt(phaseId);
        dest.writeString(province);
        dest.writeInt(provinceId);
        dest.writeString(resultCode);
        dest.writeString(returnMsg);
        dest.writeInt(schoolId);
        dest.writeString(schoolName);
        dest.writeInt(status);
        dest.writeString(studentName);
        dest.writeInt(studentSourceId);
        dest.writeInt(uid);
        dest.writeString(userName);
        dest.writeInt(userType);
        dest.writeString(mobile);
        dest.writeString(parentsMobile);
        dest.writeString(arUrl);
        dest.writeInt(validFlg);
        dest.writeString(expiDate);
        dest.writeDouble(balance);
        dest.writeInt(trainFlg);
        dest.writeInt(userBindStatu);
        dest.writeInt(memberFlg);
        dest.writeInt(messageFlg);
        dest.writeInt(feedBackFlg);
        dest.writeInt(buyButton);
        dest.writeString(payUrl);
        dest.writeInt(selSubSign);
    }
}
