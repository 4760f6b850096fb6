package com.velnorel.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes or leaves a screen after a short delay, so a success tip shown just before (the tips
 * dialog keeps one for 1500 ms) stays readable. The delay is run on the main looper.
 */
public class ActivityDelayActionUtils {

    /** Matches the time TipsBaseDialog shows a success or warning tip. */
    private static final long DELAY_MILLIS = 1500;

    private ActivityDelayActionUtils() {
    }

    /**
     * Finishes the activity after the delay; null does nothing.
     */
    public static void delayFinish(final Activity activity) {
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, DELAY_MILLIS);
    }

    /**
     * Starts intent from the activity after the delay, then finishes the activity when
     * isFinish is true.
     */
    public static void delayStartActivity(final Activity activity, final Intent intent,
                                          final boolean isFinish) {
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                if (isFinish) {
                    activity.finish();
                }
            }
        }, DELAY_MILLIS);
    }
}
