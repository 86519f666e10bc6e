/*
 * Keeps the whole JSON of a successful reply as text, so another part of the app can parse it. The
 * base fields come from parseFromJson, and the text is kept only when isSuccess holds afterwards.
 * A Parcel carries the base fields plus this text.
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

@JsonAdapter(JsonStringResponse.JsonResponseDeserializer.class)
public class JsonStringResponse extends BaseResponse {
    /**
     * This is null for a failure reply. Otherwise it holds the full reply, including the base
     * fields, as compact JSON text.
     */
    public String json;

    public JsonStringResponse() {
    }

    /**
     * This read must follow the base fields to match the order used in writeToParcel.
     */
    protected JsonStringResponse(Parcel in) {
        super(in);
        this.json = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.json);
    }

    public static final Parcelable.Creator<JsonStringResponse> CREATOR = new Parcelable.Creator<JsonStringResponse>() {
        @Override
        public JsonStringResponse createFromParcel(Parcel source) {
            return new JsonStringResponse(source);
        }

        @Override
        public JsonStringResponse[] newArray(int size) {
            return new JsonStringResponse[size];
        }
    };

    public static final class JsonResponseDeserializer implements JsonDeserializer<JsonStringResponse> {
        @Override
        public JsonStringResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonStringResponse response = new JsonStringResponse();
            // The base fields are filled first, so isSuccess below judges this reply.
            response.parseFromJson(json);
            if (response.isSuccess()) {
                response.json=json.toString();
            }

            return response;
        }
    }
}
