/*
 * Reads and writes single values in one private SharedPreferences file named by TRADE_PREFS. A
 * null Context falls back to the application context. Every write uses commit(), which blocks
 * until the value is on disk. Missing keys read back as 0, 0L or null. Trade accounts are stored
 * per exchange under PREF_EXCHANGE_ACCOUNT followed by the exchange number.
 */
package com.velnorel.trade.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnorel.base.app.AppContext;

public class TradePrefManager {

	private static final String TRADE_PREFS = "youbiquan_trade";

	/**
	 * Lets callers without an Activity, such as background code, pass null and still reach the
	 * same preferences file.
	 */
	private static Context getContext(Context context) {
		if (context == null) {
			return AppContext.getAppContext();
		} else {
			return context;
		}
	}

	public static void saveStringInfo(Context context, String key, String value) {
		context = getContext(context);

		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit() writes synchronously and returns a success flag that is ignored here.
		edit.commit();
	}

	public static void saveLongInfo(Context context, String key, Long value) {

		context = getContext(context);

		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// The boxed Long is unboxed for putLong, so a null value throws before anything is
		// written.
		edit.putLong(key, value);
		edit.commit();
	}

	public static void saveIntInfo(Context context, String key, int value) {

		context = getContext(context);

		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static int getIntValue(Context context, String key) {
		context = getContext(context);
		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		// A stored 0 and an absent key return the same result, so callers cannot tell them apart.
		return pref.getInt(key, 0);
	}

	public static long getLongValue(Context context, String key) {
		context = getContext(context);
		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		return pref.getLong(key, 0L);
	}

	public static String getStringValue(Context context, String key) {
		context = getContext(context);
		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}

	// 保存用户的交易账号
	public static void saveTradeAccount(Context context, int exchange, String account) {
		context = getContext(context);

		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// The key is the prefix plus the exchange number; for exchange 3 it becomes
		// "pref_exchange_account3", so each exchange keeps its own account.
		edit.putString(PREF_EXCHANGE_ACCOUNT + exchange, account);
		edit.commit();
	}

	public static String getTradeAccount(Context context, int exchange) {
		context = getContext(context);

		SharedPreferences pref = context.getSharedPreferences(TRADE_PREFS, Context.MODE_PRIVATE);
		return pref.getString(PREF_EXCHANGE_ACCOUNT + exchange, null);
	}

	public static final String PREF_EXCHANGE_ACCOUNT = "pref_exchange_account";

}
