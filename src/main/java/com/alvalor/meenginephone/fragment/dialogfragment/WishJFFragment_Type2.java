/*
 * An alert reporting this week's points, the points still needed and the last wish text, all
 * passed as strings to newInstance.
 */
package com.alvalor.meenginephone.fragment.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alvalor.meenginephone.R;

/**
 * 心愿积分提示: 本周所得积分, 离心愿还差的积分
 */
public class WishJFFragment_Type2 extends DialogFragment {

	public static WishJFFragment_Type2 newInstance(String weekJf,
			String jfStillNeeded, String lastContent) {
		WishJFFragment_Type2 f = new WishJFFragment_Type2();
		Bundle args = new Bundle();
		args.putString("weekJf", weekJf);
		args.putString("jfStillNeeded", jfStillNeeded);
		args.putString("lastContent", lastContent);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The three argument values are formatted into shell_wishjf_type2 in the order weekJf,
		// jfStillNeeded, lastContent, so the resource's placeholders must expect them in that
		// order.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.shell_wishjf_title)
				.setMessage(getString(R.string.shell_wishjf_type2,
						args.getString("weekJf"),
						args.getString("jfStillNeeded"),
						args.getString("lastContent")))
				.setPositiveButton(R.string.confirm, null).create();
	}
}
