/*
 * Sets a ListView's layout height to the measured height of every row plus the dividers between
 * them. Both public methods build only a width spec and pass it to setHeight, which does the
 * measuring.
 */
package com.alvalor.meenginephone.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView 不能自己滚动，这里把它的高度设成所有行加分隔线的总高度。
 */
public class ListViewUtility {

	/**
	 * 按每行自身需要的宽度量高度（行高固定时用）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 按列表的宽度量每行的高度，长文字折行后的高度也算进去（列表还没排版、宽度为 0 时同上）。
	 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		// getWidth is 0 before the first layout pass, which is why that case falls back to
		// UNSPECIFIED.
		int width = listView.getWidth();
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(width,
				width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED));
	}

	private static void setHeight(ListView listView, int widthSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycled view is passed, so the adapter builds a new row for each index just for
			// measuring.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// Requires layout params, which the list has once it has been added to a parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers: 3 rows of 50 px with a 2 px divider give 150 + 4 = 154. The
		// max keeps an empty adapter at 0 instead of minus one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
