package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's SlidingMenu: a frame holding the content, the left menu
 * and the right (secondary) menu, of which exactly one is visible. Showing a menu swaps it in at
 * once; there is no dragging, animation, shadow, fade or offset, so those setters do nothing.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnOpenListener {
		void onOpen();
	}

	private static final int CONTENT = 0;
	private static final int MENU = 1;
	private static final int SECONDARY = 2;

	private View content;
	private View menu;
	private View secondaryMenu;
	private int showing = CONTENT;
	private OnOpenedListener openedListener;
	private OnOpenListener secondaryOpenListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		content = replace(content, view, CONTENT);
	}

	public void setMenu(View view) {
		menu = replace(menu, view, MENU);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondaryMenu = replace(secondaryMenu, LayoutInflater.from(getContext()).inflate(layoutResId, this, false), SECONDARY);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		secondaryOpenListener = listener;
	}

	public void showContent() {
		show(CONTENT);
	}

	public void showMenu() {
		show(MENU);
	}

	public void showMenu(boolean animate) {
		show(MENU);
	}

	public void showSecondaryMenu(boolean animate) {
		if (secondaryMenu != null) {
			show(SECONDARY);
		}
	}

	/** True while either menu is showing. */
	public boolean isMenuShowing() {
		return showing != CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == SECONDARY;
	}

	/**
	 * The mode is ignored, so either menu can be shown whatever mode was set. The library's
	 * setMode throws IllegalStateException for a value other than LEFT, RIGHT or LEFT_RIGHT; no
	 * such check is made here.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setSecondaryBehindOffsetRes(int resId) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	private View replace(View old, View view, int which) {
		if (old != null) {
			removeView(old);
		}
		view.setVisibility(showing == which ? VISIBLE : GONE);
		addView(view);
		return view;
	}

	private void show(int which) {
		if (showing == which) {
			return;
		}
		if (which == SECONDARY && secondaryOpenListener != null) {
			secondaryOpenListener.onOpen();
		}
		showing = which;
		updateVisibility();
		if (which != CONTENT && openedListener != null) {
			openedListener.onOpened();
		}
	}

	private void updateVisibility() {
		View[] views = { content, menu, secondaryMenu };
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				views[i].setVisibility(i == showing ? VISIBLE : GONE);
			}
		}
	}
}
