package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page by itself every interval once startAutoScroll() is
 * called (used by the home banner). Automatic moves and the user's swipes can be slowed down by
 * separate factors (1 keeps ViewPager's own duration). The timer pauses while a finger is down
 * and while the pager is detached from its window.
 */
public class AutoScrollViewPager extends ViewPager {

    /** ViewPager's own page-settling curve. */
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private long interval = 5000;
    private double autoScrollDurationFactor = 1.0;
    private double swipeScrollDurationFactor = 1.0;

    /** True between startAutoScroll() and a pause. */
    private boolean isAutoScroll;
    /** True once startAutoScroll() was called, so a pause can be resumed. */
    private boolean isAutoScrollStarted;

    private DurationScroller scroller;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            sendScrollMessage(interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /**
     * Replaces ViewPager's private scroller with one whose durations can be scaled. If the field
     * cannot be reached the pager keeps its own speed.
     */
    private void setScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new DurationScroller(getContext());
            scroller.setFactor(swipeScrollDurationFactor);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /** Time between two automatic moves, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Multiplies the duration of an automatic move. */
    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    /** Multiplies the duration of a move the user started by swiping. */
    public void setSwipeScrollDurationFactor(double swipeScrollDurationFactor) {
        this.swipeScrollDurationFactor = swipeScrollDurationFactor;
        if (scroller != null) {
            scroller.setFactor(swipeScrollDurationFactor);
        }
    }

    /** Starts (or restarts) the automatic moves; the first one comes after one interval. */
    public void startAutoScroll() {
        isAutoScrollStarted = true;
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    private void sendScrollMessage(long delay) {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delay);
    }

    private void pauseAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void resumeAutoScroll() {
        if (isAutoScrollStarted && !isAutoScroll) {
            isAutoScroll = true;
            sendScrollMessage(interval);
        }
    }

    /** Moves one page on; past the last page of a finite adapter it goes back to the first. */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        boolean smooth = true;
        if (next >= adapter.getCount()) {
            next = 0;
            smooth = false;
        }
        if (scroller != null) {
            scroller.setFactor(autoScrollDurationFactor);
        }
        setCurrentItem(next, smooth);
        if (scroller != null) {
            scroller.setFactor(swipeScrollDurationFactor);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pauseAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resumeAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * A Scroller whose scroll durations are multiplied by a factor.
     */
    private static class DurationScroller extends Scroller {

        private double factor = 1.0;

        DurationScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        void setFactor(double factor) {
            this.factor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
