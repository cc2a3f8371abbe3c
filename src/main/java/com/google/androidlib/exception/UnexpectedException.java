/*
 * Unchecked exception for unexpected failures that inherits the parameter map. Each constructor
 * needs a message, a cause, or both, so there is no no-argument form.
 */
package com.google.androidlib.exception;

/**
 * Unexpected exception
 * 
 */
public class UnexpectedException extends AbstractException {
	private static final long serialVersionUID = 1L;

	public UnexpectedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnexpectedException(String detailMessage) {
		super(detailMessage);
	}

	public UnexpectedException(Throwable throwable) {
		super(throwable);
	}

}
