/*
 * Shows the login form, fills it from saved preferences when created, and sends a login either to
 * the app's own login or to a third-party login, depending on the username length. Preferences
 * written through mainApp hold the login mode, the token, the stored passwords (Base64, only while
 * remember-password is set) and the remember and auto-login flags; the next launch reads them
 * back. The two checkbox listeners keep those flags consistent: ticking auto-login also ticks
 * remember, and unticking remember also unticks auto-login and clears the password field. Each
 * successful login opens MainActivity and finishes the host activity.
 */
package com.alvalor.meenginephone.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.AccessAccountActivity;
import com.alvalor.meenginephone.activity.FindPwdActivity;
import com.alvalor.meenginephone.activity.HeartApiService;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.RegisterActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;
import com.lidroid.xutils.util.LogUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Login extends FragmentBase {
    private EditText mUsernameET;
    private EditText mPasswordET;
    private Button mLoginBtn;
    private ImageView mRegisterBtn, mFindpsw;
    private CheckBox mRememberAccountCB;
    private CheckBox mAutoLoginCB;
    private ImageView checkImage1;
    private ImageView checkImage2;
    private Button registerButton;
    private TextView forgotPwd;
    /**
     * Holds the typed username, then on third-party success the STUDYNO value from the response;
     * it is what gets saved as local.token.
     */
    protected String token;// 学号
    protected String password;// 密码
    protected String jxtUsername;// 第三方登陆用户名
    protected String jxtPassword;// 第三方登陆密码
    protected String jxtCode;
    protected String clientIp;// 用户ip
    protected String jianquan;// 鉴权token
    protected String jianquanTime;// 鉴权token时间
    /**
     * The inflated layout; initViews looks up every widget through it, so it must be set first.
     */
    View fragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_login, container, false);
        // initViews must run before setLoginData_jxt, which fills the widgets it looks up and may
        // start an auto-login.
        initViews();
        setLoginData_jxt();
        // getLocalHostIp returns an empty string rather than null when no address is found, so the
        // log call and the preference write below always get a value.
        clientIp = getLocalHostIp();
        Log.i("clintIp", clientIp);
        mainApp.setPreference("local.clientip", clientIp);

        return fragView;
    }

    public void initViews() {
        checkImage1 = (ImageView) fragView.findViewById(R.id.check_image1);
        checkImage2 = (ImageView) fragView.findViewById(R.id.check_image2);
        mUsernameET = (EditText) fragView.findViewById(R.id.username_edit);
        mPasswordET = (EditText) fragView.findViewById(R.id.password_edit);
        registerButton = (Button) fragView.findViewById(R.id.register_btn);
        // Starts AccessAccountActivity for a result; onActivityResult copies a returned user name
        // into the username field.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccessAccountActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        mRememberAccountCB = (CheckBox) fragView.findViewById(R.id.rememberkey_checkbox);
        // This listener uses mAutoLoginCB, checkImage1 and checkImage2, which are only set later
        // in initViews; it works because it fires only on a later change of checked state.
        mRememberAccountCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mainApp != null) {
                    mainApp.setPreference("local.rememberPwd", isChecked);

                    if (isChecked) {
                        L.i(isChecked + "" + " 勾中");
                        checkImage2.setVisibility(View.VISIBLE);
                    } else {
                        L.i(isChecked + "" + " 取消勾中");
                        // Unticking remember also unticks auto-login, which fires that listener
                        // and stores local.autoLogin as false.
                        mAutoLoginCB.setChecked(false);
                        mPasswordET.setText("");
                        checkImage2.setVisibility(View.GONE);
                    }
                } else {
                    L.i(isChecked + "" + " null");
                }
            }
        });
        mAutoLoginCB = (CheckBox) fragView.findViewById(R.id.autologin_checkbox);
        mAutoLoginCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mainApp != null) {
                    L.i(isChecked + "" + " 自动登录");

                    // Auto-login needs a saved password, so ticking it also ticks remember and
                    // stores the remember flag directly.
                    if (isChecked) {
                        mRememberAccountCB.setChecked(true);
                        mainApp.setPreference("local.rememberPwd", true);
                        checkImage1.setVisibility(View.VISIBLE);
                    } else {
                        checkImage1.setVisibility(View.GONE);
                    }
                    mainApp.setPreference("local.autoLogin", isChecked);
                } else {
                    L.i(isChecked + "" + " null");
                }
            }
        });
        mLoginBtn = (Button) fragView.findViewById(R.id.login_action_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled here and enabled again by each success and failure
                // callback of the login that follows.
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
                Intent mIntent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
            }
        });

        mFindpsw = (ImageView) fragView.findViewById(R.id.login_find_psw);
        mFindpsw.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The positive button opens FindPwdActivity; the negative one only dismisses the
                // dialog.
                new AlertDialog.Builder(getActivity()).setTitle("找回密码?")
                        .setMessage("尊敬的用户:" + "\n  " + "当前仅支持自学引擎用户密码找回,"
                                + "自主学习中心账户密码找回,请拨打4000000000-0")
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent mIntent = new Intent(getActivity(), FindPwdActivity.class);
                                startActivity(mIntent);
                                getActivity().overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_right_out);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();



            }
        });



    }

    /**
     * 登陆
     */
    public void login() {
        // The callback is built before the branch below but is only used when the direct login is
        // taken; the third-party path builds its own Api.
        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // After a normal login, stored third-party credentials are cleared and the login
                // mode switched, so the next launch will not auto-login through the third-party
                // path.
                mLoginBtn.setClickable(true);
                L.i(t.toString());
                mainApp.setPreference("local.loginmode", "mode.normal");
                mainApp.setPreference("local.jxt.username", "");
                mainApp.setPreference("local.jxt.pwd", "");
                mainApp.setPreference("local.token", token);
                // The password is saved only while remember is set; otherwise any earlier
                // local.pwd value stays unchanged.
                if (mainApp.getBooleanPreference("local.rememberPwd")) {
                    mainApp.setPreference("local.pwd",
                            Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
                }
                // If the fragment is no longer attached, the preferences are still saved but no
                // navigation happens.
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
                System.out.println(strMsg + "#######################################");
                mLoginBtn.setClickable(true);
                mLoginBtn.setText(R.string.login_tip1);
            }
        });
        // 12位学号走本系统登录，否则走第三方登录
        if (token.length() == 12) {
            // A username of exactly 12 characters, such as 201512345678, goes to UserLogin; any
            // other length, such as abc, goes to thirdPartyLogin with the same field values copied
            // into the jxt fields.
            token = mUsernameET.getText().toString();
            password = mPasswordET.getText().toString();
            api.UserLogin(token, password);
        } else {
            jxtUsername = mUsernameET.getText().toString();
            jxtPassword = mPasswordET.getText().toString();
            thirdPartyLogin();
        }
    }

    /**
     * 第三方登陆
     */
    public void thirdPartyLogin() {
        // Called from login and from setLoginData_jxt's auto-login; both set jxtUsername and
        // jxtPassword first.
        Log.i("third", "third");
        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                Log.i("successLogin", "login response received");
                super.onSuccess(t);
                mLoginBtn.setClickable(true);
                mLoginBtn.setText(R.string.login_tip1);
                // All four keys must be in the response; a missing key throws JSONException, which
                // is only printed, so nothing after it is stored and no navigation happens, though
                // the button is already enabled again.
                try {
                    JSONObject object = new JSONObject(t.toString());
                    // The STUDYNO value replaces the typed username as the token saved below.
                    token = object.getString("STUDYNO");
                    jxtCode = object.getString("JXTCODE");
                    jianquan = object.getString("TOKEN");
                    jianquanTime = object.getString("TOKENTIME");
                    // Writing the fields back keeps the form showing the third-party credentials.
                    mUsernameET.setText(jxtUsername);
                    mPasswordET.setText(jxtPassword);
                    mainApp.setPreference("local.loginmode", "mode.jxt");
                    mainApp.setPreference("local.jxt.username", jxtUsername);
                    // Unlike the normal login, this path clears the stored third-party password
                    // when remember is off, and it always clears local.pwd.
                    if (mainApp.getBooleanPreference("local.rememberPwd")) {
                        mainApp.setPreference("local.jxt.pwd",
                                Base64.encodeToString(jxtPassword.getBytes(), Base64.DEFAULT));
                    } else {
                        mainApp.setPreference("local.jxt.pwd", "");
                    }
                    mainApp.setPreference("local.token", token);
                    mainApp.setPreference("local.pwd", "");
                    mainApp.setPreference("local.jxtcode", jxtCode);
                    mainApp.setPreference("local.jianquan", jianquan);
                    mainApp.setPreference("local.jianquantime", jianquanTime);
                    Log.i("valuemmm", "jianquan saved");
                    // Returning here skips both navigation and the heartbeat service when the
                    // fragment is detached.
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                    // The heartbeat service starts only when the stored auth value reads back as
                    // non-null.
                    if (mainApp.getPreference("local.jianquan") != null) {
                        Intent mIntent = new Intent(getActivity(), HeartApiService.class);
                        getActivity().startService(mIntent);// 启动心跳服务
                    }
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Re-enables the button and restores its label so the user can retry.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.i(t.toString() + "..." + strMsg + "%%%%%%%%%%%%%%%%%%%%%%");
                mLoginBtn.setClickable(true);
                mLoginBtn.setText(R.string.login_tip1);
            }
        });
        LogUtils.i("登陆处第三方登录");
        api.thirdPartyLogin(jxtUsername, jxtPassword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code; 200 with a non-null intent fills the
        // username field from the userName extra.
        switch (resultCode) {
        case 200:
            if (data != null) {
                String userName = data.getExtras().getString("userName");
                mUsernameET.setText(userName);
            }
            break;
        default:
            break;
        }

    };

    /**
     * Restores the form from preferences and, in third-party mode with both flags set and both
     * credentials present, starts thirdPartyLogin straight away.
     */
    private void setLoginData_jxt() {
        String mode = mainApp.getModePreference();

        // These locals shadow the fields of the same name; the auto-login below writes the field
        // through this.jxtUsername.
        String jxtUsername = mainApp.getPreference("local.jxt.username");
        String jxtPwd = "";
        // If decoding throws, jxtPwd stays empty and auto-login is skipped; a failed decode of
        // local.pwd leaves password null, which TextUtils.isEmpty treats as empty.
        try {
            jxtPwd = new String(Base64.decode(mainApp.getPreference("local.jxt.pwd").getBytes(),
                    Base64.DEFAULT));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String token = mainApp.getPreference("local.token");
        String password = null;
        try {
            password = new String(Base64.decode(mainApp.getPreference("local.pwd").getBytes(),
                    Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 赋值
         */
        if (!TextUtils.isEmpty(jxtUsername)) {
            // A stored third-party username takes priority over the stored token in the username
            // field.
            mUsernameET.setText(jxtUsername);
        } else if (!TextUtils.isEmpty(token)) {
            mUsernameET.setText(token);
        }

        boolean rememberPwd = mainApp.getBooleanPreference("local.rememberPwd");
        boolean autoLogin = mainApp.getBooleanPreference("local.autoLogin");

        // setChecked fires the listeners only when the state changes; unticking remember clears
        // the password field, which is why the password is filled in only after this.
        mRememberAccountCB.setChecked(rememberPwd);
        mAutoLoginCB.setChecked(autoLogin);

        // The normal-login password goes in first; in third-party mode a stored jxt password then
        // overwrites it.
        if (rememberPwd && !TextUtils.isEmpty(password)) {
            mPasswordET.setText(password);
        }
        if ("mode.jxt".equals(mode)) {
            if (rememberPwd && !TextUtils.isEmpty(jxtPwd)) {
                mPasswordET.setText(jxtPwd);
                mUsernameET.setText(jxtUsername);
            }
            // Example: mode.jxt, both flags true, username and password non-empty, so the button
            // is disabled and a third-party login starts without a tap.
            if (autoLogin && rememberPwd && !TextUtils.isEmpty(jxtUsername)
                    && !TextUtils.isEmpty(jxtPwd)) {
                mLoginBtn.setClickable(false);
                mLoginBtn.setText(R.string.login_tip2);
                // Read from the fields just filled, so this equals the stored username and decoded
                // password.
                this.jxtUsername = mUsernameET.getText().toString();
                jxtPassword = mPasswordET.getText().toString();
                thirdPartyLogin();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are reported in pairs, one call on resume and one on pause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Loopback and IPv6 addresses are skipped; the first match ends both loops at
                    // once.
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("ipcheck", "获取本地ip地址失败");
            e.printStackTrace();
        }
        // Reached only when no address matched or a SocketException was caught; the result is then
        // an empty string.
        return ipaddress;

    }
}
