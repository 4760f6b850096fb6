package com.velnorel.base.widget.pullToRefresh.base;

import android.content.Context;

/**
 * Pull-up footer of a RefreshableListView. It behaves like the header, growing with an upward
 * pull at the end of the list.
 */
public class ListBottomView extends ListHeaderView {

    public ListBottomView(Context context, RefreshableListView listView) {
        super(context, listView);
    }

    public void setBottomHeight(int height) {
        setHeaderHeight(height);
    }
}
