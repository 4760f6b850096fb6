/*
 * One tab page of the paged order list. newInstance stores the tab index as cur_page; initStatus
 * copies the base class's curPage into type, which is then sent as the order type. A refresh loads
 * with the network_else_cache policy and load-more passes no policy. Each load calls getOrders
 * with the type, the host screen's sale/buy flag and the base class's page and pos, and a
 * CustomResponseListener fills mAdapter or shows the empty-state message. Order-changed and
 * filter-changed local broadcasts trigger a refresh.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipOrderListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.BizOrder;

import java.util.List;

public class TrusteeshipOrderItemsFragment extends PagingListByTabFragment {

    private int type;
    private TrusteeshipOrderListAdapter mAdapter;

    /**
     * The tab index is the only argument; it is stored under cur_page for the base class to read.
     */
    public static TrusteeshipOrderItemsFragment newInstance(int curPage) {
        TrusteeshipOrderItemsFragment fragment = new TrusteeshipOrderItemsFragment();
        Bundle args = new Bundle();
        args.putInt("cur_page", curPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();
        // super.initStatus runs first, and type then copies curPage from the base class.
        type = curPage;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is created and attached here, before any load, because loadData passes
        // mAdapter to the response listener.
        mAdapter = new TrusteeshipOrderListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh asks for network data first, with cache as the fallback; loadMore passes null
        // instead.
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
        case "action_trusteeship_order_changed":
        case "action_trusteeship_order_filter_changed":
            // Both actions run a full refresh, so a posted rating or a changed filter reloads
            // every tab that receives the broadcast.
            updateLoad();
            break;
        default:
            break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_trusteeship_order_changed");
        filter.addAction("action_trusteeship_order_filter_changed");
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void loadData(String cachePolicy) {
        Activity activity = getActivity();
        // Stays null when the host is not a TrusteeshipOrderListActivity, so the request then
        // carries no sale/buy flag.
        Boolean saleBuyFlag = null;
        if (activity instanceof TrusteeshipOrderListActivity) {
            TrusteeshipOrderListActivity orderListActivity = (TrusteeshipOrderListActivity) activity;
            saleBuyFlag = orderListActivity.getSaleBuyFlag();
        }
        // The listener shows "no trusteeship records yet" with the app_alert_common drawable when
        // the list is empty.
        TrusteeshipApiClient.getOrders(getActivity(), type, saleBuyFlag,
                page, pos, new CustomResponseListener<DataResponse<List<BizOrder>>>(
                        mAdapter, "暂没有包托记录",
                        ResourceIdUtils.getDrawableId(getActivity(),
                                "app_alert_common")) {

                });
    }
}
