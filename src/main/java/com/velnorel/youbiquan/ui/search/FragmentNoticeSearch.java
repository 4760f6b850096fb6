/*
 * Searches notices by keyword. Optional arguments supply an initial keyword and title flag,
 * initView builds a NoticeAdapter in mode 2, and doSearch calls the generic search endpoint with
 * kind code 2 and the current keyword and paging state. A login broadcast makes the fragment run
 * updateLoad.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.youbiquan.adapter.notice.NoticeAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

public class FragmentNoticeSearch extends BaseSearchFragment {
    public static FragmentNoticeSearch newInstance() {
        return new FragmentNoticeSearch();

    }

    /**
     * These keys must match the ones read in initStatus; the no-argument factory leaves keyword
     * and isShowTitle at their defaults.
     */
    public static FragmentNoticeSearch newInstance(String keyword, boolean isShowTitle) {
        FragmentNoticeSearch fragment = new FragmentNoticeSearch();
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
        initSearchAlert(R.drawable.search_notice_btn, getString(com.velnorel.base.R.string.notice));
        // The adapter is stored in the inherited mAdapter, which doSearch hands to the response
        // listener.
        mAdapter = new NoticeAdapter(getActivity(), 2);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected String getTitle() {
        return getString(com.velnorel.base.R.string.notice);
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
        return YbqApiClient.searchSpecific(getActivity(), 2, keyword, page, pos, new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(mAdapter, "getNotices", "没有找到相关内容", com.velnorel.base.R.drawable.app_alert_common) {});
    }
}
