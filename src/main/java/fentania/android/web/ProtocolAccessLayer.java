/*
 * Wraps a business payload in an envelope that has a fixed action key and an optional
 * serviceaction key, with the payload nested as paramlist. It posts the envelope to the next layer
 * and returns the result field from the reply.
 */
package fentania.android.web;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.json.JsonParser;

import org.json.JSONException;

public class ProtocolAccessLayer implements IProtocolLayer {

	private String Action = "";
	private String ServiceAction = "";

	public ProtocolAccessLayer(String action, String serviceAction) {
		Action = action;
		ServiceAction = serviceAction;
	}

	private IProtocolLayer downLayer = null;

	public void setDownLayer(IProtocolLayer layer) {
		downLayer = layer;
	}

	/**
	 * This layer does not post through the two-argument form; it returns null.
	 */
	public String Post(String requestType, String content) {
		return null;
	}

	public String Post(String content) {
		JsonObjectWrapper wrapper = new JsonObjectWrapper();
		try {
			wrapper.put("action", Action);
			if (!ServiceAction.equals("")) {
				wrapper.put("serviceaction", ServiceAction);
			}
			if (!content.equals("")) {
				wrapper = wrapper.put("paramlist",
						(JsonObjectWrapper) JsonParser.parse(content));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Removes every backslash and the quotes around braces, so an object stored as an escaped
		// string becomes literal nested JSON. Backslashes inside real string values are removed as
		// well.
		String jstring = wrapper.toString().replace("\\", "")
				.replace("\"{", "{").replace("}\"", "}");
		String result = downLayer.Post(jstring);

		if (result.equals("")) {
			return result;
		}

		try {
			wrapper = (JsonObjectWrapper) JsonParser.parse(result);
			// A reply passes only when status is present and is not "0". For example, status "1"
			// with a result field returns that result text, while status "0" or no status returns
			// an empty string.
			if (wrapper.has("status")
					&& !wrapper.getString("status").equals("0")) {
				if (wrapper.has("result")) {
					return wrapper.getString("result");
				} else {
					return "";
				}
			} else {
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
