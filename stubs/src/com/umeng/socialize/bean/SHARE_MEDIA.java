package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng SDK's list of platforms to sign in with or share to: the ones the app
 * names, plus QZONE, which its QZone handler stands for.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    TENCENT,
    RENREN,
    DOUBAN
}
