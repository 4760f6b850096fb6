/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Told about the touch gestures on a chart.
 */
public interface OnChartGestureListener {

    /**
     * A finger went down; lastPerformedGesture is NONE.
     */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /**
     * The last finger went up (or the touch was cancelled), after lastPerformedGesture.
     */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /**
     * The chart was pinched; scaleX and scaleY are this step's factors.
     */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /**
     * The chart was dragged by dX, dY pixels.
     */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
