/*
 * Hex-encoded SHA-1 of a string through one static call that keeps no state between calls.
 */
package dk.dorvito.puxlia.android_os.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.UnsupportedEncodingException;

public class HashUtil {

	/**
	 * The SHA-1 of the text's UTF-8 bytes as 40 lowercase hex digits.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] hash = md.digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// A negative byte formats within its own eight bits, so -1 gives "ff" and every byte
			// takes exactly two digits.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
