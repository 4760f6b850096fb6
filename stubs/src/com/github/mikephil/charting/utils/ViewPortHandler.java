/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.utils;

/**
 * A chart's size, its content rect (the view less the offsets) and its x zoom and scroll. transX
 * is 0 when the left edge of the data is shown and goes negative as the view scrolls right; the
 * stand-in zooms along x only.
 */
public class ViewPortHandler {

    private float mChartWidth;
    private float mChartHeight;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;
    private float mScaleX = 1f;
    private float mTransX;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        setTransX(mTransX);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight,
            float offsetBottom) {
        mOffsetLeft = offsetLeft;
        mOffsetTop = offsetTop;
        mOffsetRight = offsetRight;
        mOffsetBottom = offsetBottom;
        setTransX(mTransX);
    }

    /**
     * Multiplies the x scale (never below 1) and keeps the content under pixel x in place.
     */
    public void zoom(float scaleX, float x) {
        float newScale = Math.max(1f, mScaleX * scaleX);
        float cx = x - contentLeft();
        float transX = cx - (cx - mTransX) * newScale / mScaleX;
        mScaleX = newScale;
        setTransX(transX);
    }

    /**
     * Clamped so the content never leaves a gap at either edge.
     */
    public void setTransX(float transX) {
        float minTrans = -(contentWidth() * mScaleX - contentWidth());
        mTransX = Math.min(0f, Math.max(minTrans, transX));
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getTransX() {
        return mTransX;
    }

    public float offsetLeft() {
        return mOffsetLeft;
    }

    public float offsetRight() {
        return mOffsetRight;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float contentLeft() {
        return mOffsetLeft;
    }

    public float contentRight() {
        return mChartWidth - mOffsetRight;
    }

    public float contentTop() {
        return mOffsetTop;
    }

    public float contentBottom() {
        return mChartHeight - mOffsetBottom;
    }

    public float contentWidth() {
        return Math.max(0f, contentRight() - contentLeft());
    }

    public float contentHeight() {
        return Math.max(0f, contentBottom() - contentTop());
    }

    public boolean isInBoundsX(float x) {
        return x >= contentLeft() && x <= contentRight();
    }
}
