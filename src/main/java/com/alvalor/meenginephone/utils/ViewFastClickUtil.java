/*
 * Throttles clicks by comparing the current time with the last accepted click. That timestamp is
 * one static field shared by both methods and every caller.
 */
package com.alvalor.meenginephone.utils;

/**  快速点击Util
 */
public class ViewFastClickUtil {
	
	private static final long DELAY = 5000; //5秒
	
    private static long lastClickTime;
    
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call within 5000 ms of the last accepted click returns true and leaves lastClickTime
        // unchanged, so rapid taps can't extend the window. For example, clicks at 0, 3000 and
        // 5000 ms return false, true and false.
        if ( 0 < timeD  && timeD < DELAY ) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
    
	public static boolean isFastDoubleClick(float delay) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < delay) {
			return true;
		}
		lastClickTime = time;
		return false;
	}  
	
}
