/*
 * Decides where the app goes after the splash screen, and it runs on every resume rather than
 * once. With no usable network it offers a Wi-Fi settings dialog. If the launching intent carried
 * a "jxtInfo" bundle, it asks the server for a token for that code, saves the token and
 * Base64-encoded password in preferences, and opens MainActivity, or RegisterActivity when the
 * token comes back empty. Otherwise ensureUi tries an auto-login with the stored credentials and
 * opens MainActivity or LoginActivity after a one-second delay. StatService calls are paired in
 * onResume and onPause.
 */
package com.alvalor.meenginephone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity_0424_Backup extends Activity {
	private MyApplication mainApp;
	private Handler handler = new Handler();
	/**
	 * Captured in onCreate and read later by onResume and the network callbacks, so they must be
	 * set before the first resume.
	 */
	Intent incomeIntent;
	Bundle jxtInfo;
	String action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		mainApp = (MyApplication) getApplication();
		incomeIntent = getIntent();
		action = incomeIntent.getAction();
		// jxtInfo stays null without this extra, and onResume uses that null to choose the
		// stored-credential login instead of the code-based one.
		if(incomeIntent.hasExtra("jxtInfo")){
			jxtInfo=incomeIntent.getBundleExtra("jxtInfo");
		}
	}
	
	// 记住默认账号
	private void storeDefaultAccount() {
		mainApp.setPreference("local.token", "000000000000");
		mainApp.setPreference("local.rememberPwd", true);
		mainApp.setPreference("local.pwd", Base64.encodeToString("YOUR_PASSWORD".getBytes(), Base64.DEFAULT));
	}
	
	private void getDisplayInfo() {
		Display display = getWindowManager().getDefaultDisplay();

		String string = "手机的屏幕分辨率为：" + display.getWidth() + "x" + display.getHeight();
		L.i(string);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		L.i(dm.heightPixels + " " + dm.widthPixels);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		StatService.onResume(this);
		
		// Runs on every resume, so coming back from the Wi-Fi settings screen repeats the check
		// and starts a login request again.
		if(preCheckNetwork()){
			L.i("网路成功");
			if(jxtInfo==null){
				L.i("标准登录");
				ensureUi();
			}else{
				L.i("请求登录");
				requestTokenByJXTcode();
			}
			
		}else{
			showGotoSystemNetworkSetting();
		}
	}
	public void requestTokenByJXTcode(){
		// Both values come from the bundle under the keys "jxtcode" and "pwd"; the password is
		// only stored if the server returns a token.
		final String jxtcode=jxtInfo.getString("jxtcode");
		final String password=jxtInfo.getString("pwd");
		L.i(jxtcode);
		Api api1 = new Api(this, new AjaxCallBack<Object>() {
			
	
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The "STUDYNO" field of the JSON response is used as the login token; if it
					// is absent or the body is not JSON, the JSONException is only printed and no
					// screen is opened.
					String token = new JSONObject(t.toString()).getString("STUDYNO");
					L.i("获取token" +token);
					if(TextUtils.isEmpty(token)){
						// An empty token sends the user to registration, passing on the same
						// action and jxtInfo bundle so that screen has the code and password.
						Intent mIntent = new Intent(SplashActivity_0424_Backup.this, RegisterActivity.class);
						if (!TextUtils.isEmpty(action)) {
							mIntent.setAction(action);
						}
						mIntent.putExtra("jxtInfo", jxtInfo);
						startActivity(mIntent);
						finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
					}else{
						L.i("跳转main");
						// Saved here so ensureUi can read the token and password on a later
						// launch.
						mainApp.setPreference("local.token", token);
						mainApp.setPreference("local.pwd", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
						mainApp.setPreference("local.rememberPwd", true);
						loginWithoutCheck();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.ToastMessage(SplashActivity_0424_Backup.this, "自动获取账户失败,请重试");
				// The splash activity closes after the toast, so the user has to relaunch to
				// retry.
				finish();
			}
			
		});
		api1.getTokenByJXTcode(jxtcode);
	}
	/**
	 * Unlike startMainActivity, this opens MainActivity at once and forwards the launch action.
	 */
	public void loginWithoutCheck() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		if (!TextUtils.isEmpty(action)) {
			intent.setAction(action);
		}
		startActivity(intent);
		finish();
	}
	private void ensureUi() {
		String autoLoginToken = mainApp.getPreference("local.token");
		String autoLoginPwd = null;
		try {
			// Any exception while decoding the stored password, such as a missing or malformed
			// value, leaves autoLoginPwd null, so the check below picks the login screen.
			autoLoginPwd = new String(Base64.decode(mainApp.getPreference("local.pwd").getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isAutoLogin = mainApp.getBooleanPreference("local.autoLogin");

		// Auto-login needs the autoLogin flag plus a non-empty token and password; failing any one
		// of them goes straight to LoginActivity.
		if (isAutoLogin && !TextUtils.isEmpty(autoLoginToken) && !TextUtils.isEmpty(autoLoginPwd)) {
			Api api = new Api(this, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					// The response body is not inspected, so any successful request counts as a
					// login.
					startMainActivity();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					ToastUtil.ToastMessage(SplashActivity_0424_Backup.this, R.string.login_failed_tips);
					startLoginActivity();
				}
			});
			api.UserLogin(autoLoginToken, autoLoginPwd);
		} else {
			startLoginActivity();
		}
	}

	// start main activity
	private void startMainActivity() {
		// The 1000 ms delay keeps the splash layout on screen about a second before MainActivity
		// opens; the launch action is not forwarded here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashActivity_0424_Backup.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	// start login activity
	private void startLoginActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {

				Intent intent = new Intent(SplashActivity_0424_Backup.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	// 在第一次显示之前检查网络情况
	private boolean preCheckNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// offline.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	// 提示去系统网络设置弹框
	private void showGotoSystemNetworkSetting() {
		// The positive button opens the Wi-Fi settings. Cancel only closes the dialog and leaves
		// the splash screen showing until the next resume checks again.
		new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.wifi_unavailable_confirm).setPositiveButton(R.string.wifi_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intentToNetwork = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intentToNetwork);
				dialog.dismiss();

			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).create().show();

	}

	private void testAPI() {
		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				L.d(t.toString());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		api.Ping();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Matches StatService.onResume so each visible period is closed.
		StatService.onPause(this);
	}
}
