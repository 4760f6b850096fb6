package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng SDK's social service: sign-in with and sharing to WeChat, QQ, Sina
 * Weibo... Each of these goes through the platform's app, and none is installed on this device,
 * so every sign-in, profile fetch, sign-out and share fails the way it does without the app.
 * Listeners are called on the main thread, after the call has returned.
 */
public class UMSocialService {

    /** The error code and status of a call that failed because the platform's app is missing (200 is success). */
    private static final int STATUS_CLIENT_NOT_INSTALLED = 40000;

    /** The settings, shared by every service as the real SDK's are. */
    private static final Config config = new Config();

    private final SocializeEntity entity = new SocializeEntity();

    private BaseShareContent shareMedia;

    UMSocialService() {
    }

    /** Runs the callbacks in turn on the main thread. */
    private static void post(Runnable... callbacks) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (Runnable callback : callbacks) {
            mainHandler.post(callback);
        }
    }

    public Config getConfig() {
        return config;
    }

    /** The content the next postShare sends. */
    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    /** Signs in with the platform: onStart, then onError as the platform's app is not installed. */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocializeException(STATUS_CLIENT_NOT_INSTALLED,
                        platform + ": the platform's app is not installed"), platform);
            }
        });
    }

    /** The signed-in user's profile on the platform: none, as no sign-in can have happened. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(STATUS_CLIENT_NOT_INSTALLED, null);
            }
        });
    }

    /** Forgets the sign-in with the platform: fails, as there is none to forget. */
    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(STATUS_CLIENT_NOT_INSTALLED, entity);
            }
        });
    }

    /** Shares the content set by setShareMedia: onStart, then onComplete with a failure status. */
    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_CLIENT_NOT_INSTALLED, entity);
            }
        });
    }

    /**
     * The SDK's settings: its sign-on handlers, its toasts and the platforms of its share board.
     */
    public static final class Config {

        private Config() {
        }

        /** Adds the handler for its platform, as the handler's addToSocialSDK does. */
        public void setSsoHandler(UMSsoHandler handler) {
            handler.addToSocialSDK();
        }

        /** The handler added for this activity request code, or null. */
        public UMSsoHandler getSsoHandler(int requestCode) {
            return UMSsoHandler.getAdded(requestCode);
        }

        /** Stops the SDK's own toasts: this stand-in shows none. */
        public void closeToast() {
        }

        /** Takes platforms off the SDK's share board, which this stand-in does not have. */
        public void removePlatform(SHARE_MEDIA... platforms) {
        }
    }
}
