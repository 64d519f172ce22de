package com.alvalor.meenginephone.widget;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	// Method converts dp unit to equivalent pixels, depending on device
	// density.
	public static int dpToPx(Resources res, int dp) {
		// The cast truncates: 3 dp at density 1.5 is 4.5, returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
	}
}
