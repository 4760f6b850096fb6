/*
 * Scroll view that reports when a scroll starts and when it has come to rest. The start is
 * reported on the first onScrollChanged of a scroll. Rest is found by polling scrollY every 50 ms
 * through a Handler, either after the finger lifts or, when isManual is false, after each
 * programmatic scroll step. Rest is declared when two polls see the same value. handleStop then
 * resets both flags and calls every listener's endScroll.
 */
package com.velnorel.trade.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velnorel.base.widget.ScrollListenerScrollView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;

import java.util.ArrayList;
import java.util.List;

public class TradeScrollView extends ScrollListenerScrollView {

    /**
     * Callers set this to false before a programmatic smooth scroll; handleStop sets it back to
     * true.
     */
    private boolean isManual = true;
    private boolean isScrolling;
    private int lastY = 0;
    /**
     * Message code for the poll messages; the handler acts only on this value.
     */
    private int touchEventId = -9983761;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            if (msg.what == touchEventId) {
                L.i("lastY:" + lastY + "<=>scrollY:" + scroller.getScrollY());
                // Example: a release at 300 with lastY at 0 reschedules the poll and stores 300;
                // the next poll also sees 300 and stops. Clearing all messages drops the extra
                // polls queued by onScrollChanged.
                if (lastY == scroller.getScrollY()) {
                    handler.removeCallbacksAndMessages(null);
                    handleStop();
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 50);
                    lastY = scroller.getScrollY();
                }
            }
        }
    };

    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }

    private List<OnTradeScrollListener> onTradeScrollListeners = new ArrayList<>();

    public void addTradeScrollListener(OnTradeScrollListener onTradeScrollListener) {
        if (onTradeScrollListener != null) {
            this.onTradeScrollListeners.add(onTradeScrollListener);
        }
    }

    public TradeScrollView(Context context) {
        this(context, null);
    }

    public TradeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 50);
                        break;
                }
                // Returning false leaves normal touch scrolling to ScrollView.
                return false;
            }
        });
    }

    /**
     * 停止滑动
     */
    private void handleStop() {
        isScrolling = false;
        isManual = true;
        if (!CollectionsUtils.isEmpty(onTradeScrollListeners)) {
            for (int i = 0; i < onTradeScrollListeners.size(); i++) {
                onTradeScrollListeners.get(i).endScroll();
            }
        }
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (!isManual) {
            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, this), 50);
        }

        // isScrolling makes startScroll fire once per scroll, until handleStop clears it.
        if (!isScrolling) {

            if (!CollectionsUtils.isEmpty(onTradeScrollListeners)) {
                for (int i = 0; i < onTradeScrollListeners.size(); i++) {
                    onTradeScrollListeners.get(i).startScroll();
                }
            }
            isScrolling = true;


        }


    }


    public interface OnTradeScrollListener {
        void startScroll();

        void endScroll();
    }
}
