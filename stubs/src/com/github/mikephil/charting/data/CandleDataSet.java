/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Candles; their y range runs from the lowest low to the highest high. The styling is held, not
 * drawn.
 */
public class CandleDataSet extends DataSet<CandleEntry> {

    private float mShadowWidth = 1f;
    private int mIncreasingColor = Color.GRAY;
    private int mDecreasingColor = Color.GRAY;
    private int mNeutralColor = Color.GRAY;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.FILL;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private boolean mShadowColorSameAsCandle;
    private boolean mDrawHighlightIndicators = true;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }

    /**
     * The width is stored exactly as passed, whereas MPAndroidChart converts it from dp to pixels
     * here.
     */
    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public void setShadowColorSameAsCandle(boolean enabled) {
        mShadowColorSameAsCandle = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }
}
