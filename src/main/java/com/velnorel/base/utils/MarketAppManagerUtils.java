/*
 * Process-wide lazy singleton that lets only one market-app download run at a time. startDownload
 * starts each DownloadMarketAppTask on a fresh thread.
 */
package com.velnorel.base.utils;

import android.content.Context;

public class MarketAppManagerUtils {

    private static MarketAppManagerUtils instance;

    private DownloadMarketAppTask downloadTask;

    private MarketAppManagerUtils() {
    }

    public static MarketAppManagerUtils getInstance() {
        if (instance == null) {
            synchronized (MarketAppManagerUtils.class) {
                if (instance == null) {
                    instance = new MarketAppManagerUtils();
                }
            }
        }
        return instance;
    }

    public void startDownload(Context context, String url, String title, String imgUrl) {
        // A previous task blocks new downloads until its poller has seen 100% or its download has
        // failed.
        if (downloadTask != null && !downloadTask.isDownloadFinish()) {
            ToastUtils.showMsgByShort(context, "正在下载中，请稍等..");
        } else {
            // The task is built on the calling thread, so its Handler binds to that thread's
            // looper.
            downloadTask = new DownloadMarketAppTask(context, url, title, imgUrl);
            new Thread(downloadTask).start();
        }
    }

}
