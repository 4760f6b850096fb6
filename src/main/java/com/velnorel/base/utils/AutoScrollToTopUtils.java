package com.velnorel.base.utils;

import android.widget.ListView;

import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;

/**
 * Scrolls a list back to its first row. For a pull-to-refresh list, when asked, it also starts a
 * refresh at once. A null list is ignored.
 */
public class AutoScrollToTopUtils {
    public static void autoScrollToTop(ListView mListView, boolean isRefresh) {
        if (mListView != null) {
            if (!ViewHelper.listIsAtTop(mListView)) {
                // Lists more than 20 rows down jump to row 20 first, so the smooth scroll animates
                // at most 20 rows. From row 150 it moves only 20 rows.
                if (mListView.getFirstVisiblePosition() > 20) {
                    mListView.setSelection(20);
                    mListView.smoothScrollToPosition(0);
                } else {
                    mListView.smoothScrollToPosition(0);
                }
            }
            if (mListView instanceof PullRefreshListView && isRefresh) {
                    ((PullRefreshListView) mListView).startUpdateImmediate();
            }
        }
    }
}
