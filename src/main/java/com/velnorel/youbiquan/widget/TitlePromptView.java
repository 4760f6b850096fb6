package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.velnorel.common.utils.DipUtils;

/**
 * The one-line prompt bar under a main tab's title (for example "网络不给力"). Hidden until
 * show() is called; TitlePromptMonitor drives it.
 */
public class TitlePromptView extends TextView {

    public TitlePromptView(Context context) {
        this(context, null);
    }

    public TitlePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = DipUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(getResources().getColor(com.velnorel.base.R.color.c_666));
        setBackgroundColor(Color.parseColor("#FFF3E0"));
        setVisibility(GONE);
    }

    /** Shows the bar with this message. */
    public void show(CharSequence msg) {
        setText(msg);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
