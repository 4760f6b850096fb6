package com.velnorel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Base ScrollView of the app's scroll views. getRealScrollY gives the scroll offset within the
 * content's range, without the overshoot of an over-scroll or a bounce.
 */
public class ScrollListenerScrollView extends ScrollView {

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The vertical scroll offset, kept between 0 and the largest offset the content allows.
     */
    public int getRealScrollY() {
        int range = 0;
        if (getChildCount() > 0) {
            range = Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
        }
        return Math.max(0, Math.min(getScrollY(), range));
    }
}
