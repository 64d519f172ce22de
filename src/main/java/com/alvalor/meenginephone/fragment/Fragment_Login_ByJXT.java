/*
 * A login screen that either signs in with the account and password typed into its form, or, when
 * built with a bundle of external account data, trades the bundle's "jxtcode" for an account
 * number and signs in without a server check. For the bundle path, requestTokenByJXTcode fills the
 * form and calls loginWithoutCheck when the response has a non-empty "STUDYNO", and otherwise
 * opens RegisterActivity with the same bundle. The two checkboxes keep the "local.rememberPwd" and
 * "local.autoLogin" preferences in step with each other. A completed login stores the token and a
 * Base64 form of the password, starts MainActivity and finishes the host activity.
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
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.RegisterActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Login_ByJXT extends FragmentBase {
	View fragView;
	private EditText mUsernameET, mPasswordET;
	private CheckBox mRememberAccountCB, mAutoLoginCB;
	private Button mLoginBtn;
	private ImageView mRegisterBtn;

	/**
	 * Set by the login click or by the code exchange, then read inside the async callbacks, so
	 * what gets saved is whatever these fields hold when the response arrives.
	 */
	protected String token, password;
	Bundle jxtInfo;

	public Fragment_Login_ByJXT() {

	}

	public Fragment_Login_ByJXT(Bundle jxtInfo) {
		this.jxtInfo = jxtInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews looks up every widget in fragView, so it must run after the inflate and before
		// any request that writes to the form.
		fragView = inflater.inflate(R.layout.fragment_login, container, false);
		initViews();
		// The no-arg constructor (a restore) leaves jxtInfo null: then only the login form shows.
		if (jxtInfo != null)
			requestTokenByJXTcode();

		return fragView;
	}

	/**
	 * Needs a non-null jxtInfo, and must run after initViews because the success path writes to
	 * the form widgets.
	 */
	public void requestTokenByJXTcode() {
		String jxtcode = jxtInfo.getString("jxtcode");
		password = jxtInfo.getString("pwd");
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					// A missing key throws JSONException, which the catch below only logs, so
					// nothing follows. An empty value instead routes the user to registration.
					token = object.getString("STUDYNO");
					if (TextUtils.isEmpty(token)) {
						// The response can arrive after the fragment is detached. getActivity() is
						// then null and no Intent can be built.
						if (getActivity() == null)
							return;
						Intent mIntent = new Intent(getActivity(),
								RegisterActivity.class);
						mIntent.putExtra("jxtInfo", jxtInfo);
						startActivity(mIntent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					} else {
						mUsernameET.setText(token);
						mPasswordET.setText(password);
						// Checking the box also fires its listener, which stores rememberPwd as
						// true when mainApp is set.
						mRememberAccountCB.setChecked(true);
						loginWithoutCheck();						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure nothing changes, and the user is left with the empty login form.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}
		});
		api.getTokenByJXTcode(jxtcode);
	}

	public void autoRegister() {
		String nickname = jxtInfo.getString("nickname");
		String pwd = jxtInfo.getString("pwd");
		String jxtcode = jxtInfo.getString("jxtcode");
		String sex = jxtInfo.getString("sex");
		if (!"男".equals(sex) && TextUtils.isEmpty(sex))
			;

		jxtInfo.getString("mobile");
	}

	public void initViews() {
		mUsernameET = (EditText) fragView.findViewById(R.id.username_edit);
		mPasswordET = (EditText) fragView.findViewById(R.id.password_edit);
		mRememberAccountCB = (CheckBox) fragView
				.findViewById(R.id.rememberkey_checkbox);
		mRememberAccountCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// If mainApp is unset, the change is only logged. Nothing is stored, and
						// the other checkbox and the password field are left as they are.
						if (mainApp == null) {
							L.i(isChecked + " null");
							return;
						}
						mainApp.setPreference("local.rememberPwd", isChecked);
						if (isChecked) {
							L.i(isChecked + " 勾中");
						} else {
							L.i(isChecked + " 取消勾中");
							// Unchecking auto-login fires that box's own listener, which then
							// stores autoLogin as false.
							mAutoLoginCB.setChecked(false);// 取消自动登录
							mPasswordET.setText("");// 取消记住密码后不保存密码
						}
					}
				});

		mAutoLoginCB = (CheckBox) fragView
				.findViewById(R.id.autologin_checkbox);
		mAutoLoginCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mainApp == null) {
					L.i(isChecked + " null");
					return;
				}
				L.i(isChecked + " 自动登录");
				if (isChecked) {// 选中自动登录时必须是勾中保存密码
					// Checking the remember box fires its listener as well, so rememberPwd is
					// written twice on this path.
					mRememberAccountCB.setChecked(true);
					mainApp.setPreference("local.rememberPwd", true);
				}
				mainApp.setPreference("local.autoLogin", isChecked);
			}
		});

		mLoginBtn = (Button) fragView.findViewById(R.id.login_action_btn);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled while the request is in flight, which blocks a second
				// submit. Both login callbacks enable it again.
				mLoginBtn.setClickable(false);
				mLoginBtn.setText(R.string.login_tip2);
				token = mUsernameET.getText().toString();
				password = mPasswordET.getText().toString();
				login();
			}
		});

		mRegisterBtn = (ImageView) fragView.findViewById(R.id.login_register_iv);
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						RegisterActivity.class);
				mIntent.putExtra("jxtInfo", jxtInfo);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
	}

	/**
	 * Fills the form from preferences. If reading or Base64-decoding the stored password throws,
	 * the error is logged and password stays null, so the field is left empty. The password is
	 * restored only when rememberPwd is set.
	 */
	private void setLoginData() {
		String token = mainApp.getPreference("local.token");
		String password = null;
		try {
			password = new String(Base64.decode(mainApp
					.getPreference("local.pwd").getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(token)) {
			mUsernameET.setText(token);
		}
		boolean rememberPwd = mainApp
				.getBooleanPreference("local.rememberPwd");
		boolean autoLogin = mainApp.getBooleanPreference("local.autoLogin");
		mRememberAccountCB.setChecked(rememberPwd);
		mAutoLoginCB.setChecked(autoLogin);
		if (rememberPwd && !TextUtils.isEmpty(password)) {
			mPasswordET.setText(password);
		}
	}

	/**
	 * Skips the server login. It stores the password whatever the remember setting is, and forces
	 * rememberPwd on. Flag 0 equals Base64.DEFAULT, so the stored form matches what login()
	 * writes.
	 */
	public void loginWithoutCheck() {
		mainApp.setPreference("local.token", token);
		mainApp.setPreference(
				"local.pwd",
				Base64.encodeToString(password.getBytes(), 0));
		mainApp.setPreference("local.rememberPwd", true);
		if (getActivity() == null)
			return;
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	public void login() {
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response body is only logged. Reaching onSuccess is itself taken as a
				// successful login.
				mLoginBtn.setClickable(true);
				L.i(t.toString());
				mainApp.setPreference("local.token", token);
				// The password is kept only when remember is on. The token is always stored, so
				// the account field can be refilled next time.
				if (mainApp.getBooleanPreference("local.rememberPwd")) {
					mainApp.setPreference(
							"local.pwd",
							Base64.encodeToString(password.getBytes(),
									Base64.DEFAULT));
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
				mLoginBtn.setClickable(true);
				// Puts back the label that the click handler swapped out, so the user can try
				// again.
				mLoginBtn.setText(R.string.login_tip1);
			}
		});
		api.UserLogin(token, password);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's resume to the statistics service. It must be paired with the onPause
		// call below so time on this screen is counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
