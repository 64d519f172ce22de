package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for achartengine's GraphicalView: draws the axes, the y labels, the x text labels and
 * each series of the dataset, as a line or as bars side by side per x, in its renderer's colour,
 * with its values written on it when the renderer says so.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	/**
	 * Unlike achartengine, this draws no chart or axis titles, no legend, no grid and no numeric x
	 * labels, and it offers no zoom or pan.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Axis ranges come straight from the renderer. achartengine falls back to the range of the
		// data when they are not set.
		int[] m = renderer.getMargins();
		top = m[0];
		left = m[1];
		bottom = getHeight() - m[2];
		right = getWidth() - m[3];
		float textSize = renderer.getLabelsTextSize();
		paint.setTextSize(textSize);

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.getYLabelsColor());
		paint.setTextAlign(Paint.Align.RIGHT);
		int steps = renderer.getYLabels();
		for (int i = 0; i <= steps && steps > 0; i++) {
			double y = renderer.getYAxisMin() + i * (renderer.getYAxisMax() - renderer.getYAxisMin()) / steps;
			canvas.drawText(format(y), left - 4, py(y) + textSize / 3, paint);
		}

		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			double x = label.getKey();
			if (x >= renderer.getXAxisMin() && x <= renderer.getXAxisMax()) {
				canvas.drawText(label.getValue(), px(x), bottom + textSize, paint);
			}
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = dataset.getSeriesCount();
		float slot = (right - left) / (float) (renderer.getXAxisMax() - renderer.getXAxisMin());
		float barWidth = slot / (float) (1 + renderer.getBarSpacing()) / count;
		float base = Math.min(Math.max(py(0), top), bottom);
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = px(series.getX(i));
				float y = py(series.getY(i));
				if (bars) {
					x = x - barWidth * count / 2 + barWidth * s + barWidth / 2;
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(x - barWidth / 2, Math.min(y, base), x + barWidth / 2, Math.max(y, base), paint);
				} else if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
				if (r.isDisplayChartValues()) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(format(series.getY(i)), x, y - 4, paint);
				}
			}
			if (!bars) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				canvas.drawPath(line, paint);
				paint.setStrokeWidth(0);
			}
		}
		canvas.restore();
		paint.setStyle(Paint.Style.FILL);
	}

	private float px(double x) {
		return left + (float) ((x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin()) * (right - left));
	}

	private float py(double y) {
		return bottom - (float) ((y - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin()) * (bottom - top));
	}

	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}
}
