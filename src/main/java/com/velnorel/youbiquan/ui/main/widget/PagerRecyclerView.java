package com.velnorel.youbiquan.ui.main.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal RecyclerView of equal-width cells that moves a whole screen of cells at a time:
 * a fling goes to the next or previous page, and a drag that ends between pages settles on the
 * nearer one. A page is as many cells as fit in the view's width.
 */
public class PagerRecyclerView extends RecyclerView {

    public PagerRecyclerView(Context context) {
        super(context);
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Cells per page, or 0 when there is nothing to page through. */
    private int getPageSize() {
        if (getChildCount() == 0 || getChildAt(0).getWidth() <= 0) {
            return 0;
        }
        return Math.max(1, getWidth() / getChildAt(0).getWidth());
    }

    private boolean isHorizontalLinear() {
        return getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int pageSize = getPageSize();
        if (!isHorizontalLinear() || pageSize == 0 || Math.abs(velocityX) < getMinFlingVelocity()) {
            return super.fling(velocityX, velocityY);
        }
        int pageWidth = pageSize * getChildAt(0).getWidth();
        int offset = computeHorizontalScrollOffset();
        int page = offset / pageWidth;
        int targetPage;
        if (velocityX > 0) {
            targetPage = page + 1;
        } else {
            // Between two pages a backward fling settles on the page that is partly shown.
            targetPage = offset % pageWidth == 0 ? page - 1 : page;
        }
        scrollToPage(targetPage, pageSize);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int pageSize = getPageSize();
        // The end of the row is a resting place too, since a last page that is not full cannot
        // start at the left edge.
        if (state != SCROLL_STATE_IDLE || !isHorizontalLinear() || pageSize == 0
                || !canScrollHorizontally(1)) {
            return;
        }
        int pageWidth = pageSize * getChildAt(0).getWidth();
        int offset = computeHorizontalScrollOffset();
        int nearestPage = Math.round((float) offset / pageWidth);
        int dx = nearestPage * pageWidth - offset;
        if (dx != 0) {
            scrollToPage(nearestPage, pageSize);
        }
    }

    private void scrollToPage(int page, int pageSize) {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        smoothScrollToPosition(Math.max(0, Math.min(page * pageSize, adapter.getItemCount() - 1)));
    }
}
