package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for the Rong IM library's user info (io.rong.imlib.model.UserInfo): what the app's
 * user info provider tells the kit about a user. The kit uses the name as the title of private
 * conversations; its lists show no pictures, so the portrait is not kept.
 */
public class UserInfo {

    private final String userId;

    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
