/*
 * Groups names and flags in nested static classes: local storage keys under local., Intent extra
 * names under intent., broadcast actions prefixed with the app package, and init flags under init.
 * REQUEST_CODE holds integer codes 999, 990, 991, 888, 992 and 994. These are all distinct, so a
 * result handler can tell them apart, and a new code must avoid them.
 */
package com.alvalor.meenginephone.constant;

public class Constant
{

	/**
	 * A compile-time constant, so any branch on it is fixed when its callers compile.
	 */
	public static final boolean DEBUG = true;

	/**
	 * Keys are matched by exact string, so renaming a value no longer finds anything already
	 * stored under the old string.
	 */
	public static class LOCAL
	{
		// 本地存储关键字
		public static final String TOKEN = "local.token";
		public static final String PWD = "local.pwd";
		public static final String REMEMBER_PWD = "local.rememberPwd";
		public static final String AUTO_LOGIN = "local.autoLogin";
		public static final String GRADE = "local.grade";
		public static final String SUBJECT = "local.subject";
		public static final String CLIENTIP = "local.clientip";
		public static final String JIANQUAN = "local.jianquan";
		public static final String JIANQUANTIME = "local.jianquantime";
		public static final String JXTCODE = "local.jxtcode";
		public static final String LOGIN_MODE = "local.loginmode";
		public static final String TERM = "local.term";
		public static final String JXT_USERNAME = "local.jxt.username";
		public static final String JXT_PWD = "local.jxt.pwd";

		// 登录方式
		public static final String MODE_NORMAL = "mode.normal";
		/**
		 * Unlike the keys above, these two strings are values, and they differ from each other.
		 */
		public static final String MODE_JXT = "mode.jxt";
	}

	/**
	 * Intent 跳转携带的参数值
	 */
	public static class INTENT_KEY
	{
		/**
		 * Sender and receiving Activity must use the same string, since Intent extras are looked
		 * up by exact key.
		 */
		public static final String IS_SETANSWER = "intent.is_setanswer";
		public static final String PSID = "intent.psid";
		public static final String PSTITLE = "intent.pstitle";
		public static final String EQLIST = "intent.eqlist";
		public static final String IS_TEST = "intent.is_test";
		public static final String KID = "intent.kid";
		public static final String BKID = "intent.bkid";
		public static final String BMID = "intent.bmid";
		public static final String SJRESULT = "intent.sjresult";
		public static final String IS_CANCEL_NEXT_AND_PREVIOUS = "intent.iscancelnextandprevious";
		public static final String IS_SHOW_SJRESULT = "intent.is.show.sjresult";
	}

	/**
	 * Intent 注册广播传递的ACTION
	 *
	 */
	public static class INTENT_ACTION
	{
		/** 结束登录界面 */
		public static final String FINISH_LOGINACTIVITY = "com.alvalor.meenginephone.finishloginactivity";
		/**
		 * A receiver gets the broadcast only if it registered this exact action string.
		 */
		public static final String AUTO_GOTO_QCENTER_ACTION = "com.alvalor.meenginephone.autoGotoQCenter";

		/** JXT 自动登录 */
		public static final String JXT_LOGIN_ACTION = "com.alvalor.meenginephone.jxt.autologin";
	}
	
	/**
	 * 测试接口标志
	 *
	 */
	public static class TEST_FLAG
	{
		public static final boolean IS_CANCEL_CHECK_USERPACKAGE = true;
	}

	/**
	 * 初始化流程标志
	 */
	public static class INIT
	{
		public static final String IS_REQUESTED_GRADE = "init.isRequestedGrade";
		public static final String IS_REQUESTED_TERM = "init.isRequestedTerm";
	}

	/**
	 * 其他Activity请求码
	 */
	public static class REQUEST_CODE
	{

		/** 拍照后裁切请求码 */
		public static final int CORP_IMAGE = 999;

		/** 拍照请求码 */
		public static final int TAKE_PHOTO = 990;

		/** 相册选图请求码 */
		public static final int GET_PHOTO = 991;

		/** 刷新相册请求码 */
		public static final int REFRESH_ALBUM = 888;

		/** 拍视频请求码 */
		public static final int TAKE_VIDEO = 992;

		/** 选取视频请求码 */
		public static final int GET_VIDEO = 994;

	}
}
