package com.calsalio.basic.data.http.retrofit2;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.utils.GsonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit every cloud service is created from: Gson replies ({"code","msg","data"}), RxJava 1 calls and
 * one shared okhttp connection pool. The base URL is the ONE setting of the app: preference "net_environment" in the
 * file "clife_info" (what SharePreferenceUtils.setNetEnvironment writes), {@link AppGlobalHost#RELEASE_HOST} when
 * unset. It is read at each getRetrofit call, so a changed setting applies to the services created afterwards.
 * <p>
 * The services declare {@code @GET("{path}")} with paths like "/v1/app/..."; Retrofit percent-encodes the "/" of a
 * path parameter, so the request goes to {@code <base>/%2Fv1%2Fapp%2F...} and the server decodes the path.
 */
public class RetrofitManager {
    public static final String PREFS_FILE = "clife_info";
    public static final String PREF_NET_ENVIRONMENT = "net_environment";

    private static volatile OkHttpClient sharedClient;

    private RetrofitManager() {
    }

    public static Retrofit getRetrofit(final OkHttpTag tag) {
        OkHttpClient client = getClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (tag != null) {
                            request = request.newBuilder().tag(OkHttpTag.class, tag).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getInstance()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /** The cloud's origin from the setting, always ending in "/". */
    public static String getBaseUrl() {
        String host = null;
        Context context = AppDelegate.getAppContext();
        if (context != null) {
            host = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                    .getString(PREF_NET_ENVIRONMENT, null);
        }
        if (host == null || host.trim().isEmpty()) {
            host = AppGlobalHost.RELEASE_HOST;
        }
        host = host.trim();
        return host.endsWith("/") ? host : host + "/";
    }

    private static OkHttpClient getClient() {
        if (sharedClient == null) {
            synchronized (RetrofitManager.class) {
                if (sharedClient == null) {
                    sharedClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sharedClient;
    }
}
