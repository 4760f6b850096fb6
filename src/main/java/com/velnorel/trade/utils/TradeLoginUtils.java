/*
 * Keeps the process-wide trading login state in one lazily created singleton. That state is the
 * current exchange id, plus exchange descriptions and per-exchange user records holding tokens,
 * both keyed by exchange id. isLogin and isLoginDirect check this state and, when login is
 * missing, open the exchange list or login screen and remember a single OnTradeLoginListener. A
 * local broadcast receiver later reports success or cancel to that listener, and onActivityResult
 * reports the final state through back. destroy unregisters the receiver and drops the listener.
 */
package com.velnorel.trade.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.trade.ui.TradeExchangeListActivity;
import com.velnorel.trade.ui.TradeLoginActivity;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.trade.common.vo.CheckUserPasswdVo;
import com.zx.datamodels.trade.request.BasicTradeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeLoginUtils {


    /**
     * Shared instance created on the first getInstance call; all state below lives in it until
     * cleared by the logout methods.
     */
    private static TradeLoginUtils instance;
    // 当前交易市场
    private int currentExchangeId;
    // 市场
    private Map<Integer, Exchange> exchangeMap = new HashMap<>();
    // 登录信息
    private Map<Integer, CheckUserPasswdVo> userInfoMap = new HashMap<>();

    private TradeLoginUtils() {

    }

    /**
     * Builds one token per exchange that has a non-null exchange entry and a user record with a
     * non-empty token; other exchanges are skipped silently. The order follows HashMap iteration,
     * not exchange id or insertion order. Empty maps give an empty list, never null.
     */
    public List<BasicTradeToken> getTokens() {
        List<BasicTradeToken> list = new ArrayList<>();
        for (Map.Entry<Integer, Exchange> entry : exchangeMap.entrySet()) {
            Integer exchaneId = entry.getKey();
            Exchange exchange = entry.getValue();
            if (exchange == null) {
                continue;
            }
            if (userInfoMap.get(exchaneId) == null) {
                continue;
            }
            if (TextUtils.isEmpty(userInfoMap.get(exchaneId).getUserToken())) {
                continue;
            }
            BasicTradeToken basicTradeToken = new BasicTradeToken();
            basicTradeToken.setTradeSys(exchange.getTradeSys());
            basicTradeToken.setTradeName(exchange.getTradeName());
            basicTradeToken.setUserToken(userInfoMap.get(exchaneId).getUserToken());
            list.add(basicTradeToken);
        }
        return list;
    }

    /**
     * 获取当前交易市场ID
     */
    public int getCurrentExchangeId() {
        return currentExchangeId;
    }

    /**
     * 保存当前交易市场ID
     *
     * @param exchangeId
     */
    public void saveCurrentExchangeId(int exchangeId) {
        this.currentExchangeId = exchangeId;
    }

    /**
     * 获取当前TOKEN
     */
    public String getCurrentToken() {
        // Null when the current exchange has no user record, for example after logout has reset
        // the current id to 0.
        CheckUserPasswdVo userInfo = getCurrentTradeUserInfo();
        String token = null;
        if (userInfo != null) {
            token = userInfo.getUserToken();
        }
        return token;
    }

    public String getToken(int exchangeId) {
        CheckUserPasswdVo userInfo = userInfoMap.get(exchangeId);
        if (userInfo != null) {
            return userInfo.getUserToken();
        } else {
            return null;
        }
    }


    public Exchange getCurrentExchange() {
        // Null when no exchange is stored under the current id, including id 0 after logout.
        return exchangeMap.get(currentExchangeId);
    }

    /**
     * 获取指定市场
     *
     * @param exchangeId
     */
    public Exchange getExchange(int exchangeId) {
        return exchangeMap.get(exchangeId);
    }

    /**
     * 获取所有交易市场
     */
    public Map<Integer, Exchange> getExchangeMap() {
        // Returns the field itself, so callers that change the map change the shared login state.
        return exchangeMap;
    }

    /**
     * 保存 交易市场
     *
     * @param key
     * @param exchange
     */
    public void saveExchangeMap(int key, Exchange exchange) {
        this.exchangeMap.put(key, exchange);
    }

    /**
     * 清空交易市场
     */
    public void clearExchanges() {
        this.exchangeMap.clear();
    }

    /**
     * 获取登录信息
     */
    public CheckUserPasswdVo getCurrentTradeUserInfo() {
        return userInfoMap.get(currentExchangeId);
    }

    /**
     * 获取所有登录信息
     */
    public Map<Integer, CheckUserPasswdVo> getUserInfoMap() {
        // Also the field itself; isLogin and checkLoginStatus read directly from this map.
        return userInfoMap;
    }

    /**
     * 保存登录信息
     *
     * @param key
     * @param usrInfo
     */
    public void saveUserInfoMap(int key, CheckUserPasswdVo usrInfo) {
        this.userInfoMap.put(key, usrInfo);
    }

    /**
     * 清空登录信息
     */
    public void clearUserInfos() {
        this.userInfoMap.clear();
    }

    /**
     * 登出
     * @param exId
     */
    public void logout(int exId) {
        // Removes both the login record and the exchange entry for that id, but leaves
        // currentExchangeId unchanged even if it equals exId.
        this.userInfoMap.remove(exId);
        this.exchangeMap.remove(exId);
    }

    public void logout() {
        this.logout(currentExchangeId);
        // Reset to 0 so checkLoginStatus reports logged out and the current-exchange lookups
        // return null.
        currentExchangeId = 0;
    }

    /**
     * 登出所有
     */
    public void logoutAll() {
        this.exchangeMap.clear();
        this.userInfoMap.clear();
        currentExchangeId = 0;
    }

    public static TradeLoginUtils getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null. The second null check stops
            // two threads that both saw null from each creating an instance. The monitor is
            // LoginUtils.class, not this class.
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new TradeLoginUtils();
                }
            }
        }
        return instance;
    }

    public boolean isLogin(Context context, OnTradeLoginListener listener) {
        return isLogin(context, listener, 0);
    }

    public boolean isLogin(Context context) {
        return isLogin(context, null, 0);
    }

    /**
     * 判断是否登录
     *
     * @param context
     * @param requestCode
     */
    public boolean isLogin(Context context, final OnTradeLoginListener tempListener, int requestCode) {
        // Logged out here means no user record at all, or no current exchange id above 0.
        if (!this.checkLoginStatus()) {
            // Only one listener is kept: this replaces any listener from an earlier call, even
            // with null.
            this.mOnTradeLoginListener = tempListener;
            if (tempListener != null) {
                // The receiver is registered only when a listener exists; with null the screen
                // opens and no callback follows.
                this.registBroadcast(context);
            }
            Intent intent = new Intent(context, TradeExchangeListActivity.class);
            intent.putExtra("extra_type", 2);
            // Starting for a result needs both a positive requestCode and an Activity context;
            // otherwise the list screen starts normally and no result returns to the caller.
            if (requestCode > 0 && context instanceof Activity) {
                ActivityStartMananger.startActivityForResult((Activity) context, intent, requestCode);
            } else {
                ActivityStartMananger.startActivity(context, intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /***
     * 直接登录指定交易所
     * @param context
     * @param tempListener
     * @param exchange
     */
    public boolean isLoginDirect(Context context, final OnTradeLoginListener tempListener, Exchange exchange) {
        boolean result = false;
        // A null exchange returns false without opening anything, the same value as a login that
        // is now pending.
        if (exchange != null) {
            // Checks only the given exchange, not the current one.
            if (!this.isLogin(exchange.getExchangeId())) {
                this.mOnTradeLoginListener = tempListener;
                if (tempListener != null) {
                    this.registBroadcast(context);
                }
                Intent intent = new Intent(context, TradeLoginActivity.class);
                intent.putExtra("extra_exchange", exchange);
                intent.putExtra("extra_type", 1);
                // This may be called with the application context, as TradeResponseListener does,
                // and starting an activity from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityStartMananger.startActivity(context, intent);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public boolean isLoginDirect(Activity context, final OnTradeLoginListener tempListener, Exchange exchange, int reqCode) {
        boolean result = false;
        if (exchange != null) {
            if (!this.isLogin(exchange.getExchangeId())) {
                this.mOnTradeLoginListener = tempListener;
                if (tempListener != null) {
                    this.registBroadcast(context);
                }
                // Same flow as above, but the login screen is started for a result, so the
                // caller's onActivityResult receives reqCode.
                TradeLoginActivity.enterActivityForResult(context, exchange, 1, reqCode);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }


    public boolean isLogin(int exchangeId) {
        // True when a record exists under the key, even if its value is null; the size check only
        // short-cuts the empty case.
        if (userInfoMap.size() == 0) {
            return false;
        }
        if (!userInfoMap.containsKey(exchangeId)) {
            return false;
        }
        return true;

    }

    public boolean checkLoginStatus() {
        // Example: a user record only for exchange 3 with currentExchangeId 5 still gives true,
        // because this checks that some record exists, not one for the current id.
        if (userInfoMap.size() > 0
                && currentExchangeId > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void unRegister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Clears both, so a later broadcast cannot reach a listener from a screen that has gone.
     */
    public void destroy(Context context) {
        this.unRegister(context);
        this.mOnTradeLoginListener = null;
    }

    private void registBroadcast(Context context) {
        // Both actions share one receiver; onReceive tells them apart by action string.
        IntentFilter successfilter = new IntentFilter("action_trade_login_success");
        successfilter.addAction("action_trade_login_cancel");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, successfilter);
    }

    private OnTradeLoginListener mOnTradeLoginListener;

    /**
     * Empty default bodies let callers override only the callbacks they need.
     */
    public static abstract class OnTradeLoginListener {
        public void success() {

        }

        public void cancel() {

        }

        public void back(boolean isLogin) {

        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_trade_login_success".equals(intent.getAction())) {
                if (mOnTradeLoginListener != null) {
                    mOnTradeLoginListener.success();
                }
                // The receiver unregisters after the first success or cancel, but the listener
                // stays set until onActivityResult or destroy clears it.
                unRegister(context);
            } else if ("action_trade_login_cancel".equals(intent.getAction())) {
                if (mOnTradeLoginListener != null) {
                    mOnTradeLoginListener.cancel();
                }
                unRegister(context);
            }
        }
    };

    public void onActivityResult(Activity activity) {
        if (mOnTradeLoginListener != null) {
            // Reports the general login state at this moment, then clears the listener so each
            // listener gets back at most once.
            mOnTradeLoginListener.back(this.checkLoginStatus());
        }
        mOnTradeLoginListener = null;
    }


}
