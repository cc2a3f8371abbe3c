package com.calsalio.basic.base;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import android.app.Activity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of a model that talks to one Retrofit service: a subclass names the service interface as the type argument
 * ({@code class FeedBackModel extends BaseRetrofit<FeedbackApi>}) and uses {@link #api}, created through
 * {@link RetrofitManager} and tagged with the subclass's name. A model may ask for a wait indicator for a path with
 * {@link #setProgressMessage}.
 */
public abstract class BaseRetrofit<T> {
    /** Paths whose requests want a progress indicator while they run, with its text ("" for none). */
    private static final Map<String, String> PROGRESS_PATHS = new ConcurrentHashMap<>();

    protected T api;
    /** The screen of the model's requests, which a subclass may name (FeedBackModel passes it on); null otherwise. */
    protected Activity activity;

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
     * Asks for a progress indicator, without text, while requests to the path run.
     */
    protected void needProgressBar(String path) {
        setProgressMessage(null, null, path);
    }

    /**
     * Asks for a progress indicator with the message while requests to the path run. The model keeps
     * no screen: the screen that makes the request shows it, reading the wish with
     * {@link #progressMessage}; the activity argument (callers pass null) is not kept.
     */
    protected void setProgressMessage(Activity activity, String message, String path) {
        if (path != null) {
            PROGRESS_PATHS.put(path, message == null ? "" : message);
        }
    }

    /**
     * The progress text asked for the path ("" for an indicator without text), or null when no
     * indicator was asked for.
     */
    public static String progressMessage(String path) {
        return path == null ? null : PROGRESS_PATHS.get(path);
    }
}
