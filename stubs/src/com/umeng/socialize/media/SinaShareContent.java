package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng SDK's content of a share to Sina Weibo.
 */
public class SinaShareContent extends BaseShareContent {
}
