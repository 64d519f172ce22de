/*
 * Sliding-menu activity base. onCreate installs the menu frame as the behind view, styles the
 * action bar, initializes the shared image loader and tunes the sliding menu. The home button
 * toggles the menu. The back key is routed through the menu: if the menu is hidden, back opens it;
 * if it is showing, back asks for exit confirmation and finishes the activity on confirm.
 */
package com.alvalor.meenginephone.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 滑动框架中带有MenuList的Activity
 * 
 */
public class SlidingMenuMainActivityBase extends SlidingFragmentActivity {
	public ActionBar actionBar;
	private ImageLoader imageLoader;
	public MyApplication mainApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainApp = (MyApplication) getApplication();

		// Supplies the layout shown behind the content when the menu slides open.
		setBehindContentView(R.layout.fragment_main_menu_frame);

		actionBar = this.getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));

		// Initializes the process-wide ImageLoader singleton with default settings; the reference
		// is also kept in the private field.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Logs the offset in pixels, as resolved for the current display.
		L.i("slidingmenu_offset--->"
				+ getResources().getDimension(R.dimen.slidingmenu_offset));
		// A partial fade while the menu slides, unlike the subclass-style setup in
		// SlidingMenuSimpleActivityExtend, which uses none.
		sm.setFadeDegree(0.35f);
		// Lets a swipe anywhere on the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon toggles the menu and consumes the event; every other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back while the menu is open shows a confirm dialog: confirm dismisses it and finishes
		// the activity, cancel only dismisses it. Returning true consumes the key, so the
		// superclass does not handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isMenuShowing()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.confirm_exit)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									SlidingMenuMainActivityBase.this.finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& !getSlidingMenu().isMenuShowing()) {
			// Back with the menu hidden opens the menu instead of leaving. Leaving therefore takes
			// one back press to open the menu, a second to get the dialog, and then a confirm.
			getSlidingMenu().showMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
