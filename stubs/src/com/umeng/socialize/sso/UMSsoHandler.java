package com.umeng.socialize.sso;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng SDK's single-sign-on handler of one platform. A handler added to the
 * SDK is found again by the request code its platform's app would answer with, so that an
 * activity can hand the result on. Here no platform's app is on the device (see UMSocialService),
 * so no sign-on ever waits for such a result.
 */
public abstract class UMSsoHandler {

    /** The handlers added to the SDK, by request code; one for the whole app. */
    private static final Map<Integer, UMSsoHandler> added = new HashMap<>();

    /** The request code this platform's sign-on answers with. */
    protected abstract int getRequestCode();

    /** Makes this handler the one for its platform. */
    public void addToSocialSDK() {
        synchronized (added) {
            added.put(getRequestCode(), this);
        }
    }

    /** The handler added for this request code, or null if the code is not a sign-on's. */
    public static UMSsoHandler getAdded(int requestCode) {
        synchronized (added) {
            return added.get(requestCode);
        }
    }

    /**
     * The platform app's answer to a sign-on. None is ever started here (doOauthVerify answers
     * "not installed" before that), so there is nothing waiting for it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
