/*
 * Runs a login screen with two account modes, picked by radio buttons: one sends the typed
 * credentials through Api.UserLogin and the other through Api.thirdPartyLogin. onCreateView
 * inflates the layout, wires the widgets in initViews, then calls setLoginData to restore the
 * saved mode, username, Base64-stored password and checkbox states from mainApp preferences.
 * setLoginData can start a login at once when auto-login and remember-password are both set and
 * the stored credentials are not empty. Each login path keeps the button disabled until its
 * callback returns. On success it saves preferences for the mode used, clears the other mode's
 * stored password, then opens MainActivity and finishes the host activity.
 */
package com.alvalor.meenginephone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.FindPwdActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.RegisterActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: Fragment_Login_With2Mode.java
 * @Description: 登录界面类，有两种登录方式 （注册用户登录，第三方用户登录）
 */
public class Fragment_Login_With2Mode extends FragmentBase {
	View fragView;
	RadioButton modeNormalRadioButton;// 注册模式按钮
	RadioButton modeJXTRadioButton;// 第三方账户模式按钮
	private CheckBox mRememberAccountCB, mAutoLoginCB;// 记住密码，自动登录单选框
	private Button mLoginBtn;// 登录按钮
	/*
	 * 注册模式登录
	 */
	private EditText mUsernameET, mPasswordET;
	/**
	 * Credentials for the normal mode, copied from the edit fields just before login() so the
	 * success callback saves the same values that were sent.
	 */
	protected String token, password;
	/*
	 * 第三方账户登录
	 */
	protected String jxtUsername, jxtPassword;

