/*
 * A FrameLayout that fits system windows but ignores the top inset, and reports a keyboard change
 * through OnKeyboardShowListener based on whether the bottom inset is nonzero.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutFitSysWin extends FrameLayout {




    public FrameLayoutFitSysWin(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FrameLayoutFitSysWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameLayoutFitSysWin(Context context) {
        super(context);
        init();
    }


    private void init() {

        // Needed so that the framework calls fitSystemWindows with the window insets.
        setFitsSystemWindows(true);

    }



    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Zeroing the top inset keeps the content from being padded below the status bar. A bottom
        // inset greater than 0 is taken to mean the keyboard is showing, and the listener is
        // notified on each call, even when the value has not changed.
        insets.top = 0;

        if(mOnkeyboardShowListener!=null){
            if (insets.bottom > 0) {
                mOnkeyboardShowListener.keyboardChange(true);
            } else {
                mOnkeyboardShowListener.keyboardChange(false);
            }
        }
        // super receives the modified rect, so only the left, right and bottom insets can still
        // apply.
        return super.fitSystemWindows(insets);
    }


    public void setOnkeyboardShowListener(OnKeyboardShowListener mOnkeyboardShowListener) {
        this.mOnkeyboardShowListener = mOnkeyboardShowListener;
    }

    private OnKeyboardShowListener mOnkeyboardShowListener;

}
