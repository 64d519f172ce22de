/*
 * Fragment activity base that caches the application object in onCreate and offers heartApi, which
 * sends a signed heartbeat request through Api. heartApi reads stored preferences through mainApp,
 * so it must run only after onCreate has set that field.
 */
package com.alvalor.meenginephone.base;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.client.CallBack;
import com.alvalor.meenginephone.utils.MD5Encode;

public class SherlockFragmentActivityBase extends SherlockFragmentActivity {
	public MyApplication mainApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = (MyApplication) getApplication();
	}

	/**
	 * 心跳接口
	 */
	public void heartApi() {

		String appid = "YOUR_APP_ID";
		String appkey = "YOUR_APP_KEY";
		String src = "zxyq";
		// The sign is the MD5 of the fixed prefix, app id, stored jxtcode and jianquan
		// preferences, source and app key, joined in that order; the same preference values are
		// passed again to the request below.
		String sign = MD5Encode.md5("token.sso" + appid
				+ mainApp.getPreference("local.jxtcode")
				+ mainApp.getPreference("local.jianquan") + src + appkey);
		CallBack callback = new CallBack() {

			@Override
			public void onSuccess(String result) {

				// Success only logs the response text; the failure handler does nothing.
				Log.i("heartjump", result.toString());
			}

			@Override
			public void onFailure(String error) {
			}
		};

		Api api = new Api(SherlockFragmentActivityBase.this, callback);
		api.heartJumping(appid, appkey, src, sign,
				mainApp.getPreference("local.jxtcode"),
				mainApp.getPreference("local.jianquan"),
				mainApp.getPreference("local.clientip"), "zxyqandroid");
	}

}
