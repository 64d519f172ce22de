/*
 * Decides at launch how the user is signed in, then opens either the main screen or the login
 * screen. A launch that carries a token extra runs a chain of asynchronous requests started in
 * onCreate: token exchange, optional refresh, getUserInfo, getUserAccount, login and
 * thirdPartyLogin(). Each step stores its results in fields that the next step reads, so the order
 * cannot change. A launch with a jxtInfo bundle signs in through requestTokenByJXTcode, and any
 * other launch goes through ensureUi, which uses credentials saved in MyApplication preferences.
 * Both of those start from onResume, only after the network check passes, and every path finishes
 * the splash once it navigates.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.client.CallBack;
import com.alvalor.meenginephone.utils.Coder;
import com.alvalor.meenginephone.utils.Des3;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.MD5Encode;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	private Handler handler = new Handler();
	private String access_token;
	private String expires_in;
	private String open_id;
	private String openId;
	private String nickName;
	private MyApplication mainApp;
	/**
	 * Third-party token from the launch extras; onResume treats a non-null value as an exchange in
	 * progress, and thirdPartyLogin() later overwrites it with the returned STUDYNO.
	 */
	private String token;

	/**
	 * Hold the encrypted appToken from the exchange reply and its Des3-decoded JSON, which carries
	 * access_token, open_id and expires_in.
	 */
	String decodeToken;
	String appToken;
	String state;
	String appkey = "YOUR_APP_KEY";
	String appid = "YOUR_APP_ID";
	private String sig;
	private String source = "zxyqandroid";
	private String format = "json";
	/**
	 * Des3-encoded copies of access_token and open_id; getUserInfo and the refresh request send
	 * these, not the plain values.
	 */
	String access_token2;
	String open_id2;

	Intent incomeIntent;
	String action;
	/**
	 * Optional bundle carrying jxtcode and pwd; when it is present, onResume signs in through
	 * requestTokenByJXTcode instead of using saved preferences.
	 */
	Bundle jxtInfo;
	
	Bundle bundle;
	/**
	 * Account code and password returned by getUserAccount; thirdPartyLogin() reads them, so it
	 * must run only after they are set.
	 */
	private String hjycode;
	private String hjypwd;

	String myAppKey = "YOUR_ACCOUNT_APP_KEY";
	String myAppId = "YOUR_ACCOUNT_APP_ID";
	String src = "zxyqandroid";

	/**
	 * Runs before onResume, so jxtInfo and token must be filled in here for onResume to pick the
	 * right path. The screen size and density are only logged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mainApp = (MyApplication) getApplication();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		bundle = this.getIntent().getExtras();

		// The exchange chain starts only when the extras hold a non-null "token" string; otherwise
		// token stays null.
		if (bundle != null && bundle.getString("token") != null) {
			token = bundle.getString("token");
			// Random nonce from 0 to 999999: Math.random() is always below 1, so for example
			// 0.4213 gives 421300 after the int cast.
			state = String.valueOf((int) (Math.random() * 1000000));
			// Parameters are joined in alphabetical key order with no separators, for example
			// client_id=Aformat=jsonstate=421300token=T. The HMAC bytes keyed by appkey are then
			// read as a signed big-endian number and written in decimal; if hashing throws, sig
			// keeps the plain joined string.
			sig = "client_id=" + appid + "format=" + format + "state=" + state
					+ "token=" + token;
			try {
				sig = new BigInteger(Coder.encryptHMAC(
						sig.getBytes("utf-8"), appkey)).toString();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Api api = new Api(this, new CallBack() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject json = new JSONObject(t);
						// A reply without ret, or with ret other than 0, shows a toast and then
						// the login screen. Parse errors and a non-numeric expires_in are only
						// printed, and no screen is started.
						if (json.has("ret") && json.getInt("ret") == 0) {
							appToken = json.getString("appToken");
							decodeToken = Des3.decode(appToken);
							json = new JSONObject(decodeToken);
							access_token = json.getString("access_token");
							open_id = json.getString("open_id");
							expires_in = json.getString("expires_in");
							// Encoded again before being sent in later requests; the refresh
							// branch replaces both the plain and the encoded token.
							access_token2 = Des3.encode(access_token);
							open_id2 = Des3.encode(open_id);
							// A fresh nonce replaces the one used for the exchange; getUserInfo
							// sends this field.
							state = String.valueOf((int) (Math.random() * 1000000));
							// 有效期不足一天时先刷新 token
							if (Integer.parseInt(expires_in) < 86400) {
								// The refresh reply is Des3-decoded first, and its refresh_token
								// becomes the new access token. If that key is missing, the chain
								// stops here without navigating.
								Api api = new Api(SplashActivity.this,
										new CallBack() {
											@Override
											public void onSuccess(String t) {
												try {
													JSONObject json = new JSONObject(
															Des3.decode(t));
													if (json
															.has("refresh_token")) {
														access_token = json
																.getString("refresh_token");
														access_token2 = Des3
																.encode(access_token);
														getUserInfo();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFailure(String t) {
												Log.i("refresh", t);
											}
										});

								api.getHJYNewTokenLocal("refresh_token",
										access_token2, appid,
										String.valueOf((int) (Math.random() * 1000000)),
										source);

							} else {
								getUserInfo();
							}

						} else {
							ToastUtil.ToastMessage(SplashActivity.this,
									R.string.login_failed_tips);
							startLoginActivity();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String t) {
					Log.i("welfail", t);
					ToastUtil.ToastMessage(SplashActivity.this,
							R.string.login_failed_tips);
					startLoginActivity();
				}
			});
			api.changeTokenLocal(token, appid, format, state, source);
		}
		Log.i("手机品目密度值", "密度值#############     " + densityDpi);
		Log.i("手机屏幕值", "屏幕值#############     " + width + "x" + height);

		incomeIntent = getIntent();
		action = incomeIntent.getAction();
		if (incomeIntent.hasExtra("jxtInfo")) {
			// The key argument here must match that used in the other activity
			jxtInfo = incomeIntent
					.getBundleExtra("jxtInfo");
		}
	}

	/**
	 * Second step: sends the encoded token, the open id and the current state, and expects a
	 * Des3-encoded reply. It continues to getUserAccount only when ret is 0 and userInfo has both
	 * openId and nickName; any other reply ends the chain with no screen change.
	 */
	public void getUserInfo() {
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					Log.i("response", "" + t);
					String res = Des3.decode(t);
					Log.i("response2", "" + res);
					JSONObject json = new JSONObject(res);
					if (json.has("ret") && json.getInt("ret") == 0) {
						if (json.has("userInfo")) {
							json = json.getJSONObject("userInfo");

							if (json.has("openId") && json.has("nickName")) {
								openId = json.getString("openId");
								nickName = json.getString("nickName");
								Log.i("openid", openId);
								getUserAccount();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String t) {
				Log.i("message", t);
			}
		});
		api.getHJYUserInfoLocal(access_token2, open_id2, appid, format, state,
				source);
	}

	public void getUserAccount() {
		// Signs with MD5 over the fixed prefix, openId, the literal 1, myAppId, src and myAppKey,
		// in that order; reordering any part changes the signature.
		String sign = MD5Encode.md5("user.xxt.manage.access" + openId + "1"
				+ myAppId + src + myAppKey);
		Log.i("sign", sign);
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String t) {
				JSONObject json;
				try {
					json = new JSONObject(t);
					// Only the first retObj entry is used; a missing or empty array throws
					// JSONException, which is printed and stops the chain.
					JSONArray retObj = json.getJSONArray("retObj");
					JSONObject json2 = retObj.getJSONObject(0);
					hjycode = json2.getString("studycode");
					hjypwd = json2.getString("passwd");
					login();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String t) {
				Log.i("message", t);
			}
		});

		api.dealWithSYDInfo(myAppId, myAppKey, src, sign, openId, "", "", "1",
				nickName, "", "", "", "", "", "", "", "", "", "", "", "", "",
				"");
	}

	/**
	 * Runs on every return to the foreground, including after the Wi-Fi settings screen, so the
	 * network check and the routing repeat each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ensureUi", "ensureUi");
		StatService.onResume(this);
		// With no usable network, only the settings dialog is shown and no sign-in path starts.
		if (preCheckNetwork()) {
			L.i("网路成功");
			// 带第三方 token 启动时, 由 onCreate 中的换取流程登录
			if (jxtInfo == null && token == null) {
				L.i("标准登录");
				ensureUi();
			} else if (jxtInfo != null) {
				L.i("请求登录");
				requestTokenByJXTcode();
			}

		} else {
			showGotoSystemNetworkSetting();
		}
	}

	/**
	 * Signs in from jxtInfo: the server's STUDYNO becomes local.token and the mode and username
	 * are saved. The password is stored Base64-encoded so ensureUi can decode it on the next
	 * launch.
	 */
	public void requestTokenByJXTcode() {
		// jxtInfo must be non-null here; onResume calls this only when it is.
		String jxtcode = jxtInfo.getString("jxtcode");
		String pwd = jxtInfo.getString("pwd");
		L.i(String.valueOf(jxtcode));
		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String tokenInfo;
				try {
					JSONObject json = new JSONObject(t.toString());
					tokenInfo = json.getString("STUDYNO");
					L.i("获取token" + tokenInfo);
					L.i("跳转main");
					mainApp.setPreference("local.rememberPwd", true);
					mainApp.setPreference("local.loginmode",
							"mode.jxt");
					mainApp.setPreference("local.jxt.username", jxtcode);
					if (mainApp.getBooleanPreference("local.rememberPwd")) {
						mainApp.setPreference("local.jxt.pwd",
								Base64.encodeToString(pwd.getBytes(),
										Base64.DEFAULT));
					} else {
						mainApp.setPreference("local.jxt.pwd", "");
					}
					mainApp.setPreference("local.token", tokenInfo);
					// local.pwd is cleared because this mode keeps its password under
					// local.jxt.pwd.
					mainApp.setPreference("local.pwd", "");
					// Goes straight to the main screen and forwards the launch action.
					loginWithoutCheck();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the splash closes without opening the login screen.
				ToastUtil.ToastMessage(SplashActivity.this, "自动获取账户失败,请重试");
				finish();
			}
		});
		api.getTokenByJXTcode(jxtcode);
	}

	/**
	 * Fourth step, reached from getUserAccount once hjycode and hjypwd are set; sign-in continues
	 * through thirdPartyLogin().
	 */
	public void login() {
		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				mainApp.setPreference("local.token", token);
				if (mainApp.getBooleanPreference("local.rememberPwd")) {
					mainApp.setPreference("local.pwd", Base64.encodeToString(
							hjypwd.getBytes(), Base64.DEFAULT));
				}
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(strMsg
						+ "#######################################");
			}
		});
		thirdPartyLogin();
	}

	/**
	 * Last step of the token chain: logs in with hjycode and hjypwd and saves the returned STUDYNO
	 * as both the token field and local.token. It also records jxt mode and the username, then
	 * opens the main screen at once; a failure shows a toast and then the login screen.
	 */
	public void thirdPartyLogin() {
		Log.i("third", "third");
		Api api = new Api(this, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("successLogin", t.toString());
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t.toString());
					token = json.getString("STUDYNO");
					mainApp.setPreference("local.loginmode",
							"mode.jxt");
					mainApp.setPreference("local.jxt.username", hjycode);
					if (mainApp.getBooleanPreference("local.rememberPwd")) {
						mainApp.setPreference("local.jxt.pwd",
								Base64.encodeToString(hjypwd.getBytes(),
										Base64.DEFAULT));
					} else {
						// Stored empty when remembering is off, so ensureUi finds no password and
						// falls back to the login screen.
						mainApp.setPreference("local.jxt.pwd", "");
					}
					mainApp.setPreference("local.token", token);
					mainApp.setPreference("local.pwd", "");
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i(t.toString() + "..." + strMsg
						+ "%%%%%%%%%%%%%%%%%%%%%%");
				ToastUtil.ToastMessage(SplashActivity.this,
						R.string.login_failed_tips);
				startLoginActivity();
			}
		});
		LogUtils.i("登陆处第三方登录");
		api.thirdPartyLogin(hjycode, hjypwd);
	}

	/**
	 * Opens the main screen immediately; when the launch intent's action is non-empty, it copies
	 * that action so the main screen receives it.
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
	/**
	 * 根据保存的登录模式和账户决定自动登录或进入登录页面
	 */
	private void ensureUi() {
		Log.i("ensureUi", "ensureui");
		// A null mode, or anything other than mode.jxt, takes the normal branch, because equals is
		// called on the literal.
		String mode = mainApp.getModePreference();
		String jxtUsername = mainApp.getPreference("local.jxt.username");
		String jxtUserpwd = "";
		try {
			// Passwords were saved Base64-encoded; a decode failure is printed and leaves the
			// password empty, which routes to the login screen.
			if (mainApp.getPreference("local.jxt.pwd") != null) {
				jxtUserpwd = new String(Base64.decode(mainApp
						.getPreference("local.jxt.pwd").getBytes(),
						Base64.DEFAULT));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		String username = mainApp.getPreference("local.token");
		String pwd = "";
		try {
			if (mainApp.getPreference("local.pwd") != null) {
				pwd = new String(Base64.decode(mainApp
						.getPreference("local.pwd").getBytes(),
						Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Auto sign-in needs this flag plus a non-empty name and password for the chosen mode; if
		// any is missing, the login screen opens.
		boolean isAutoLogin = mainApp
				.getBooleanPreference("local.autoLogin");

		Log.i("ensureUi", "" + mode);

		if ("mode.jxt".equals(mode)) {
			if (isAutoLogin && !TextUtils.isEmpty(jxtUsername)
					&& !TextUtils.isEmpty(jxtUserpwd)) {
				LogUtils.i("家校通模式   自动登陆");
				thirdPartyLogin(jxtUsername, jxtUserpwd);
			} else {
				LogUtils.i("家校通模式   进登陆活动");
				startLoginActivity();
			}
		} else {
			if (isAutoLogin && !TextUtils.isEmpty(username)
					&& !TextUtils.isEmpty(pwd)) {
				LogUtils.i("正常模式 自动登陆");
				loginCheck(username, pwd);
			} else {
				LogUtils.i("正常模式 进登陆活动");
				startLoginActivity();
			}
		}
	}

	/**
	 * Auto sign-in for the saved jxt account: the main screen opens, with no delay, only when the
	 * reply parses. Nothing is saved, because the credentials came from preferences.
	 */
	public void thirdPartyLogin(String jxtcode, String studycode) {
		Api api = new Api(this, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t.toString());
					// 返回结果中必须包含 STUDYNO
					json.getString("STUDYNO");
					// Reached only when the STUDYNO lookup above did not throw; a JSONException is
					// printed and the splash stays.
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("failed~~");
				ToastUtil.ToastMessage(SplashActivity.this,
						R.string.login_failed_tips);
				startLoginActivity();
			}
		});
		LogUtils.i("登陆处第三方登录");
		api.thirdPartyLogin(jxtcode, studycode);
	}

	/**
	 * 验证用户名密码
	 */
	private void loginCheck(String token, String pwd) {
		// Checks the saved token and decoded password with the server. The reply body is ignored,
		// and any success opens the main screen after the delay.
		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// 跳转至主页面
				startMainActivity();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtil.ToastMessage(SplashActivity.this,
						R.string.login_failed_tips);
				startLoginActivity();
			}
		});
		api.UserLogin(token, pwd);
	}
	/**
	 * 跳转至主页面，稍有延迟
	 */
	private void startMainActivity() {
		// Waits 1000 ms on a new Handler bound to the calling thread's looper. Then finish()
		// removes the splash from the back stack, so Back does not return to it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	/**
	 * 跳转至登陆页面，稍有延迟
	 */
	private void startLoginActivity() {
		// Same 1000 ms delay and finish() as startMainActivity, so after a failed sign-in the
		// splash still shows briefly before the login screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	/**
	 * 
	 * @return 是否已经建立网络连接
	 * */
	private boolean preCheckNetwork() {
		// Returns false when there is no active network at all (getActiveNetworkInfo gives null);
		// otherwise returns the network's isAvailable flag.
		boolean isValid = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			isValid = networkInfo.isAvailable();
		}
		return isValid;
	}

	/**
	 * 显示提示系统网络设置的对话框
	 * */
	private void showGotoSystemNetworkSetting() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		// The Wi-Fi settings button opens the system screen, and coming back triggers onResume,
		// which checks the network again. Cancel only dismisses the dialog, leaving the splash
		// with no navigation.
		builder = new AlertDialog.Builder(SplashActivity.this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.wifi_unavailable_confirm)
				.setPositiveButton(R.string.wifi_setting,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 进入无线网络配置界面
								Intent intentToNetwork = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								startActivity(intentToNetwork);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Sends a Ping request and logs the reply at debug level.
	 */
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
	/**
	 * Paired with the StatService.onResume call in onResume, so each visible period is reported.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
