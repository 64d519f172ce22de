/*
 * An alert with a fixed title and one button that closes it, showing the message passed to
 * newInstance.
 */
package com.alvalor.meenginephone.fragment.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 学习包校验未通过时的提示框，显示服务器返回的说明
 */
public class InvalidPackageDialogFragment extends DialogFragment {

	public static InvalidPackageDialogFragment newInstance(String msg) {
		InvalidPackageDialogFragment f = new InvalidPackageDialogFragment();
		Bundle args = new Bundle();
		// Kept in arguments, not a field, so the message survives the fragment being recreated by
		// the system.
		args.putString("msg", msg);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage(getArguments().getString("msg"))
				.setPositiveButton("确定", null).create();
	}
}
