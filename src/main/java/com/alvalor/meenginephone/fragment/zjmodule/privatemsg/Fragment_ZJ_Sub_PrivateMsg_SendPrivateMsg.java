/*
 * Lets the user write a private message to any nickname they type, checks that both fields are
 * filled, and sends it through Api with the session token. On success it clears the form and calls
 * the callback passed to the constructor so the host can refresh.
 */
package com.alvalor.meenginephone.fragment.zjmodule.privatemsg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.privatemsg.callback.OnRefreshPrivateMsgCallback;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Lint is silenced because of the callback constructor; a fragment recreated through the empty
 * constructor has no callback set.
 */
@SuppressLint("ValidFragment")
public class Fragment_ZJ_Sub_PrivateMsg_SendPrivateMsg extends FragmentBase {

	View fragView;
	EditText nickname;
	EditText content;
	Button submit;
	OnRefreshPrivateMsgCallback callback;

	public Fragment_ZJ_Sub_PrivateMsg_SendPrivateMsg() {

	}

	public Fragment_ZJ_Sub_PrivateMsg_SendPrivateMsg(
			OnRefreshPrivateMsgCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater
				.inflate(
						R.layout.fragment_czzj_sub_privatemsg_fun_sendprivatemsg,
						container, false);

		nickname = (EditText) fragView.findViewById(R.id.msg_nickname_target);
		content = (EditText) fragView.findViewById(R.id.msg_input_content);
		submit = (Button) fragView.findViewById(R.id.publish_msg_btn);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});

		return fragView;
	}

	/**
	 * Checks the nickname before the content and shows a toast for the first empty field; the
	 * request is sent only when both have text.
	 */
	public void sendMsg() {
		String nicknameStr = nickname.getText().toString();
		String contentStr = content.getText().toString();
		if (TextUtils.isEmpty(nicknameStr)) {
			ToastUtil.ToastMessage(getActivity(), "请输入对方昵称");
		} else if (TextUtils.isEmpty(contentStr)) {
			ToastUtil.ToastMessage(getActivity(), "请输入内容");
		} else {
			// The second argument is empty here, whereas the reply screen passes the stored user
			// id, so the recipient is given only by the typed nickname.
			String token = mainApp.getToken();
			new Api(getActivity(), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					ToastUtil.ToastMessage(getActivity(), "发送成功");
					// Clearing both fields readies the form for another message before the host is
					// told to refresh.
					nickname.setText("");
					content.setText("");
					callback.onRefreshPrivateMsgCallback();
				}
			}).replyPrivateMsgs(token, "", nicknameStr, "0", contentStr);
		}
	}

	/**
	 * Resume and pause are reported to StatService in pairs so time on this screen is tracked.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
