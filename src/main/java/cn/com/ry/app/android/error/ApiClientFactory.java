/*
 * Builds Retrofit builders whose HTTP setup signs every outgoing request. Each newRetrofitBuilder
 * call creates a fresh OkHttpClient with 10-second connect and read timeouts, plus RxJava call
 * adapters and Gson conversion. Before a request is sent, an interceptor adds a random key, a
 * signature derived from that key, and platform info as headers. encodeParam separately encrypts a
 * single value and renders it as hex.
 */
package cn.com.ry.app.android.error;

import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.common.util.CryptoUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
    private static OkHttpClient buildHttpClient() {
        // Logging is set to NONE, but the interceptor is still added after the signing one, so
        // raising this level would show requests with the added headers.
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(logLevel);

        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Because a new 8-character key is made for each request, the sign header
                        // differs on every call, even for identical requests.
                        String publicKey = StringUtils.randomString(8);
                        String sign = CryptoUtils.encrypt("YOUR_SIGN_SECRET" + publicKey);

                        Request.Builder builder = chain.request().newBuilder().addHeader("public_key", publicKey).addHeader("sign", sign)
                                .addHeader("ry_app_info", DeviceInfo.platformInfo);

                        Request request = builder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging)
                .build();
    }

    public static Retrofit.Builder newRetrofitBuilder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildHttpClient());
    }

    public static String encodeParam(String param) {
        return StringUtils.toHexString(CryptoUtils.encrypt(param));
    }
}
