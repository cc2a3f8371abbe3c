/*
 * Throwable that carries a numeric error code and message as public fields.
 */
package com.calsalio.campus.http;

public class HttpThrowable extends Throwable{

    public int code;
    public String msg;

    public HttpThrowable(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
