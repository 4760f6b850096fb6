package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng SDK's kinds of social service; the app asks for the social one.
 */
public enum RequestType {
    SOCIAL
}
