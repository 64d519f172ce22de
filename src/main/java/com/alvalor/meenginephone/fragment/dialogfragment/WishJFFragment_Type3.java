/*
 * An alert saying the wish-point target has been reached, filling the last wish text into
 * shell_wishjf_type3.
 */
package com.alvalor.meenginephone.fragment.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alvalor.meenginephone.R;

/**
 * 心愿积分提示: 积分已达到心愿目标
 */
public class WishJFFragment_Type3 extends DialogFragment {

	public static WishJFFragment_Type3 newInstance(String lastContent) {
		WishJFFragment_Type3 f = new WishJFFragment_Type3();
		Bundle args = new Bundle();
		// Stored in arguments so the text is still there when the system recreates the fragment
		// and onCreateDialog runs again.
		args.putString("lastContent", lastContent);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.shell_wishjf_title)
				.setMessage(getString(R.string.shell_wishjf_type3,
						getArguments().getString("lastContent")))
				.setPositiveButton(R.string.confirm, null).create();
	}
}
