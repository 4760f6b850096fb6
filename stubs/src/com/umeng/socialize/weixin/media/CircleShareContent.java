package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng SDK's content of a share to WeChat Moments.
 */
public class CircleShareContent extends BaseShareContent {
}
