/*
 * Parses the reply that carries the start ad config. The base fields come from parseFromJson, and
 * on success StartAdConfig.fromJson decodes the whole reply text into ad. A failure reply leaves
 * ad null. The Parcel form carries the base fields followed by ad.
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

import cn.com.ry.app.android.model.StartAdConfig;

@JsonAdapter(StartAdResponse.StartAdResponseDeserializer.class)
public class StartAdResponse extends BaseResponse {
    /**
     * This is null after a failure reply.
     */
    public StartAdConfig ad;

    public StartAdResponse() {
    }

    /**
     * This read must follow the base fields to match the order used in writeToParcel.
     */
    protected StartAdResponse(Parcel in) {
        super(in);
        this.ad = in.readParcelable(StartAdConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.ad, flags);
    }

    public static final Parcelable.Creator<StartAdResponse> CREATOR = new Parcelable.Creator<StartAdResponse>() {
        @Override
        public StartAdResponse createFromParcel(Parcel source) {
            return new StartAdResponse(source);
        }

        @Override
        public StartAdResponse[] newArray(int size) {
            return new StartAdResponse[size];
        }
    };

    public static final class StartAdResponseDeserializer implements JsonDeserializer<StartAdResponse> {
        @Override
        public StartAdResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            StartAdResponse response = new StartAdResponse();
            // The base fields are filled first, so isSuccess below judges this reply.
            response.parseFromJson(json);
            if (response.isSuccess()) {
                // The full reply text is passed, not a nested object, so fromJson reads the ad
                // fields from the top level of the reply.
                response.ad=StartAdConfig.fromJson(json.toString());
            }

            return response;
        }
    }
}
