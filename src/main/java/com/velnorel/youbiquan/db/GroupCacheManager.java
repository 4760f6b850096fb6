package com.velnorel.youbiquan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.zx.datamodels.user.bean.entity.Usergroup;

/**
 * Local cache of groups by id (a small SQLite table holding each group as JSON), so that the chat
 * SDK's group-info lookups can be answered without a request once a group has been loaded.
 */
public class GroupCacheManager {

    private static final String DB_NAME = "ybq_group_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "usergroup";

    private static GroupCacheManager instance;

    private final SQLiteOpenHelper dbHelper;

    private GroupCacheManager(Context context) {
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

    public static synchronized GroupCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cached group with this id, or null when none is cached (or the id is empty).
     */
    public synchronized Usergroup getGroupInfo(String groupId) {
        if (groupId == null || groupId.length() == 0) {
            return null;
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"json"}, "id = ?",
                new String[]{groupId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return JSON.parseObject(cursor.getString(0), Usergroup.class);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the group under its id, replacing an earlier copy. A group without an id is not kept.
     */
    public synchronized void saveGroup(Usergroup group) {
        if (group == null || group.getUsergroupid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(group.getUsergroupid()));
        values.put("json", JSON.toJSONString(group));
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
