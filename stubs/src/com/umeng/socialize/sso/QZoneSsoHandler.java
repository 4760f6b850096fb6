package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng SDK's QZone sign-on handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    /** appId and appKey identify the app to QQ; nothing here talks to QQ. */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    protected int getRequestCode() {
        return 5803;
    }
}
