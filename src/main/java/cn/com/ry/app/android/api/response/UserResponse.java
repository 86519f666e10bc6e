/*
 * Parses a user reply. The base fields come from parseFromJson, and on success UserInfo.fromJson
 * decodes the whole reply text into user. A failure reply leaves user null. The Parcel form
 * carries the base fields followed by user.
 */
package cn.com.ry.app.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

import cn.com.ry.app.android.model.UserInfo;

@JsonAdapter(UserResponse.UserResponseDeserializer.class)
public class UserResponse extends BaseResponse {
    /**
     * This is null after a failure reply.
     */
    public UserInfo user;

    public UserResponse() {
    }

    /**
     * This read must follow the base fields to match the order used in writeToParcel.
     */
    protected UserResponse(Parcel in) {
        super(in);
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, 0);
    }

    public static final Parcelable.Creator<UserResponse> CREATOR = new Parcelable.Creator<UserResponse>() {
        @Override
        public UserResponse createFromParcel(Parcel source) {
            return new UserResponse(source);
        }

        @Override
        public UserResponse[] newArray(int size) {
            return new UserResponse[size];
        }
    };

    public static final class UserResponseDeserializer implements JsonDeserializer<UserResponse> {
        @Override
        public UserResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            UserResponse response = new UserResponse();
            // The base fields are filled first, so isSuccess below judges this reply.
            response.parseFromJson(json);
            if (response.isSuccess()) {
                // The full reply text is passed, so UserInfo reads its fields from the top level
                // of the reply.
                response.user = UserInfo.fromJson(json.toString());
            }

            return response;
        }
    }
}
