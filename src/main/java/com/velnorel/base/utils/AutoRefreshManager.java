/*
 * Runs a repeating refresh cycle on a Handler. startRefresh posts a task that calls the listener's
 * onRefreshAction, either at once or after refreshInterval seconds, and the cycle continues only
 * when the caller calls onActionDone after its work finishes. isAutoRefreshing stops a second task
 * from being posted while one is pending, and isNeedAutoRefresh lets the caller end the cycle. The
 * Handler is built with no arguments, so it runs tasks on the looper of the thread that creates
 * the manager.
 */
package com.velnorel.base.utils;

import android.os.Handler;

import com.velnorel.common.utils.L;

/**
 * 自动刷新工具类
 */
public class AutoRefreshManager {
    /* 自动刷新间隔 */
    private int refreshInterval = 1;
    /* handler 用来启动自动刷新任务 */
    private Handler mHandler = new Handler();
    /* 当前是否正在执行自动刷新任务 */
    private boolean isAutoRefreshing;
    /* 是否需要自动刷新 */
    private boolean isNeedAutoRefresh;
    /* OnRefreshActionListener接口封装了自动刷新任务 */
    private OnRefreshActionListener onRefreshActionListener;
    /* 自动刷新任务 */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            L.i("refreshRunnable");
            // The task does not post itself again. The next run is scheduled only through
            // onActionDone.
            if (onRefreshActionListener != null) {
                onRefreshActionListener.onRefreshAction();
            }

        }
    };

    /**
     * @param refreshInterval 传入的为自动刷新间隔，单位s
     */
    public AutoRefreshManager(int refreshInterval) {
        // Zero and negative values are ignored, and the default of 1 second stays.
        if (refreshInterval > 0) {
            this.refreshInterval = refreshInterval;
        }
    }

    public void setOnRefreshActionListener(OnRefreshActionListener onRefreshActionListener) {
        this.onRefreshActionListener = onRefreshActionListener;
    }

    public void setIsNeedAutoRefresh(boolean isNeedAutoRefresh) {
        this.isNeedAutoRefresh = isNeedAutoRefresh;
    }

    /**
     * 传入的为自动刷新间隔，单位s
     */
    public void setRefreshInterval(int refreshInterval) {
        if (refreshInterval > 0) {
            this.refreshInterval = refreshInterval;
        }
    }

    public void stopRefresh() {
        L.i("stopRefresh");
        // When no task is scheduled this does nothing, and onRefreshStop is not called.
        if (isAutoRefreshing) {
            if (onRefreshActionListener != null) {
                onRefreshActionListener.onRefreshStop();
            }
            // Passing null removes every pending post on this Handler, including the refresh task.
            mHandler.removeCallbacksAndMessages(null);
            isAutoRefreshing = false;
        }
    }

    public void forceStartRefresh(boolean isDelay) {
        // Setting the flag lets the start go through even if refreshing was turned off. It still
        // does nothing while a task is already pending.
        isNeedAutoRefresh = true;
        startRefresh(isDelay);
    }

    /**
     * 开始自动刷新任务
     */
    public void startRefresh(boolean isDelay) {
        L.i("startRefresh" + isAutoRefreshing + isNeedAutoRefresh);
        if (!isAutoRefreshing && isNeedAutoRefresh && refreshInterval > 0) {
            isAutoRefreshing = true;
            if (isDelay) {
                // The interval is in seconds, so 5 becomes a 5000 ms delay.
                mHandler.postDelayed(mRefreshRunnable, refreshInterval * 1000);
            } else {
                mHandler.post(mRefreshRunnable);
            }
        }
    }

    /**
     * 当请求完结果后调用
     */
    public void onActionDone(boolean isNeedAutoRefresh) {
        this.isNeedAutoRefresh = isNeedAutoRefresh;
        // The flag must be reset first. Otherwise startRefresh would see a pending task and the
        // cycle would stop.
        isAutoRefreshing = false;
        // Removes any post that is still queued so that only one task is pending after the
        // restart.
        mHandler.removeCallbacksAndMessages(null);
        startRefresh(true);
    }

    public interface OnRefreshActionListener {
        /**
         * 即需要刷新的方法
         */
        void onRefreshAction();

        /**
         * 当需要结束时候的额外操作
         */
        void onRefreshStop();
    }

}
