/*
 * Keeps the signed-in user's session and profile in one private SharedPreferences file, shared by
 * every method here through the USERINFO_PREFS name. Each call resolves a Context, falling back to
 * the application context when given null, then reads or edits that file directly; nothing is
 * cached in memory by this class. saveLoginInfo and saveInfo fill the file after sign-in,
 * getUserInfo, isLogin, getUserId and the typed getters read it back with fixed defaults, and
 * clear wipes everything, which also makes isLogin return false. The follow counter is changed in
 * place by read-modify-write methods that also raise a changed flag.
 */
package com.velnorel.base.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnorel.base.app.AppContext;
import com.zx.datamodels.user.bean.entity.User;

public class UserPrefManager {
    /**
     * Name of the preferences file; every method opens this same file, so all keys below share one
     * namespace with anything stored through the generic save methods.
     */
    private static String USERINFO_PREFS = "youbiquan_userinfo";

    public static final String PREF_AVATAR = "pref_avatar";
    public static final String PREF_TOKEN = "pref_token";
    public static final String PREF_RC_TOKEN = "pref_rc_token";
    public static final String PREF_USERNAME = "pref_username";
    public static final String PREF_USERID = "pref_user_id";
    public static final String PREF_ADDRESS = "pref_address";
    public static final String PREF_LEVEL = "pref_level";
    public static final String PREF_PHONE = "pref_phone";
    public static final String PREF_TAGS = "pref_tags";
    public static final String PREF_SIGNTURE = "pref_signture";
    public static final String PREF_GRADE = "pref_grade";
    public static final String PREF_CREDIT = "pref_credit";
    public static final String PREF_FANS_NUM = "pref_fans_num";
    public static final String PREF_USERFOLLOW_NUM = "pref_user_follow_num";
    public static final String PREF_STOCKFOLLOW_NUM = "pref_stock_follow_num";
    public static final String PREF_NOTENUM = "pref_note_num";
    public static final String PREF_WALLPAPER = "pref_wallpaper";
    public static final String PREF_SIGNINABLE = "pref_signinable";
    public static final String PREF_MARKET_IDS = "pref_market_ids";
    public static final String PREF_EXCHANGE_IDS = "pref_exchange_ids";
    public static final String PREF_USER_REMARK = "pref_user_remark";
    public static final String PREF_FUNCTION = "pref_function";
    public static final String PREF_HS_MCT = "pref_hs_mct";
    public static final String PREF_BUYER_MCT = "pref_buyer_mct";
    /**
     * Set to true by both follow-counter methods whenever the stored follow total changes; nothing
     * in this class sets it back to false.
     */
    public static final String PREF_FOLLOWING_TOTAL_CHANGED = "prefs_following_total_changed";
    /**
     * Holds the wall-clock millis of the last saveInfo call.
     */
    public static final String PREFS_USER_INFO_UPDATE_TIME = "user_info_update_time";

    public static final String PREF_MERCHANT_ID = "pref_merchant_id";
    public static final String PREF_MERCHANT_PHONE = "pref_merchant_phone";
    public static final String PREF_TRUSTEESHIP_STATE = "pref_trusteeship_state";
    public static final String PREF_TRUSTEESHIP_MARGINS_STATE = "pref_trusteeship_margins_state";
    public static final String PREF_SPOTGOODS_STATE = "pref_spotgoods_state";
    public static final String PREF_SPOTGOODS_MARGINS_STATE = "pref_spotgoods_margins_state";


    /**
     * Lets callers pass null: the application context from AppContext is used instead, so every
     * method here works without an Activity.
     */
    private static Context getContext(Context c){
        return c == null? AppContext.getAppContext() : c;
    }

    /**
     * Gives callers the raw preferences file, for reads or edits the helpers below do not cover;
     * getIntValue and both getBooleanValue overloads go through it.
     */
    public static SharedPreferences getPreferences(Context c){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        return sp;

    }

