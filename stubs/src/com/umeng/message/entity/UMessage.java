package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for the Umeng SDK's push message: the fields the app's handlers read.
 */
public class UMessage {

    /** true when the user clicked the notification, false when it was dismissed. */
    public boolean clickOrDismiss;

    /** The key/value pairs sent with the message (the app reads objType and objId); may be null. */
    public Map<String, String> extra;

    public String title;

    public String text;
}
