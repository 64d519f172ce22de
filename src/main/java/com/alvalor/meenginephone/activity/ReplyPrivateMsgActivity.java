/*
 * Opens a screen for writing a private message. It reads the recipient's nickname and ID from the
 * extras and gives both to Fragment_ReplyPrivateMsg.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.zjmodule.privatemsg.Fragment_ReplyPrivateMsg;

/**
 * 发私信页面
 */
public class ReplyPrivateMsgActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// target是收信人昵称, suserid是收信人ID
		String target = mIntent.getStringExtra("target");
		String suserid = mIntent.getStringExtra("suserid");
		actionBar.setTitle(R.string.zj_title_reply_privatemsg);
		// The constructor takes the ID first and the nickname second, the reverse of the order
		// read above. Swapping them would address the message by nickname.
		transFragment(new Fragment_ReplyPrivateMsg(suserid, target));
	}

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
