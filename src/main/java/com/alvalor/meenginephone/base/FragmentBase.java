/*
 * Base for the app's fragments. It caches the application object as mainApp when attached to an
 * activity, so mainApp is null before onAttach. It also offers a check of whether the active
 * network is WiFi.
 */
package com.alvalor.meenginephone.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.actionbarsherlock.app.SherlockFragment;
import com.alvalor.meenginephone.MyApplication;

/**
 * 所有页面 Fragment 的基类：挂到 Activity 时取得应用对象 mainApp，在 onCreateView 之前就可以用。
 */
public class FragmentBase extends SherlockFragment {

	public MyApplication mainApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainApp = (MyApplication) activity.getApplication();
	}

	/**
	 * @return 当前联网方式是否为 WiFi
	 */
	public boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, the info is null, which counts as not WiFi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
