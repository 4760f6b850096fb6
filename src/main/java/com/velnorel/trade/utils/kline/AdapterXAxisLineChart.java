/*
 * A LineChart that puts a CustomXAxisRenderer in place of the stock x-axis renderer once the base
 * constructor has run. Through setXAxisValue, callers can then limit x-axis grid lines and labels
 * to chosen entry indexes.
 */
package com.velnorel.trade.utils.kline;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

public class AdapterXAxisLineChart extends LineChart {

	public AdapterXAxisLineChart(Context context) {
		this(context, null);
	}

	public AdapterXAxisLineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdapterXAxisLineChart(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mXAxisRenderer = new CustomXAxisRenderer(mViewPortHandler, mXAxis,
				mLeftAxisTransformer);
	}

	/**
	 * Casts the renderer set in the constructor. An empty list leaves the indexes stored earlier
	 * in place.
	 */
	public void setXAxisValue(List<Integer> xAxisList) {
		((CustomXAxisRenderer) mXAxisRenderer).setxAxisIndexList(xAxisList);
	}
}
