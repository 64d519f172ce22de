/*
 * Draws a small rounded red label with white text. The (Context, View) constructor takes the
 * target out of its parent and puts the target and the badge into a new FrameLayout. That layout
 * takes over the target's old index and layout params, and the badge starts hidden.
 * setBadgePosition then moves the badge by changing its FrameLayout gravity. The attribute-set
 * constructor only styles the view, so calling setBadgePosition on such a badge needs FrameLayout
 * params from its layout.
 */
package com.alvalor.meenginephone.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小标签。用 (Context, View) 创建时，把目标 View 放进一个 FrameLayout 里，
 * 角标盖在目标的一角上，调 show() 后才显示；也可以直接写在布局里。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		// Starts GONE; show() is the only method here that makes it visible.
		setVisibility(View.GONE);

		// The target must already sit in a parent ViewGroup.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must leave its parent before it can be added to the container, because a view
		// can have only one parent.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(context);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// The container takes the target's old slot and params, so the parent lays it out where
		// the target was.
		parent.addView(container, index, lp);
	}

	private void init() {
		// An 8 dp corner radius converted to pixels. The eight values are the x and y radii of
		// each of the four corners.
		float radius = 8 * getResources().getDisplayMetrics().density;
		float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
	}

	/**
	 * 角标放在目标的哪个角（POSITION_ 常量）。
	 */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// The vertical and horizontal parts are chosen separately: POSITION_BOTTOM_LEFT gives
		// BOTTOM|LEFT. Any value outside 1-4 gives BOTTOM|RIGHT.
		lp.gravity = (position == POSITION_TOP_LEFT || position == POSITION_TOP_RIGHT ? Gravity.TOP : Gravity.BOTTOM)
				| (position == POSITION_TOP_LEFT || position == POSITION_BOTTOM_LEFT ? Gravity.LEFT : Gravity.RIGHT);
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
