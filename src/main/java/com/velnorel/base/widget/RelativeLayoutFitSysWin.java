/*
 * A RelativeLayout that fits system windows but zeroes the top inset before RelativeLayout applies
 * the insets, so its content is not pushed down by the top inset. On every inset dispatch it tells
 * an optional listener whether a bottom inset is present, treating that as the soft keyboard being
 * shown.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutFitSysWin extends RelativeLayout {

    //键盘高度的改变监听接口
    private OnKeyboardShowListener mOnkeyboardShowListener;

    public void setOnkeyboardShowListener(OnKeyboardShowListener mOnkeyboardShowListener) {
        this.mOnkeyboardShowListener = mOnkeyboardShowListener;
    }

    public RelativeLayoutFitSysWin(Context context) {
        super(context);
        init();
    }

    public RelativeLayoutFitSysWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelativeLayoutFitSysWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without this flag the fitSystemWindows override below would not be applied to this view.
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Changes the Rect it is given, so RelativeLayout only ever sees a top inset of 0.
        insets.top = 0;
        if (mOnkeyboardShowListener != null) {
            // Any positive bottom inset counts as the keyboard shown, and the listener may hear
            // the same state more than once.
            if (insets.bottom > 0) {
                mOnkeyboardShowListener.keyboardChange(true);
            } else {
                mOnkeyboardShowListener.keyboardChange(false);
            }
        }
        return super.fitSystemWindows(insets);
    }
}
