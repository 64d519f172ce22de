package com.lecloud.common.cde;

import android.content.Context;

/**
 * Stand-in for the LeCloud SDK's LeCloud: there is no CDN service to start, so init does nothing.
 */
public class LeCloud {

	public static void init(Context context) {
	}
}
