/*
 * A dialog that collects a mobile number and agreement to the scholarship plan rules, then reports
 * them through OnAttendScholarshipCallBack. The callback arrives only through the one-argument
 * constructor and is not kept in arguments, so an instance rebuilt through the empty constructor
 * closes itself in onCreate. On OK, the trimmed number is checked first, then the checkbox. Only
 * when both pass is the callback called with the fixed flag and the number, and the dialog
 * dismissed; a failed check shows a toast and leaves the dialog open.
 */
package com.alvalor.meenginephone.fragment.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.fragment.jfdh.Fragment_jfcenter_scholarship_notice.OnAttendScholarshipCallBack;
import com.alvalor.meenginephone.utils.PhoneCheckUtil;
import com.alvalor.meenginephone.utils.ToastUtil;

/**
 * 参加奖学金计划对话框: 填写手机号并同意计划规则后, 回调(isScholarShip="1", MOBILE)
 */
public class Fragment_AttendScholarship extends DialogFragment {

	private OnAttendScholarshipCallBack callBack;

	public Fragment_AttendScholarship() {
	}

	public Fragment_AttendScholarship(OnAttendScholarshipCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system without its callback: closed, and the 参加 button opens it anew.
		if (callBack == null) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle(R.string.shell_attend_scholarship_title);
		View fragView = inflater.inflate(R.layout.fragment_attend_scholarship,
				container, false);
		final EditText mobileET = (EditText) fragView
				.findViewById(R.id.attend_scholarship_mobile);
		final CheckBox agreeCB = (CheckBox) fragView
				.findViewById(R.id.attend_scholarship_agree);
		Button okBtn = (Button) fragView.findViewById(R.id.attend_scholarship_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mobileET.getText().toString().trim();
				if (!PhoneCheckUtil.isMobileNO(mobile)) {
					ToastUtil.ToastMessage(getActivity(), "请填写正确的手机号码");
				} else if (!agreeCB.isChecked()) {
					ToastUtil.ToastMessage(getActivity(), "请先同意奖学金计划规则");
				} else {
					callBack.onAttendScholarshipCallBack("1", mobile);
					dismiss();
				}
			}
		});
		return fragView;
	}
}
