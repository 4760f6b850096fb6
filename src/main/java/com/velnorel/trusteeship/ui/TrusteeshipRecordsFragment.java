/*
 * A tab container for trusteeship records with three status tabs. Each tab position becomes a
 * TrusteeshipRecordsListFragment built with that same index, which the list maps to a server
 * filter. Head-view scrolling is turned off.
 */
package com.velnorel.trusteeship.ui;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 包托管的记录
 */
public class TrusteeshipRecordsFragment extends BaseTabContainerFragment<TrusteeshipRecordsListFragment> {


    public static TrusteeshipRecordsFragment newInstance() {
        return new TrusteeshipRecordsFragment();
    }

    @Override
    protected TrusteeshipRecordsListFragment getListFragment(int position) {
        return TrusteeshipRecordsListFragment.newInstance(position);
    }

    @Override
    protected List<String> initTab() {
        List<String> titleList = new ArrayList<>();
        titleList.add("未上市");
        titleList.add("已上市未开板");
        titleList.add("已上市已开板");
        return titleList;
    }

    @Override
    public boolean getScrollHeadViewEnable() {
        return false;
    }
}
