/*
 * Holds, in final fields, a text together with a start and an end time given as longs.
 */
package com.alvalor.meenginephone.widget.DateSlider;

public class TimeObject{
	
	public final CharSequence text;
	public final long startTime;
	public final long endTime;

	public TimeObject (CharSequence text, long startTime, long endTime) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
