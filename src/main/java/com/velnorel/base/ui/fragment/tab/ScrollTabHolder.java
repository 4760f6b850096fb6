/*
 * Callbacks through which tab pages report list scrolling and header pulls, tagged with a page
 * index, and receive scroll adjustments.
 */
package com.velnorel.base.ui.fragment.tab;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);
    void onHeaderScroll(boolean isUpdating, int top, int curPage);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int curPage);
}
