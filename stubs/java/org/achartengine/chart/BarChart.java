package org.achartengine.chart;

/**
 * Stand-in for achartengine's BarChart, reduced to its Type; ChartFactory.getBarChartView draws
 * the bars of each x side by side.
 */
public class BarChart {

	/**
	 * Only DEFAULT is offered. achartengine also has STACKED.
	 */
	public enum Type {
		DEFAULT
	}
}
