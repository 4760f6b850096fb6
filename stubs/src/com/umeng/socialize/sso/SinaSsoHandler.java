package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng SDK's Sina Weibo sign-on handler.
 */
public class SinaSsoHandler extends UMSsoHandler {

    @Override
    protected int getRequestCode() {
        return 5801;
    }
}
