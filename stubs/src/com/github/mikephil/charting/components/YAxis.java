/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.components;

/**
 * A y axis. Its range is the data's y range over the x indexes the chart takes into account,
 * unless the app fixed a minimum or maximum.
 */
public class YAxis extends AxisBase {

    /**
     * Which of the two y axes a data set is measured on.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    /**
     * Only the position the app uses.
     */
    public enum YAxisLabelPosition {
        INSIDE_CHART
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.INSIDE_CHART;
    private Float mCustomMin;
    private Float mCustomMax;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mAxisMinimum;
    private float mAxisMaximum = 1f;

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    /**
     * Sets the range from the data's y range (NaN when the axis has no data), the fixed ends
     * taking precedence. An empty range is widened by 1 each way.
     */
    public void calculate(float dataMin, float dataMax) {
        if (Float.isNaN(dataMin) || Float.isNaN(dataMax)) {
            dataMin = 0f;
            dataMax = 1f;
        }
        mAxisMinimum = mCustomMin != null ? mCustomMin : dataMin;
        mAxisMaximum = mCustomMax != null ? mCustomMax : dataMax;
        if (mAxisMaximum <= mAxisMinimum) {
            if (mCustomMax == null) {
                mAxisMaximum = mAxisMinimum + 1f;
            } else if (mCustomMin == null) {
                mAxisMinimum = mAxisMaximum - 1f;
            }
        }
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
