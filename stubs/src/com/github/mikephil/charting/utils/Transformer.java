/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.utils;

/**
 * Maps (x index, y value) pairs to pixels and back over the content rect. Every x index owns an
 * equal slot of the zoomed content width, and a value sits in the middle of its slot; y runs
 * linearly from the axis minimum at the bottom to its maximum at the top.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private int mXCount;
    private float mYMin;
    private float mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Called by the chart when its data or axis range changes.
     */
    public void prepare(int xCount, float yMin, float yMax) {
        mXCount = xCount;
        mYMin = yMin;
        mYMax = yMax;
    }

    private float slotWidth() {
        return mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX() / Math.max(1, mXCount);
    }

    /**
     * pts holds x, y pairs of values; they are replaced by pixels.
     */
    public void pointValuesToPixel(float[] pts) {
        float range = mYMax - mYMin;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + mViewPortHandler.getTransX()
                    + (pts[i] + 0.5f) * slotWidth();
            float fraction = range == 0 ? 0.5f : (pts[i + 1] - mYMin) / range;
            pts[i + 1] = mViewPortHandler.contentBottom()
                    - fraction * mViewPortHandler.contentHeight();
        }
    }

    /**
     * The fractional x index at pixel x (slot centres are whole numbers), NaN while the chart has
     * no width.
     */
    public float getXValueForPixel(float x) {
        float slot = slotWidth();
        if (slot <= 0) {
            return Float.NaN;
        }
        return (x - mViewPortHandler.contentLeft() - mViewPortHandler.getTransX()) / slot - 0.5f;
    }
}
