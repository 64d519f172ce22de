/*
 * Shows a homework-help menu of three image buttons and a contact row, each of which starts
 * another screen when tapped. The hot-question and my-question buttons open the same activity and
 * differ only in the "type" extra they pass, 0 or 1. The submit button opens the posting activity,
 * and the contact row opens the phone dialer.
 */
package com.alvalor.meenginephone.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.QuestionCenterActivity;
import com.alvalor.meenginephone.activity.QuestionCenterPostActivity;
import com.alvalor.meenginephone.base.FragmentBase;

/**
 * 作业辅导
 */
public class Fragment_Main_QuestionCenter extends FragmentBase {

	View fragView;

	ImageView mHotQuestion, mMyQuestion, mSubmitQuestion;

	LinearLayout mobileRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * 布局填充器 指定要赋值的布局文件（解析器）、把布局文件赋值到哪个容器当中、是否赋值到指定容器中
		 * 如true则将布局赋值到container指定容器，否则直接赋值，但是赋值布局的根视图的 属性layout_xxx将失效
		 * 
		 * 作用：将布局文件解析为view对象
		 */
		fragView = inflater.inflate(R.layout.fragment_zxdy_main, container,
				false);
		mHotQuestion = (ImageView) fragView.findViewById(R.id.questioncenter_hotquestion_iv);
		mMyQuestion = (ImageView) fragView.findViewById(R.id.questioncenter_myquestion_iv);
		mSubmitQuestion = (ImageView) fragView.findViewById(R.id.questioncenter_submitquestion_iv);

		mobileRoot = (LinearLayout) fragView.findViewById(R.id.mobile_root);

		mHotQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 is the only difference from the my-question button, which starts the same
				// activity with type 1.
				Intent intent = new Intent(getActivity(),QuestionCenterActivity.class)
				.putExtra("type", 0);
				startActivity(intent);
				// This runs right after startActivity, so the new screen fades in instead of using
				// the default transition.
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}) ;
		mMyQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),QuestionCenterActivity.class)
				.putExtra("type", 1);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}) ;
		mSubmitQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extra is passed, so the posting screen opens with nothing preset.
				Intent intent = new Intent(getActivity(),QuestionCenterPostActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}) ;


		mobileRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dial action only opens the dialer with the number filled in. The user still
				// presses call, so no call permission is needed.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + "4000000000"));
				startActivity(phoneIntent); // 启动
			}
		});

		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call is paired with onPause, so the analytics service records how long this screen
		// stays visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
