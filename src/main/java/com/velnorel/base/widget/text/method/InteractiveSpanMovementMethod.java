package com.velnorel.base.widget.text.method;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velnorel.base.widget.text.spans.TouchableSpan;

/**
 * LinkMovementMethod that also serves TouchableSpans: the span under ACTION_DOWN receives that
 * touch and every later event of the gesture through its own onTouchEvent (so it can show a
 * pressed state and act on ACTION_UP), and its result is returned. Touches that start elsewhere
 * are handled as by LinkMovementMethod.
 */
public class InteractiveSpanMovementMethod extends LinkMovementMethod {

    private static InteractiveSpanMovementMethod sInstance;

    /** The span that got the current gesture's ACTION_DOWN, if it is a TouchableSpan. */
    private TouchableSpan mPressedSpan;

    public static InteractiveSpanMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new InteractiveSpanMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(widget, buffer, event);
        }
        if (mPressedSpan != null) {
            TouchableSpan span = mPressedSpan;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mPressedSpan = null;
            }
            return span.onTouchEvent(event, widget);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * The TouchableSpan under the touch point, or null when the point is off the text.
     */
    private TouchableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        if (x < widget.getLayout().getLineLeft(line) || x > widget.getLayout().getLineRight(line)) {
            return null;
        }
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
