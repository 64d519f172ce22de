/*
 * Hosts a radio-button bar for five sub-pages. Each change of the checked button creates a fresh
 * sub-fragment and hands it, with its index 0 to 4, to an OnNavClickCallBack. When no callback was
 * passed to the constructor, test() installs a default that puts the fragment into
 * zj_container_frame. Checking the first button in onCreateView fires the listener, so the first
 * sub-page appears as soon as the view is built.
 */
package com.alvalor.meenginephone.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Album;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Diary;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Dynamic;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Friend;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_PrivateMsg;

public class Fragment_Main_Dynamic extends FragmentBase {

	View fragView;
	OnNavClickCallBack callBack;
	RadioGroup mRadioGroup;
	
	public Fragment_Main_Dynamic(){
		
	}
	
	public Fragment_Main_Dynamic(OnNavClickCallBack callBack) {
		this.callBack=callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_main, container,
				false);
		initRadioGroup();
		// Changing the checked button fires the listener set in initRadioGroup, which shows the
		// first sub-page.
		mRadioGroup.check(R.id.radio_zj_dynamic);
		return fragView;
	}

	private void initRadioGroup() {
		mRadioGroup = (RadioGroup) fragView.findViewById(R.id.zj_radioGroup);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The callback is null when the no-argument constructor was used, so the
						// default is installed before the switch dispatches.
						if(callBack==null){
							test();
						}
						switch (checkedId) {
						case R.id.radio_zj_dynamic:
							// A new sub-fragment is built on each selection, so state is not kept
							// when switching between buttons.
							callBack.onNavClickCallBack(0, new Fragment_ZJ_Sub_Dynamic());
							break;
						case R.id.radio_zj_friend:
							callBack.onNavClickCallBack(1, new Fragment_ZJ_Sub_Friend());
							break;
						case R.id.radio_zj_privatemsg:
							callBack.onNavClickCallBack(2, new Fragment_ZJ_Sub_PrivateMsg());
							break;
						case R.id.radio_zj_diary:
							callBack.onNavClickCallBack(3, new Fragment_ZJ_Sub_Diary());
							break;
						case R.id.radio_zj_album:
							callBack.onNavClickCallBack(4, new Fragment_ZJ_Sub_Album());
							break;
						}
					}
				});
	}

	private void test(){
		callBack = new OnNavClickCallBack() {
			@Override
			public void onNavClickCallBack(int pos, FragmentBase fragment) {
				// Replaces whatever sits in the container. commitAllowingStateLoss lets the commit
				// run even after state is saved, but that change can be lost on restore.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.zj_container_frame, fragment);
				ft.commitAllowingStateLoss();
			}
		};
	}
	
	public interface OnNavClickCallBack{
		void onNavClickCallBack(int pos, FragmentBase fragmentBase);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 在当前的界面停留子界面
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在当前的界面离开子界面
		StatService.onPause(this);
	}

}
