/*
 * Holds fixed web page addresses for the points exchange activity, the points rules and password
 * recovery, as compile-time string constants.
 */
package com.alvalor.meenginephone.constant;

public class URLConstant {
	
	/**
	 * 积分兑换活动链接
	 */
	public final static String JF_ACTIVITY = "http://www.portal.example/StudentWEBSIMPLE/portal_cj.html";
	/**
	 * 怎么获取积分链接
	 */
	public final static String JFRULE = "http://www.portal.example/StudentWEBSIMPLE/portal-rule.html";
	
	/**
	 * 忘记密码链接
	 */
	public final static String FORGET_PWD = "http://www.portal.example/getPass.html";

}
