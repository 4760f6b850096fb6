/*
 * A market search fragment that either searches stocks by keyword or shows the current user's
 * elective collections, and can switch from the first to the second when a search finds nothing.
 * The arguments carry a type or a keyword with a title flag. The type picks the adapter mode and
 * the isSearchNull answer. doSearch chooses between the keyword search and loadElectiveStock, and
 * the isElectiveShown flag keeps later pages on the list chosen for page 0. Login and follow-count
 * broadcasts reload the list.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;

import java.util.List;

public class FragmentCollectionsSearch extends BaseSearchFragment {
    private int type;
    /** True while the list shows the elective collections in place of search results. */
    private boolean isElectiveShown;
    /**
     * Only the type is set here, so keyword stays unset and doSearch loads the elective list
     * directly.
     */
    public static FragmentCollectionsSearch newInstance(int type) {
        FragmentCollectionsSearch fragment = new FragmentCollectionsSearch();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * No type is stored, so type reads as 0: adapter mode 5 and isSearchNull returns false.
     */
    public static FragmentCollectionsSearch newInstance(String keyword,boolean isShowTitle) {
        FragmentCollectionsSearch fragment = new FragmentCollectionsSearch();
        Bundle args = new Bundle();
        args.putString("extra_keyword", keyword);
        args.putBoolean("extra_is_show_title", isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent.
            type = bundle.getInt("extra_type");
            keyword = bundle.getString("extra_keyword");
            isShowTitle = bundle.getBoolean("extra_is_show_title");
        }
        
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        initSearchAlert(R.drawable.search_market_btn,
                getString(com.velnorel.base.R.string.markets));
        // Type 8 is the only value that changes the adapter mode, from 5 to 9.
        if (type == 8) {
            mAdapter = new CollectionAdapter(getActivity(), 9);
        } else {
            mAdapter = new CollectionAdapter(getActivity(), 5);
        }
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    public boolean isSearchNull() {
        // The arguments are read again here, so the answer is right even when this runs before
        // initStatus.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("extra_type");
        }
        return type == 8;
    }

    @Override
    protected String getTitle() {
        return getString(com.velnorel.base.R.string.markets);
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
        case "action_login_success":
        case "action_follow_count_changed":
            // Both actions trigger the same reload, so the elective list reflects a new login or
            // changed follows.
            updateLoad();
            break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {
        // These actions must match the cases handled in doReceiver, or those broadcasts never
        // arrive.
        intentFilter.addAction("action_login_success");
        intentFilter.addAction("action_follow_count_changed");
    }
    
    @Override
    public void onKeywordChange(String keyword) {
        super.onKeywordChange(keyword);
    }

    @Override
    public Request doSearch() {
        // A null or empty keyword skips the search, because TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(keyword)) {
            return YbqApiClient.searchSpecific(
                    getActivity(),
                    1,
                    keyword,
                    page,
                    pos,
                    new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(
                            mAdapter, "getStocks", "没有找到相关内容",
                            com.velnorel.base.R.drawable.app_alert_common) {

                        @Override
                        public void onSuccess(
                                DataResponse<ZxSearchResultWithOrder> response) {
                            // A response that is not successful is ignored here and leaves the
                            // list unchanged.
                            if (response.success()) {
                                ObjWithOrder<List<MarketPriceDT>> data = response
                                        .getData().getStocks();

                                // A null or empty stock list on the first page triggers the
                                // fallback, and later pages of a fallen-back list load the next
                                // elective page. That request is started from inside the callback,
                                // so the Request returned by doSearch does not cover it.
                                if (data != null
                                        && !CollectionsUtils.isEmpty(data
                                                .getData())) {
                                    // Clearing the flag means a later empty page of real results
                                    // is passed to the default handler, not replaced by elective
                                    // data.
                                    isElectiveShown = false;
                                    super.onSuccess(response);
                                } else if (page == 0 || isElectiveShown) {
                                    // no matching stocks: fall back to the user's elective collections
                                    isElectiveShown = true;
                                    loadElectiveStock();
                                } else {
                                    // This case is an empty later page of genuine search results,
                                    // so it goes to the default handler.
                                    super.onSuccess(response);
                                }
                            }
                        }
                    });
        } else {
            // Without a keyword, the elective request is returned directly, unlike the fallback
            // started inside the callback.
            return loadElectiveStock();
        }
    }

    /**
     * Loads the user id stored by UserPrefManager and requests that user's elective collection
     * list. It passes -1, 0, the current page and pos, and the "network_only" string. The listener
     * writes into the same mAdapter, so the elective data fills the list in place of search
     * results.
     */
    private Request loadElectiveStock() {
        long uid = UserPrefManager.getUserId(getActivity());
        return MarketApiClient
                .getElectiveCollectionListByUid(
                        getActivity(),
                        uid,
                        -1,
                        0,
                        page,
                        pos,
                        "network_only",
                        new ListBaseFragment.CustomResponseListener<DataResponse<List<MarketPriceDT>>>(
                                mAdapter,"没有找到相关内容",
                                com.velnorel.base.R.drawable.app_alert_common) {
                        });
    }
}