    /**
     * The access token is always written, even when empty or null, while the second token is
     * written only when non-empty, so an empty rcToken leaves the earlier stored value in place.
     * apply updates memory at once and writes to disk in the background.
     */
    public static void saveLoginInfo(Context c, String actoken, String rcToken) {
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_TOKEN, actoken);
        if (!TextUtils.isEmpty(rcToken)){
            editor.putString(PREF_RC_TOKEN, rcToken);
        }
        editor.apply();
    }

    /**
     * A null user is ignored and nothing is written. Every profile field is written in one editor,
     * so readers see either the old or the new set once apply runs.
     */
    public static void saveInfo(Context c, User user){
        if (user == null){
            return;
        }
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREFS_USER_INFO_UPDATE_TIME, System.currentTimeMillis());
        editor.putLong(PREF_USERID, user.getUserId());
        editor.putString(PREF_USERNAME, user.getUserName());
        editor.putString(PREF_WALLPAPER, user.getHomePic());
        editor.putString(PREF_AVATAR, user.getAvatar());
        editor.putString(PREF_ADDRESS, user.getAddress());
        editor.putInt(PREF_LEVEL, user.getLevel());
        editor.putInt(PREF_GRADE, user.getGrade());
        editor.putInt(PREF_CREDIT, user.getCredit());
        editor.putInt(PREF_FANS_NUM, user.getFansnum());
        editor.putInt(PREF_STOCKFOLLOW_NUM, user.getStockfollownum());
        editor.putInt(PREF_USERFOLLOW_NUM, user.getUserfollownum());
        editor.putInt(PREF_NOTENUM, user.getNotenum());
        editor.putString(PREF_PHONE, user.getMobilephone());
        editor.putString(PREF_TAGS, user.getTags());
        editor.putString(PREF_SIGNTURE, user.getSigniture());
        editor.putString(PREF_USER_REMARK, user.getUserRemark());
        editor.putString(PREF_FUNCTION, user.getUserFunction());
        // The getters may return a null Boolean; Boolean.TRUE.equals maps both null and false to
        // false, so the stored flag is always a plain boolean.
        editor.putBoolean(PREF_HS_MCT, Boolean.TRUE.equals(user.getHsMct()));
        editor.putBoolean(PREF_BUYER_MCT, Boolean.TRUE.equals(user.getBuyerMct()));

        editor.apply();
    }

    /**
     * Never returns null: keys that were never saved fall back to 0, null or false, so after clear
     * it yields a User with id 0 and empty fields.
     */
    public static User getUserInfo(Context c){
        User user = new User();
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        user.setUserId(sp.getLong(PREF_USERID, 0L));
        user.setUserName(sp.getString(PREF_USERNAME, null));
        user.setHomePic(sp.getString(PREF_WALLPAPER, null));
        user.setAvatar(sp.getString(PREF_AVATAR, null));
        user.setAddress(sp.getString(PREF_ADDRESS, null));
        user.setLevel(sp.getInt(PREF_LEVEL, 0));
        user.setGrade(sp.getInt(PREF_GRADE, 0));
        user.setCredit(sp.getInt(PREF_CREDIT, 0));
        user.setFansnum(sp.getInt(PREF_FANS_NUM, 0));
        user.setUserfollownum(sp.getInt(PREF_USERFOLLOW_NUM, 0));
        user.setStockfollownum(sp.getInt(PREF_STOCKFOLLOW_NUM, 0));
        user.setNotenum(sp.getInt(PREF_NOTENUM, 0));
        user.setMobilephone(sp.getString(PREF_PHONE, null));
        user.setTags(sp.getString(PREF_TAGS, null));
        user.setSigniture(sp.getString(PREF_SIGNTURE, null));
        user.setUserRemark(sp.getString(PREF_USER_REMARK, null));
        user.setUserFunction(sp.getString(PREF_FUNCTION, null));
        user.setHsMct(sp.getBoolean(PREF_HS_MCT, false));
        user.setBuyerMct(sp.getBoolean(PREF_BUYER_MCT, false));

        return user;
    }

    /**
     * 关注用户总数增加
     */
    public static void followingTotalAdded(Context c){
        // Shorthand for adding one followed user.
        followingTotalAdded(c, 1);
    }

    /**
     * Reads the stored total, adds num and writes it back with the changed flag, e.g. a stored 5
     * with num 3 becomes 8. commit writes synchronously, so the new total is on disk when this
     * returns.
     */
    public static void followingTotalAdded(Context c, int num){
        Context cc = getContext(c);
        SharedPreferences pref = cc.getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int userFollowTotal = pref.getInt(PREF_USERFOLLOW_NUM, 0);
        userFollowTotal += num;
        editor.putInt(PREF_USERFOLLOW_NUM, userFollowTotal);
        editor.putBoolean(PREF_FOLLOWING_TOTAL_CHANGED, true);
        editor.commit();
    }

    /**
     * 关注用户总数减少
     */
    public static void followingTotalReduced(Context c){
        // Subtracts one from the stored follow total and clamps at zero: a stored 0 becomes -1 and
        // is reset to 0, so the count never goes negative through this method.
        Context cc = getContext(c);
        SharedPreferences pref = cc.getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int userFollowTotal = pref.getInt(PREF_USERFOLLOW_NUM, 0);
        userFollowTotal -= 1;
        if (userFollowTotal < 0){
            userFollowTotal = 0;
        }
        editor.putInt(PREF_USERFOLLOW_NUM, userFollowTotal);
        editor.putBoolean(PREF_FOLLOWING_TOTAL_CHANGED, true);

        editor.commit();
    }

    /**
     * Generic writers for any key in the same file; each uses commit, so it blocks until the value
     * is written and ignores the returned success flag.
     */
    public static void saveStringInfo(Context c, String key, String value){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The Long parameter is unboxed by putLong, so a null value throws NullPointerException.
     */
    public static void saveLongInfo(Context c, String key, Long value){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveIntInfo(Context c, String key, int value){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveBooleanInfo(Context c, String key, boolean value){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Generic readers: a missing key yields 0 for long and int, null for String, and false or the
     * given default for boolean.
     */
    public static long getLongValue(Context c, String key){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        return sp.getLong(key, 0l);
    }

    public static int getIntValue(Context c, String key){
        SharedPreferences sp = getPreferences(c);
        return sp.getInt(key, 0);
    }

    public static String getStringValue(Context c, String key){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        return sp.getString(key, null);
    }

    public static boolean getBooleanValue(Context c, String key, boolean defVal){
        SharedPreferences sp = getPreferences(c);
        return sp.getBoolean(key, defVal);
    }

    public static boolean getBooleanValue(Context c, String key){
        SharedPreferences sp = getPreferences(c);
        return sp.getBoolean(key, false);
    }

    /**
     * Removes every key in the file, both tokens and the profile included, and returns commit's
     * success flag.
     */
    public static boolean clear(Context c){
        Context cc = getContext(c);

        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Signed in means a non-empty access token is stored; the user id is not checked.
     */
    public static boolean isLogin(Context c){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        String acToken = sp.getString(PREF_TOKEN, null);
        return !TextUtils.isEmpty(acToken);
    }

    public static long getUserId(Context c){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        return sp.getLong(PREF_USERID, 0L);
    }

    public static String getAcToken(Context c){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        return sp.getString(PREF_TOKEN, null);
    }

    /**
     * Compares against the stored id, which reads as 0 when none is saved, so with no saved user
     * only a uid of 0 matches.
     */
    public static boolean isSelf(Context c, long uid){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        long userId = sp.getLong(PREF_USERID, 0L);
        return userId == uid;
    }

    /**
     * The four byte states are widened to int before storage, keeping their sign, so read them
     * back with getIntValue. All six values are committed together.
     */
    public static void saveMerchantInfo(Context c, long merchantId, String mobilePhone, byte hostStockState, byte hostStockMarginState, byte spotGoodsState, byte spotGodsMarginState){
        Context cc = getContext(c);
        SharedPreferences sp = cc.getSharedPreferences(
                USERINFO_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREF_MERCHANT_ID, merchantId);
        editor.putString(PREF_MERCHANT_PHONE, mobilePhone);
        editor.putInt(PREF_TRUSTEESHIP_STATE, hostStockState);
        editor.putInt(PREF_TRUSTEESHIP_MARGINS_STATE, hostStockMarginState);
        editor.putInt(PREF_SPOTGOODS_STATE, spotGoodsState);
        editor.putInt(PREF_SPOTGOODS_MARGINS_STATE, spotGodsMarginState);
        editor.commit();
    }
}
