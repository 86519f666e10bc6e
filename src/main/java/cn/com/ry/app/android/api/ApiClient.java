package cn.com.ry.app.android.api;

import retrofit2.Retrofit;

import cn.com.ry.app.android.error.ApiClientFactory;

public class ApiClient {

    static private Retrofit retrofit = ApiClientFactory
            .newRetrofitBuilder("https://api.app.example/api/")
            .build();

    static private StudentApi studentApi = retrofit.create(StudentApi.class);


    public static StudentApi getStudentApi() {
        return studentApi;
    }
}
