/*
 * Base class for popups that fill in their own content through init. The constructor saves the
 * context and an inflater, sets a transparent background, makes the popup focusable and closable
 * by touching outside it, and computes 1dp in pixels before calling init. Because init runs from
 * the superclass constructor, a subclass's own field initializers have not run yet when init
 * executes.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.utils.DipUtils;

public abstract class PopupWindowBase extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * One dp in pixels, for subclasses to scale sizes by.
     */
    protected int px;
    public PopupWindowBase(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // 设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(getContext().getResources()
                .getColor(R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        px = DipUtils.dip2px(context, 1);
        init(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public int getMeasureHeight(View view) {
        // Measures with no size limit to get the view's natural size, for example to place the
        // popup before it is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    public int getMeasureWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
    
    protected abstract void init(Context context);
}
