/*
 * Holds the unpaid report as one object. fromJson builds it straight from a whole reply body with
 * Gson, and it can then be parceled. The parcel layout is jeId, title, productId, totalScore and
 * then the subject score list. The Parcel constructor reads those fields back in that exact order.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The unpaid report: the exam, its product and the scores shown before purchase.
 */
public class Report implements Parcelable {

    @SerializedName("je_id")
    public int jeId;

    @SerializedName("jeNm")
    public String title;

    @SerializedName("productId")
    public String productId;

    /**
     * A float, so a total such as 612.5 keeps its half point through both Gson and the parcel.
     */
    @SerializedName("totalScore")
    public float totalScore;

    @SerializedName("subjectScores")
    public ArrayList<SubjectScore2> subjectScores;

    public Report() {
    }

    protected Report(Parcel in) {
        jeId = in.readInt();
        title = in.readString();
        productId = in.readString();
        totalScore = in.readFloat();
        // Each subject entry is rebuilt through SubjectScore2.CREATOR; a null list stays null.
        subjectScores = in.createTypedArrayList(SubjectScore2.CREATOR);
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    /**
     * Reads the whole body of an unpaid report reply.
     */
    public static Report fromJson(String json) {
        // A new Gson is made on each call; keys missing from the body leave their fields at
        // defaults, such as 0 for jeId and null for subjectScores.
        return new Gson().fromJson(json, Report.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jeId);
        dest.writeString(title);
        dest.writeString(productId);
        dest.writeFloat(totalScore);
        dest.writeTypedList(subjectScores);
    }
}
