package com.calsalio.campus.http;

import com.calsalio.campus.utils.SharePreferenceUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit services with plain calls (no envelope handling) on the app's one host setting. */
public class HttpClient {
    private static HttpClient instance;
    private final Retrofit retrofit;

    private HttpClient() {
        String host = SharePreferenceUtils.getInstance().getNetEnvironment();
        retrofit = new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public <T> T creatServer(Class<T> service) {
        return retrofit.create(service);
    }
}
