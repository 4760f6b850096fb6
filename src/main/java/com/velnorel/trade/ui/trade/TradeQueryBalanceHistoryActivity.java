/*
 * Lists deposit and withdrawal transfers for the current exchange, with a fixed header row above
 * the list. It uses the date range set up by TradeQueryBaseHistoryActivity but hides the picker
 * row, so every query covers the default span from one week ago to today.
 */
package com.velnorel.trade.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeBalanceHistoryAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.BankTransferWaterVo;

import java.util.List;

public class TradeQueryBalanceHistoryActivity extends TradeQueryBaseHistoryActivity {

	private TradeBalanceHistoryAdapter mAdapter;

	public static void enterActivity(Context context) {
		Intent intent = new Intent(context, TradeQueryBalanceHistoryActivity.class);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle("出入金查询");
		createBackView();
	}

	protected void initView() {
		super.initView();
		View headView = LayoutInflater.from(this).inflate(R.layout.trade_include_balance_header, null);
		mListView.addHeaderView(headView, null, false);
		mAdapter = new TradeBalanceHistoryAdapter(this);
		mListView.setAdapter(mAdapter);

		// With the date row gone, startDate and endDate keep the values set in the base initView.
		dateLayout.setVisibility(View.GONE);
	}

	protected void query() {
		int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();

		// formatDate gives yyyy-MM-dd; removing the dashes leaves eight digits in yyyyMMdd order,
		// which parseInt turns into the integer the API takes.
		String startDateStr = formatDate(startDate);
		startDateStr = startDateStr.replace("-", "");
		String endDateStr = formatDate(endDate);
		endDateStr = endDateStr.replace("-", "");

		// The listener fills mAdapter with the result, or shows the given empty message and icon
		// when nothing comes back.
		TradeApiClient.queryInbankWater(this,exchangeId,Integer.parseInt(startDateStr),
				Integer.parseInt(endDateStr), new TradeCustomResponseListener<DataResponse<List<BankTransferWaterVo>>>(this, mAdapter,
						"没有出入金记录", R.drawable.app_alert_common) {});
	}
}
