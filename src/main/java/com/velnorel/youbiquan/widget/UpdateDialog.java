package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

/**
 * Offers the newer version an update check found: its version and what it changes, with
 * "立即更新" starting the download and "以后再说" closing the dialog.
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(final Context context, final UpdateResponse updateInfo) {
        super(context);
        setTitle("发现新版本 v" + updateInfo.version);
        if (!TextUtils.isEmpty(updateInfo.updateLog)) {
            setMessage(updateInfo.updateLog);
        }
        setButton(BUTTON_POSITIVE, "立即更新", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengUpdateAgent.startDownload(context, updateInfo);
            }
        });
        setButton(BUTTON_NEGATIVE, "以后再说", (OnClickListener) null);
    }
}
