/*
 * Collects a name, password, password confirmation and grade for a mobile number passed in by the
 * launching screen, checks them, and sends a registration request. onCreate inflates the layout,
 * then findView caches the views, bindListener attaches the length, focus and click checks, and
 * ensureUi reads the mobile extra and fills the grade spinner. That order matters because the
 * listeners and the adapter use the cached views. The register button runs every check and only
 * then calls UserRegister, whose callback shows the returned study code and hands it back to the
 * caller as the activity result. A counter-guarded progress dialog helper sits alongside.
 */
package com.alvalor.meenginephone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.client.CallBack;
import com.alvalor.meenginephone.utils.MD5Encode;
import com.alvalor.meenginephone.utils.StringFormatters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @账户注册界面
 */
public class RegistrationActivity extends Activity {
	/**
	 * Name length cap checked in afterTextChanged; it has to agree with the 10-character limit
	 * quoted in the toast text.
	 */
	private final int EDIT_LENGTH = 10;
	private String[] gradeList = { "一年级", "二年级", "三年级", "四年级", "五年级",
			"六年级", "七年级", "八年级", "九年级" };
	private LinearLayout backLinear;
	private ImageView backImage;
	private Spinner gradeSpinner;
	private Button ensureRegisterBtn;
	private EditText nameEdit, passwordEdit, ensurePasswordEdit;
	/**
	 * Mobile number from the launching intent's "mobile" extra; it is null if that extra is
	 * absent, and it is signed and sent as it stands.
	 */
	private String mobile;
	private ArrayAdapter<String> spinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		findView();
		bindListener();
		ensureUi();
	}

	private void findView() {
		backLinear = (LinearLayout) findViewById(R.id.back_linear);
		backImage = (ImageView) findViewById(R.id.back_image);
		gradeSpinner = (Spinner) findViewById(R.id.grade_spinner);
		ensureRegisterBtn = (Button) findViewById(R.id.ensure_register_btn);

		nameEdit = (EditText) findViewById(R.id.name_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		ensurePasswordEdit = (EditText) findViewById(R.id.ensure_password_edit);
	}

	private void bindListener() {
		backLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher() {
			// Text as of the last onTextChanged; afterTextChanged measures this rather than the
			// Editable it receives.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				System.out.println("s=" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				/* 超出长度时删除刚输入的字符并提示 */
				selectionStart = nameEdit.getSelectionStart();
				selectionEnd = nameEdit.getSelectionEnd();
				// Example: with 10 characters and the cursor at 10, typing an 11th puts the cursor
				// at 11, so the range 10 to 11 is deleted. The delete and setText re-enter this
				// watcher, but temp then holds 10 characters, so those passes change nothing.
				if (temp.length() > EDIT_LENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					nameEdit.setText(s);
					nameEdit.setSelection(tempSelection);
					Toast.makeText(RegistrationActivity.this, "最多只能输入10个字",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run only when focus leaves the field, and each branch shows at most one
				// toast per exit.
				if (hasFocus == false) {
					Matcher m = pattern.matcher(passwordEdit.getText()
							.toString());
					// Same rule as the register button: the pattern needs 6 to 16 characters with
					// at least one letter and one digit, and the loop then rejects any two equal
					// neighbouring characters, so "ab1123" fails on "11".
					if (m.matches()) {
						for (int i = 0; i < passwordEdit.getText().toString()
								.length() - 1; i++) {
							if (passwordEdit.getText().toString().charAt(i) == passwordEdit
									.getText().toString().charAt(i + 1)) {
								Toast.makeText(RegistrationActivity.this,
										"密码不符合规则！", Toast.LENGTH_LONG).show();
								return;
							}
						}
					} else {
						Toast.makeText(RegistrationActivity.this, "密码不符合规则！",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		ensurePasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// An empty confirmation is not flagged here; the register button reports it
					// instead.
					if (!"".equals(ensurePasswordEdit.getText().toString())
							&& !passwordEdit
									.getText()
									.toString()
									.equals(ensurePasswordEdit.getText()
											.toString())) {
						Toast.makeText(RegistrationActivity.this,
								"两次输入的密码不一致，请重输！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		ensureRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure, so one toast appears
				// per tap; the duration 1 equals Toast.LENGTH_LONG.
				if ("".equals(nameEdit.getText().toString())) {
					Toast.makeText(RegistrationActivity.this, "姓名不能为空！", 1)
							.show();
				} else if ("".equals(passwordEdit.getText().toString())) {
					Toast.makeText(RegistrationActivity.this, "密码不能为空！", 1)
							.show();
				} else if ("".equals(ensurePasswordEdit.getText().toString())) {
					Toast.makeText(RegistrationActivity.this, "确认密码不能为空！", 1)
							.show();
				} else if (!passwordEdit
						.getText()
						.toString()
						.equals(ensurePasswordEdit.getText().toString())) {
					Toast.makeText(RegistrationActivity.this,
							"两次输入的密码不一致，请重输！", Toast.LENGTH_LONG).show();
				} else {
					Matcher m = pattern.matcher(passwordEdit.getText()
							.toString());
					if (m.matches()) {
						for (int i = 0; i < passwordEdit.getText().toString()
								.length() - 1; i++) {
							if (passwordEdit.getText().toString().charAt(i) == passwordEdit
									.getText().toString().charAt(i + 1)) {
								Toast.makeText(RegistrationActivity.this,
										"密码不符合规则！", Toast.LENGTH_LONG).show();
								return;
							}
						}
						// Reached only after every check above has passed.
						UserRegister();
					} else {
						Toast.makeText(RegistrationActivity.this, "密码不符合规则！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void ensureUi() {
		/* 注册界面过来后，接收传过来的 手机号 */
		if (getIntent() != null) {
			// mobile stays null when the extra is missing.
			mobile = this.getIntent().getStringExtra("mobile");
		}
		// Spinner entries come from StringFormatters.grades; UserRegister sends the selected
		// position plus one.
		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, StringFormatters.grades);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gradeSpinner.setAdapter(spinnerAdapter);
	}

	public void UserRegister() {
		String appid = "YOUR_APP_ID";
		String appkey = "YOUR_APP_KEY";
		String src = "YOUR_APP_SRC";
		String methodname = "user.app.userreg";
		// The signature is MD5Encode.md5 of methodname, appid, mobile, src and appkey concatenated
		// in that order; a null mobile contributes the text "null".
		String sign = MD5Encode.md5(methodname + appid + mobile + src + appkey);
		Api api = new Api(this, new CallBack() {

			// Holds the parsed study code so the dialog button's listener can put it in the result
			// intent.
			private String accountRegist;

			@Override
			public void onSuccess(String response) {
				Log.i("success", response);

				String account = "";
				// Single quotes in the reply are swapped for double quotes before parsing, which
				// also changes any apostrophes inside values.
				String responseRegist = response.replace("\'", "\"");
				try {
					// Expected shape: a retObj array whose first object has a studycode string. If
					// any part is missing, the exception is printed and account stays empty, yet
					// the success dialog still shows.
					JSONObject jsonObject = new JSONObject(responseRegist);
					/* 取得到学习代码 account 不是账号 */
					account = jsonObject.getJSONArray("retObj").getJSONObject(0)
							.getString("studycode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				accountRegist = account;

				new AlertDialog.Builder(RegistrationActivity.this)
						.setTitle("注册成功")
						.setMessage("  您注册的学习账号为:" + account + ",赶快去登录吧!")
						.setPositiveButton("前往登录",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									    Intent	intent = new Intent(RegistrationActivity.this,
												AccessAccountActivity.class);
										// The caller receives the study code under the
										// accountRegist extra with RESULT_OK; it only arrives if
										// this activity was started for a result.
										intent.putExtra("accountRegist", accountRegist);
										setResult(RESULT_OK, intent);
										finish();
									}

									
								}).show();
				
			}

			@Override
			public void onFailure(String ex) {
				// Failures are only logged; the user sees no message.
				Log.i("failure", ex);
			}
		});
		// Grade is sent as the 1-based spinner position, so the first entry sends "1".
		api.userRegister(appid, appkey, src, sign, mobile, "2", nameEdit
				.getText().toString(), passwordEdit.getText().toString(), ""
				+ (gradeSpinner.getSelectedItemPosition() + 1));
	}

	private ProgressDialog dialog;
	/**
	 * Count of outstanding showDialog calls; the dialog is shown only when the count is zero or
	 * below.
	 */
	private int dialogNum;

	public void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍等...");
		}
		if (dialogNum <= 0) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		dialogNum++;
	}

	public void dismissDialog() {
		// Any call with a positive count dismisses the dialog, and the count drops on every call
		// even when nothing is dismissed.
		if (dialog != null && dialogNum > 0) {
			dialog.dismiss();
		}
		dialogNum--;
	}

	/**
	 * 密码验证规则
	 */
	private Pattern pattern = Pattern
			.compile("^(?![^a-zA-Z]+$)(?!\\D+$).{6,16}$");

}
