package com.google.androidlib.json;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Parses JSON text into wrappers.
 */
public class JsonParser {

	private JsonParser() {
	}

	/**
	 * Parses one JSON value: an object gives a JsonObjectWrapper, an array a JsonArrayWrapper, and
	 * a string, number, boolean or null its org.json value.
	 * <p>
	 * Text that is not one JSON value (null, empty, malformed, an unquoted word, or anything left
	 * after the value) raises org.json's JSONException. It is not declared: callers that read the
	 * result inside a try/catch for JSONException handle it there, and the others (which parse
	 * their caller's input before any try) let it propagate to their caller.
	 */
	public static Object parse(String text) {
		try {
			if (text == null) {
				throw new JSONException("No JSON text");
			}
			JSONTokener tokener = new JSONTokener(text);
			char first = tokener.nextClean();
			tokener.back();
			Object value = tokener.nextValue();
			if (tokener.nextClean() != 0) {
				throw new JSONException("Text after the JSON value: " + text);
			}
			if (value instanceof String && first != '"' && first != '\'') {
				throw new JSONException("Not a JSON value: " + text);
			}
			return JsonObjectWrapper.wrap(value);
		} catch (JSONException e) {
			throw JsonParser.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
