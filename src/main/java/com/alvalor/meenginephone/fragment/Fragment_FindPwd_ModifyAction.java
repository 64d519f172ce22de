/*
 * Lets a user set a new password during recovery for the account given by studyNo. The form is
 * inflated in onCreateView, and its button calls submit. submit checks both fields in turn,
 * stopping at the first failure, then sends the trimmed password through Api.modifyPassword. The
 * request callback keeps the button disabled while the request runs, closes the host activity on
 * success and shows a message on failure. onResume and onPause report the page to StatService.
 */
package com.alvalor.meenginephone.fragment;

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
import com.alvalor.meenginephone.utils.LoginCheckUtil;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * 找回密码修改密码
 *
 */
public class Fragment_FindPwd_ModifyAction extends FragmentBase {
View fragView;
String studyNo;
EditText newPwd,confirmPwd;
Button ok;
/**
 * Leaves studyNo null; Android uses this no-argument form when it recreates a fragment.
 */
public Fragment_FindPwd_ModifyAction(){
	
}
public Fragment_FindPwd_ModifyAction(String studyNo){
	this.studyNo=studyNo;
}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_findpwd_modifypwd, container,
				false);
		newPwd=(EditText) fragView.findViewById(R.id.new_password);
		confirmPwd=(EditText) fragView.findViewById(R.id.corfirm_pwd);
		ok=(Button) fragView.findViewById(R.id.submit_pwd);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return fragView;
	}
	
	public void submit(){
		
		String pwdStr=newPwd.getText().toString();
		String comfirmPwdStr=confirmPwd.getText().toString();
		
		// Each check returns after its toast, so only one message shows; whitespace-only input
		// counts as empty.
		if(TextUtils.isEmpty(pwdStr.trim())){
			ToastUtil.ToastMessage(getActivity(), "密码不能为空");
			return ;
		}
		if (TextUtils.isEmpty(comfirmPwdStr.trim())) {
			ToastUtil.ToastMessage(getActivity(), "确认密码不能为空");
			return ;
		}
		// The trimmed value is what gets checked, compared and sent, so leading and trailing
		// spaces never reach the server.
		if(!LoginCheckUtil.checkPasswordIsAvailable(pwdStr.trim())){
			ToastUtil.ToastMessage(getActivity(), "确保密码位数在8-18位内，并只能包含数字密码和下划线");
			return ;
		}
		if (!pwdStr.trim().equals(comfirmPwdStr.trim())) {
			ToastUtil.ToastMessage(getActivity(), "两次密码不一致");
			return ;
		}
		Api api=new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Disabling the button blocks a second submit until onSuccess or onFailure enables
				// it again.
				ok.setEnabled(false);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ok.setEnabled(true);
				LogUtils.i(t.toString());
				ToastUtil.ToastMessage(getActivity(), "修改密码成功，请重新登录");
				// The response can arrive after the fragment is detached, when getActivity()
				// returns null.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ok.setEnabled(true);
				LogUtils.i(strMsg);
				// Uses a generic failure text when no message comes back.
				if(TextUtils.isEmpty(strMsg)){
					ToastUtil.ToastMessage(getActivity(), "修改失败");
				}else{
					ToastUtil.ToastMessage(getActivity(), strMsg);
				}
			}
		});
		api.modifyPassword(studyNo, pwdStr.trim());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each onResume call is paired with the StatService.onPause call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
