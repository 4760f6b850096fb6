package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng SDK's update agent. There is no update server here, so every check
 * finds no newer version and says so to the listener, on the main thread as the real agent does.
 */
public class UmengUpdateAgent {

    /** The status for "no newer version" (0, which callers test for, means one was found). */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    // No check ever finds an update here, so there is nothing for these settings to change.

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** The listener of the next checks' results; null stops delivering them. */
    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Checks for a newer version: answers "no update" to the listener set when the answer is
     * delivered (none if it has been cleared meanwhile).
     */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /**
     * Downloads the version an update check found. No check finds one here (there is no update
     * server to download from), so there is nothing to do.
     */
    public static void startDownload(Context context, UpdateResponse updateInfo) {
    }
}
