/*
 * Carries the class list returned under the classList key and makes it Parcelable. The Parcel
 * constructor first reads the BaseResponse part through super, then the typed list, matching the
 * order in which writeToParcel writes them.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.ClassInfo;

public class ClassListResponse extends BaseResponse {

	@SerializedName("classList")
	public ArrayList<ClassInfo> classList;

	public ClassListResponse() {}
	
	protected ClassListResponse(Parcel source) {
		super(source);
		// Each ClassInfo is rebuilt through its own CREATOR, and the list comes back null if it
		// was null when written.
		classList = source.createTypedArrayList(ClassInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(classList);
	}
	
	public static final Parcelable.Creator<ClassListResponse> CREATOR = new Creator<ClassListResponse>() {

		@Override
		public ClassListResponse createFromParcel(Parcel source) {
			return new ClassListResponse(source);
		}

		@Override
		public ClassListResponse[] newArray(int size) {
			return new ClassListResponse[size];
		}
		
	};
	
}
