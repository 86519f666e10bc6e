/*
 * Holds one question entry with its scores, answers and two lists of EawkPicture, mapped from JSON
 * by Gson through the annotated keys and moved between components as a Parcel. The Parcel
 * constructor and writeToParcel use one fixed sequence of eleven values: four ints, two floats,
 * two strings, the two picture lists and finally seawkStatue. Both sides must change together, or
 * every later field is misread.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EawkQuestion implements Parcelable {

    @SerializedName("eawkQuestionId")
    public int eawkQuestionId;
    @SerializedName("eawkId")
    public int eawkId;
    @SerializedName("eawkQuestionNo")
    public int eawkQuestionNo;
    @SerializedName("subjectiveFlg")
    public int subjectiveFlg;
    @SerializedName("eawkqScore")
    public float eawkqScore;
    @SerializedName("seawkqScore")
    public float seawkqScore;
    @SerializedName("objqAnswer")
    public String objqAnswer;
    @SerializedName("sobjqAnswer")
    public String sobjqAnswer;
    @SerializedName("answerPic")
    public ArrayList<EawkPicture> answerPic;
    @SerializedName("submitPic")
    public ArrayList<EawkPicture> submitPic;
    @SerializedName("seawkStatue")
    public int seawkStatue;

    public EawkQuestion() {

    }

    protected EawkQuestion(Parcel in) {
        eawkQuestionId = in.readInt();
        eawkId = in.readInt();
        eawkQuestionNo = in.readInt();
        subjectiveFlg = in.readInt();
        eawkqScore = in.readFloat();
        seawkqScore = in.readFloat();
        objqAnswer = in.readString();
        sobjqAnswer = in.readString();
        // createTypedArrayList rebuilds each element through EawkPicture.CREATOR. A list that was
        // written as null comes back as null rather than empty, so code that reads answerPic or
        // submitPic must allow for null.
        answerPic = in.createTypedArrayList(EawkPicture.CREATOR);
        submitPic = in.createTypedArrayList(EawkPicture.CREATOR);
        seawkStatue = in.readInt();
    }

    /**
     * newArray only sizes an array of nulls, and the platform fills it through createFromParcel.
     */
    public static final Creator<EawkQuestion> CREATOR = new Creator<EawkQuestion>() {
        @Override
        public EawkQuestion createFromParcel(Parcel in) {
            return new EawkQuestion(in);
        }

        @Override
        public EawkQuestion[] newArray(int size) {
            return new EawkQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eawkQuestionId);
        dest.writeInt(eawkId);
        dest.writeInt(eawkQuestionNo);
        dest.writeInt(subjectiveFlg);
        dest.writeFloat(eawkqScore);
        dest.writeFloat(seawkqScore);
        dest.writeString(objqAnswer);
        dest.writeString(sobjqAnswer);
        // writeTypedList writes the size and then calls each element's own writeToParcel. For a
        // null list it writes a negative size, which the constructor turns back into null.
        dest.writeTypedList(answerPic);
        dest.writeTypedList(submitPic);
        dest.writeInt(seawkStatue);
    }
}
