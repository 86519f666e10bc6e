/*
 * Holds the count, sameNameFlag and sameNameList values that the server returns under the keys in
 * the annotations. The class is Parcelable, with the two ints placed before the StudentInfo list.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.StudentInfo;

public class SameNameResponse extends BaseResponse {

	@SerializedName("count")
	public int count;

	@SerializedName("sameNmFlg")
	public int sameNameFlag;
	
	@SerializedName("sameNmList")
	public ArrayList<StudentInfo> sameNameList;
	
	public SameNameResponse() {
		
	}
	
	protected SameNameResponse(Parcel source) {
		super(source);
		
		// count is stored as sent and is not checked against the size of sameNameList. Both ints
		// must be read before the list to match writeToParcel.
		count = source.readInt();
		sameNameFlag = source.readInt();
		sameNameList = source.createTypedArrayList(StudentInfo.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeInt(count);
		dest.writeInt(sameNameFlag);
		dest.writeTypedList(sameNameList);
	}
	
	public static final Parcelable.Creator<SameNameResponse> CREATOR = new Parcelable.Creator<SameNameResponse>() {

		@Override
		public SameNameResponse createFromParcel(Parcel source) {
			return new SameNameResponse(source);
		}

		@Override
		public SameNameResponse[] newArray(int size) {
			return new SameNameResponse[size];
		}
		
	};

}
