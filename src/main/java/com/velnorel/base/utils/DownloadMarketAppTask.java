/*
 * Downloads an APK from a URL while a non-cancellable dialog shows the progress, then opens the
 * system package installer on the downloaded file. The constructor inflates the dialog layout and
 * fills in the title and icon. run() deletes any earlier file, posts a UI poller to the Handler,
 * and then starts the download. The download listener writes the volatile progress field. The
 * poller copies that value into the views every 300 ms until it reaches 100. isDownloadFinish lets
 * callers tell whether a new download may start.
 */
package com.velnorel.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.L;

import java.io.File;

public class DownloadMarketAppTask implements Runnable {

    private Context context;

    private String url;

    private AlertDialog.Builder builder;

    private Dialog mDialog;

    private ProgressBar mProgressBar;

    /**
     * Uses a 0 to 100 scale. The download thread writes it through the listener and the Handler
     * thread reads it, hence volatile.
     */
    private volatile int progress;

    private TextView titleTv;

    private TextView progressTv;

    private ImageView iconIv;

    /**
     * Set to true either when the poller sees 100 or when the download throws.
     */
    private volatile boolean isDownloadFinish;

    /**
     * new Handler() binds to the looper of the constructing thread and throws if that thread has
     * none. The poller touches views, so the task must be built on the UI thread.
     */
    private Handler mHandler = new Handler();

    public boolean isDownloadFinish() {
        return isDownloadFinish;
    }

    public DownloadMarketAppTask(Context context, String url, String title, String imgUrl) {
        this.context = context;
        this.url = url;
        this.builder = DialogBuilderUtils.build(context);
        View contentView = LayoutInflater.from(context).inflate(
                ResourceIdUtils.getLayoutId(context, "app_download_notification_content_view"), null);
        this.builder.setView(contentView);
        mProgressBar = (ProgressBar) contentView.findViewById(ResourceIdUtils.getViewId(context,
                "download_progress_bar"));
        // A maximum of 100 lets the percentage go straight into setProgress.
        mProgressBar.setMax(100);
        titleTv = (TextView) contentView.findViewById(ResourceIdUtils.getViewId(context, "download_app_name_tv"));
        titleTv.setText(title + "-交易端");
        progressTv = (TextView) contentView.findViewById(ResourceIdUtils.getViewId(context,
                "notification_download_progress_tv"));
        iconIv = (ImageView) contentView.findViewById(ResourceIdUtils.getViewId(context, "download_app_icon"));
        ImageLoader.getInstance().displayImage(imgUrl, iconIv, DisplayImageOptionsUtil.getAppIconImageOptions(context));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        isDownloadFinish = false;
        // The file name is fixed, so each download replaces the last one; deleting first keeps a
        // stale APK from being installed.
        final File apkFile = new File(YbqStorageUtils.getDownloadedDir(context), "zdExchangeApp.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // Posted before the download starts, so the dialog appears at 0% at once.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                progressTv.setText(progress + "%");
                mProgressBar.setProgress(progress);
                // The dialog is created lazily on the first tick, so builder.show() runs on the
                // Handler thread.
                if (mDialog == null) {
                    mDialog = builder.show();
                    mDialog.setCanceledOnTouchOutside(false);
                }
                // For example, once the listener reports 100, the next tick within 300 ms starts
                // the installer and dismisses the dialog. Because nothing is re-posted, the loop
                // ends there.
                if (progress >= 100) {
                    isDownloadFinish = true;
                    if (apkFile.exists() && apkFile.isFile()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                } else {
                    mHandler.postDelayed(this, 300);
                }
            }
        });

        try {
            DownloadUtils.downloadFile(context, url, apkFile, new DownloadUtils.DownloadProgressListener() {

                @Override
                public void onProgress(String url, int progress) {
                    L.i("progress: " + progress);
                    DownloadMarketAppTask.this.progress = progress;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // removeCallbacksAndMessages(null) drops every pending post, including the poller, so
            // it stops before the dialog is dismissed.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mHandler.removeCallbacksAndMessages(null);
                    isDownloadFinish = true;
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    }

}
