/*
 * Checks the format of mobile numbers, email addresses and postcodes. Mobile numbers go to
 * JudgePhoneNumber and emails to Android's address pattern.
 */
package com.alvalor.meenginephone.utils;

import android.util.Patterns;

/**
 * 手机号、邮箱、邮编的格式检查。
 */
public class PhoneCheckUtil {

	public static boolean isMobileNO(String mobiles) {
		return JudgePhoneNumber.isMobileNO(mobiles);
	}

	public static boolean isEmailCode(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** 邮编：6 位数字 */
	public static boolean isPostCode(String postCode) {
		// matches tests the whole string, so "1234567" and "12345a" both fail.
		return postCode.matches("[0-9]{6}");
	}
}
