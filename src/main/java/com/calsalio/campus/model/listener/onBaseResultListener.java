package com.calsalio.campus.model.listener;

/** The answer of one request: the data on success, the error code and message otherwise. */
public interface onBaseResultListener<T> {
    void onSuccess(T t);

    void onError(int code, String msg);
}
