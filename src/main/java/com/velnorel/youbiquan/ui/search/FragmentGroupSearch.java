/*
 * Searches groups by keyword. Optional arguments supply an initial keyword and title flag,
 * initView picks an adapter mode from whether that keyword is present, and doSearch calls the
 * generic search endpoint with kind code 30 and the current paging state. A login broadcast makes
 * the fragment run updateLoad.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.youbiquan.adapter.group.GroupCommonListAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

public class FragmentGroupSearch extends BaseSearchFragment{
    public static FragmentGroupSearch newInstance() {
        return new FragmentGroupSearch();

    }

    /**
     * These keys must match the ones read in initStatus; the no-argument factory leaves keyword
     * and isShowTitle at their inherited defaults.
     */
    public static FragmentGroupSearch newInstance(String keyword, boolean isShowTitle) {
        FragmentGroupSearch fragment = new FragmentGroupSearch();
        Bundle args = new Bundle();
        args.putString("extra_keyword", keyword);
        args.putBoolean("extra_is_show_title", isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        // Without arguments nothing is overwritten and true is still returned.
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("extra_keyword");
            isShowTitle = args.getBoolean("extra_is_show_title");
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        initSearchAlert(R.drawable.search_group_btn, getString(com.velnorel.base.R.string.group));
        int type;
        // The adapter mode depends on the keyword: "abc" gives 6, while null or "" gives 5,
        // because TextUtils.isEmpty treats both as empty. The mode is fixed at view creation, so a
        // keyword typed later does not change it.
        if (!TextUtils.isEmpty(keyword)){
            type = 6;
        }
        else{
            type = 5;
        }

        mAdapter = new GroupCommonListAdapter(getActivity(), type);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected String getTitle() {
        return getString(com.velnorel.base.R.string.group);
    }


    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_login_success":
                updateLoad();
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_login_success");
    }

    @Override
    public Request doSearch() {
        // keyword, page and pos are read when the request is built, so every call uses the current
        // search and paging state.
        return YbqApiClient.searchSpecific(getActivity(), 30, keyword, page, pos, new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(mAdapter, "getGroups", "没有找到此圈子", com.velnorel.base.R.drawable.app_alert_common) {});
    }
}
