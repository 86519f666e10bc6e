/*
 * Holds one PK result: the PK total as a double, the user's own score as a float, the user name
 * and a win flag. Gson fills these fields, and the class is Parcelable.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PkScoreResponse extends BaseResponse {

	/** PK总分 */
	@SerializedName("pkTotalScore")
	public double pkTotalScore;
	
	/** 个人分数 */
	@SerializedName("totalScore")
	public float totalScore;
	
	/** 个人姓名 */
	@SerializedName("userNm")
	public String userName;
	
	/** 胜负标识 */
	@SerializedName("winFlg")
	public int winFlag;

	public PkScoreResponse() {}
	
	protected PkScoreResponse(Parcel source) {
		super(source);
		
		// Each read uses the same width as its write: 8 bytes for the double and 4 for the float.
		// Reading the float with readDouble would shift every later field.
		pkTotalScore = source.readDouble();
		totalScore = source.readFloat();
		userName = source.readString();
		winFlag = source.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeDouble(pkTotalScore);
		dest.writeFloat(totalScore);
		dest.writeString(userName);
		dest.writeInt(winFlag);
	}
	
	public static final Parcelable.Creator<PkScoreResponse> CREATOR = new Parcelable.Creator<PkScoreResponse>() {

		@Override
		public PkScoreResponse createFromParcel(Parcel source) {
			return new PkScoreResponse(source);
		}

		@Override
		public PkScoreResponse[] newArray(int size) {
			return new PkScoreResponse[size];
		}
		
	};

}
