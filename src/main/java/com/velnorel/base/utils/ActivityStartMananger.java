/*
 * Starts activities through one shared instance and drops a repeat launch of the same target class
 * if it comes less than 800 ms after the previous attempt. Both static entry points call
 * performStartActivity, with -1 meaning no request code. Intents without an explicit component
 * skip the time check. The timestamp map is keyed by target class name and is updated even when an
 * attempt is dropped, so steady repeated taps keep the target blocked.
 */
package com.velnorel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnorel.common.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * activity 启动管理类，
 */
public class ActivityStartMananger {
    private static ActivityStartMananger instance;
    /**
     * Minimum gap in milliseconds between two launches of the same target class.
     */
    private final long TIME_INTERVAL = 800;
    /**
     * Target class name mapped to the time of its last launch attempt, including attempts that
     * were dropped.
     */
    private Map<String, Long> startTimeMap;

    /**
     * A separately constructed instance has its own map and does not share timing with the one
     * from getInstance.
     */
    public ActivityStartMananger() {
        startTimeMap = new HashMap<>();
    }

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static ActivityStartMananger getInstance() {
        if (instance == null) {
            synchronized (ActivityStartMananger.class) {
                if (instance == null) {
                    instance = new ActivityStartMananger();
                }
            }
        }
        return instance;
    }

    private void performStartActivity(final Context from, final Intent startActivityIntent,
                                      final int requestCode) {
        if (from == null || startActivityIntent == null) {
            return;
        }
        // With no component there is no class name to key on, so the intent is started at once
        // without any time check.
        if (startActivityIntent.getComponent() == null) {
            if (requestCode != -1 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(startActivityIntent, requestCode);
            } else {
                from.startActivity(startActivityIntent);
            }
            return;
        } else {
            try {
                String targetName = startActivityIntent.getComponent().getClassName();
                long currentTime = System.currentTimeMillis();
                if (startTimeMap.containsKey(targetName)) {
                    L.i("TIME_INTERVAL: " + (currentTime - startTimeMap.get(targetName)));
                    // Example: an attempt at t=1000 and another at t=1500 give a gap of 500, which
                    // is below 800, so the stored time becomes 1500 and nothing starts. A tap at
                    // 2200 then gives 700 and is dropped too.
                    if (currentTime - startTimeMap.get(targetName) < TIME_INTERVAL) {
                        startTimeMap.put(targetName, currentTime); // 如果频繁点击，更新时间
                        return;
                    }
                }
                startTimeMap.put(targetName, currentTime);
            } catch (final Exception e) {
                e.printStackTrace();
            }

        }
        // A request code of -1, or a Context that is not an Activity, falls back to a plain
        // startActivity, so no result comes back.
        if (requestCode != -1 && from instanceof Activity) {
            ((Activity) from).startActivityForResult(startActivityIntent, requestCode);
        } else {
            from.startActivity(startActivityIntent);
        }
    }

    public static void startActivity(Context from, Intent startActivityIntent) {
        ActivityStartMananger.getInstance().performStartActivity(from, startActivityIntent, -1);
    }

    public static void startActivityForResult(Activity from, Intent startActivityIntent,
                                              int requestCode) {
        ActivityStartMananger.getInstance().performStartActivity(from, startActivityIntent, requestCode);
    }
}
