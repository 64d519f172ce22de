/*
 * Holds a test account's name, in TOKEN, and password, in PWD.
 */
package com.alvalor.meenginephone.constant;

public class TestAccount
{
	/**
	 * 测试用户名
	 */
	public static final String TOKEN = "YOUR_TEST_ACCOUNT";
	
	/**
	 * 测试用密码
	 */
	public static final String PWD = "YOUR_TEST_PASSWORD";
	
}
