package com.google.androidlib.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array over org.json's JSONArray; see JsonObjectWrapper.
 */
public class JsonArrayWrapper {

	private final JSONArray array;

	public JsonArrayWrapper() {
		this(new JSONArray());
	}

	public JsonArrayWrapper(JSONArray array) {
		this.array = array == null ? new JSONArray() : array;
	}

	/** The wrapped array. */
	public JSONArray getJSONArray() {
		return array;
	}

	public int length() {
		return array.length();
	}

	/**
	 * @throws JSONException if the index is out of range or the value is not an object
	 */
	public JsonObjectWrapper getJSONObject(int index) throws JSONException {
		return new JsonObjectWrapper(array.getJSONObject(index));
	}

	/**
	 * Appends value (a wrapper is stored as its org.json value) and returns this array.
	 */
	public JsonArrayWrapper put(Object value) {
		array.put(JsonObjectWrapper.unwrap(value));
		return this;
	}

	/** Compact JSON text. */
	@Override
	public String toString() {
		return array.toString();
	}
}
