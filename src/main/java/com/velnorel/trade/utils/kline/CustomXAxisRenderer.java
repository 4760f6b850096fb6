/*
 * Draws x-axis grid lines and labels for an MPAndroidChart chart, optionally only at a supplied
 * set of entry indexes. With an index list, renderGridLines and drawLabels step through every
 * index from mMinX to mMaxX and draw only those found in the list. Without one, they step by the
 * axis label modulus. Both loops pass each chosen index to a helper, which converts it to a pixel
 * x and skips points outside the view port.
 */
package com.velnorel.trade.utils.kline;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velnorel.common.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomXAxisRenderer extends XAxisRenderer {

	/**
	 * Entry indexes at which lines and labels are drawn. The list belongs to this renderer and is
	 * filled by copying; while it is empty, nothing is filtered.
	 */
	private List<Integer> xAxisIndexList;

	public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis,
			Transformer trans) {
		super(viewPortHandler, xAxis, trans);
		xAxisIndexList = new ArrayList<Integer>();
	}

	/**
	 * Copies the caller's list instead of keeping it. An empty argument is ignored, so this method
	 * cannot clear the filter once it has been set.
	 */
	public void setxAxisIndexList(List<Integer> xAxisIndexList) {
		if (!CollectionsUtils.isEmpty(xAxisIndexList)) {
			this.xAxisIndexList.clear();
			this.xAxisIndexList.addAll(xAxisIndexList);
		}
	}

	@Override
	public void renderGridLines(Canvas c) {
		if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
			return;
		float[] position = new float[] { 0f, 0f };
		mGridPaint.setColor(mXAxis.getGridColor());
		mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
		mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
		Path gridLinePath = new Path();
		// with a custom index list every index is checked against it
		int increment = mXAxis.mAxisLabelModulus;
		if (!CollectionsUtils.isEmpty(xAxisIndexList)) {
			increment = 1;
		}
		// Each index is matched by a linear scan of the list. For example, indexes 0..239 with the
		// list [0, 60, 120] give 240 iterations and draw three lines.
		for (int i = mMinX; i <= mMaxX; i += increment) {
			if (!CollectionsUtils.isEmpty(xAxisIndexList)) {
				for (int j = 0; j < xAxisIndexList.size(); j++) {
					if (i == xAxisIndexList.get(j)) {
						prepareDrawGridLine(c, position, gridLinePath, i);
						break;
					}
				}
			} else {
				prepareDrawGridLine(c, position, gridLinePath, i);
			}
		}
	}

	private void prepareDrawGridLine(Canvas c, float[] position,
			Path gridLinePath, int i) {
		position[0] = i;
		// get the position
		mTrans.pointValuesToPixel(position);
		// Skips lines whose pixel x lies left of the content offset or beyond the chart width.
		if (position[0] >= mViewPortHandler.offsetLeft()
				&& position[0] <= mViewPortHandler.getChartWidth()) {
			gridLinePath.moveTo(position[0], mViewPortHandler.contentBottom());
			gridLinePath.lineTo(position[0], mViewPortHandler.contentTop());
			c.drawPath(gridLinePath, mGridPaint);
		}
		// The shared path is reset after every index, so each drawPath call draws exactly one
		// vertical line.
		gridLinePath.reset();
	}

	@Override
	protected void drawLabels(Canvas c, float pos, PointF anchor) {

		final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

		float[] position = new float[] { 0f, 0f };
		int increment = mXAxis.mAxisLabelModulus;
		if (!CollectionsUtils.isEmpty(xAxisIndexList)) {
			increment = 1;
		}
		for (int i = mMinX; i <= mMaxX; i += increment) {
			// only draw labels at the given indexes, if any
			if (!CollectionsUtils.isEmpty(xAxisIndexList)) {
				for (int j = 0; j < xAxisIndexList.size(); j++) {
					if (i == xAxisIndexList.get(j)) {
						prepareDrawLabel(c, pos, anchor,
								labelRotationAngleDegrees, position, i);
						break;
					}
				}
			} else {
				prepareDrawLabel(c, pos, anchor, labelRotationAngleDegrees,
						position, i);
			}
		}
	}

	/**
	 * Converts index i to a pixel x and draws the label at position i of the axis values. When
	 * first/last clipping avoidance is on, the first or last label is shifted before drawing.
	 */
	private void prepareDrawLabel(Canvas c, float pos, PointF anchor,
			final float labelRotationAngleDegrees, float[] position, int i) {
		position[0] = i;
		mTrans.pointValuesToPixel(position);
		if (mViewPortHandler.isInBoundsX(position[0])) {
			// getValues() must hold an entry at i, or get throws.
			String label = mXAxis.getValues().get(i);
			if (mXAxis.isAvoidFirstLastClippingEnabled()) {
				// The last label moves left by half its width only if it is wider than twice the
				// right offset and would pass the chart width. For example, a width of 60 with
				// offsetRight 20, at x 700 on a 720-wide chart, moves it to 670.
				if (i == mXAxis.getValues().size() - 1
						&& mXAxis.getValues().size() > 1) {
					float width = Utils.calcTextWidth(mAxisLabelPaint, label);
					if (width > mViewPortHandler.offsetRight() * 2
							&& position[0] + width > mViewPortHandler
									.getChartWidth())
						position[0] -= width / 2;

				} else if (i == 0) {
					// avoid clipping of the first
					float width = Utils.calcTextWidth(mAxisLabelPaint, label);
					// The first label always moves right by half its width, with no bounds check.
					position[0] += width / 2;
				}

			}
			drawLabel(c, label, i, position[0], pos, anchor,
					labelRotationAngleDegrees);
		}
	}
}
