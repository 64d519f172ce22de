/*
 * A ViewPager that ignores touch while isCanScroll is false, so a swipe neither intercepts events
 * from its children nor turns the page.
 */
package com.alvalor.meenginephone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager 可以关掉手指滑动翻页（默认关），关掉时只能由代码 setCurrentItem 翻页。
 */
public class CustomViewPager extends ViewPager {

	private boolean isCanScroll = false;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off, both methods return false without calling super. Touches then go to
		// the child pages, and setCurrentItem still turns pages.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