	// 登陆界面忘记密码按钮，注册按钮
	private TextView mFindPwdTV, mRegisterTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_login_withsso, container,
				false);

		initViews();
		setLoginData();
		return fragView;
	}

	/**
	 * Must run before setLoginData, which reads these widget fields and calls setChecked on them;
	 * the listeners set here fire for those restoring calls too.
	 */
	public void initViews() {
		this.modeNormalRadioButton = (RadioButton) fragView
				.findViewById(R.id.mode_registeraccount);
		this.modeJXTRadioButton = (RadioButton) fragView
				.findViewById(R.id.mode_studywebaccount);
		this.mUsernameET = (EditText) fragView.findViewById(R.id.username_edit);
		this.mPasswordET = (EditText) fragView.findViewById(R.id.password_edit);
		this.modeNormalRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mUsernameET.setHint("输入自学引擎学号");
					}
				});

		this.modeJXTRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mUsernameET.setHint("输入自主学习中心账号");
						}

					}
				});
		this.mRememberAccountCB = (CheckBox) fragView
				.findViewById(R.id.rememberkey_checkbox);
		this.mRememberAccountCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With no mainApp the choice is only logged and not saved.
						if (mainApp == null)
							L.i(isChecked + " null");
						else {
							mainApp.setPreference("local.rememberPwd",
									isChecked);
							if (isChecked)
								L.i(isChecked + " 勾中");
							else {
								L.i(isChecked + " 取消勾中");
								// Turning off remember-password also turns off auto-login, whose
								// listener then saves autoLogin as false, and wipes the password
								// field.
								mAutoLoginCB.setChecked(false);
								mPasswordET.setText("");
							}
						}
					}
				});

		this.mAutoLoginCB = (CheckBox) fragView
				.findViewById(R.id.autologin_checkbox);
		this.mAutoLoginCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mainApp == null)
							L.i(isChecked + " null");
						else {
							L.i(isChecked + " 自动登录");
							if (isChecked) {
								// Auto-login needs a stored password, so ticking it forces
								// remember-password on and saves that flag as well.
								mRememberAccountCB.setChecked(true);
								mainApp.setPreference("local.rememberPwd",
										true);
							}
							mainApp.setPreference("local.autoLogin", isChecked);
						}
					}
				});

		this.mLoginBtn = (Button) fragView.findViewById(R.id.login_action_btn);
		this.mLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blank checks use the trimmed text, but the untrimmed text is what gets sent and
				// saved.
				if (TextUtils.isEmpty(mUsernameET.getText().toString().trim())) {
					ToastUtil.ToastMessage(getActivity(), "用户名为空");
				} else if (TextUtils.isEmpty(mPasswordET.getText().toString()
						.trim())) {
					ToastUtil.ToastMessage(getActivity(), "密码为空");
				} else {
					// The button stays unclickable until onSuccess or onFailure of the started
					// request sets it clickable again.
					mLoginBtn.setClickable(false);
					mLoginBtn.setText("正在登录");
					// The checked radio button picks the path; any state other than the normal
					// button counts as third-party mode.
					if (modeNormalRadioButton.isChecked()) {
						token = mUsernameET.getText().toString();
						password = mPasswordET.getText().toString();
						login();
					} else {
						jxtUsername = mUsernameET.getText().toString();
						jxtPassword = mPasswordET.getText().toString();
						thirdPartyLogin();
					}

				}

			}
		});
		// 找回密码
		mFindPwdTV = (TextView) fragView.findViewById(R.id.login_find_pwd);
		mFindPwdTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), FindPwdActivity.class);
				startActivity(mIntent);
				// 实现活动切换动画效果
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		// 注册
		mRegisterTV = (TextView) fragView.findViewById(R.id.login_register_tv);
		mRegisterTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), RegisterActivity.class);
				startActivity(mIntent);
				// 实现活动切换动画效果
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
	}

	private void setLoginData() {
		// These locals hide the jxtUsername and token fields; the fields are only set below when
		// an automatic login starts.
		String mode = mainApp.getModePreference(),
				jxtUsername = mainApp.getPreference("local.jxt.username"), jxtPwd = "";

		// If decoding fails, jxtPwd stays "" while password below stays null; TextUtils.isEmpty
		// treats both as empty, so later checks act the same either way.
		try {
			jxtPwd = new String(Base64.decode(mainApp.getPreference(
					"local.jxt.pwd").getBytes(), Base64.DEFAULT));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String token = mainApp.getPreference("local.token"), password = null;

		try {
			password = new String(Base64.decode(mainApp.getPreference(
					"local.pwd").getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// setChecked here fires the hint listener, but the hint is set again further down for the
		// same mode.
		if ("mode.jxt".equals(mode)) {
			this.modeJXTRadioButton.setChecked(true);
			if (!(TextUtils.isEmpty(jxtUsername))) {
				this.mUsernameET.setText(jxtUsername);
			}
		} else {
			this.modeNormalRadioButton.setChecked(true);
			// 获取token并且设置给mUsernameET
			if (!(TextUtils.isEmpty(token)))
				this.mUsernameET.setText(token);
		}

		boolean rememberPwd = mainApp
				.getBooleanPreference("local.rememberPwd"), autoLogin = mainApp
						.getBooleanPreference("local.autoLogin");
		// Remember is restored before auto-login, so the auto-login listener can turn remember on
		// without being undone. Setting a box to the state it already has fires no listener.
		this.mRememberAccountCB.setChecked(rememberPwd);
		this.mAutoLoginCB.setChecked(autoLogin);

		if ((rememberPwd) && (!(TextUtils.isEmpty(password)))) {
			this.mPasswordET.setText(password);
		}
		if ("mode.jxt".equals(mode)) {
			this.mUsernameET.setHint("输入自主学习中心账号");

			if ((rememberPwd) && (!(TextUtils.isEmpty(jxtPwd)))) {
				this.mPasswordET.setText(jxtPwd);
			}
			// Auto-login in third-party mode needs all four: both flags set and a non-empty stored
			// username and password. The values sent are read back from the fields that were just
			// filled.
			if ((autoLogin) && (rememberPwd)
					&& (!(TextUtils.isEmpty(jxtUsername)))
					&& (!(TextUtils.isEmpty(jxtPwd)))) {
				mLoginBtn.setClickable(false);
				mLoginBtn.setText(R.string.login_tip2);
				this.jxtUsername = this.mUsernameET.getText().toString();
				this.jxtPassword = this.mPasswordET.getText().toString();
				thirdPartyLogin();
			}
		} else {
			this.mUsernameET.setHint("输入自学引擎账户账号");
			if ((rememberPwd) && (!(TextUtils.isEmpty(password)))) {
				this.mPasswordET.setText(password);
			}
			// Same rule as the third-party branch, here using the stored token as the username.
			if ((autoLogin) && (rememberPwd)
					&& (!(TextUtils.isEmpty(token)))
					&& (!(TextUtils.isEmpty(password)))) {
				mLoginBtn.setClickable(false);
				mLoginBtn.setText(R.string.login_tip2);
				this.token = this.mUsernameET.getText().toString();
				this.password = this.mPasswordET.getText().toString();
				login();
			}
		}
	}

	/**
	 * Reads the jxtUsername and jxtPassword fields, so callers must set them first.
	 */
	public void thirdPartyLogin() {
		// 第三方登录api
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				mLoginBtn.setClickable(true);
				mLoginBtn.setText(R.string.login_tip1);
				try {
					JSONObject object = new JSONObject(t.toString());
					// A missing STUDYNO key throws JSONException, which is only logged; the button
					// has already been re-enabled above.
					token = object.getString("STUDYNO");
					// An empty STUDYNO sends the third-party credentials to RegisterActivity in a
					// bundle under jxtInfo, and this activity stays open.
					if (TextUtils.isEmpty(token)) {
						// getActivity() is null once the fragment is detached, so navigation is
						// skipped when the response arrives late.
						if (getActivity() == null)
							return;
						Intent mIntent = new Intent(getActivity(), RegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jxtcode", jxtUsername);
						bundle.putString("pwd", jxtPassword);
						mIntent.putExtra("jxtInfo", bundle);
						startActivity(mIntent);
					} else {
						mUsernameET.setText(jxtUsername);
						mPasswordET.setText(jxtPassword);
						// Marks third-party mode as the last used, saves the returned STUDYNO as
						// the token and empties the normal-mode password, so only this mode's
						// password can be restored next time.
						mainApp.setPreference("local.loginmode", "mode.jxt");
						mainApp.setPreference("local.jxt.username", jxtUsername);
						// The remember flag is read when the response arrives, not when the
						// request was sent.
						if (mainApp.getBooleanPreference("local.rememberPwd"))
							mainApp.setPreference("local.jxt.pwd", Base64.encodeToString(jxtPassword.getBytes(), Base64.DEFAULT));
						else {
							mainApp.setPreference("local.jxt.pwd", "");
						}
						mainApp.setPreference("local.token", token);
						mainApp.setPreference("local.pwd", "");
						if (getActivity() == null)
							return;
						Intent intent = new Intent();
						intent.setClass(getActivity(), MainActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i(t.toString() + "..." + strMsg
						+ "%%%%%%%%%%%%%%%%%%%%%%");
				mLoginBtn.setClickable(true);
				mLoginBtn.setText(R.string.login_tip1);
			}
		});
		LogUtils.i("登陆处第三方登录");
		// 调用第三方登录方法
		api.thirdPartyLogin(jxtUsername, jxtPassword);
	}

	/**
	 * Sends the token and password fields, which the click handler or setLoginData fills before
	 * calling.
	 */
	public void login() {
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Unlike the failure path, success leaves the button text unchanged.
				mLoginBtn.setClickable(true);
				L.i(t.toString());
				// Clears the third-party username and password so a later screen opening restores
				// this mode only.
				mainApp.setPreference("local.loginmode", "mode.normal");
				mainApp.setPreference("local.jxt.username", "");
				mainApp.setPreference("local.jxt.pwd", "");
				// 保存一份token
				mainApp.setPreference("local.token", token);
				// Example: with rememberPwd true and password "abc", local.pwd becomes Base64 of
				// those bytes; with it false, local.pwd is set to "".
				if (mainApp.getBooleanPreference("local.rememberPwd"))
					mainApp.setPreference("local.pwd",
							Base64.encodeToString(password.getBytes(),
									Base64.DEFAULT));
				else {
					mainApp.setPreference("local.pwd", "");
				}
				if (getActivity() == null)
					return;
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				L.i("failed~~");
				mLoginBtn.setClickable(true);
				mLoginBtn.setText(R.string.login_tip1);
			}
		});
		api.UserLogin(this.token, this.password);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired across the fragment's visible period so the
		// statistics library can measure it.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
