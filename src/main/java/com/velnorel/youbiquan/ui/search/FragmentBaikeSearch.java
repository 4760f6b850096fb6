/*
 * A search fragment that reads a keyword and a show-title flag from its arguments, attaches a
 * BaikeAdapter to the inherited list view, and fetches each page of results through
 * YbqApiClient.searchSpecific with category code 140. The inherited page and pos fields and the
 * adapter are shared with the response listener, which fills the list.
 */
package com.velnorel.youbiquan.ui.search;

import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.youbiquan.adapter.baike.BaikeAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

public class FragmentBaikeSearch extends BaseSearchFragment {
    public static FragmentBaikeSearch newInstance() {
        return new FragmentBaikeSearch();
    }
    
    /**
     * The bundle keys here must match the ones read back in initStatus; the no-argument factory
     * sets no arguments at all.
     */
    public static FragmentBaikeSearch newInstance(String keyword,boolean isShowTitle) {
        FragmentBaikeSearch fragment = new FragmentBaikeSearch();
        Bundle args = new Bundle();
        args.putString("extra_keyword", keyword);
        args.putBoolean("extra_is_show_title", isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        Bundle bundle = getArguments();
        // Without arguments, keyword and isShowTitle keep whatever values the base class gives
        // them.
        if (bundle != null) {
            keyword = bundle.getString("extra_keyword");
            isShowTitle = bundle.getBoolean("extra_is_show_title");
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        initSearchAlert(R.drawable.search_goods_meta_btn,
                getString(com.velnorel.base.R.string.baike));
        mAdapter = new BaikeAdapter(getActivity(),2);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected String getTitle() {
        return getString(com.velnorel.base.R.string.baike);
    }

    @Override
    public Request doSearch() {
        // The listener gets the accessor name getBaikes, an empty-result message and an icon, and
        // writes into mAdapter.
        return YbqApiClient.searchSpecific(
                getActivity(),
                140,
                keyword,
                page,
                pos,
                new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(
                        mAdapter, "getBaikes", "没有找到相关内容",
                        com.velnorel.base.R.drawable.app_alert_common) {
                });
    }
}
