/*
 * Lists the current exchange's deals for today in a non-paged list under a fixed header row. It
 * uses no date range: the first load and each refresh call queryTodayDeal with only the exchange
 * id, and the response listener fills the adapter or shows an empty message.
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
import com.velnorel.trade.ui.TradeListBaseActivity;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.DealInfoVo;

import java.util.List;

public class TradeQueryTodayDealActivity extends TradeListBaseActivity {

	private TradeDealAdapter mAdapter;
	private LayoutInflater mInflater;

	public static void enterActivity(Context context) {
		Intent intent = new Intent(context, TradeQueryTodayDealActivity.class);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle("当日成交查询");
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
		View headView = mInflater.inflate(R.layout.trade_include_deal_header, null);
		mListView.addHeaderView(headView, null, false);
		// Same adapter as the deal history screen but built with mode 1 instead of 2.
		mAdapter = new TradeDealAdapter(this, 1);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		// The loading view is shown only on first load; a refresh calls queryOrder without it.
		showLoadingView();
		queryOrder();
	}

	private void queryOrder(){
		int currentExchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
		// The exchange id is read on every call, so a refresh after an exchange switch queries the
		// new exchange.
		TradeApiClient.queryTodayDeal(this,currentExchangeId,
				new TradeCustomResponseListener<DataResponse<List<DealInfoVo>>>(this, mAdapter, "今天没有委托", R.drawable.app_alert_common) {});
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		queryOrder();
	}

}
