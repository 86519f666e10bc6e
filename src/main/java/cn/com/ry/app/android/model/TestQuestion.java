/*
 * Test question reference with a questionShowNo string and an id, parsed by Gson from snake_case
 * keys and carried as a Parcelable.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestQuestion implements Parcelable {

    /**
     * Kept as a String, so the question_showno value passes through as text.
     */
    @SerializedName("question_showno")
    public String questionShowNo;

    @SerializedName("test_question_id")
    public int testQuestionId;

    public TestQuestion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the String and then the int, and the Parcel constructor reads them in this same
        // order.
        dest.writeString(this.questionShowNo);
        dest.writeInt(this.testQuestionId);
    }

    protected TestQuestion(Parcel in) {
        this.questionShowNo = in.readString();
        this.testQuestionId = in.readInt();
    }

    /**
     * Static field that Android looks up by name to recreate TestQuestion instances.
     */
    public static final Parcelable.Creator<TestQuestion> CREATOR = new Parcelable.Creator<TestQuestion>() {
        @Override
        public TestQuestion createFromParcel(Parcel source) {
            return new TestQuestion(source);
        }

        @Override
        public TestQuestion[] newArray(int size) {
            return new TestQuestion[size];
        }
    };
}
