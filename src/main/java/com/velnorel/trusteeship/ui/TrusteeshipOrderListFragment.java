/*
 * Tab container with five fixed status tabs. Each tab's page is an items fragment created with
 * that tab's index. The tab shown first comes from the "extra_open_tab_index" argument set by
 * newInstance, and it stays 0 when no arguments exist.
 */
package com.velnorel.trusteeship.ui;

import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOrderListFragment extends BaseTabContainerFragment<TrusteeshipOrderItemsFragment> {


    /**
     * Stays 0 when there are no arguments, so the first tab opens.
     */
    private int openTab;

    public static TrusteeshipOrderListFragment newInstance(int openTab) {
        TrusteeshipOrderListFragment fragment = new TrusteeshipOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_open_tab_index", openTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected TrusteeshipOrderItemsFragment getListFragment(int index) {
        // The page receives its tab position, so its index matches the order of titles in initTab.
        return TrusteeshipOrderItemsFragment.newInstance(index);
    }

    @Override
    protected boolean initStatus() {
        // Base initialization runs before the arguments are read.
        super.initStatus();
        if (getArguments() != null) {
            openTab = getArguments().getInt("extra_open_tab_index");
        }
        return true;
    }

    @Override
    protected int getInitialIndex() {
        return openTab;
    }

    @Override
    protected List<String> initTab() {
        List<String> tabTitles = new ArrayList<>();
        // The order of these titles fixes the index that each page and openTab refer to; for
        // example, index 2 is the third title.
        tabTitles.add("全部");
        tabTitles.add("待付款");
        tabTitles.add("待托管");
        tabTitles.add("待确认");
        tabTitles.add("待评价");
        return tabTitles;
    }

    @Override
    public boolean getScrollHeadViewEnable() {
        return false;
    }
}
