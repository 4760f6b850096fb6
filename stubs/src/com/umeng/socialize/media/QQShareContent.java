package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng SDK's content of a share to QQ.
 */
public class QQShareContent extends BaseShareContent {
}
