/*
 * Interface exposing a start and end time, a text and an out-of-bounds flag, which can be set from
 * a TimeObject or from another TimeView.
 */
package com.alvalor.meenginephone.widget.DateSlider.timeview;

import com.alvalor.meenginephone.widget.DateSlider.TimeObject;

public interface TimeView {

	long getStartTime();

	long getEndTime();

	String getTimeText();

	boolean isOutOfBounds();

	void setVals(TimeObject vals);

	void setVals(TimeView vals);

	void setOutOfBounds(boolean outOfBounds);

}
