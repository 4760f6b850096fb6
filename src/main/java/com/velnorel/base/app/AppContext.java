/*
 * Keeps one application Context in a lazily created singleton; getAppContext returns null until
 * setAppContext has stored one.
 */
package com.velnorel.base.app;

import android.content.Context;

import com.velnorel.base.define.AppConstant;

public class AppContext {
    private static AppContext instance;

    private Context appContext;

    private AppContext() {
    }

    private static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppConstant.class) {
                // Checked again under the lock so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().appContext;
    }

    public static void setAppContext(Context context) {
        getInstance().appContext = context;
    }
}
