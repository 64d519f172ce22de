/*
 * Edits an existing diary. It reuses the add-diary layout with the button relabelled, pre-fills
 * the fields from the diary passed in, and on submit sends the new title and content under that
 * diary's ID. Success closes the hosting activity, while failure only shows a toast.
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
import com.alvalor.meenginephone.bean.Diary;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_ModifyDiary extends FragmentBase {
	EditText title;
	EditText content;
	Button submit;
	
	View fragView;
	Diary diary;
	public Fragment_ModifyDiary(){
		
	}
	
	public Fragment_ModifyDiary(Diary diary){
		super();
		this.diary = diary;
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
				modifyDiary();
			}
		});
		
		// The layout is shared with the add screen, so only the button text marks this as an edit.
		submit.setText("修改");
		
		if(diary == null)
			return fragView;
		
		// Empty stored fields are skipped, so the field keeps whatever the layout gives it.
		if(!TextUtils.isEmpty(diary.DTITLE))
			title.setText(diary.DTITLE);
		if(!TextUtils.isEmpty(diary.DCONTENT))
			content.setText(diary.DCONTENT);
		
		return fragView;
		}

	
	/**
	 * 修改日记
	 */
	public void modifyDiary(){
		String titleStr = title.getText().toString();
		String contentStr = content.getText().toString();
		
		// The title is checked before the content, so with both empty only the title prompt shows.
		if(TextUtils.isEmpty(titleStr)){
			ToastUtil.ToastMessage(getActivity(), "请输入日记标题");
			return;
		}
		
		if(TextUtils.isEmpty(contentStr)){
			ToastUtil.ToastMessage(getActivity(), "请输入日记内容");
			return;
		}
		
		String token = mainApp.getToken();
		
		new Api(getActivity(), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ToastUtil.ToastMessage(getActivity(), "修改成功");
				// The activity may be gone by the time the reply arrives, so finish is called only
				// while one is attached.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.ToastMessage(getActivity(), "修改失败");
			}
		}).modifyDiary(token, diary.ID, titleStr, contentStr);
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
