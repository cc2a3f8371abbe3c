/*
 * Adds a typed data payload to the error code and message of Result.
 */
package com.calsalio.campus.bean.response;

public class BaseData<T> extends Result {
    public T data;
}
