/*
 * Takes touch events, reports whether a scale or drag is active, and forwards gestures to a
 * listener.
 */
package com.velnorel.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
