/*
 * Opens the change-password screen from the personal centre by showing Fragment_ModifyPwd under
 * the menu's title.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_ModifyPwd;

/**
 * 个人中心-修改密码, 承载Fragment_ModifyPwd(修改成功后结束本界面)
 */
public class ModifyPwdActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.shell_menu_modifypwd);
		transFragment(new Fragment_ModifyPwd());
	}

	@Override
	public void onResume() {
		super.onResume();
		// This resume and pause pair lets StatService measure time spent on the screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
