/*
 * OkHttp interceptor that puts the current token in the Authorization header and retries once when
 * the server answers 401. Subclasses supply requestToken, which swaps an old token for a new one.
 * A shared lock with a refresh timestamp makes requests that fail together reuse a token refreshed
 * in the last two minutes instead of refreshing again.
 */
package com.calsalio.campus.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * token 拦击器
 */
public abstract class TokenInterceptors implements Interceptor {
    /**
     * Sent as the Authorization header when not empty; replaced after a good refresh.
     */
    private String token;
    private boolean isDebug = true;

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Time of the last good refresh in milliseconds; 0 means no refresh has happened yet.
     */
    private long refreshTime = 0;
    /**
     * Static, so it is shared by every instance, while token and refreshTime belong to each
     * instance.
     */
    private static final Object lock = new Object();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // An empty or null token removes any Authorization header the caller set.
        if (!(token == null || TextUtils.isEmpty(token))) {
            requestBuilder.header("Authorization", token);
        } else {
            requestBuilder.removeHeader("Authorization");
        }
        request = requestBuilder.build();
        Response response = chain.proceed(request);
        if (isDebug) {
            Log.i("HTTP", "-->authenticate code = " + response.code());
        }
        // Only a 401 with a token set starts the refresh path; any other response is returned as
        // is.
        if (response.code() == 401 && token != null) {
            // Example: refreshed at time T, a 401 at T+90s retries with the current token, while
            // one at T+150s calls requestToken again.
            synchronized (lock) {
                //若加锁前距离上次刷新的间隔在2分钟之内，说明刚刷新过token
                if ((System.currentTimeMillis() - refreshTime) < 2 * 60 * 1000) {
                    if (isDebug) {
                        Log.i("HTTP", "-->刚刚刷新过了 token =  " + token);
                    }
                    // The 401 response is closed before the retry so its connection is released.
                    response.close();
                    return chain.proceed(request.newBuilder()
                            .method(request.method(), request.body())
                            .headers(request.headers())
                            .header("Authorization", token).build());
                }
                String newToken = null;
                try {
                    newToken = requestToken(token);
                } catch (Exception e) {
                    // A throwing refresh hands back the original 401 response unchanged.
                    return response;
                }
                // An empty new token also falls through to return the original 401.
                if (!TextUtils.isEmpty(newToken)) {
                    token = newToken;
                    //在更新刷新时间
                    refreshTime = System.currentTimeMillis();
                    if (isDebug) {
                        Log.i("HTTP", "-->新获取的token =  " + token);
                    }
                    request = request.newBuilder()
                            .method(request.method(), request.body())
                            .headers(request.headers())
                            .header("Authorization", token)
                            .build();
                    response.close();
                    return chain.proceed(request);
                }
            }
        }
        return response;
    }

    /**
     * Called while holding the lock; it gets the expired token and must return the new one or
     * throw.
     */
    public abstract String requestToken(String token) throws Exception;
}
