/*
 * Holds one email address in a public, non-final static field.
 */
package com.alvalor.meenginephone.constant;

public class EmailConstant {
	// 彩翼的邮箱
	public static String EMAIL_POST_CAIYI = "support@mail.example";
}
