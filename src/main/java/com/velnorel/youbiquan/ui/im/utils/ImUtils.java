/*
 * Static helpers for the chat layer: an id check that accepts a fixed range plus one extra value,
 * and a connect call that reads the saved token from user preferences, hands it to RongIM.connect
 * and announces success with a local broadcast.
 */
package com.velnorel.youbiquan.ui.im.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.common.utils.L;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ImUtils {

    /**
     * True for ids 1001 through 1010 inclusive and for 1063, which is parsed from a string
     * literal; for example 1005 and 1063 pass and 1011 fails.
     */
    public static boolean isAdmin(long userId) {
        if(( userId >= 1001  && userId <= 1010   ) || (userId== Integer.parseInt("1063"))) {
            return true;
        }
        return  false;
    }

    public static void connectIM(final Context context) {
        String rongToken = UserPrefManager.getStringValue(context, "pref_rc_token");
        try {
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    L.e("----connect onTokenIncorrect--");
                }
                @Override
                public void onSuccess(String userId) {
                    L.i("----connect onSuccess userId----:" + userId);
                    // Other parts of the app can listen for this local broadcast action to learn
                    // that the connection is up; only success sends it, and errors are just
                    // logged.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_connect_im_success"));
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    L.i("----connect onSuccess userId----:" + errorCode.getMessage());
                    // 连接IM错误日志处理
                }

                @Override
                public void onFail(int errorCode) {
                    super.onFail(errorCode);

                }

                @Override
                public void onFail(RongIMClient.ErrorCode errorCode) {
                    super.onFail(errorCode);
                }

                @Override
                public void onCallback(String s) {
                    super.onCallback(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
