/*
 * Turns a string into ciphertext bytes and back with a key and IV from the caller. Both methods
 * build a fresh Cipher through the shared helper, so nothing carries over from one call to the
 * next.
 */
package com.garnevo.marveltsumtsum;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES in CBC mode with PKCS5 padding, for EncryptUtil. The text is UTF-8.
 */
public class DES {
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	public byte[] encrypt(String text, byte[] key, byte[] iv) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	public String decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
		// With a wrong key or IV, doFinal may fail its padding check and throw, or it may return
		// other text; the exception goes to the caller.
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The JCE DES provider throws from init if the key or IV is not 8 bytes.
		cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
		return cipher;
	}
}
