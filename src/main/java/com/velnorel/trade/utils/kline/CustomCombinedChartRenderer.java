package com.velnorel.trade.utils.kline;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The data renderer CustomCombinedChart installs after each setData: one sub-renderer per data
 * type present, in the chart's draw order (candles then MA lines; placeholder line then volume
 * bars), drawn exactly as CombinedChartRenderer draws them.
 */
public class CustomCombinedChartRenderer extends CombinedChartRenderer {

    public CustomCombinedChartRenderer(CombinedChart chart, ChartAnimator animator,
                                       ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
