/*
 * Stores per-category push notification switches as booleans in a private SharedPreferences file,
 * keyed by the public constants. saveBooleanInfo writes through a synchronous commit whose result
 * is dropped, and getBooleanValue reads with a default of true, so every key counts as enabled
 * until false is explicitly saved. Both resolve their Context through getContext, which falls back
 * to the application context when given null. NOTICE_MARKET is a format pattern with a %d
 * placeholder rather than a fixed key.
 */
package com.velnorel.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnorel.base.app.AppContext;

/**
 * @Description:推送状态管理
 */
public class PushStatusPrefManager {

    // 文件名
    private static final String PUSH_STATUS_PREFS = "push_status";

    // 私聊新消息
    public static final String NOTICE_CHAT = "notice_chat";

    // 收藏警示消息
    public static final String NOTICE_COLLECTIONS_WARN = "notice_collections_warn";

    // 评论
    public static final String NOTICE_COMMENT = "notice_comment";

    // 用户委托
    public static final String NOTICE_MANDATE = "notice_mandate";

    // 用户订阅
    public static final String NOTICE_SUBSCRIBE = "notice_subscribe";

    // 点赞
    public static final String NOTICE_PRAISE = "notice_praise";

    // 行情数据
    public static final String NOTICE_MARKET = "market-notice-%d";

    // 其他消息
    public static final String NOTICE_OTHER = "notice_other";

    /**
     * Read through getBooleanValue, this key reads as true until saveBooleanInfo stores false for
     * it.
     */
    public static final String IS_FIRST_SYNC_PUSH_TAGS = "is_first_sync_push_tags";		// 是否第一次同步推送TAGS
    
    public static void saveBooleanInfo(Context context, String key, boolean value) {
        SharedPreferences pref = getContext(context).getSharedPreferences(PUSH_STATUS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences pref = getContext(context).getSharedPreferences(PUSH_STATUS_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean(key, true);
    }

    private static Context getContext(Context context) {
        return context == null ? AppContext.getAppContext() : context;
    }
}
