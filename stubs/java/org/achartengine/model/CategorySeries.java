package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's CategorySeries: a list of values.
 */
public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	/** The title is not drawn. */
	public CategorySeries(String title) {
	}

	public void add(double value) {
		values.add(value);
	}

	/** The k-th value (from 0) becomes the point at x = k + 1. */
	public XYSeries toXYSeries() {
		// Unlike achartengine, the result carries no series title.
		XYSeries series = new XYSeries();
		for (int k = 0; k < values.size(); k++) {
			series.add(k + 1, values.get(k));
		}
		return series;
	}
}
