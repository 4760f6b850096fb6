/*
 * Reads and writes app-wide settings in one private SharedPreferences file, keyed by the public
 * string constants below. Every method resolves its Context through getContext, so a null argument
 * falls back to the application context, then opens the same file and either reads with a fixed
 * default or writes through a synchronous commit. The notice and information browsing histories
 * are each kept as one comma-separated string: the save methods first call the matching contain
 * method to skip duplicates, trim the list once it passes 200 entries, then append. clear wipes
 * every key in the file, including both histories and the stored version code.
 */
package com.velnorel.base.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnorel.base.app.AppContext;

/**
 * @Description:APP常用设置管理类
 */
public class CommonStatusPrefManager {

    // 通用
    private static final String COMMON_PREFS = "youbiquan_common_status";    // 文件名
    /**
     * Holds the stored version code; getVersionCode reads it with default -1, and isFirstInstall
     * treats that missing value as a first install.
     */
    public static final String APP_VERSION_CODE = "app_version_code";        // 是否是第一次安装使用
    public static final String LAST_SHOW_UPDATE_TIME = "last_show_update_time";    // 上次版本自动检测更新提示时间
    public static final String REQUEST_CAPTCHA_TIME = "request_captcha_time";    // 获取验证码时间
    public static final String FLASH_SCREEN_AD_SHOW_TIME = "flash_screen_ad_show_time";    // 闪屏上次展示的时间
    public static final String FLASH_SCREEN_AD_IMG_URL = "flash_screen_ad_img_url";        // 闪屏上次展示的图片URL
    public static final String MAIN_TAB_TAG = "main_tab_index";
    public static final String KEYBOARD_HEIGHT = "keyboard_height";                // 键盘高度
    public static final String USER_CLEAN_CACHE_TIME = "user_clean_cache_time";    // 上次清理缓存时间(用户)
    public static final String GROUP_CLEAN_CACHE_TIME = "group_clean_cache_time";    // 上次清理缓存时间(群)

    // 用户设置通知
    public static final String PREF_PUSH_VOICE_MODEL = "pref_push_voice_model";        // 是否开启通知声音提醒
    public static final String PREF_PUSH_VIBRATE_MODEL = "pref_push_vibrate_model";    // 是否开启通知震动提醒

    // 设置首页刷新时间间隔
    public static final String HOME_PAGE_REFRESH_INTERVAL = "home_page_refresh_interval";

    // 设置交易刷新时间间隔
    public static final String TRADE_REFRESH_INTERVAL = "trade_refresh_interval";

    // 设置收藏刷新时间间隔
    public static final String COLLECTION_REFRESH_INTERVAL = "collection_refresh_interval";

    // 反馈Topic
    public static final String FEEDBACK_TOPIC_ID = "feedback_topic_id";

    // 信息浏览记录
    public static final String PREF_NOTICE_BROWING_HISTORY = "pref_notice_browing_history";

    // 资讯浏览记录
    public static final String PREF_INFORMATION_BROWING_HISTORY = "pref_information_browing_history";

    // 交易所收藏集合ID
    public static final String PREF_EXCHANGE_IDS = "pref_exchange_ids";
    
    // 行情收藏集合ID
    public static final String PREF_MARKET_IDS = "pref_market_ids";
    
    /**
     * 获取应用上下文
     *
     * @param context 上下文
     * @return 应用上下文
     */
    private static Context getContext(Context context) {
        // A null context falls back to the application context; every method in this class goes
        // through this, so callers may pass null.
        return context == null ? AppContext.getAppContext() : context;
    }

    /**
     * 保存字符型信息
     *
     * @param context 上下文
     * @param key     要保存项的键
     * @param value   要保存项的值
     */
    public static void saveStringInfo(Context context, String key, String value) {
        // Each call looks up the same private file by name; commit writes synchronously, and the
        // save*Info helpers discard its boolean result.
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * 保存长整型信息
     *
     * @param context 上下文
     * @param key     要保存的键
     * @param value   要保存的值
     */
    public static void saveLongInfo(Context context, String key, Long value) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // value is a boxed Long, so passing null throws NullPointerException when it is unboxed
        // for putLong.
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * 保存整型信息
     *
     * @param context 上下文
     * @param key     要保存的键
     * @param value   要保存项的值
     */
    public static void saveIntInfo(Context context, String key, int value) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * 获取整型的值
     *
     * @param context 上下文
     * @param key     要获取值的键
     * @return 对应key的值 没有返回 0
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both read as 0, so callers cannot tell them apart;
        // getLongValue behaves the same way.
        return pref.getInt(key, 0);
    }

