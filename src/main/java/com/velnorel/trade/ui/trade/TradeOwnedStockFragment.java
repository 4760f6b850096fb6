/*
 * Shows the trade account's fund summary and its open positions as one list, whose header holds
 * the fund figures and account details. A single call, getFundInfoAndOwnedStockList, loads both
 * for the current exchange; it runs on an exchange-change event, on a balance-manage broadcast,
 * and when the tab is shown. The EventBus subscription lasts only while this tab is visible, so a
 * hidden tab does not reload on exchange changes. Buy and sell actions on a row switch the parent
 * tab and hand the position over through a sticky OpenPositionEvent.
 */
package com.velnorel.trade.ui.trade;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeOwnedStockAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.BizFundFacadeVo;
import com.velnorel.trade.model.eventBus.OpenPositionEvent;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.CheckUserPasswdVo;
import com.zx.datamodels.trade.common.vo.FundInfoVo;
import com.zx.datamodels.trade.common.vo.OpenPositionVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeOwnedStockFragment extends PagingListByTabFragment {

	@ViewInject("yingkui_tv")
	private TextView yingkuiTv;
	@ViewInject("amount_money_tv")
	private TextView amountMoneyTv;
	@ViewInject("amount_market_value_tv")
	private TextView amountMarketValueTv;
	@ViewInject("can_fetch_tv")
	private TextView canFetchTv;
	@ViewInject("usable_tv")
	private TextView usableTv;

	/**
	 * Created in initView, so initEvent and loadData rely on initView having run first.
	 */
	private TradeOwnedStockAdapter mAdapter;

	private View headView;

	private LayoutInflater mInflater;
	@ViewInject("balance_manage_btn")
	private View balanceManageBtn;
	@ViewInject("replace_pwd_tv")
	private TextView replacePwdBtn;
	private TradeExchangeEvent tradeExchangeEvent;

	/**
	 * With this at 0, showPage reloads whenever any time has passed since the last successful
	 * response.
	 */
	private int ownedStockRefreshInterval = 0;
	/**
	 * Zero until the first successful response, so the first showPage always loads.
	 */
	private long lastLoadOwnedStockTime;

	public static TradeOwnedStockFragment newInstance(int curPage) {
		TradeOwnedStockFragment mFragement = new TradeOwnedStockFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("cur_page", curPage);
		mFragement.setArguments(bundle);
		return mFragement;
	}

	@Override
	protected void onCreateViewProxy(boolean isFirstCreateView) {
		// Registers only when this fragment is the parent's current tab; a tab created off screen
		// waits for showPage to subscribe.
		if (curPage == ((BaseTabContainerFragment) getParentFragment()).getCurrentIndex() && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void showPage() {
		super.showPage();
		UmengEvent.s(getActivity(), "click_trade_main_tab_270", "持仓");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// lastLoadOwnedStockTime is stamped in onSuccess, so a request that never gets a response
		// does not hold back the next refresh.
		if (System.currentTimeMillis() - lastLoadOwnedStockTime > ownedStockRefreshInterval) {// 当切换tab时候，如果持仓数据超过刷新时间，那么就会刷新
			updateLoad();
		}
	}

	@Override
	public void hidePage() {
		super.hidePage();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Being sticky, the latest TradeExchangeEvent is delivered again on every register, so this
	 * runs each time the tab is shown.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
		// Compares by reference: the same sticky instance delivered again on re-registration is
		// ignored, and only a newly posted event object triggers a reload, even if its content is
		// equal.
		if (this.tradeExchangeEvent != tradeExchangeEvent) {
			this.tradeExchangeEvent = tradeExchangeEvent;
			updateLoad();
		}
	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	protected boolean isPaging() {
		return false;
	}

	@Override
	protected boolean initStatus() {
		super.initStatus();
		mInflater = LayoutInflater.from(getActivity());
		return true;
	}

	/**
	 * Reloads after the balance-manage screen broadcasts success, so the fund figures show the new
	 * balance.
	 */
	protected void doReceiver(Intent intent) {
		if ("action_trade_balance_manage_success".equals(intent.getAction())) {
			updateLoad();
		}
	}

	@Override
	protected void addReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("action_trade_balance_manage_success");
	}

	@Override
	protected void initView() {
		UmengEvent.s(getActivity(), "click_trade_main_tab_270", "持仓");
		super.initView();

		// Fields in the header are bound by injecting into headView; this must run before
		// initHeadView, which dereferences balanceManageBtn and replacePwdBtn.
		headView = mInflater.inflate(R.layout.trade_include_owned_stock_header, null);
		ViewInjectUtils.inject(TradeOwnedStockFragment.this, headView);
		initHeadView();
		// Passing false makes the header non-selectable, so taps on it are not treated as list
		// item clicks.
		mListView.addHeaderView(headView, null, false);
		// Bottom padding equal to the tab bar height, with clipping off, lets the last rows scroll
		// clear of the tab bar while still drawing behind it.
		mListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.tabbar_height));
		mListView.setClipToPadding(false);
		mAdapter = new TradeOwnedStockAdapter(getActivity(), 3);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mAdapter.setOnOwnedStockActionListener(new TradeOwnedStockAdapter.OnOwnedStockActionListener() {
			@Override
            public void buy(OpenPositionVo openPositionVo) {
				((TradeTabFragment)getParentFragment()).setCurrentIndex(0);
				 UmengEvent.s(getActivity(), "click_trade_chicang_action_btn_270", "买");
				 EventBus.getDefault().postSticky(new OpenPositionEvent(3,openPositionVo));
            }

			@Override
            public void sell(OpenPositionVo openPositionVo) {
				((TradeTabFragment)getParentFragment()).setCurrentIndex(1);
				 UmengEvent.s(getActivity(), "click_trade_chicang_action_btn_270", "卖");
				 EventBus.getDefault().postSticky(new OpenPositionEvent(4,openPositionVo));

            }
		});
	}

	private void initHeadView() {
		balanceManageBtn.setOnClickListener(TradeOwnedStockFragment.this);
		replacePwdBtn.setOnClickListener(this);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		// Every refresh path goes to the network.
		loadData("network_only");
	}

	/**** 获取资金信息 ****/
	private FundInfoVo fundInfoVo;
	@ViewInject("account_tv")
	private TextView accountTv;
	@ViewInject("account_name_tv")
	private TextView accountNameTv;

	@Override
	protected void loadData(String policy) {

		CheckUserPasswdVo mCheckUserPasswdVo =
				TradeLoginUtils.getInstance().getCurrentTradeUserInfo();

		// Account fields are only overwritten with non-empty values; otherwise the previous text
		// stays, and the name view stays hidden until a name arrives.
		if(mCheckUserPasswdVo != null){
			if(!TextUtils.isEmpty(mCheckUserPasswdVo.getAccountContent())){
				accountTv.setText(mCheckUserPasswdVo.getAccountContent());
			}
			if(!TextUtils.isEmpty(mCheckUserPasswdVo.getClientName())){
				accountNameTv.setText(mCheckUserPasswdVo.getClientName());
				accountNameTv.setVisibility(View.VISIBLE);
			}
		}

		int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
		TradeApiClient.getFundInfoAndOwnedStockList(getActivity(),exchangeId,
				new TradeResponseListener<DataResponse<BizFundFacadeVo>>(getActivity()) {
			@Override
			protected void onSuccess(DataResponse<BizFundFacadeVo> response) {
				// Stamped before the success check, so a response that reports failure still
				// counts as a load for the refresh interval in showPage.
				lastLoadOwnedStockTime = System.currentTimeMillis();
				super.onSuccess(response);
				if (response.success()) {
					BizFundFacadeVo bizFundFacadeVo = response.getData();
					if (bizFundFacadeVo != null) {
						fundInfoVo = bizFundFacadeVo.getFundInfoVo();
						refreshFundInfo();
						// Cleared before filling, so a response with a null position list leaves
						// the list empty rather than stale; a null data body leaves both header
						// and list as they were.
						mAdapter.clear();
						if (bizFundFacadeVo.getOpenPositionVos() != null) {
							mAdapter.updateItems(bizFundFacadeVo.getOpenPositionVos());
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			protected void onFinish() {
				// Runs after success or failure, ending the pull-to-refresh animation and the
				// loading view in both cases.
				mListView.stopUpdate();
				hideLoadingView();
			}
		});
	}

	/**
	 * 资金信息
	 */
	private void refreshFundInfo() {
		if (fundInfoVo != null) {
			amountMoneyTv.setText(DoubleUtils.parsePrice(fundInfoVo.getAssetBalance()));
			yingkuiTv.setText(DoubleUtils.parsePrice(fundInfoVo.getIncomeBalance()));
			// A zero profit/loss gets the neutral color, because MarketColorUtils is only asked
			// for the rise or fall color when the value is nonzero.
			if(fundInfoVo.getIncomeBalance() == 0){
				yingkuiTv.setTextColor(getContext().getResources().getColor(R.color.c_333));
			}else{
				yingkuiTv.setTextColor(MarketColorUtils.getMarketColor(getActivity(), fundInfoVo.getIncomeBalance()));
			}
			amountMarketValueTv.setText(DoubleUtils.parsePrice(fundInfoVo.getMarketValue()));
			canFetchTv.setText(DoubleUtils.parsePrice(fundInfoVo.getFetchBalance()));
			usableTv.setText(DoubleUtils.parsePrice(fundInfoVo.getEnableBalance()));
		}
	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by identity against the injected header views.
		if (view == balanceManageBtn) {
			UmengEvent.s(getActivity(),"click_trade_chicang_balance_manage_btn_270");
			TradeBalanceManageActivity.enterActivity(getActivity());
		}else if(view == replacePwdBtn){
			UmengEvent.s(getActivity(),"click_trade_chicang_modify_pwd_270");
			TradeModifyPwdActivity.enterActivity(getActivity());
		}
	}

}
