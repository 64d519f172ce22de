/*
 * Draws its own underline under the tabs, one page wide, and moves it with page-scroll callbacks
 * that another indicator forwards to it. Unlike the superclass version, setViewPager only records
 * the pager and its current page, so the pager's own listener is left untouched. onPageScrolled
 * and onPageSelected keep currentPage and positionOffset, and onDraw turns them into the bar's
 * left edge.
 */
package com.alvalor.meenginephone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * Tab 下面的指示线。与 UnderlinePageIndicator 不同，setViewPager 不占用 ViewPager 的翻页监听：
 * 监听留给先绑定的 TabPageIndicator，由它把翻页事件转给这里（TabPageIndicator.setOnPageChangeListener），
 * 这样标签和指示线都跟着翻页。
 */
public class UnderlinePageIndicatorEx extends UnderlinePageIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Starts from the pager's current page, so the bar is in place before any scroll event
		// arrives.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		super.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		currentPage = position;
		positionOffset = offset;
		super.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Only when idle, for example after a jump with no scroll. During a scroll, onPageScrolled
		// already supplies the position and offset.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
		}
		super.onPageSelected(position);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
			return;
		}
		int count = pager.getAdapter().getCount();
		// A width of 400 with no padding and 4 pages gives 100 per page. Page 1 at offset 0.5 puts
		// the left edge at 150.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		paint.setColor(getSelectedColor());
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}
}