    /**
     * 获取长整型的值
     *
     * @param context 上下文
     * @param key     要获取值的键
     * @return 对应key的值 没有返回 0
     */
    public static long getLongValue(Context context, String key) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    /**
     * 获取字符型的值
     *
     * @param context 上下文
     * @param key     要获取值的键
     * @return 对应key的值 没有返回 null
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        // Returns null rather than an empty string when the key was never written.
        return pref.getString(key, null);
    }

    /**
     * 判断是否是首次安装
     *
     * @param context 上下文
     * @return true-首次安装
     */
    public static boolean isFirstInstall(Context context) {
        // True only while APP_VERSION_CODE has never been written or after clear, because
        // getVersionCode returns -1 for a missing key; a stored version code of -1 would also read
        // as a first install.
        return getVersionCode(context) == -1 ? true : false;
    }

    /**
     * 取得保存的版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return pref.getInt(APP_VERSION_CODE, -1);
    }

    /**
     * 保存应用初次安装时的版本编号
     *
     * @param context        上下文
     * @param curVersionCode APP当前版本号
     * @return 是否保存成功
     */
    public static boolean saveFirstVersionCode(Context context, int curVersionCode) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(APP_VERSION_CODE, curVersionCode);
        // Overwrites any earlier value without checking isFirstInstall; returns commit's result,
        // which is false when the write fails.
        return edit.commit();
    }

    /**
     * 保存版本更新提示时间
     *
     * @param context        上下文
     * @param curTimeMillis 当前时间戳
     * @return 是否保存成功
     */
    public static boolean saveLastUpdateTime(Context context, long curTimeMillis) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(LAST_SHOW_UPDATE_TIME, curTimeMillis);
        return edit.commit();
    }

    /**
     * 获取上次版本更新提示时间
     *
     * @param context 上下文
     * @return 上次版本更新提示时间戳
     */
    public static long getLastUpdateTime(Context context) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        // Default -1 means no update prompt time has been saved yet, which no real millisecond
        // timestamp takes.
        return pref.getLong(LAST_SHOW_UPDATE_TIME, -1);
    }

    /**
     * 是否开启通知声音提醒
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean getPushVoice(Context context) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so sound alerts count as on until false is saved; getPushVibrate uses
        // the same default.
        return pref.getBoolean(PREF_PUSH_VOICE_MODEL, true);
    }

    /**
     * 保存是否开启通知声音提醒
     *
     * @param context   上下文
     * @param pushVoice 通知声音是否提醒
     * @return 是否保存成功
     */
    public static boolean savePushVoice(Context context, boolean pushVoice) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PREF_PUSH_VOICE_MODEL, pushVoice);
        return edit.commit();
    }

    /**
     * 是否开启通知震动提醒
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean getPushVibrate(Context context) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_PUSH_VIBRATE_MODEL, true);
    }

    /**
     * 保存是否开启通知震动提醒
     *
     * @param context     上下文
     * @param pushVibrate 通知震动是否提醒
     * @return 是否保存成功
     */
    public static boolean savePushVibrate(Context context, boolean pushVibrate) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PREF_PUSH_VIBRATE_MODEL, pushVibrate);
        return edit.commit();
    }

    /**
     * 清空配置信息
     *
     * @param context 上下文
     * @return 是否清空成功
     */
    public static boolean clear(Context context) {
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Removes every key in this file, including the version code and both browsing histories,
        // so isFirstInstall returns true again afterwards.
        edit.clear();
        return edit.commit();
    }

    /**
     * 保存查看过的公告
     *
     * @param context  上下文
     * @param noticeId 公告id
     * @return 是否保存成功
     */
    public static boolean saveNoticeId(Context context, String noticeId) {
        boolean result = true;
        // An id that is already recorded is not appended again; the method returns true without
        // writing.
        if (containNoticeId(context, noticeId)) {
            return result;
        }

        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        // The history is one comma-separated string such as "7,12,30"; an empty string means no
        // history.
        String noticeIds = pref.getString(PREF_NOTICE_BROWING_HISTORY, "");

        // Any exception while trimming is ignored, and the untrimmed list is kept.
        try {
            // split on an empty string yields length 1, so an empty history is never trimmed.
            int length = noticeIds.split(",").length;

            if (length > 200) {
                // Cuts by character count, not by entries: it keeps the second half of the string
                // and drops the partial entry at the cut by skipping past its first comma. For 201
                // three-digit ids 100..300 (803 chars) the cut at 401 lands inside "200", so
                // tempStr starts "00,201," and the result is "201,...,300", 100 entries.
                String tempStr = noticeIds.substring(noticeIds.length() / 2);
                int tempIndex = tempStr.indexOf(",");
                noticeIds = tempStr.substring(tempIndex + 1);
            }
        } catch (Exception e) {
        }

        // A separator is added only when an entry already exists, so the list never starts with a
        // comma.
        if (!TextUtils.isEmpty(noticeIds)) {
            noticeIds = noticeIds + ",";
        }

        noticeIds = noticeIds + noticeId;

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PREF_NOTICE_BROWING_HISTORY, noticeIds);
        // The caller gets commit's result; false means the write failed.
        result = edit.commit();

        return result;
    }

    /**
     * 判断是否保存过该公告
     *
     * @param context  上下文
     * @param noticeId 公告id
     * @return 是否包含
     */
    public static boolean containNoticeId(Context context, String noticeId) {
        boolean result = false;
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        String noticeIds = pref.getString(PREF_NOTICE_BROWING_HISTORY, "");

        // The four checks match the id only as a whole entry, in the middle, at the start, at the
        // end or as the only entry, so "12" is not found in "112,5"; ids are therefore assumed to
        // contain no commas.
        if (!TextUtils.isEmpty(noticeIds) && (noticeIds.contains("," + noticeId + ",")
                || noticeIds.startsWith(noticeId + ",") || noticeIds.endsWith("," + noticeId) || noticeIds
                .equals(String.valueOf(noticeId)))) {
            result = true;
        }

        return result;
    }

    /**
     * 保存查看过的资讯
     *
     * @param context  上下文
     * @param informationId 资讯id
     * @return 是否保存成功
     */
    public static boolean saveInformationId(Context context, String informationId) {
        boolean result = true;
        // Same dedup, trim and append sequence as saveNoticeId, but on a separate key, so the
        // notice and information histories never mix.
        if (containInformationId(context, informationId)) {
            return result;
        }

        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        String informationIds = pref.getString(PREF_INFORMATION_BROWING_HISTORY, "");

        try {
            int length = informationIds.split(",").length;

            // Same 200-entry limit and character-based halving as the notice history.
            if (length > 200) {
                String tempStr = informationIds.substring(informationIds.length() / 2);
                int tempIndex = tempStr.indexOf(",");
                informationIds = tempStr.substring(tempIndex + 1);
            }
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(informationIds)) {
            informationIds = informationIds + ",";
        }

        informationIds = informationIds + informationId;

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PREF_INFORMATION_BROWING_HISTORY, informationIds);
        result = edit.commit();

        return result;
    }

    /**
     * 判断是否保存过该资讯
     *
     * @param context       上下文
     * @param informationId 资讯id
     * @return 是否包含
     */
    public static boolean containInformationId(Context context, String informationId) {
        boolean result = false;
        SharedPreferences pref = getContext(context).getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        String informationIds = pref.getString(PREF_INFORMATION_BROWING_HISTORY, "");

        // Same whole-entry matching as containNoticeId, applied to the information history.
        if (!TextUtils.isEmpty(informationIds) && (informationIds.contains("," + informationId + ",")
                || informationIds.startsWith(informationId + ",") || informationIds.endsWith("," + informationId) || informationIds
                .equals(String.valueOf(informationId)))) {
            result = true;
        }

        return result;
    }
}
