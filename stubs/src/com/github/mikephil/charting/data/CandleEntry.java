/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.data;

/**
 * One candle: high, low, open and close at an x index. Its value (where the chart places it) is
 * the close.
 */
public class CandleEntry extends Entry {

    private final float mHigh;
    private final float mLow;
    private final float mOpen;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super(close, xIndex);
        mHigh = high;
        mLow = low;
        mOpen = open;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }
}
