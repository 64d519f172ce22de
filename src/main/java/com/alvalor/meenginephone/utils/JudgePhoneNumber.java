/*
 * Checks whether a string is an eleven-digit mobile number that starts with one of the prefixes
 * listed in the regex.
 */
package com.alvalor.meenginephone.utils;

import android.text.TextUtils;

public class JudgePhoneNumber {

	/**
	 * 根据正则表达式判断 手机号是否正确
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() requires the whole string to fit the pattern, so spaces or a leading + fail.
		// "13812345678" passes, and "12812345678" does not.
		String telRegex = "(13[0123456789][0-9]{8}|14[57][0-9]{8}|15[012356789][0-9]{8}|17[5678][0-9]{8}|18[0123456789][0-9]{8})";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

}
