/*
 * Shows toasts through one static Toast that every method except showCustomMsg creates on first
 * use and reuses afterwards, resetting text, duration and gravity before each show. Because every
 * call reconfigures the same object, a returned Toast carries whatever the latest call set on it.
 * A null Context makes each method return without showing anything, and null text is shown as an
 * empty string. showCustomMsg builds a fresh Toast around an inflated layout on each call and
 * leaves the shared one alone.
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具类, 共用同一个 Toast 实例
 */
public class ToastUtils {

    /**
     * Created with the Context of the first call that finds it null; the shown code never sets it
     * back to null, so that Context stays referenced.
     */
    private static Toast mToast;

    /**
     * 短时间显示Toast
     * 
     * @param context
     * @param info
     */
    public static Toast showMsgByShort(Context context, String info) {
        if (context == null) {
            return null;
        }
        if (info == null) {
            info = "";
        }

        // One Toast is shared by every method except showCustomMsg. Each method sets the duration
        // it needs on the shared Toast before showing it.
        if (mToast == null) {
            // The duration given here is overwritten just below, so it matters only for creation.
            mToast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        }

        mToast.setText(info);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Gravity is reset to centre each time because the offset variants may have moved the
        // shared Toast.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
        return mToast;
    }

    /**
     * 长时间显示Toast
     * 
     * @param context
     * @param info
     */
    public static Toast showMsgByLong(Context context, String info) {
        if (context == null) {
            return null;
        }
        if (info == null) {
            info = "";
        }

        if (mToast == null) {
            mToast = Toast.makeText(context, info, Toast.LENGTH_LONG);
        }

        mToast.setText(info);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
        return mToast;
    }

    /**
     * 短时间显示Toast, 带y方向偏移
     * 
     * @param context
     * @param msg
     * @param yOffSet
     */
    public static void showMsgByShort(Context context, String msg, int yOffSet) {
        if (context == null) {
            return;
        }
        if (msg == null) {
            msg = "";
        }

        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        // A toast still on screen is hidden before it is reconfigured with the new text and
        // position.
        mToast.cancel();
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Centred, with yOffSet moving it vertically from the centre in pixels.
        mToast.setGravity(Gravity.CENTER, 0, yOffSet);
        mToast.show();

    }

    /**
     * 显示 网络不给力
     * 
     * @param context
     * @return
     */
    public static Toast showNetError(Context context) {
        return showMsgByShort(context, "网络不给力");
    }

    /**
     * 自定义布局的 toast
     * 
     * @param context
     * @param msg
     * @return
     */
    public static Toast showCustomMsg(Context context, String msg) {
        Toast mytoast = null;

        if (context != null) {
            // view_this对应下面你使用的toast的layout
            LayoutInflater inflater = LayoutInflater.from(context);
            // Layout and view ids are looked up by name through ResourceIdUtils, so the layout
            // must contain a TextView whose id is tips_text.
            View view_this = inflater.inflate(ResourceIdUtils.getLayoutId(context, "app_widget_toast_dialog_view"), null);
            // 实例化textview的引用
            TextView tips_text = (TextView) view_this.findViewById(ResourceIdUtils.getViewId(context, "tips_text"));
            // 设置文字
            tips_text.setText(msg);
            // 通过toast来实例化对象
            mytoast = Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT);
            // 然后setView
            mytoast.setGravity(Gravity.CENTER, 0, 0);
            // The inflated view replaces the one makeText built, so the message appears only
            // through tips_text.
            mytoast.setView(view_this);
            mytoast.show();
        }

        // Null when context is null, in which case nothing was shown.
        return mytoast;
    }

    /**
     * 短时间显示Toast, 以左上角为原点偏移
     * 
     * @param ctx
     * @param msg
     * @param xOffSet
     * @param yOffSet
     */
    public static void showMsgByShort(Context ctx, String msg, int xOffSet, int yOffSet) {

        if (ctx == null) {
            return;
        }
        if (msg == null) {
            msg = "";
        }

        if (mToast == null) {
            mToast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        }
        mToast.cancel();
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // LEFT | TOP makes the offsets measure from the top-left corner instead of the centre.
        mToast.setGravity(Gravity.LEFT | Gravity.TOP, xOffSet, yOffSet);
        mToast.show();
    }

}
