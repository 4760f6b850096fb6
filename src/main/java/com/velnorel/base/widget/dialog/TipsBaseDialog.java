/*
 * Shows short status tips in a dialog that switches between a loading layout and an icon-and-text
 * layout. The public methods change the visible layout directly but route showing and dismissing
 * through a Handler. Those steps therefore run later, on the looper of the thread that built the
 * dialog, and are skipped when the owning Activity is finishing. Most tip methods queue a show,
 * fill the views, then schedule a timed dismiss, while cancel drops every queued message.
 */
package com.velnorel.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;

public class TipsBaseDialog extends Dialog {
    private final static int MSG_WHAT_DISMISS = 1;

    private TextView loadingTips, tv;

    private final static int MSG_WHAT_DISMISS_WITH_LISTENER = 2;

    private final static int MSG_WHAT_SHOW = 3;

    /**
     * Milliseconds before the dismiss queued by showSuccess(String, boolean) and showWarning;
     * delayedDismiss waits 1000 ms instead.
     */
    private final static int DELAY_TIME = 1500;

    private ImageView iv;

    private Context context;

    private View normalView, loadingView;

    private OnHandDismissListener handDismissListener;

    /**
     * Created with the Callback constructor, so it uses the Looper of the thread running the
     * constructor, and that thread needs a Looper.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only an Activity context can report finishing; any other context counts as not
            // finishing.
            boolean isFinished = false;
            if (context != null) {
                if (context instanceof Activity) {
                    isFinished = ((Activity) context).isFinishing();
                }
            }
            switch (msg.what) {
                case MSG_WHAT_DISMISS:
                    if (context != null && !isFinished) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case MSG_WHAT_DISMISS_WITH_LISTENER:
                    if (context != null && !isFinished) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                        }
                        // The listener is told only when the context is present and the Activity
                        // is not finishing, right after the dismiss attempt.
                        if (handDismissListener != null)
                            handDismissListener.handDismiss();
                    }
                    break;
                case MSG_WHAT_SHOW:
                    if (context != null && !isFinished) {
                        try {
                            // The isShowing check makes repeated show messages harmless when
                            // several tips are queued back to back.
                            if (!isShowing())
                                show();
                        } catch (Exception e) {
                        }
                    }
                    break;

            }
            return true;
        }
    });

    /**
     * The view fields are looked up in the constructor through init, before any show method can
     * run.
     */
    public TipsBaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    public TipsBaseDialog(Context context) {
        this(context, ResourceIdUtils.getStyleId(context,"dialogTipsTheme"));
    }

    private void init() {

        setContentView(ResourceIdUtils.getLayoutId(context,"app_widget_tips_dialog"));
        normalView = findViewById(ResourceIdUtils.getViewId(context,"normal_layout"));
        iv = (ImageView) findViewById(ResourceIdUtils.getViewId(context,"tips_img"));
        tv = (TextView) findViewById(ResourceIdUtils.getViewId(context,"tips_img_text"));
        loadingView = findViewById(ResourceIdUtils.getViewId(context,"loading_layout"));
        loadingTips = (TextView) findViewById(ResourceIdUtils.getViewId(context,"loading_tips_tv"));
    }

    /**
     * 显示带文字说明的loading（加载中）
     *
     * @param msg
     */
    public void showLoadingDialog(String msg) {
        normalView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Empty or null text hides the caption and leaves only the loading layout visible.
        if (TextUtils.isEmpty(msg)) {
            loadingTips.setVisibility(View.GONE);
        } else {
            loadingTips.setText(msg);
            loadingTips.setVisibility(View.VISIBLE);
        }

        // Only plain dismisses are dropped, so a pending timer from an earlier tip cannot close
        // this loading view; a queued MSG_WHAT_DISMISS_WITH_LISTENER still runs.
        handler.removeMessages(MSG_WHAT_DISMISS);
        handler.sendEmptyMessage(MSG_WHAT_SHOW);
    }

    public void showSuccess(String msg) {
        // Goes through showSingleDialog, so the success tip closes after 1000 ms rather than
        // DELAY_TIME.
        showSingleDialog(msg,
                ResourceIdUtils.getDrawableId(context,"app_tips_dialog_success_icon"));
    }

