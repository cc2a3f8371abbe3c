/*
 * MD5 helpers built on one static MessageDigest made when the class loads. If MD5 is unavailable,
 * every method returns null. Calls share that digest with no synchronization.
 */
package com.calsalio.campus.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtils {
	private static MessageDigest sDigest;

	static {
		try {
			sDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
		}
	}

	private SecurityUtils() {
	}

	public static String string2MD5(String inStr) {
		if (sDigest == null) {
			return null;
		}
		if (StringUtils.isNull(inStr)) {
			return null;
		}
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			// Each char keeps only its low 8 bits; for example, '中' (U+4E2D) becomes 0x2D.
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = sDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads to two hex digits, so byte 0x0A gives "0a" and not "a".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	public static String encrypt(String inStr) {
		if (sDigest == null) {
			return null;
		}
		if (StringUtils.isNull(inStr)) {
			return null;
		}
		byte[] byteArray;
		try {
			// Takes the MD5 of the UTF-8 bytes, then encodes it as Base64 with DEFAULT, which adds
			// a trailing newline.
			byteArray = Base64.encode(sDigest.digest(inStr.getBytes("UTF-8")), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		String returnStr;
		try {
			returnStr = new String(byteArray, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		// Removes that newline: a 16-byte digest gives 24 Base64 characters plus "\n", and 25 − 1
		// leaves 24.
		return returnStr.substring(0, returnStr.length() -1);
	}

	public static String encrypt4login(String userPassword, String serviceZone) {
		String encoderPass = SecurityUtils.encrypt(userPassword);
		// If encrypt returns null, the concatenation hashes the text "null" followed by
		// serviceZone.
		return MD5Utils.string2MD5(encoderPass + serviceZone);
	}
}
