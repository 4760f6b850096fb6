package com.velnorel.youbiquan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;

/**
 * A small SQLite table of objects by id, each kept as JSON: the store behind UserCacheManager and
 * GroupCacheManager.
 */
class JsonCache<T> {
    private final String table;
    private final Class<T> type;
    private final SQLiteOpenHelper dbHelper;

    JsonCache(Context context, String dbName, final String table, Class<T> type) {
        this.table = table;
        this.type = type;
        dbHelper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
                onCreate(db);
            }
        };
    }

    /** The object kept under this id, or null when none is kept (or the id is empty). */
    synchronized T get(String id) {
        if (id == null || id.length() == 0) {
            return null;
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[]{"json"}, "id = ?",
                new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), type) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the object under the id, replacing an earlier copy. */
    synchronized void put(Object id, T value) {
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(id));
        values.put("json", JSON.toJSONString(value));
        dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
