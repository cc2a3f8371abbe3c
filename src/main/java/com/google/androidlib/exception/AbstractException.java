/*
 * Unchecked base exception that carries a mutable map of named parameters alongside the usual
 * message and cause. Every constructor creates a fresh empty map, so the parameter methods never
 * see a null map.
 */
package com.google.androidlib.exception;

import com.google.androidlib.collection.Maps;

import java.util.Map;

/**
 * Abstract exception carrying a map of named parameters.
 */
public abstract class AbstractException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private Map<String, Object> parameters;

	public AbstractException() {
		super();
		parameters = Maps.newHashMap();
	}

	public AbstractException(String detailMessage) {
		super(detailMessage);
		parameters = Maps.newHashMap();
	}

	public AbstractException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		parameters = Maps.newHashMap();
	}

	public AbstractException(Throwable throwable) {
		super(throwable);
		parameters = Maps.newHashMap();
	}

	/**
	 * Returns the live map itself, so entries changed through it are seen by later hasParameter
	 * and getParameter calls.
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * Returns true if an exception parameter exists
	 * 
	 * @param key parameter name
	 * @return Boolean
	 */
	public Boolean hasParameter(String key) {
		return parameters.containsKey(key);
	}

	@SuppressWarnings("unchecked")
	public <E> E getParameter(String key) {
		return (E) parameters.get(key);
	}

	/**
	 * Adding an existing key replaces its earlier value.
	 */
	public void addParameter(String key, Object value) {
		parameters.put(key, value);
	}

}
