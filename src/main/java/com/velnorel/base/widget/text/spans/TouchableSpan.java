/*
 * Contract for spans that handle a touch event themselves, given the TextView that hosts them.
 */
package com.velnorel.base.widget.text.spans;

import android.view.MotionEvent;
import android.widget.TextView;

public interface TouchableSpan {
    /**
     * 处理Span的Touch事件
     *
     * @param event
     */
    boolean onTouchEvent(MotionEvent event, TextView textView);
}
