/*
 * Contract for a touch recognizer that turns MotionEvents into drag, fling and scale callbacks.
 */
package com.velnorel.base.ui.crop.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
