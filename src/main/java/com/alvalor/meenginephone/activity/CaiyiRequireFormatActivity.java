/*
 * Shows a fixed text layout with an up arrow in the action bar that closes the screen.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockActivityBase;

/**
 * 才艺作品提交格式要求（纯文本页面）
 */
public class CaiyiRequireFormatActivity extends SherlockActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caiyi_require_format);
		getSupportActionBar().setTitle("才艺提交格式要求");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow arrives as android.R.id.home. Finishing returns to whichever screen opened
		// this one; every other item falls through to the base handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
