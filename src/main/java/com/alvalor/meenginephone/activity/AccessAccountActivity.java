/*
 * Looks up the accounts bound to a mobile number, lets the user pick one from a spinner, has that
 * account's password sent by SMS, and keeps a resend cooldown for each account. getPassword fills
 * four parallel lists indexed by spinner position, and sendMessage reads the selected entry's
 * tList value. On a successful send, sendMessage gives that entry a 120-second cooldown and starts
 * MyThread. MyThread ticks once a second, lowering every positive timeList entry while holding the
 * timeList lock, and posts messages to handler, which updates the button on the UI thread.
 * Choosing an account returns it to the login screen as the userName extra with result 200.
 */
package com.alvalor.meenginephone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.client.CallBack;
import com.alvalor.meenginephone.utils.JudgePhoneNumber;
import com.alvalor.meenginephone.utils.MD5Encode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取账号
 * 
 * 
 */
public class AccessAccountActivity extends Activity {

	private ImageView backImage;
	private TextView accountTxt;
	private LinearLayout backLinear;
	private Button returnBtn, getButton, getPwdButton;
	private EditText numInput;
	private ProgressDialog dialog;
	private String mobile;
	
	private Spinner nameSpinner;
	private ArrayAdapter<String> nameAdapter;
	/**
	 * One instance serves the whole activity; it is started only on the first successful send, and
	 * later sends just reset its countdown.
	 */
	MyThread myThread = new MyThread();
	private RelativeLayout nameRelative;
	
