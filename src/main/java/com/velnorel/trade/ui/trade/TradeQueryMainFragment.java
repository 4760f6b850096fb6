/*
 * Shows the query tab: four buttons, each of which logs an analytics event and opens one query
 * screen (today's deals, deal history, today's entrusts, deposit/withdrawal history). It loads no
 * data of its own, so loadData does nothing. When the parent's collapsing header changes height,
 * onHeadViewResize moves the content down to match.
 */
package com.velnorel.trade.ui.trade;

import android.os.Bundle;
import android.view.View;

import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.tab.BaseTabChildFragment;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.trade.R;

public class TradeQueryMainFragment extends BaseTabChildFragment {

	public static TradeQueryMainFragment newInstance(int curPage) {
		TradeQueryMainFragment mFragment = new TradeQueryMainFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("cur_page", curPage);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_query_main_fragment;
	}

	@ViewInject("content_view")
	private View contentView;
	@ViewInject("deal_today_btn")
	private View dealTodayBtn;
	@ViewInject("deal_history_btn")
	private View dealHistoryBtn;
	@ViewInject("today_entrust_query_btn")
	private View todayEntrustQueryBtn;
	@ViewInject("money_history_query_btn")
	private View moneyHistoryQueryBtn;

	@Override
	protected void initView() {
		// Binds the @ViewInject fields from mainView; initEvent sets listeners on those fields, so
		// it must run after this.
		ViewInjectUtils.inject(this, mainView);
		UmengEvent.s(getActivity(), "click_trade_main_tab_270", "查询");
	}

	@Override
	protected void initEvent() {
		dealTodayBtn.setOnClickListener(this);
		dealHistoryBtn.setOnClickListener(this);
		todayEntrustQueryBtn.setOnClickListener(this);
		moneyHistoryQueryBtn.setOnClickListener(this);
	}

	@Override
	public void showPage() {
		super.showPage();
		// Logs the tab view each time the tab is shown, not only when it is first created.
		UmengEvent.s(getActivity(), "click_trade_main_tab_270", "查询");
	}

	@Override
	protected void loadData(String policy) {
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity against the injected views.
		if (view == dealTodayBtn) {
			UmengEvent.s(getActivity(), "click_trade_query_intraday_deal_270");
			TradeQueryTodayDealActivity.enterActivity(getActivity());
		} else if (view == dealHistoryBtn) {
			UmengEvent.s(getActivity(),"click_trade_query_history_deal_270");
			TradeQueryDealHistoryActivity.enterActivity(getActivity());
		} else if (view == todayEntrustQueryBtn) {
			UmengEvent.s(getActivity(),"click_trade_query_intraday_entrust_270");
			TradeQueryTodayEntrustActivity.enterActivity(getActivity());
		} else if (view == moneyHistoryQueryBtn) {
			UmengEvent.s(getActivity(),"click_trade_query_balance_water_270");
			TradeQueryBalanceHistoryActivity.enterActivity(getActivity());
		}
	}

	@Override
	public void onHeadViewResize(int diff) {
		// Only the top padding changes, set to the header's reported size, so the content starts
		// below the header; the other three paddings are kept.
		contentView.setPadding(contentView.getPaddingLeft(), diff, contentView.getPaddingRight(), contentView.getPaddingBottom());
	}
}
