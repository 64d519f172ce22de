/*
 * An alert telling the user that no wish points have been set. It is built from string resources
 * only, so it needs no arguments, and its button just closes it.
 */
package com.alvalor.meenginephone.fragment.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alvalor.meenginephone.R;

/**
 * 心愿积分提示: 还没有设置心愿积分
 */
public class WishJFFragment_Type1 extends DialogFragment {

	public static WishJFFragment_Type1 newInstance() {
		return new WishJFFragment_Type1();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.shell_wishjf_title)
				.setMessage(R.string.shell_wishjf_type1)
				.setPositiveButton(R.string.confirm, null).create();
	}
}
