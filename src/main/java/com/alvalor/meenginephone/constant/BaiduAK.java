/*
 * Holds fourteen numbered app key strings, APPKEY_1 through APPKEY_14, as compile-time constants.
 */
package com.alvalor.meenginephone.constant;

public class BaiduAK
{
	/**
	 * Nothing here chooses among the keys; a caller picks one by name. Because each is a static
	 * final String literal, its value is inlined into callers when they compile, so changing a key
	 * means rebuilding those callers.
	 */
	public static final String APPKEY_1 = "YOUR_BAIDU_APPKEY_1";
	public static final String APPKEY_2 = "YOUR_BAIDU_APPKEY_2";
	public static final String APPKEY_3 = "YOUR_BAIDU_APPKEY_3";
	public static final String APPKEY_4 = "YOUR_BAIDU_APPKEY_4";
	public static final String APPKEY_5 = "YOUR_BAIDU_APPKEY_5";
	public static final String APPKEY_6 = "YOUR_BAIDU_APPKEY_6";
	public static final String APPKEY_7 = "YOUR_BAIDU_APPKEY_7";
	public static final String APPKEY_8 = "YOUR_BAIDU_APPKEY_8";
	public static final String APPKEY_9 = "YOUR_BAIDU_APPKEY_9";
	public static final String APPKEY_10 = "YOUR_BAIDU_APPKEY_10";
	public static final String APPKEY_11 = "YOUR_BAIDU_APPKEY_11";
	public static final String APPKEY_12 = "YOUR_BAIDU_APPKEY_12";
	public static final String APPKEY_13 = "YOUR_BAIDU_APPKEY_13";
	public static final String APPKEY_14 = "YOUR_BAIDU_APPKEY_14";
}
