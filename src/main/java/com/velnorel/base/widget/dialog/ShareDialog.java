/*
 * Builds a share dialog whose style and layout are looked up by resource name through
 * ResourceIdUtils, and places its window at the bottom of the screen at full width.
 */
package com.velnorel.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velnorel.base.utils.ResourceIdUtils;

public class ShareDialog extends Dialog {
    public ShareDialog(Context context) {
        super(context, ResourceIdUtils.getStyleId(context,"shareDialog"));
        init();
    }

    /**
     * 初始化dialog
     */
    private void init() {
        setContentView(ResourceIdUtils.getLayoutId(getContext(),"app_widget_dialog_share"));
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Full width together with bottom gravity makes the window span the screen's width along
        // its lower edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
