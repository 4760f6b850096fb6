package com.velnorel.base.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in and slide-out of a bar at the bottom of the screen.
 */
public class AnimUtils {

    private static final long DURATION = 300;

    private AnimUtils() {
    }

    /**
     * Called when the animation has ended.
     */
    public interface OnAnimEndListener {
        void animEnd();
    }

    /**
     * Makes view VISIBLE and slides it up from below its own bottom edge.
     */
    public static void showFromBottom(View view, OnAnimEndListener listener) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(0f, 1f, 0f, view, View.VISIBLE, listener));
    }

    /**
     * Slides view down by its own height, then makes it GONE.
     */
    public static void hideFromBottom(View view, OnAnimEndListener listener) {
        view.startAnimation(slide(0f, 0f, 1f, view, View.GONE, listener));
    }

    private static Animation slide(float x, float fromY, float toY, final View view,
                                   final int endVisibility, final OnAnimEndListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(endVisibility);
                if (listener != null) {
                    listener.animEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
