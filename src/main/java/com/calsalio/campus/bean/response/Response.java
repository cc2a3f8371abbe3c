/*
 * Generic code, data and message holder whose package-private fields have no accessors.
 */
package com.calsalio.campus.bean.response;

public class Response<T> {
	int code;
	T data;
	String msg;
}