	private int lastPosition = 0;
	/**
	 * nameList, accountList, tList and timeList share one index, the spinner position; timeList
	 * holds the remaining cooldown seconds for each account and is read and written by MyThread,
	 * so every clear, add and tick holds its lock.
	 */
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> accountList = new ArrayList<String>();
	private ArrayList<String> tList = new ArrayList<String>();
	private ArrayList<Integer> timeList = new ArrayList<Integer>();
	private int dialogNum = 0;
    /**
     * Created as a field while the activity is built, so handleMessage runs on the UI thread and
     * is the only place MyThread's ticks touch the button.
     */
    Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 1:
				getPwdButton.setEnabled(false);
				getPwdButton.setBackgroundResource(R.drawable.pwd_btn_gray_bg);
				int time = msg.getData().getInt("time");
				getPwdButton.setText("再次获取（" + (time) + "s）");
				break;
			case 2:
				// MyThread posts message 2 every second once its countdown is over, so this guard
				// resets the button only on the first such message.
				if(!getPwdButton.isEnabled()) {
					getPwdButton.setEnabled(true);
					getPwdButton.setBackgroundResource(R.drawable.ensure_btn_selector);
					getPwdButton.setText("确认获取");
				}
				break;
			}
		};
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_access_account);
		initViews();
		
	}

	private void initViews(){
		numInput = (EditText) findViewById(R.id.usernameEdit);
		accountTxt = (TextView) findViewById(R.id.account_txt);
		nameRelative = (RelativeLayout) findViewById(R.id.account_linear);
		
		backLinear = (LinearLayout) findViewById(R.id.back_linear);
		backLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		returnBtn = (Button) findViewById(R.id.return_login_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data_b2l = new Intent(AccessAccountActivity.this,
						LoginActivity.class);
				// Reads the account at the spinner's current position, and the userName extra is
				// added only when that entry is non-null.
				if(accountList.get(nameSpinner.getSelectedItemPosition()) != null) {
					data_b2l.putExtra("userName", accountList.get(nameSpinner.getSelectedItemPosition()));
				}
				setResult(200, data_b2l);
				finish();
			}
		});
		getPwdButton = (Button) findViewById(R.id.get_pwd_btn);
		getPwdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Sends the shown account text as jxtcode and the selected tList entry as
					// type; with no lookup result the list is empty, the IndexOutOfBoundsException
					// is caught, and the click does nothing.
					sendMessage(accountTxt.getText().toString().trim(), tList.get(nameSpinner.getSelectedItemPosition()));
				}catch(IndexOutOfBoundsException e) {
					Log.e("error", "数组越界");
				}
				
			}
		});
		
		nameSpinner = (Spinner) findViewById(R.id.name_spinner);
		nameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(accountList.get(position) != null) {
					accountTxt.setText(accountList.get(position));
				}
				// Switching to an account that is still cooling down points the shared countdown
				// at that account's remaining seconds and shows them at once; otherwise the
				// countdown is zeroed so MyThread keeps the button enabled.
				if(timeList.get(position) > 0) {
					myThread.setTime(timeList.get(position));
					getPwdButton.setEnabled(false);
					getPwdButton.setBackgroundResource(R.drawable.pwd_btn_gray_bg);
					getPwdButton.setText("再次获取（" + String.valueOf(timeList.get(position)) + "s）");
				}else {
					if(myThread.isAlive()) {
						myThread.setTime(0);
					}
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		getButton = (Button) findViewById(R.id.get_password_btn);
		getButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mobile = numInput.getText().toString();
				// Only the trimmed text is checked for emptiness, while mobile keeps the raw input
				// for the registration screen.
				if(numInput.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(AccessAccountActivity.this).setMessage("请输入手机号码").setNegativeButton("确定", null).show();
				}else {
					// 验证手机号
					boolean b = JudgePhoneNumber.isMobileNO(numInput.getText().toString());
					if (b) {
						getPassword();
					} else {
						new AlertDialog.Builder(AccessAccountActivity.this).setTitle("号码错误").setMessage("您所输入的手机号码无效，请确认后重新输入").setNegativeButton("确定", null).show();
					}
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// -1 is Activity.RESULT_OK, which comes back from the RegistrationActivity started with
		// request code 0; the new account is passed on to the login screen exactly as a chosen one
		// would be.
		case -1:
			if (data != null) {
				String accountRegist = data.getExtras().getString("accountRegist");
				Intent data_b2l = new Intent(AccessAccountActivity.this,
						LoginActivity.class);
				data_b2l.putExtra("userName", accountRegist);
				setResult(200, data_b2l);
				finish();
			}
			break;
		}
	}

	public void getPassword() {
		String appid = "YOUR_APP_ID";
		String appkey = "YOUR_APP_KEY";
		String src = "zxyq";
		// The sign is the MD5 of the method name followed by appid, mobile, src and appkey in that
		// order, the same values that Api.getPassword receives.
		String sign = MD5Encode.md5("user.app.getuserinfobymobile"+ appid + numInput.getText().toString()+ src + appkey);
		showDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissDialog();
				// Turns single quotes into double quotes so JSONObject can parse the reply, e.g.
				// {'retCode':'1'} becomes {"retCode":"1"}.
				String changeResponse = response.replaceAll("'", "\"");
				// Clearing before parsing means a failed or empty reply leaves no entries from an
				// earlier lookup.
				nameList.clear();
				accountList.clear();
				tList.clear();
				synchronized (timeList) {
					timeList.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(changeResponse);
					String number = jsonObject.getString("retCode");
					// A positive retCode means accounts were found; zero or a negative value hides
					// the spinner and offers registration.
					if (Integer.parseInt(number) > 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject tempObject = jsonArray.getJSONObject(i);
							 nameList.add(tempObject.getString("stuname"));
							 accountList.add(tempObject.getString("studentid"));
							 tList.add(tempObject.getString("t"));
							 synchronized (timeList) {
								 // Each newly loaded account starts with no cooldown, so a new
								 // lookup resets all earlier cooldowns.
								 timeList.add(0);
							 }
						}
						Log.i("isnull", nameList.size() + "/" + tList.size());
						
						// The spinner is shown and filled only when at least one account came
						// back, and the first account is shown by default.
						if(accountList.size() > 0) {
							nameRelative.setVisibility(View.VISIBLE);
							nameAdapter = new ArrayAdapter<String>(AccessAccountActivity.this, android.R.layout.simple_spinner_item, nameList);
							nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							nameSpinner.setAdapter(nameAdapter);
							accountTxt.setText(accountList.get(0));
						}
						
					} else {
						nameRelative.setVisibility(View.GONE);
						new AlertDialog.Builder(AccessAccountActivity.this).setMessage("您好，该手机暂未开通，请注册").setPositiveButton("注册",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Intent intent = new Intent(AccessAccountActivity.this,RegistrationActivity.class);
										intent.putExtra("mobile",mobile);
										// Request code 0; the registered account comes back
										// through onActivityResult.
										startActivityForResult(intent, 0);
									}
								}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e("error", "null");
				}
			}
				
			@Override
			public void onFailure(String message) {
				dismissDialog();
				Toast.makeText(AccessAccountActivity.this, "提交失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).getPassword(numInput.getText().toString(), appid, appkey, src, sign);
	}
	
	public void sendMessage(String jxtcode, String type) {
		String appid = "YOUR_APP_ID";
		String appkey = "YOUR_APP_KEY";
		String src = "zxyq";
		// The sign covers the method name, appid, mobile, src and appkey, but not jxtcode or type.
		String sign = MD5Encode.md5("user.app.sendaccpass"+ appid + numInput.getText().toString()+ src + appkey);
		showDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissDialog();
				Log.i("success", response);
				Toast.makeText(AccessAccountActivity.this, "密码已成功获取，请注意短信查收",
						Toast.LENGTH_SHORT).show();
				// start is called only while the thread is not running; after that each send only
				// changes the countdown.
				if(!myThread.isAlive()) {
					myThread.start();
				}
				// Marks the selected account as cooling for 120 seconds and restarts the button
				// countdown; after 30 ticks both the entry and the button read 90.
				timeList.set(nameSpinner.getSelectedItemPosition(), 120);
				myThread.setTime(120);
			}
				
			@Override
			public void onFailure(String message) {
				dismissDialog();
				Toast.makeText(AccessAccountActivity.this, "获取密码失败",
						Toast.LENGTH_SHORT).show();
			}
		}).sendShortMessage(appid, appkey, src, sign, numInput.getText().toString(), jxtcode, type);
	}

	/**
	 * dialogNum counts requests in flight: the dialog is built lazily and shown only when no
	 * request is already counted, and the count rises on each call.
	 */
	public void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍等...");
		}
		if (dialogNum <= 0 && !dialog.isShowing()) {
			dialog.show();
		}
		dialogNum++;
	}

	/**
	 * Dismisses the dialog whenever the count is positive, then lowers the count by one.
	 */
	public void dismissDialog() {
		if (dialog != null && dialogNum > 0) {
			dialog.dismiss();
		}
		dialogNum--;
	}
	
    /**
     * Each pass sleeps one second and lowers every positive timeList entry. time drives the
     * button: while it is positive, the thread posts message 1 with the current value and then
     * counts down, so setTime(120) shows 120 down to 1. At zero or below it posts message 2 every
     * second.
     */
    private class MyThread extends Thread {
		int time = 120;
    	boolean flag = true;
    	
		@Override
		public void run() {
			while(flag) {
				try {
					if(time <= 0) {
	    				Message msg = new Message();
		    			msg.what = 2;
		    			handler.sendMessage(msg);
						Thread.sleep(1000);
						synchronized (timeList) {
						for(int i = 0; i < timeList.size(); i++) {
							if(timeList.get(i) > 0) {
								timeList.set(i, timeList.get(i) - 1);
							}
						}
						}
	    			}else {
	    				Message msg = new Message();
		    			msg.what = 1;
		    			Bundle date = new Bundle();
		    			date.putInt("time", time);
		    			msg.setData(date);
		    			Log.i("time", String.valueOf(time));
		    			handler.sendMessage(msg);
		    			Thread.sleep(1000);
		    			synchronized (timeList) {
		    			for(int i = 0; i < timeList.size(); i++) {
							if(timeList.get(i) > 0) {
								timeList.set(i, timeList.get(i) - 1);
							}
						}
		    			}
		    			time--;
	    			}
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop keeps going while flag is true.
					e.printStackTrace();
				}
    			
			}
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getTime() {
			return time;
		}

		public boolean getFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
    	
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing flag ends MyThread's loop after its current one-second sleep, so no more ticks
		// arrive.
		myThread.setFlag(false);
	}

}
