package org.achartengine.renderer;

/**
 * Stand-in for achartengine's XYSeriesRenderer: the renderer of one line series.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
}
