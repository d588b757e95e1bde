package cn.pp.pwdkeyboard;

import android.app.Activity;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the password-keypad library's cipher (not served): a random per-session key, HMAC-SHA256
 * digests of typed entries and AES/CBC encipherment, all hex-encoded.
 */
public class InitKeyboard {
	private static final String TAG = "InitKeyboard";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static volatile byte[] sessionKey;

	public int a(String libPath, Activity activity) {
		int result = activity != null ? 0 : -1;
		Log.i(TAG, "a libPath=" + libPath + " result=" + result);
		return result;
	}

	public static void a(Activity activity, String libPath) {
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		sessionKey = key;
		Log.i(TAG, "a session key set, libPath=" + libPath);
	}

	public byte[] a(byte[] buffer, int n) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key(), "HmacSHA256"));
			byte[] digest = mac.doFinal(buffer);
			return Arrays.copyOf(digest, Math.min(n, digest.length));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String b(byte[] entries) {
		StringBuilder hex = new StringBuilder(entries.length * 2);
		for (byte b : entries) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}

	public String a(byte[] data) {
		try {
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
			byte[] enciphered = cipher.doFinal(data);
			byte[] out = Arrays.copyOf(iv, iv.length + enciphered.length);
			System.arraycopy(enciphered, 0, out, iv.length, enciphered.length);
			return b(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] key() {
		byte[] key = sessionKey;
		if (key == null) {
			throw new IllegalStateException("The session key is not set");
		}
		return key;
	}
}