    public void showFail(String msg) {
        // The show is only queued, so when this is called on the handler's thread, the view
        // changes below are already done when the dialog appears.
        handler.sendEmptyMessage(MSG_WHAT_SHOW);
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_fail_icon"));
        tv.setText(msg == null ? "" : msg);
        delayedDismiss();

    }

    /**
     * 单独显示失败说明
     *
     * @param msg
     */
    public void singleShowFail(String msg) {
        showFail(msg);
    }

    /**
     * 显示网络错误说明，弹框后消失
     */
    public void showNetError() {
        handler.sendEmptyMessage(MSG_WHAT_SHOW);
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        tv.setText("网络不给力");
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_fail_icon"));
        delayedDismiss();

    }

    /**
     * 显示网络错误说明，弹框后消失
     */
    public void showSingleNetError() {
        handler.sendEmptyMessage(MSG_WHAT_SHOW);
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        tv.setText("网络不给力");
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_fail_icon"));
        delayedDismiss();

    }

    /**
     * 显示失败说明，isVisible为true时先弹出再立即消失
     */
    public void showFailWithVisible(String msg, boolean isVisible) {
        // With isVisible false, nothing is shown or dismissed; only the content changes.
        if (isVisible)
            handler.sendEmptyMessage(MSG_WHAT_SHOW);
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_fail_icon"));
        tv.setText(msg == null ? "" : msg);
        // Queued right after the show message and handled in order, so the tip is dismissed as
        // soon as it has been shown, with no delay.
        if (isVisible)
            handler.sendEmptyMessage(MSG_WHAT_DISMISS);

    }

    /**
     * 显示成功
     *
     * @param msg
     */
    public void showSuccessWithVisible(String msg) {
        // Only fills in the success content; the caller must show and dismiss the dialog.
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_success_icon"));
        tv.setText(msg == null ? "" : msg);


    }

    /**
     * 单独显示说明及图标，delay后消失
     *
     * @param msg
     */
    public void showSingleDialog(String msg, int resourceId) {
        handler.sendEmptyMessage(MSG_WHAT_SHOW);
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        tv.setText(msg);
        iv.setImageResource(resourceId);
        delayedDismiss();

    }

    /**
     * 显示成功说明，delay后消失
     *
     * @param msg
     */
    public void showSuccess(String msg, boolean isHandle) {
        // Unlike showWarning, no show message is queued, so the dialog must already be showing to
        // be seen.
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_success_icon"));
        tv.setText(msg == null ? "" : msg);
        // isHandle true also calls the OnHandDismissListener once the delayed dismiss runs.
        if (isHandle) {
            handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_WITH_LISTENER, DELAY_TIME);
        } else {
            handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, DELAY_TIME);
        }
    }

    /**
     * 显示警告说明，delay后消失
     *
     * @param msg
     */
    public void showWarning(String msg, boolean isHandle) {
        handler.sendEmptyMessage(MSG_WHAT_SHOW);
        loadingView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
        iv.setImageResource(ResourceIdUtils.getDrawableId(context,"app_tips_dialog_fail_icon"));
        tv.setText(msg == null ? "" : msg);
        if (isHandle) {
            handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_WITH_LISTENER, DELAY_TIME);
        } else {
            handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, DELAY_TIME);
        }
    }

    /**
     * Earlier delayed dismisses stay queued until showLoadingDialog drops them, so a tip shown
     * again within the delay can be closed by an older message.
     */
    public void delayedDismiss() {
        handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, 1000);
    }

    public void setHandDismissListener(OnHandDismissListener handDismissListener) {

        this.handDismissListener = handDismissListener;
    }

    @Override
    public void cancel() {
        // Clearing every pending show and dismiss before cancelling stops a queued show from
        // reopening the dialog afterwards.
        handler.removeCallbacksAndMessages(null);
        super.cancel();
    }

    /**
     * Called from the handler after a dismiss queued with isHandle true by showSuccess or
     * showWarning.
     */
    public interface OnHandDismissListener {
        void handDismiss();
    }

}
