/*
 * Lists past trade deals for the current exchange over the date range chosen in the base history
 * screen. Unlike the balance history, it keeps the date row visible, so each date pick runs query
 * again with the new range.
 */
package com.velnorel.trade.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeDealAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.DealInfoVo;

import java.util.List;

public class TradeQueryDealHistoryActivity extends TradeQueryBaseHistoryActivity {

    private TradeDealAdapter mAdapter;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TradeQueryDealHistoryActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("历史成交查询");
        createBackView();
    }

    protected void initView() {
        super.initView();
        View headView = LayoutInflater.from(this).inflate(R.layout.trade_include_deal_header, null);
        mListView.addHeaderView(headView, null, false);
        // Same adapter as the today-deal screen but built with mode 2 instead of 1.
        mAdapter = new TradeDealAdapter(this, 2);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void query() {
        int currentExchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();

        // Same date conversion as the balance history: yyyy-MM-dd with the dashes removed becomes
        // a yyyyMMdd integer.
        String startDateStr = formatDate(startDate);
        startDateStr = startDateStr.replace("-", "");

        String endDateStr = formatDate(endDate);
        endDateStr = endDateStr.replace("-", "");

        // Results go into mAdapter through the listener, which shows the given empty message and
        // icon when the list is empty.
        TradeApiClient.queryDeal(this,currentExchangeId, Integer.parseInt(startDateStr),
                Integer.parseInt(endDateStr), new TradeCustomResponseListener<DataResponse<List<DealInfoVo>>>(this, mAdapter,
                        "没有出入金记录", R.drawable.app_alert_common) {});
    }
}
