/*
 * Plain holder for an error's description text and numeric status code.
 */
package com.calsalio.campus.http;

/**
 * Description:错误处理
 */
public class ErrorMessage {
    public String message;      //错误描述
    public int status_code;     //错误码

}
