/*
 * Publishes a new diary from a title field and a content field. On submit both must be non-empty.
 * The text is then sent with the token and a fixed source tag, and a successful reply shows a
 * toast and asks the callback to refresh the diary list.
 */
package com.alvalor.meenginephone.fragment.zjmodule.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.diary.callback.OnRefreshDiaryCallback;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 添加日志 
 * 
 */
public class Fragment_ZJ_Sub_Diary_AddDiary extends FragmentBase {
	EditText title;
	EditText content;
	Button submit;
	
	View fragView;
	/**
	 * Set only by the one-argument constructor and called after a successful publish.
	 */
	OnRefreshDiaryCallback callback;
	public Fragment_ZJ_Sub_Diary_AddDiary(){
		
	}
	
	public Fragment_ZJ_Sub_Diary_AddDiary(OnRefreshDiaryCallback callback){
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_diary_fun_adddiary,container,false);
		title = (EditText)fragView.findViewById(R.id.diary_input_title);
		content = (EditText)fragView.findViewById(R.id.diary_input_content);
		submit = (Button)fragView.findViewById(R.id.publish_diary_btn);
		
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDiary();
			}
		});

		return fragView;
		}

	
	/**
	 * 发表日志
	 */
	public void addDiary(){
		String titleStr = title.getText().toString();
		String contentStr = content.getText().toString();
		
		// An empty title stops the request before the content is looked at.
		if(TextUtils.isEmpty(titleStr)){
			ToastUtil.ToastMessage(getActivity(), "请输入日记标题");
			return;
		}
		
		if(TextUtils.isEmpty(contentStr)){
			ToastUtil.ToastMessage(getActivity(), "请输入日记内容");
			return;
		}
		
		String token = mainApp.getToken();
		// Fixed tag sent as the source of every new entry.
		String src = "from_androidPnone";
		
		new Api(getActivity(), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The fields are not cleared here. What the screen shows next is up to the
				// callback.
				ToastUtil.ToastMessage(getActivity(), "发布成功");
				callback.onRefreshDiaryCallback();
			}
		}).addDiary(token, titleStr, contentStr, src);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause, so the calls stay paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
