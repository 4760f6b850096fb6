/*
 * Shows a five-day minute chart for one stock. On first display the data is loaded with the
 * network_else_cache policy. While the fragment is visible, AutoRefreshManager repeats the load
 * with network_only and cancels the in-flight request when refreshing stops. A response's per-day
 * minute lists are joined into one series, x-axis date labels are placed at each day's midpoint,
 * and the volume maximum and price range are set before the chart data is redrawn. initStatus must
 * run before onResume, because onResume uses the manager that initStatus creates.
 */
package com.velnorel.trade.ui.market;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.utils.kline.KLineUtils;
import com.velnorel.trade.widget.kline.ActionKLineFragment;
import com.velnorel.trade.widget.kline.KLine5DayView;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.MinK1Day;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment5DayK extends BaseFragment implements ActionKLineFragment {

	/**
	 * newInstance writes no "extra_type", so this reads 0 for instances built through it.
	 */
	private int type;
	private int marketId;
	private String stockCode;
	// 日拼接起来的数据实体
	private List<MinK> entityList = new ArrayList<MinK>();

	@ViewInject("day5_view")
	private KLine5DayView day5LineView;

	private int refreshInterval;
	private AutoRefreshManager mAutoRefreshManager;
	private boolean isNeedAutoRefresh;
	private OnChartActionListener mOnChartActionListener;

	@Override
	public void setOnChartActionListener(OnChartActionListener onChartActionListener) {
		this.mOnChartActionListener = onChartActionListener;

		if (day5LineView != null) {
			day5LineView.setOnChartActionListener(mOnChartActionListener);
		}
	}

	public static Fragment5DayK newInstance(int marketId, String stockCode) {
		Fragment5DayK fragment = new Fragment5DayK();
		Bundle bundle = new Bundle();
		bundle.putInt("extra_market_id", marketId);
		bundle.putString("extra_stock_code", stockCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_fragment_5_day;
	}

	@Override
	protected boolean initStatus() {

		Bundle bundle = getArguments();

		if (null != bundle) {
			type = bundle.getInt("extra_type");
			marketId = bundle.getInt("extra_market_id");
			stockCode = bundle.getString("extra_stock_code");
		}

		// The interval comes from the shared common preferences; onSuccess only enables auto
		// refresh when it is positive.
		refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");

		mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
		mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
			@Override
			public void onRefreshAction() {
				// Periodic refreshes skip the cache so they always fetch current quotes.
				loadMinK5DayData("network_only");
			}

			@Override
			public void onRefreshStop() {
				// Cancels the latest request so a response cannot arrive after refreshing has
				// stopped.
				if (day5Request != null) {
					day5Request.cancel();
				}
			}
		});
		return true;
	}

	@Override
	protected void initView() {
		ViewInjectUtils.inject(this, mainView);

		if (mOnChartActionListener != null) {
			day5LineView.setOnChartActionListener(mOnChartActionListener);
		}
	}

	@Override
	protected void initData() {
		day5LineView.showLoadingView();
		// 加载网络数据
		loadMinK5DayData("network_else_cache");
	}

	@Override
	public void onResume() {
		super.onResume();
		mAutoRefreshManager.startRefresh(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAutoRefreshManager.stopRefresh();
	}

	@Override
	protected void onCreateViewProxy(boolean isFirstCreateView) {

		if (!isFirstCreateView) {// 如果是已经加载过一次的情况下，进入后可以直接开始自动刷新
			mAutoRefreshManager.startRefresh(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAutoRefreshManager.stopRefresh();
	}

	/**
	 * Holds the most recent request so onRefreshStop can cancel it; each load overwrites it.
	 */
	private Request day5Request;

	/**
	 * 查询5日分钟
	 */
	private void loadMinK5DayData(String cachePolicy) {

		// When the fragment is detached, getActivity() is null, so the application context is used
		// and a timed refresh can still send its request.
		Context context = getActivity();
		if (null == context) {
			context = AppContext.getAppContext();
		}

		day5Request = MarketApiClient.getMinK5Days(context, marketId, stockCode, cachePolicy,

				new ResponseListener<DataResponse<List<MinK1Day>>>() {

					@Override
					protected void onSuccess(DataResponse<List<MinK1Day>> response) {
						if (response.success()) {
							List<MinK1Day> dataList = response.getData();
							if (!CollectionsUtils.isEmpty(dataList)) {

								List<MinK> minKList = new ArrayList<>();

								int perCount = 0;
								int amount = 0;

								if (!CollectionsUtils.isEmpty(dataList.get(0).getMinKs())) {
									// The first day's size sets the layout for all days; with 241
									// points per day, perCount = (241 - 1) / 2 = 120 and amount =
									// 241 * 5 = 1205 for five days.
									perCount = (dataList.get(0).getMinKs().size() - 1) / 2;
									amount = dataList.get(0).getMinKs().size() * dataList.size();
								}

								Map<String, String> dateMap = new HashMap<String, String>();

								// The labels map x positions to text: for perCount 120, "0" and
								// "240" are blank, "120" holds day one's date, "360" day two's,
								// and so on, so each date sits mid-day. If perCount is 0, every
								// key collapses to "0" and the last blank wins.
								dateMap.put("0", "");

								for (int i = 0; i < dataList.size(); i++) {
									MinK1Day minK1Day = dataList.get(i);
									if (!CollectionsUtils.isEmpty(minK1Day.getMinKs())) {
										minKList.addAll(minK1Day.getMinKs());
									}

									dateMap.put("" + ((i * 2 + 1) * perCount), TimeFormatUtils.formatDateStr(minK1Day.getDate()));
									dateMap.put("" + ((i * 2 + 2) * perCount), "");
								}

								day5LineView.refreshXVals(perCount, amount, dateMap);

								// Replaces, rather than appends to, the kept series, since each
								// response carries all five days.
								entityList.clear();
								entityList.addAll(minKList);

								// 刷新成交量 最大值
								long amountMax = KLineUtils.getMinKCjlMax(minKList);
								day5LineView.refreshBarLeftVals(amountMax);

								// 刷新价格范围
								double maxPrice = 0;
								double minPrice = 0;

								// With no price range, both bounds stay 0.
								Pair<Double, Double> priceRange = KLineUtils.getMinKPriceRange(minKList);
								if (priceRange != null) {
									maxPrice = priceRange.first;
									minPrice = priceRange.second;
								}

								day5LineView.refreshMainLeftVals(maxPrice, minPrice);

								// 刷新整体数据
								day5LineView.refreshData(minKList);

								// Auto refresh continues only if refreshing is configured and the
								// server marks the data as live.
								if (refreshInterval > 0) {
									isNeedAutoRefresh = response.isAutoRefresh();
								} else {
									isNeedAutoRefresh = false;
								}
							}
						}
					}

					@Override
					protected void onFinish() {
						day5LineView.hideLoadingView();
						// Runs after success or failure; a failed or empty response leaves
						// isNeedAutoRefresh at its previous value, so the manager repeats its last
						// decision.
						mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
					}

				});
	}
}
