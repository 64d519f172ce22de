/*
 * Shows short toast messages through a single shared Toast. Reusing it lets a new message replace
 * the one on screen instead of queuing another.
 */
package com.alvalor.meenginephone.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static Toast toast;
	
	
	public static void ToastMessage(Context context,String message) {
		if(context==null){
			return;
		}
		// The toast is built once, with the first non-null context, and kept from then on. Later
		// contexts are only checked for null.
		if(toast==null){
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		if(message!=null){// 不为空才显示、设置
			toast.setText(message);
			toast.show();
		}
	}

	public static void ToastMessage(Context context,int message) {
		if(context==null){
			return;
		}
		if(toast==null){
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		// 0 counts as no resource id, so nothing is shown.
		if(message!=0){// 不为空才显示、设置
			toast.setText(message);
			toast.show();
		}
	}
	
	
}
