/*
 * Searches items listed through InformationAdapter. Optional arguments supply an initial keyword
 * and title flag, initView builds the adapter in mode 3, and doSearch calls the generic search
 * endpoint with kind code 4 plus the current keyword and paging state. A login broadcast makes the
 * fragment run updateLoad.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.youbiquan.adapter.information.InformationAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

public class FragmentInformationSearch extends BaseSearchFragment {
    public static FragmentInformationSearch newInstance() {
        return new FragmentInformationSearch();

    }

    /**
     * These keys must match the ones read in initStatus; the no-argument factory leaves keyword
     * and isShowTitle at their defaults.
     */
    public static FragmentInformationSearch newInstance(String keyword, boolean isShowTitle) {
        FragmentInformationSearch fragment = new FragmentInformationSearch();
        Bundle args = new Bundle();
        args.putString("extra_keyword", keyword);
        args.putBoolean("extra_is_show_title", isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        // Missing arguments leave the fields untouched, and true is still returned.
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
        initSearchAlert(R.drawable.search_information_btn, getString(com.velnorel.base.R.string.information));

        // The adapter is assigned to the inherited mAdapter, which doSearch later hands to the
        // response listener.
        mAdapter = new InformationAdapter(getActivity(), 3);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected String getTitle() {
        return getString(com.velnorel.base.R.string.information);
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
        // keyword, page and pos are read when the request is built, so results follow the current
        // search and paging state.
        return YbqApiClient.searchSpecific(getActivity(), 4, keyword, page, pos, new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(mAdapter, "getBlogs", "没有找到相关内容", com.velnorel.base.R.drawable.app_alert_common) {});
    }
}
