/*
 * Holds two lists of TestQuestionStatus entries and a test page id, which Gson fills from the JSON
 * keys in the annotations. The Parcel constructor and writeToParcel must use the same order: base
 * fields, testPageId, the ke list, then the zhu list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.TestQuestionStatus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnswerSheetResponse extends BaseResponse implements Parcelable {

    @SerializedName("keAnsSheet")
    public ArrayList<TestQuestionStatus> keAnswerSheet;

    @SerializedName("zhuAnsSheet")
    public ArrayList<TestQuestionStatus> zhuAnswerSheet;

    @SerializedName("testPageId")
    public int testPageId;

    public AnswerSheetResponse() {

    }

    protected AnswerSheetResponse(Parcel in) {
        super(in);
        // testPageId is read before both lists because writeToParcel writes it first. Both lists
        // hold the same element type, so swapping their order on one side only would mix them up
        // without any error.
        testPageId = in.readInt();
        keAnswerSheet = in.createTypedArrayList(TestQuestionStatus.CREATOR);
        zhuAnswerSheet = in.createTypedArrayList(TestQuestionStatus.CREATOR);
    }

    public static final Creator<AnswerSheetResponse> CREATOR = new Creator<AnswerSheetResponse>() {
        @Override
        public AnswerSheetResponse createFromParcel(Parcel in) {
            return new AnswerSheetResponse(in);
        }

        @Override
        public AnswerSheetResponse[] newArray(int size) {
            return new AnswerSheetResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(testPageId);
        // A null list is written as a length of -1 and comes back as null from
        // createTypedArrayList, so a missing sheet stays null after the round trip.
        dest.writeTypedList(keAnswerSheet);
        dest.writeTypedList(zhuAnswerSheet);
    }
}
