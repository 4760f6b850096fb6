/*
 * Shows today's orders for the current exchange as one non-paged list with a header row. The first
 * load and every later refresh run the same order query, each time reading the exchange ID from
 * the login helper. Results go to the adapter through a response listener that also carries the
 * empty-list message and icon.
 */
package com.velnorel.trade.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeEntrustHistoryAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.ui.TradeListBaseActivity;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.OrderInfoVo;

import java.util.List;

public class TradeQueryTodayEntrustActivity extends TradeListBaseActivity {

    private LayoutInflater mInflater;
    private TradeEntrustHistoryAdapter mAdapter;

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("当日委托查询");
        createBackView();
    }

    @Override
    protected boolean isPaging() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        mInflater = LayoutInflater.from(this);
        mListView.addHeaderView(mInflater.inflate(R.layout.trade_include_entrust_header, null), null, false);
        mAdapter = new TradeEntrustHistoryAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingView();
        queryOrder();
    }

    private void queryOrder() {
        // The exchange ID is read on every call rather than cached, so a refresh after switching
        // exchange queries the new exchange.
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        // The anonymous listener overrides nothing, so filling the adapter and showing the empty
        // state are left entirely to TradeCustomResponseListener.
        TradeApiClient.queryOrderList(this, exchangeId, new TradeCustomResponseListener<DataResponse<List<OrderInfoVo>>>(this, mAdapter, "今天没有委托", R.drawable.app_alert_common) {

        });
    }

    @Override
    protected void updateLoad() {
        // The base refresh work runs first, then the same query as the initial load is repeated.
        super.updateLoad();
        queryOrder();
    }

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TradeQueryTodayEntrustActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }
}
