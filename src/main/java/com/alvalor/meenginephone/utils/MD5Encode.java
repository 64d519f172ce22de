/*
 * Hashes text as UTF-8 with MD5 and returns the digest as lowercase hex.
 */
package com.alvalor.meenginephone.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名用的 MD5：UTF-8 字节的摘要，32 位小写十六进制。
 */
public class MD5Encode {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns the signed byte into 0-255, so -1 prints as "ff". %02x keeps
				// leading zeros, so 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// 每个 Java 平台都有 MD5 和 UTF-8
			throw new IllegalStateException(e);
		}
	}
}
