package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for achartengine's XYMultipleSeriesRenderer: how GraphicalView draws a chart (axis
 * ranges, margins, label size and colours, y label count, x text labels, bar spacing, a renderer
 * per series). Titles, legend, grid, background, zoom and pan are not drawn, so their setters do
 * nothing.
 */
public class XYMultipleSeriesRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final SortedMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private int[] margins = { 20, 30, 10, 20 };
	private float labelsTextSize = 10;
	/**
	 * Both axis ranges default to 0 to 10 here, while in achartengine an axis range left unset is
	 * fitted to the data.
	 */
	private double xAxisMin = 0;
	private double xAxisMax = 10;
	private double yAxisMin = 0;
	private double yAxisMax = 10;
	private int yLabels = 5;
	private double barSpacing;
	private int axesColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** A label at x replaces an earlier one at the same x. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public SortedMap<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/** top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** The number of steps between the y labels. */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** The gap between bar groups, as a share of a group's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** One y scale only: the index is ignored. */
	public void setYLabelsColor(int index, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** Numeric x labels are not drawn, only the x text labels. */
	public void setXLabels(int xLabels) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setShowGrid(boolean showGrid) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setMarginsColor(int color) {
	}
}
