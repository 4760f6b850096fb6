/*
 * A LinearLayout that fits system windows but ignores the top inset. On every inset pass it tells
 * an optional OnKeyboardShowListener whether the bottom inset is nonzero, which it treats as the
 * keyboard showing.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velnorel.common.utils.L;

public class LinearLayoutFitSysWin extends LinearLayout {




    public LinearLayoutFitSysWin(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LinearLayoutFitSysWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayoutFitSysWin(Context context) {
        super(context);
        init();
    }


    private void init() {

        // Without this flag, fitSystemWindows would not be called for this view.
        setFitsSystemWindows(true);

    }



    @Override
    protected boolean fitSystemWindows(Rect insets) {
        L.i("fitSystemWindows");
        // With the top inset cleared, no status bar padding is applied. The bottom inset decides
        // the keyboard state, and the listener hears it on every pass, including repeats of the
        // same state.
        insets.top = 0;

        if(mOnkeyboardShowListener!=null){
            if (insets.bottom > 0) {
                mOnkeyboardShowListener.keyboardChange(true);
            } else {
                mOnkeyboardShowListener.keyboardChange(false);
            }
        }
        // super applies the insets that are left after the top was cleared.
        return super.fitSystemWindows(insets);
    }


    public void setOnkeyboardShowListener(OnKeyboardShowListener mOnkeyboardShowListener) {
        this.mOnkeyboardShowListener = mOnkeyboardShowListener;
    }

    private OnKeyboardShowListener mOnkeyboardShowListener;

}
