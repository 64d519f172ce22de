package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: an ActionBarSherlock fragment
 * activity whose window content is a SlidingMenu holding the layout given to setContentView as
 * its content and the one given to setBehindContentView as its left menu. The action bar stays
 * fixed whether or not sliding it is enabled.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		SlidingMenu sm = getSlidingMenu();
		sm.setContent(getLayoutInflater().inflate(layoutResID, sm, false));
		if (sm.getParent() == null) {
			super.setContentView(sm);
		}
	}

	/**
	 * Nothing checks that both this and setContentView were called. The library's activity throws
	 * IllegalStateException after onCreate when either view is missing.
	 */
	public void setBehindContentView(int layoutResID) {
		SlidingMenu sm = getSlidingMenu();
		sm.setMenu(getLayoutInflater().inflate(layoutResID, sm, false));
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	/** Shows the left menu, or the content while a menu shows. */
	public void toggle() {
		SlidingMenu sm = getSlidingMenu();
		if (sm.isMenuShowing()) {
			sm.showContent();
		} else {
			sm.showMenu();
		}
	}

	/** Back closes a showing menu. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
			getSlidingMenu().showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
