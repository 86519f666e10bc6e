/*
 * Holds the "scores" list of SubjectScore items beyond the base fields and parcels it right after
 * them.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.SubjectScore;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoreListResponse extends BaseResponse implements Parcelable {

    @SerializedName("scores")
    public ArrayList<SubjectScore> scores;

    public ScoreListResponse() {
    }

    protected ScoreListResponse(Parcel in) {
        super(in);
        // This read follows super(in) to match writeToParcel. Each element is rebuilt by
        // SubjectScore.CREATOR.
        scores = in.createTypedArrayList(SubjectScore.CREATOR);
    }

    public static final Creator<ScoreListResponse> CREATOR = new Creator<ScoreListResponse>() {
        @Override
        public ScoreListResponse createFromParcel(Parcel in) {
            return new ScoreListResponse(in);
        }

        @Override
        public ScoreListResponse[] newArray(int size) {
            return new ScoreListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null scores list is written as -1 and restored as null.
        dest.writeTypedList(scores);
    }
}
