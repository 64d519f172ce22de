package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYSeries: a list of (x, y) points.
 */
public class XYSeries {

	private final List<double[]> points = new ArrayList<double[]>();

	/**
	 * Package-private here; achartengine's add is public.
	 */
	void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
