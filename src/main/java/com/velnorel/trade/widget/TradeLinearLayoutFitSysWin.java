/*
 * Consumes system window insets for its own layout while using the bottom inset as a signal that
 * the keyboard is visible. setFitsSystemWindows(true) in init is what makes the framework call
 * fitSystemWindows.
 */
package com.velnorel.trade.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.common.utils.L;

public class TradeLinearLayoutFitSysWin extends LinearLayout {


    private OnKeyboardShowListener mOnkeyboardShowListener;


    public void setOnkeyboardShowListener(OnKeyboardShowListener mOnkeyboardShowListener) {
        this.mOnkeyboardShowListener = mOnkeyboardShowListener;
    }

    public TradeLinearLayoutFitSysWin(Context context) {
        super(context);
        init();
    }

    public TradeLinearLayoutFitSysWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TradeLinearLayoutFitSysWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        L.i("fitSystemWindows");
        // Top and bottom insets are zeroed before super, so no padding is applied for the status
        // bar or keyboard. Any positive bottom inset is reported as the keyboard being shown
        // before it is cleared.
        insets.top = 0;
        if (mOnkeyboardShowListener != null) {
            if (insets.bottom > 0) {
                mOnkeyboardShowListener.keyboardChange(true);
            } else {
                mOnkeyboardShowListener.keyboardChange(false);
            }
        }

        insets.bottom = 0;
        return super.fitSystemWindows(insets);
    }

}
