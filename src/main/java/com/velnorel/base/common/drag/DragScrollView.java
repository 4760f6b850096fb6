/*
 * Scroll view that turns touches on the dragTableLayout view into press, click, drag-start and up
 * callbacks, while other touches scroll normally. A DOWN inside the table posts a press at once
 * and, if dragging is enabled, schedules a drag start after LONGCLICK_TIME. Moving more than 10
 * pixels, lifting or cancelling removes every pending callback and reports up. Once a drag has
 * started, MOVE and the closing UP or CANCEL return false instead of scrolling, and that closing
 * event clears the drag flag.
 */
package com.velnorel.base.common.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.ScrollListenerScrollView;

public class DragScrollView extends ScrollListenerScrollView {

    /**
     * Delays in milliseconds: a press held 600 ms starts a drag, and a release within 200 ms can
     * count as a click.
     */
    private static final int LONGCLICK_TIME = 600;
    private static final int CLICK_TIME = 200;

    private boolean isDrag = false;
    /**
     * Set only on ACTION_DOWN and kept for the rest of the gesture, so later events follow that
     * decision even if the finger leaves the table.
     */
    private boolean isTableRange;

    /**
     * 手指抬起或移动后取消按下状态时触发
     */
    public interface UpListener {
        public void onUp();
    }

    /**
     * 在DragTableLayout区域内按下时触发
     *
     */
    public interface PressListener {
        public void onPressed(MotionEvent ev);
    }

    /**
     * 长按开始拖动时触发
     *
     */
    public interface StartDragListener {
        public void startDrag(MotionEvent ev);
    }

    /**
     * 在DragTableLayout区域内单击时触发
     *
     */
    public interface ClickListener {
        public void onClick(MotionEvent ev);
    }

    /**
     * 全局触摸事件监听
     *
     */
    public interface GlobalTouchListner {
        public void onTouch(MotionEvent ev);
    }

    private UpListener mUpListener;

    private PressListener mPressListener;

    private StartDragListener mStartDragListener;

    private ClickListener mClickListener;

    private Handler mHandler = new Handler();

    private long startMillis;
    private int startX;
    private int startY;
    // 是否支持拖动功能
    private boolean isDragable = true;

    public void setIsDragable(boolean isDragable) {
        this.isDragable = isDragable;
    }

    public void setDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }

    public void setUpListener(UpListener l) {
        mUpListener = l;
    }

    public void setPressListener(PressListener l) {
        mPressListener = l;
    }

    public void setClickListener(ClickListener l) {
        mClickListener = l;
    }

    public void setStartDragListener(StartDragListener l) {
        mStartDragListener = l;
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View tableParent = findViewById(ResourceIdUtils.getViewId(getContext(),"dragTableLayout_parent"));
            View table = findViewById(ResourceIdUtils.getViewId(getContext(),"dragTableLayout"));
            // Compares in content coordinates, touch y plus scroll offset against the table bounds
            // shifted by its parent's top; e.g. scrollY 300 and touch y 100 give 400, inside the
            // range 350 to 900 when parent top is 50, table top 300 and bottom 850.
            if (ev.getY() + getScrollY() < table.getTop() + tableParent.getTop()
                    || ev.getY() + getScrollY() > table.getBottom() + tableParent.getTop()) {
                isTableRange = false;
            } else {
                isTableRange = true;
            }
        }
        if (!isTableRange) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                startMillis = System.currentTimeMillis();

                startX = (int) ev.getX();
                startY = (int) ev.getY();

                mHandler.post(new Runnable() {

                    // Copies ev with MotionEvent.obtain so the posted runnable keeps its own event
                    // after onTouchEvent returns.
                    MotionEvent event = MotionEvent.obtain(ev);

                    @Override
                    public void run() {

                        if (mPressListener != null) {
                            mPressListener.onPressed(event);
                        }
                    }
                });

                if (isDragable) {
                    mHandler.postDelayed(new Runnable() {

                        MotionEvent event = MotionEvent.obtain(ev);

                        @Override
                        public void run() {

                            // Set before the listener runs so every later MOVE returns false and
                            // the view stops scrolling.
                            isDrag = true;

                            if (mStartDragListener != null) {
                                mStartDragListener.startDrag(event);
                            }

                        }
                    }, LONGCLICK_TIME);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                int movedXDiff = (int) ev.getX();
                int movedYDiff = (int) ev.getY();

                // A move over 10 pixels on either axis from the DOWN point ends the long press:
                // removing all pending messages drops a drag start, or a press, that has not yet
                // run.
                if (Math.abs(movedXDiff - startX) > 10 || Math.abs(movedYDiff - startY) > 10) {

                    mHandler.removeCallbacksAndMessages(null);

                    if (mUpListener != null) {
                        mUpListener.onUp();
                    }

                }

                if (isDrag) {

                    return false;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                mHandler.removeCallbacksAndMessages(null);

                if (mUpListener != null) {
                    mUpListener.onUp();
                }

                // Counts as a click only if released within CLICK_TIME and less than 10 pixels
                // from the DOWN point on both axes.
                if (System.currentTimeMillis() - startMillis < CLICK_TIME
                        && Math.abs(startX - ev.getX()) < 10 && Math.abs(startY - ev.getY()) < 10) {

                    mHandler.post(new Runnable() {
                        MotionEvent event = MotionEvent.obtain(ev);

                        @Override
                        public void run() {

                            if (mClickListener != null) {
                                mClickListener.onClick(event);
                            }

                        }
                    });
                }

                if (isDrag) {

                    // Cleared so the next gesture starts without drag state; returning false keeps
                    // the scroll view from handling the release.
                    isDrag = false;

                    return false;
                }

                return super.onTouchEvent(ev);

        }

        return super.onTouchEvent(ev);

    }

}
