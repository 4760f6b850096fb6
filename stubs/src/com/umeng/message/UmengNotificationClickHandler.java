package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng SDK's handler of clicks on (and dismissals of) push notifications.
 * The app subclasses it and calls this default for dismissals.
 */
public class UmengNotificationClickHandler {

    /**
     * A click opens the app at its launcher activity; a dismissal needs nothing.
     */
    public void handleMessage(Context context, UMessage msg) {
        if (msg.clickOrDismiss) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
