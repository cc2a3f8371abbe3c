package com.calsalio.campus.http;

import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services with plain calls (no envelope handling) on the app's one host setting, read at each
 * creatServer call (RetrofitManager.getBaseUrl), so a changed setting applies to the services created afterwards.
 */
public class HttpClient {
    private static HttpClient instance;

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public <T> T creatServer(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(RetrofitManager.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(service);
    }
}
