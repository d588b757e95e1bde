/*
 * Hashes UTF-8 text or raw bytes with MD5; the string overload only encodes and delegates to the
 * byte overload.
 */
package com.torronix.Sheldon.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits.
 */
public class MD5 {

	public static String getMessageDigest(String str) {
		return getMessageDigest(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255, so -1 prints as "ff" and 10
				// as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Callers get null, not an exception, when the runtime offers no MD5.
			return null;
		}
	}
}
