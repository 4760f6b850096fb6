/*
 * Holds two review tabs for one user and opens on the requested tab. initStatus reads the
 * arguments that newInstance stored. Each tab position is passed, with the user id, as the curPage
 * of a TrusteeshipCommentItemsFragment, where 0 selects the buyer side and any other value the
 * seller side.
 */
package com.velnorel.trusteeship.ui;

import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipCommentListFragment extends BaseTabContainerFragment<TrusteeshipCommentItemsFragment> {

    private long uid;
    private int openTab;

    public static TrusteeshipCommentListFragment newInstance(int openTabIndex, long uid) {
        TrusteeshipCommentListFragment fragment = new TrusteeshipCommentListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("extra_open_tab_index", openTabIndex);
        bundle.putLong("extra_uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected TrusteeshipCommentItemsFragment getListFragment(int position) {
        return TrusteeshipCommentItemsFragment.newInstance(position, uid);
    }

    protected boolean initStatus() {
        super.initStatus();
        Bundle bundle = getArguments();

        // Without arguments, uid and openTab stay 0, so the first tab opens.
        if (bundle != null) {
            uid = bundle.getLong("extra_uid");
            openTab = bundle.getInt("extra_open_tab_index");
        }

        return true;
    }

    @Override
    protected int getInitialIndex() {
        return openTab;
    }

    @Override
    protected List<String> initTab() {
        // Label order must match getListFragment positions: the first label belongs to position 0,
        // the buyer side.
        List<String> tabs = new ArrayList<String>();
        tabs.add("求购方评价");
        tabs.add("出售方评价");

        return tabs;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public boolean getScrollHeadViewEnable() {
        return false;
    }
}
