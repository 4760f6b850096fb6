/*
 * A scroll view with a vertical bounce effect when it is dragged past its edges. The adapter
 * reports whether the view is at its top or bottom, and either edge can be switched off through
 * setIsOverStart or setIsOverEnd.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;

public class OverScrollView extends ScrollListenerScrollView {
    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollView(Context context) {
        super(context);
        init();
    }

    public void setIsOverStart(boolean isOverStart) {
        this.isOverStart = isOverStart;
    }

    public void setIsOverEnd(boolean isOverEnd) {
        this.isOverEnd = isOverEnd;
    }

    /**
     * Both edges bounce by default. The flags are read on every edge check, so they can be changed
     * at any time.
     */
    private boolean isOverStart = true;
    private boolean isOverEnd = true;

    private void init() {

        // The decorator connects itself to this view when it is constructed, so the instance does
        // not need to be kept.
        new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(this) {

            @Override
            public boolean isInAbsoluteStart() {

                // When the flag is false this returns false, so the top edge is never reported and
                // no bounce starts there; otherwise the real scroll position decides.
                return isOverStart ? super.isInAbsoluteStart() : isOverStart;
            }


            @Override
            public boolean isInAbsoluteEnd() {

                // Same rule for the bottom edge, using isOverEnd.
                return isOverEnd ? super.isInAbsoluteEnd() : isOverEnd;
            }
        }, 1.5F, 1.0F, -2.0F);

    }

}
