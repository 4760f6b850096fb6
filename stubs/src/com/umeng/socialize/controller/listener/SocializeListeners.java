package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Stand-in for the Umeng SDK's listeners of the social service's calls. Status 200 is success.
 */
public final class SocializeListeners {

    private SocializeListeners() {
    }

    /** Listener of doOauthVerify (signing in with a platform). */
    public interface UMAuthListener {

        void onStart(SHARE_MEDIA platform);

        /** @param value what the platform gave (uid, openid, access_token ...) */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Listener of getPlatformInfo (the signed-in user's profile on a platform). */
    public interface UMDataListener {

        void onStart();

        /** @param info the profile, null on failure */
        void onComplete(int status, Map<String, Object> info);
    }

    /** Listener of postShare. */
    public interface SnsPostListener {

        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    /** Listener of calls that only succeed or fail, such as deleteOauth. */
    public interface SocializeClientListener {

        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }
}
