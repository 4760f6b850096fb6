package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.CommonTypeDefUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The long-press menu of a post's or comment's text: copy the text, or report it. Reporting asks
 * for a reason (CommonTypeDefUtils.reportMap) and hands its key to the caller, who sends the
 * report for its own object.
 */
public class TextLongClickManager {

    private TextLongClickManager() {
    }

    /**
     * Receives the chosen report reason, a key of CommonTypeDefUtils.reportMap.
     */
    public interface OnReportListener {
        void onReport(int which);
    }

    /**
     * Shows the 复制 / 举报 menu for this text.
     */
    public static void doTextLongClick(final Activity activity, final String text,
                                       final OnReportListener listener) {
        List<SlideFromBottomDialogButtonModel> btns = new ArrayList<>();
        int blue = ResourceIdUtils.getColorId(activity, "blue");
        btns.add(new SlideFromBottomDialogButtonModel("复制", blue));
        btns.add(new SlideFromBottomDialogButtonModel("举报", blue));
        final SlideFromBottomDialog dialog = new SlideFromBottomDialog(activity, btns);
        dialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
            @Override
            public void onClickPb(int position) {
                dialog.dismiss();
                if (position == 0) {
                    ClipboardManager clipboard = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
                    ToastUtils.showMsgByShort(activity, "已复制");
                } else if (position == 1) {
                    doShowReportDialog(activity, listener);
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for a report reason (logged-in users only; others are sent to the login screen) and
     * passes its key to listener.
     */
    public static void doShowReportDialog(Activity activity, final OnReportListener listener) {
        if (!LoginUtils.getInstance().isLogin(activity)) {
            return;
        }
        final SlideFromBottomDialog dialog = DialogBuilderUtils.bulidReportDialog(activity);
        dialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
            @Override
            public void onClickPb(int position) {
                dialog.dismiss();
                // The buttons follow reportMap's order, so the position picks the entry whose key
                // is the reason.
                int i = 0;
                for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.reportMap.entrySet()) {
                    if (i == position) {
                        if (listener != null) {
                            listener.onReport(entry.getKey());
                        }
                        break;
                    }
                    i++;
                }
            }
        });
        dialog.show();
    }
}
