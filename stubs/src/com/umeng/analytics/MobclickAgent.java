package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng SDK's analytics agent (the 5.x calls the app makes). Nothing is sent
 * anywhere: there is no analytics server here. Events go to the log under the tag
 * "MobclickAgent", and there is no online config.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /**
     * Would fetch the online config from the analytics server; there is none, so the config
     * stays empty.
     */
    public static void updateOnlineConfig(Context context) {
    }

    /**
     * The value of one online config parameter: always "", as no online config is ever fetched.
     * Callers treat "" as "not set" and keep their defaults.
     */
    public static String getConfigParams(Context context, String key) {
        return "";
    }

    /** Start of a page's session; sessions are not recorded. */
    public static void onResume(Context context) {
    }

    /** End of a page's session; sessions are not recorded. */
    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }
}
