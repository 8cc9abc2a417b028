/*
 * Turns a Base64 reply body back into UTF-8 text. decrypt builds the cipher from the key and iv
 * strings, each fitted to exactly one 16-byte block by block, and any failure ends as null.
 */
package com.lanbemex.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the V1 API's replies: Base64 text, AES/CBC/PKCS5Padding, with the key and the iv taken as
 * their first 16 UTF-8 bytes (zero-padded when shorter).
 */
public class AESUtils {

	private static byte[] block(String text) throws Exception {
		// Arrays.copyOf pads with zero bytes or truncates, so a 3-byte text becomes its 3 bytes
		// plus 13 zeros, and a 20-byte text keeps only its first 16.
		return Arrays.copyOf(text.getBytes("UTF-8"), 16);
	}

	/** Returns the plain text, or null when the body can't be decrypted. */
	public static String decrypt(String data, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(block(key), "AES"),
					new IvParameterSpec(block(iv)));
			// trim removes surrounding whitespace, such as a trailing newline, before decoding. A
			// wrong key, iv or padding makes doFinal throw, and that is caught and turned into
			// null.
			return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
