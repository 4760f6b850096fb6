package com.velnorel.youbiquan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.widget.TitlePromptView;

/**
 * Keeps a main tab's TitlePromptView up to date between monitor() and release(): it shows that
 * the network is down while there is no connection, and that the chat account was signed in on
 * another device after "action_im_kick_out" (until "action_connect_im_success"); otherwise the
 * bar is hidden. The network prompt wins when both apply.
 */
public class TitlePromptMonitor {

    private static final String MSG_NET_ERROR = "网络不给力，请检查网络设置";
    private static final String MSG_IM_KICK_OUT = "您的账号已在其他设备登录，聊天已断开";

    private final Context mContext;
    private final TitlePromptView mTitlePromptView;

    private boolean isImKickedOut;
    private boolean isMonitoring;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPrompt();
        }
    };

    private final BroadcastReceiver imReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_im_kick_out".equals(intent.getAction())) {
                isImKickedOut = true;
            } else if ("action_connect_im_success".equals(intent.getAction())) {
                isImKickedOut = false;
            }
            refreshPrompt();
        }
    };

    public TitlePromptMonitor(Context context, TitlePromptView titlePromptView) {
        this.mContext = context.getApplicationContext();
        this.mTitlePromptView = titlePromptView;
    }

    /** Starts following the states and shows the current one. */
    public void monitor() {
        if (isMonitoring) {
            return;
        }
        isMonitoring = true;
        mContext.registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter imFilter = new IntentFilter();
        imFilter.addAction("action_im_kick_out");
        imFilter.addAction("action_connect_im_success");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(imReceiver, imFilter);
        refreshPrompt();
    }

    /** Stops following; the bar keeps what it shows. */
    public void release() {
        if (!isMonitoring) {
            return;
        }
        isMonitoring = false;
        mContext.unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(imReceiver);
    }

    private void refreshPrompt() {
        if (mTitlePromptView == null) {
            return;
        }
        if (NetworkUtils.isNotConnected(mContext)) {
            mTitlePromptView.show(MSG_NET_ERROR);
        } else if (isImKickedOut) {
            mTitlePromptView.show(MSG_IM_KICK_OUT);
        } else {
            mTitlePromptView.hide();
        }
    }
}
