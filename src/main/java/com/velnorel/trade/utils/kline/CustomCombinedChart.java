/*
 * A CombinedChart that builds a CustomCombinedChartRenderer each time data is set, and whose
 * computeScroll step can be switched off. setData runs the base logic first and then replaces the
 * renderer, so a chart that never had data set keeps the renderer made by the base constructors.
 */
package com.velnorel.trade.utils.kline;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;

public class CustomCombinedChart extends CombinedChart {

	private boolean isAutoScroll = true; // false 则禁用自动滚动

	public CustomCombinedChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsAutoScroll(boolean isAutoScroll) {
		this.isAutoScroll = isAutoScroll;
	}

	public CustomCombinedChart(Context context) {
		this(context, null);
	}

	public CustomCombinedChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void setData(CombinedData data) {
		super.setData(data);
		// A fresh renderer is made on every setData call, after super.setData, and initBuffers
		// must run on it before it draws.
		mRenderer = new CustomCombinedChartRenderer(this, mAnimator,
				mViewPortHandler);
		mRenderer.initBuffers();
	}

	@Override
	public void computeScroll() {
		// With auto scroll off, the inherited computeScroll step is skipped, so momentum from a
		// fling no longer moves the chart.
		if (isAutoScroll) {
			super.computeScroll();
		}
	}
}
