package com.velnorel.base.common.drag;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velnorel.base.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a grid of cells (a DragTableLayout inside a DragScrollView) that the user can
 * reorder: a long press lifts a copy of the cell into a window that follows the finger, and
 * passing over another cell moves the lifted one to that place. The layout needs views named
 * "dragScrollView", "dragTableLayout_parent" and "dragTableLayout". While a drag runs, the host
 * activity must pass the touches no view took to onTouch.
 */
public abstract class DragTableViewFragment<T> extends BaseFragment {

    /**
     * Room, in px, that the floating copy has around the cell on each side.
     */
    protected int BG_OFFSET;

    protected DragTableLayout<T> dragTableLayout;

    protected DragScrollView mDragScrollView;

    protected int screenWidth;

    /**
     * Layout of the floating copy's window. Subclasses size it in refreshWindowView.
     */
    protected WindowManager.LayoutParams mWindowLayoutParams;

    private WindowManager mWindowManager;
    private View mWindowView;

    /**
     * The cell being dragged, null when no drag runs.
     */
    private ViewAttr<T> mDragItem;
    private int mDragFrom;
    private int mDragIndex;

    private View mPressedView;
    private float mDownRawX;
    private float mDownRawY;
    private int mWindowStartX;
    private int mWindowStartY;

    /**
     * The view the floating copy is drawn with. Asked once, at the first drag.
     */
    protected abstract View setWindowView();

    /**
     * Fills the floating copy for the cell about to be dragged, and sizes its window.
     */
    protected abstract void refreshWindowView(View windowView, ViewAttr<T> viewAttr,
                                              WindowManager.LayoutParams layoutParams);

    /**
     * A drag ended with the cell moved from one position to another.
     */
    protected abstract void listChanged(int from, int to);

    protected abstract void clickItem(int position, View view);

    protected abstract void pressedChangeBackground(View view);

    protected abstract void touchUpChangeBackground(View view);

    @Override
    protected void initView() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        dragTableLayout = (DragTableLayout<T>) findViewByIdInLibrary("dragTableLayout");
        mDragScrollView = (DragScrollView) findViewByIdInLibrary("dragScrollView");

        mWindowManager = getActivity().getWindowManager();
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Screen coordinates; the copy never takes focus or touches.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The scroll view's own callbacks run later, posted; the touch point is kept here from
        // the down event itself.
        mDragScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                }
                return false;
            }
        });
        mDragScrollView.setPressListener(new DragScrollView.PressListener() {
            @Override
            public void onPressed(MotionEvent ev) {
                int index = indexAt(mDownRawX, mDownRawY);
                if (index >= 0) {
                    mPressedView = dragTableLayout.getItem(index).getView();
                    pressedChangeBackground(mPressedView);
                }
            }
        });
        mDragScrollView.setUpListener(new DragScrollView.UpListener() {
            @Override
            public void onUp() {
                if (mPressedView != null) {
                    touchUpChangeBackground(mPressedView);
                    mPressedView = null;
                }
            }
        });
        mDragScrollView.setClickListener(new DragScrollView.ClickListener() {
            @Override
            public void onClick(MotionEvent ev) {
                int index = indexAt(mDownRawX, mDownRawY);
                if (index >= 0) {
                    clickItem(index, dragTableLayout.getItem(index).getView());
                }
            }
        });
        mDragScrollView.setStartDragListener(new DragScrollView.StartDragListener() {
            @Override
            public void startDrag(MotionEvent ev) {
                DragTableViewFragment.this.startDrag();
            }
        });
    }

    /**
     * Follows the finger while a drag runs and ends the drag when it lifts.
     */
    public void onTouch(MotionEvent event) {
        if (mDragItem == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mWindowLayoutParams.x = mWindowStartX + (int) (event.getRawX() - mDownRawX);
                mWindowLayoutParams.y = mWindowStartY + (int) (event.getRawY() - mDownRawY);
                mWindowManager.updateViewLayout(mWindowView, mWindowLayoutParams);
                int target = indexAt(event.getRawX(), event.getRawY());
                if (target >= 0 && target != mDragIndex && !dragTableLayout.getItem(target).isIgnored()) {
                    dragTableLayout.getController().swap(mDragIndex, target);
                    mDragIndex = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
    }

    /**
     * Brings the cells in line with the controller's list after it changed order: each cell moves
     * to the grid slot of its entity's new position. A list that no longer matches the cells is
     * left to the layout, which rebuilds its cells when the controller notifies it.
     */
    public void notifyData() {
        if (dragTableLayout == null || dragTableLayout.getController() == null) {
            return;
        }
        List<ViewAttr<T>> items = dragTableLayout.getViewItems();
        List<T> entities = dragTableLayout.getController().getEntityList();
        List<ViewAttr<T>> ordered = new ArrayList<>();
        for (T entity : entities) {
            for (ViewAttr<T> item : items) {
                if (item.getModel() == entity && !ordered.contains(item)) {
                    ordered.add(item);
                    break;
                }
            }
        }
        if (ordered.size() != items.size()) {
            return;
        }
        // The slots stay in place; the cells change slots.
        int[] lefts = new int[items.size()];
        int[] tops = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            lefts[i] = items.get(i).getLeft();
            tops[i] = items.get(i).getTop();
        }
        items.clear();
        items.addAll(ordered);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setLeft(lefts[i]);
            items.get(i).setTop(tops[i]);
        }
        dragTableLayout.requestLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDragItem != null) {
            stopDrag();
        }
    }

    private void startDrag() {
        int index = indexAt(mDownRawX, mDownRawY);
        if (index < 0 || dragTableLayout.getItem(index).isIgnored()) {
            // Nothing to lift here: the scroll view goes back to plain scrolling.
            mDragScrollView.setDrag(false);
            return;
        }
        ViewAttr<T> item = dragTableLayout.getItem(index);
        if (mWindowView == null) {
            mWindowView = setWindowView();
        }
        refreshWindowView(mWindowView, item, mWindowLayoutParams);
        int[] location = new int[2];
        item.getView().getLocationOnScreen(location);
        mWindowStartX = location[0] - BG_OFFSET;
        mWindowStartY = location[1] - BG_OFFSET;
        mWindowLayoutParams.x = mWindowStartX;
        mWindowLayoutParams.y = mWindowStartY;
        mWindowManager.addView(mWindowView, mWindowLayoutParams);
        item.getView().setVisibility(View.INVISIBLE);
        mDragItem = item;
        mDragFrom = index;
        mDragIndex = index;
    }

    private void stopDrag() {
        mWindowManager.removeView(mWindowView);
        mDragItem.getView().setVisibility(View.VISIBLE);
        mDragItem = null;
        if (mDragFrom != mDragIndex) {
            listChanged(mDragFrom, mDragIndex);
        }
    }

    /**
     * Position of the cell under a point on the screen, or -1.
     */
    private int indexAt(float rawX, float rawY) {
        int[] location = new int[2];
        for (int i = 0; i < dragTableLayout.getCount(); i++) {
            View view = dragTableLayout.getItem(i).getView();
            view.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX < location[0] + view.getWidth()
                    && rawY >= location[1] && rawY < location[1] + view.getHeight()) {
                return i;
            }
        }
        return -1;
    }
}
