/*
 * Checks a password's length and characters with one regular expression.
 */
package com.alvalor.meenginephone.utils;

/**
 * 登录密码的格式检查。
 */
public class LoginCheckUtil {

	/**
	 * @return 密码是否为 8-18 位，且只含数字、字母和下划线
	 */
	public static boolean checkPasswordIsAvailable(String password) {
		// matches tests the whole string, so the pattern needs no anchors.
		return password.matches("[0-9A-Za-z_]{8,18}");
	}
}
