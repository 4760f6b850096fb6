package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng SDK's WeChat handler, for WeChat itself or, set to circle, for WeChat
 * Moments. WeChat is taken as not installed on the device.
 */
public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;

    /** appId and appSecret identify the app to WeChat; nothing here talks to WeChat. */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** With no WeChat tokens here there is none to refresh. */
    public void setRefreshTokenAvailable(boolean available) {
    }

    /** true makes this the Moments handler; set it before addToSocialSDK. */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** Whether WeChat is on the device: it is not, here. */
    public boolean isClientInstalled() {
        return false;
    }

    @Override
    protected int getRequestCode() {
        return toCircle ? 5805 : 5804;
    }
}
