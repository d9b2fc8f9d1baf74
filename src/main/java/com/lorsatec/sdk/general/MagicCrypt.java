/*
 * Builds an AES key and IV once from two strings and encrypts text into URL-safe Base64 with them;
 * the same text under the same strings gives the same output.
 */
package com.lorsatec.sdk.general;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode (PKCS#5 padding) for values carried in URLs. The key is the first bits/8
 * bytes of the SHA-256 of the key string, the IV the MD5 of the IV string; the result is
 * Base64 that is safe in a URL, without padding or line breaks.
 */
public class MagicCrypt {
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public MagicCrypt(String key, int bits, String iv) {
		try {
			byte[] keyHash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			// bits 256 takes the whole 32-byte hash, 128 its first 16 bytes.
			this.key = new SecretKeySpec(Arrays.copyOf(keyHash, bits / 8), "AES");
			// MD5 gives exactly 16 bytes, the AES block size that CBC needs for its IV.
			this.iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Missing algorithms surface as unchecked exceptions, so callers need no catch.
			throw new IllegalArgumentException(e);
		}
	}

	public String urlEncrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// A 10-byte text pads to one 16-byte block, which gives 22 Base64 characters once the
			// two padding signs are dropped; URL_SAFE uses - and _ in place of + and /.
			return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
