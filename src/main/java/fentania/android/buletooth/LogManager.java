/*
 * Writes info-level Android log messages, under a fixed tag or a supplied one.
 */
package fentania.android.buletooth;

import android.util.Log;

public class LogManager {
	
	private static String Tag = "fentania.android.bluetooth";

	public static void printf(String str) {
		Log.i(Tag, str);
	}
	public static void printf(String tag, String str) {
		Log.i(tag, str);
	}
}
