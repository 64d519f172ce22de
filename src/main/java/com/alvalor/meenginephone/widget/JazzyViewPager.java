/*
 * A ViewPager whose page transition is either the default slide or an accordion effect that
 * narrows pages as they move away from the centre.
 */
package com.alvalor.meenginephone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页动画的 ViewPager。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** 普通平移 */
		Standard,
		/** 手风琴：离开的页向一侧收拢，进来的页从另一侧展开 */
		Accordion
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		// Standard clears the transformer, so pages go back to plain translation.
		setPageTransformer(false, effect == TransitionEffect.Accordion ? new AccordionTransformer() : null);
	}

	private static class AccordionTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Only pages within one page width of the centre are transformed.
			if (position < -1 || position > 1) {
				return;
			}
			// 左边的页以右边缘为轴收拢，右边的页以左边缘为轴展开
			page.setPivotX(position < 0 ? page.getWidth() : 0);
			page.setPivotY(0);
			// The scale follows distance from the centre: position -0.25 gives a width scale of
			// 0.75, pivoted on the right edge.
			page.setScaleX(1 - Math.abs(position));
		}
	}
}
