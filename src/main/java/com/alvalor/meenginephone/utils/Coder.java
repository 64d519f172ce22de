package com.alvalor.meenginephone.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes the HMAC-SHA1 of request data under a text key, used to sign requests.
 */
public class Coder {

	public static byte[] encryptHMAC(byte[] data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return mac.doFinal(data);
	}
}
