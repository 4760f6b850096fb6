/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/**
 * A chart of line, bar and candle data over the same x indexes.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    /**
     * The kinds of data, listed in the order they are to be drawn.
     */
    public enum DrawOrder {
        LINE, BAR, CANDLE
    }

    protected CombinedChartRenderer mRenderer;
    private DrawOrder[] mDrawOrder = DrawOrder.values();

    public CombinedChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        mRenderer.initBuffers();
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    public LineData getLineData() {
        return mData != null ? mData.getLineData() : null;
    }

    public CandleData getCandleData() {
        return mData != null ? mData.getCandleData() : null;
    }
}
