package com.google.androidlib.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over org.json's JSONObject, whose nested objects and arrays come back as
 * wrappers. Wrappers put into it are stored as their underlying org.json values, so they
 * serialize as nested JSON, and later changes to a wrapper already put still show.
 */
public class JsonObjectWrapper {

	private final JSONObject object;

	public JsonObjectWrapper() {
		this(new JSONObject());
	}

	public JsonObjectWrapper(JSONObject object) {
		this.object = object == null ? new JSONObject() : object;
	}

	/** The wrapped object. */
	public JSONObject getJSONObject() {
		return object;
	}

	public boolean has(String name) {
		return object.has(name);
	}

	/**
	 * The value as a string; numbers, booleans and nested values are converted.
	 *
	 * @throws JSONException if there is no such name
	 */
	public String getString(String name) throws JSONException {
		return object.getString(name);
	}

	/**
	 * @throws JSONException if there is no such name or the value is not an array
	 */
	public JsonArrayWrapper getJSONArray(String name) throws JSONException {
		return new JsonArrayWrapper(object.getJSONArray(name));
	}

	/**
	 * Sets name to value (a string, number, boolean, org.json value or wrapper) and returns this
	 * object.
	 *
	 * @throws JSONException if name is null or value is a non-finite number
	 */
	public JsonObjectWrapper put(String name, Object value) throws JSONException {
		object.put(name, unwrap(value));
		return this;
	}

	static Object unwrap(Object value) {
		if (value instanceof JsonObjectWrapper) {
			return ((JsonObjectWrapper) value).object;
		}
		if (value instanceof JsonArrayWrapper) {
			return ((JsonArrayWrapper) value).getJSONArray();
		}
		return value;
	}

	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new JsonObjectWrapper((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new JsonArrayWrapper((JSONArray) value);
		}
		return value;
	}

	/** Compact JSON text. */
	@Override
	public String toString() {
		return object.toString();
	}
}
