/*
 * Carries a list of ClassicQuestion items with a count, mapped from the "classicQuestions" and
 * "count" JSON keys. Across a Parcel it keeps the order of base fields, count, then list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ry.app.android.model.ClassicQuestion;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassicQuestionsResponse extends BaseResponse implements Parcelable {

    @SerializedName("count")
    public int count;

    @SerializedName("classicQuestions")
    public ArrayList<ClassicQuestion> classicQuestions;

    public ClassicQuestionsResponse() {

    }

    protected ClassicQuestionsResponse(Parcel in) {
        super(in);
        // This mirrors writeToParcel, which writes the int before the list; reversing only one
        // side would read the list length as the count.
        count = in.readInt();
        classicQuestions = in.createTypedArrayList(ClassicQuestion.CREATOR);
    }

    public static final Creator<ClassicQuestionsResponse> CREATOR = new Creator<ClassicQuestionsResponse>() {
        @Override
        public ClassicQuestionsResponse createFromParcel(Parcel in) {
            return new ClassicQuestionsResponse(in);
        }

        @Override
        public ClassicQuestionsResponse[] newArray(int size) {
            // newArray only allocates; the framework fills the slots through createFromParcel.
            return new ClassicQuestionsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // A null classicQuestions is written as -1 and is rebuilt as null, not as an empty list.
        dest.writeTypedList(classicQuestions);
    }
}
