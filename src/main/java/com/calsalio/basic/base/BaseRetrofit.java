package com.calsalio.basic.base;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import android.app.Activity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of a model that talks to one Retrofit service: a subclass names the service interface as the type argument
 * ({@code class FeedBackModel extends BaseRetrofit<FeedbackApi>}) and uses {@link #api}, created through
 * {@link RetrofitManager} and tagged with the subclass's name. A model may name a request's wait message (and the
 * screen it belongs to) with {@link #setProgressMessage}.
 */
public abstract class BaseRetrofit<T> {
    protected T api;
    /** The screen the model's requests belong to, when one was named; null otherwise. */
    protected Activity activity;
    private final Map<String, String> progressMessages = new HashMap<>();

    protected BaseRetrofit() {
        api = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(serviceClass());
    }

    @SuppressWarnings("unchecked")
    private Class<T> serviceClass() {
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != BaseRetrofit.class) {
            type = type.getSuperclass();
        }
        Type generic = type == null ? null : type.getGenericSuperclass();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<T>) argument;
            }
        }
        throw new IllegalStateException(getClass().getName() + " must name its service: extends BaseRetrofit<Service>");
    }

    /**
     * Names the wait message of the request to path (and its screen, when not null), before the request is made.
     */
    protected void setProgressMessage(Activity activity, String message, String path) {
        if (activity != null) {
            this.activity = activity;
        }
        progressMessages.put(path, message);
    }

    /** The wait message named for path, or null. */
    public String getProgressMessage(String path) {
        return progressMessages.get(path);
    }
}
