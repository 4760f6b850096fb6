package com.velnorel.youbiquan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.zx.datamodels.user.bean.entity.User;

/**
 * Local cache of users by id (a small SQLite table holding each user as JSON), so that the chat
 * SDK's user-info lookups can be answered without a request once a user has been loaded.
 */
public class UserCacheManager {

    private static final String DB_NAME = "ybq_user_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    private static UserCacheManager instance;

    private final SQLiteOpenHelper dbHelper;

    private UserCacheManager(Context context) {
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    public static synchronized UserCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cached user with this id, or null when none is cached (or the id is empty).
     */
    public synchronized User getUserInfo(String userId) {
        if (userId == null || userId.length() == 0) {
            return null;
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"json"}, "id = ?",
                new String[]{userId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return JSON.parseObject(cursor.getString(0), User.class);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the user under its id, replacing an earlier copy. A user without an id is not kept.
     */
    public synchronized void saveUser(User user) {
        if (user == null || user.getUserId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(user.getUserId()));
        values.put("json", JSON.toJSONString(user));
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
