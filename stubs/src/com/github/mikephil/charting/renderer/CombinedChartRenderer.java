/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The renderer of a CombinedChart's data. The stand-in draws no data, so it only holds the chart,
 * its animator and its viewport.
 */
public class CombinedChartRenderer {

    protected CombinedChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator,
            ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Prepares for the chart's current data; the chart calls it after each setData. Nothing is
     * drawn, so there is nothing to prepare.
     */
    public void initBuffers() {
    }
}
