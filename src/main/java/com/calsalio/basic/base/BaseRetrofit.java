package com.calsalio.basic.base;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of a model that talks to one Retrofit service: a subclass names the service interface as the type argument
 * ({@code class FeedBackModel extends BaseRetrofit<FeedbackApi>}) and uses {@link #api}, created through
 * {@link RetrofitManager} and tagged with the subclass's name.
 */
public abstract class BaseRetrofit<T> {
    protected T api;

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
}
