/*
 * Records which one-time tips have been shown, as booleans in a private SharedPreferences file
 * keyed by the TIP_PREF constants. isShowTip reads a key with default true, meaning not yet shown;
 * saveTip writes false, after which isShowTip returns false for that key.
 */
package com.velnorel.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description:提示信息是否已经显示过(用于首次提示)
 */
public class TipsPrefManager {

    // 公共
    private static final String PREFS = "youbiquan_tips";    // 文件名

    public static final String TIP_PREF_NEW_ACCOUNT = "tip_pref_new_account";    	// 新开户提示
    public static final String TIP_PREF_CUSTOMER_SERVICE = "tip_pref_customer_service";    // 客服说明
    public static final String TIP_PREF_TRUSTEESHIP = "tip_pref_trusteeship"; // 委托管理说明

    /**
     * 判断该Key对应的提示是否显示过
     *
     * @param context 上下文
     * @param tipKey 提示信息的key
     * @return true-第一次显示,false-已显示过
     */
    public static boolean isShowTip(Context context, String tipKey) {
        // 返回默认值为true,即提示未显示过
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(tipKey, true);
    }

    /**
     * Unlike the other preference managers, this class has no null fallback for context, so a null
     * context throws NullPointerException.
     */
    public static void saveTip(Context context, String tipKey) {
        SharedPreferences spf = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean(tipKey, false);
        edit.commit();
    }

}
