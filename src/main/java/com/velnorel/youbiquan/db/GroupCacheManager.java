package com.velnorel.youbiquan.db;

import android.content.Context;

import com.zx.datamodels.user.bean.entity.Usergroup;

/**
 * Local cache of groups by id, so that the chat SDK's group-info lookups can be answered without a
 * request once a group has been loaded.
 */
public class GroupCacheManager {
    private static GroupCacheManager instance;

    private final JsonCache<Usergroup> cache;

    private GroupCacheManager(Context context) {
        cache = new JsonCache<Usergroup>(context, "ybq_group_cache.db", "usergroup", Usergroup.class);
    }

    public static synchronized GroupCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The cached group with this id, or null when none is cached (or the id is empty). */
    public Usergroup getGroupInfo(String groupId) {
        return cache.get(groupId);
    }

    /** Stores the group under its id, replacing an earlier copy. A group without an id is not kept. */
    public void saveGroup(Usergroup group) {
        if (group != null && group.getUsergroupid() != null) {
            cache.put(group.getUsergroupid(), group);
        }
    }
}
