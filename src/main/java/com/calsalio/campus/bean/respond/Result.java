/*
 * Generic envelope pairing a numeric code with a typed data payload.
 */
package com.calsalio.campus.bean.respond;

public class Result<T> {
    public int code;
    public T data;
}
