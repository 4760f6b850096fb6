package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng SDK's record of the platforms this device has signed in with. Signing in
 * needs the platform's app, which is never installed here (UMSocialService.doOauthVerify always
 * fails), so no platform is ever authorised.
 */
public class OauthHelper {

    private OauthHelper() {
    }

    /** Whether a sign-in with the platform is kept on this device: never, see above. */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
