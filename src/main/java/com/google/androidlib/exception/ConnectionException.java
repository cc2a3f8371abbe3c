/*
 * Unchecked exception for connection failures that inherits the parameter map from
 * AbstractException.
 */
package com.google.androidlib.exception;

public class ConnectionException extends AbstractException {

	public final static String NETWORK_ERROR = "android.intent.action.NETWORK_ERROR";

	private static final long serialVersionUID = 1L;

	public ConnectionException() {
		super();
	}

	public ConnectionException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * No constructor here accepts both a message and a cause.
	 */
	public ConnectionException(String error) {
		super(error);
	}

}
