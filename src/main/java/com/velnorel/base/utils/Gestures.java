package com.velnorel.base.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gesture hooks for plain views.
 */
public class Gestures {

    private Gestures() {
    }

    /**
     * Sends the view's taps to listener: onSingleTapConfirmed, onDoubleTap, onDoubleTapEvent. It
     * replaces the view's OnTouchListener (setOnTouchListener(null) removes it again). The touch
     * listener does not consume the events, so the view keeps its own press and click handling;
     * the view should be clickable, or it receives nothing after ACTION_DOWN. A null view (a tab
     * with no view of its own) is left alone.
     */
    public static void onDoubleTap(View view, GestureDetector.OnDoubleTapListener listener) {
        if (view == null) {
            return;
        }
        final GestureDetector detector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener());
        detector.setOnDoubleTapListener(listener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }
}
