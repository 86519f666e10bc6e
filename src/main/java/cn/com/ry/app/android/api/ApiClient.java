package cn.com.ry.app.android.api;

import retrofit2.Retrofit;

import cn.com.ry.app.android.error.ApiClientFactory;

public class ApiClient {

    /**
     * The system property api.base.url, when set, replaces the server address (e.g. to use the
     * stand-in server under stubs/).
     */
    static private Retrofit retrofit = ApiClientFactory
            .newRetrofitBuilder(System.getProperty("api.base.url", "https://api.app.example/api/"))
            .build();

    /**
     * The shop's address (its product list and product pages); the system property shop.base.url,
     * when set, replaces it (e.g. to use the stand-in server under stubs/).
     */
    public static final String SHOP_URL = System.getProperty("shop.base.url", "https://api.shop.example/");

    static private StudentApi studentApi = retrofit.create(StudentApi.class);


    public static StudentApi getStudentApi() {
        return studentApi;
    }
}
