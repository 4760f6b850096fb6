package com.velnorel.youbiquan.db;

import android.content.Context;

import com.zx.datamodels.user.bean.entity.User;

/**
 * Local cache of users by id, so that the chat SDK's user-info lookups can be answered without a
 * request once a user has been loaded.
 */
public class UserCacheManager {
    private static UserCacheManager instance;

    private final JsonCache<User> cache;

    private UserCacheManager(Context context) {
        cache = new JsonCache<User>(context, "ybq_user_cache.db", "user", User.class);
    }

    public static synchronized UserCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The cached user with this id, or null when none is cached (or the id is empty). */
    public User getUserInfo(String userId) {
        return cache.get(userId);
    }

    /** Stores the user under its id, replacing an earlier copy. A user without an id is not kept. */
    public void saveUser(User user) {
        if (user != null && user.getUserId() != null) {
            cache.put(user.getUserId(), user);
        }
    }
}
