package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng SDK's social entity (what one social service shares about), handed
 * back in the listeners' onComplete. The app only receives it.
 */
public class SocializeEntity {
}
