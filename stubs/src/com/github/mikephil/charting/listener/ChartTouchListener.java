/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.listener;

/**
 * Holds the kinds of touch gesture a chart reports; the charts handle their touches themselves.
 */
public final class ChartTouchListener {

    private ChartTouchListener() {
    }

    /**
     * The last gesture a touch sequence performed.
     */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, LONG_PRESS, SINGLE_TAP, DOUBLE_TAP, FLING
    }
}
