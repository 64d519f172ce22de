/*
 * Shows a message form with the recipient's nickname prefilled and locked, checks that both fields
 * are filled, then sends the reply through Api with the session token and the stored user id. The
 * user id and nickname come only from the two-argument constructor. They are read when the view is
 * built and again when the button is pressed. On success the hosting activity is closed.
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

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Lint is silenced because of the argument constructor; if Android recreates the fragment it uses
 * the empty constructor, which leaves suserid and target null.
 */
@SuppressLint("ValidFragment")
public class Fragment_ReplyPrivateMsg extends FragmentBase {

	View fragView;
	String target;
	EditText nickname;
	String suserid;
	EditText content;
	Button submit;

	public Fragment_ReplyPrivateMsg() {

	}

	public Fragment_ReplyPrivateMsg(String suserid, String target) {
		this.suserid = suserid;
		this.target = target;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater
				.inflate(
						R.layout.fragment_czzj_sub_privatemsg_fun_sendprivatemsg,
						container, false);

		nickname = (EditText) fragView
				.findViewById(R.id.msg_nickname_target);
		content = (EditText) fragView.findViewById(R.id.msg_input_content);
		submit = (Button) fragView.findViewById(R.id.publish_msg_btn);

		// The nickname field is display-only here, so the reply goes to the preset target rather
		// than to a typed name.
		nickname.setEnabled(false);

		// An empty target leaves the field blank, and sendMsg then stops at the nickname check
		// with a toast.
		if (!TextUtils.isEmpty(target)) {
			nickname.setText(target);
		}

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
		return fragView;
	}

	/**
	 * Validation runs in order, nickname first and then content, and shows one toast for the first
	 * empty field; the request is sent only when both are non-empty.
	 */
	public void sendMsg() {
		String nicknameStr = nickname.getText().toString();
		String contentStr = content.getText().toString();
		if (TextUtils.isEmpty(nicknameStr)) {
			ToastUtil.ToastMessage(getActivity(), "请输入对方昵称");
		} else if (TextUtils.isEmpty(contentStr)) {
			ToastUtil.ToastMessage(getActivity(), "请输入内容");
		} else {
			String token = mainApp.getToken();
			new Api(getActivity(), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The request can finish after the fragment has left its activity; returning
					// on null avoids toasting and finishing with no activity.
					if (getActivity() == null) { return; }
					ToastUtil.ToastMessage(getActivity(), "发送成功");
					getActivity().finish();
				}
			}).replyPrivateMsgs(token, suserid, nicknameStr, "0", contentStr);
		}
	}
}
