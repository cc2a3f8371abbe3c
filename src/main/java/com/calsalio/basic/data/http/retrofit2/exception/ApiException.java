package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * A request that failed with a code: the cloud's non-zero reply code with its msg, or the HTTP status when the
 * reply was not a success (e.g. 500).
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg == null ? "" : msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
