package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng SDK's registrar, which tells the device's push registration id.
 */
public class UmengRegistrar {

    private UmengRegistrar() {
    }

    /** The same id as the push agent's: "" while the device is not registered (always, here). */
    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
