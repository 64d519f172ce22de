/*
 * Hosts the talent submission form and lets a second fragment, such as an image list, sit over it.
 * The form fragment is kept in postFragment so that addFragment can hide it rather than remove it,
 * and popFragment or the back key brings it back.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.fragment.caiyi.Fragment_CaiyiPost;

/**
 * 才艺提交页面；图片列表由 addFragment 盖在表单之上，popFragment 收回
 */
public class CaiyiPostActivity extends SlidingMenuSimpleActivityExtend {

	/**
	 * Set in onCreate. addFragment relies on it to know which fragment to hide, so addFragment
	 * must not run before onCreate.
	 */
	Fragment_CaiyiPost postFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle("才艺提交");
		postFragment = new Fragment_CaiyiPost();
		transFragment(postFragment);
	}

	/**
	 * 显示图片列表，表单隐藏但保留其状态；返回键或 popFragment 回到表单
	 */
	public void addFragment(Fragment f) {
		// Adding to the back stack makes the hide and the add one reversible step. Popping it
		// shows the form again with its input intact.
		getSupportFragmentManager().beginTransaction().hide(postFragment)
				.add(R.id.simple_container, f).addToBackStack(null).commit();
	}

	public void popFragment() {
		// With an empty back stack this does nothing.
		getSupportFragmentManager().popBackStack();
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
