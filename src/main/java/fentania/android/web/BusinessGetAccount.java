package fentania.android.web;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.json.JsonParser;

import org.json.JSONException;

/**
 * Asks the backend for the account of the configured MPID/OpenID ("action_lapp_getaccount").
 */
public class BusinessGetAccount extends ProtocolBusinessLayer {

	/**
	 * Returns the account on success. An empty reply, a resultcode other than "000", a missing
	 * account or a parse error all return "", which callers treat as "no account".
	 */
	public Object execute() {
		if (DownLayer == null) {
			return "";
		}
		// No parameters: the access layer sends the bare envelope.
		String result = DownLayer.Post("");
		if (result == null || result.equals("")) {
			return "";
		}
		try {
			JsonObjectWrapper jwrapper = (JsonObjectWrapper) JsonParser.parse(result);
			if (jwrapper.has("resultcode")
					&& jwrapper.getString("resultcode").equals("000")
					&& jwrapper.has("account")) {
				return jwrapper.getString("account");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
