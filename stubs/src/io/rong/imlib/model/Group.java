package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for the Rong IM library's group info (io.rong.imlib.model.Group): what the app's group
 * info provider tells the kit about a group. The kit uses the name as the title of group
 * conversations; its lists show no pictures, so the portrait is not kept.
 */
public class Group {

    private final String id;

    private final String name;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
