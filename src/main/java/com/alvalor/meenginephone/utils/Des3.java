/*
 * Encrypts text into Base64 and decrypts Base64 back into text with DESede in CBC mode, using a
 * fixed key and IV held as constants. encode and decode each get a freshly initialised Cipher from
 * cipher(), so no cipher state is shared between calls.
 */
package com.alvalor.meenginephone.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加解密，密文为 Base64 文本。
 */
public class Des3 {

	/** 24 字节密钥，与服务器一致 */
	private final static String secretKey = "YOUR_DES3_SECRET_KEY_24B";
	private final static String iv = "01234567";
	private final static String encoding = "UTF-8";

	public static String encode(String plainText) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		// Throws when the input is not valid Base64 or when the padding of the decrypted data is
		// malformed.
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
		return new String(data, encoding);
	}

	private static Cipher cipher(int mode) throws Exception {
		// Built anew on each call because a Cipher keeps state between init and doFinal and is not
		// thread-safe.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(secretKey.getBytes(encoding), "DESede"),
				new IvParameterSpec(iv.getBytes(encoding)));
		return cipher;
	}
}
