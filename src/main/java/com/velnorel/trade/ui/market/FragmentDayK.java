/*
 * Shows a day, week or month candlestick chart that pages backwards in time. The first page is
 * loaded with network_else_cache. When the chart is zoomed out to its minimum or dragged to its
 * edge, the next page of older data is requested with network_only and prepended at index 0.
 * isLoading blocks overlapping requests, isEnded stops paging once the server reports no more
 * data, and a failure or unsuccessful response rolls the page number back so the same page is
 * retried. loadDayK and loadWeekOrMonthKLineData handle responses the same way and differ only in
 * the API call.
 */
package com.velnorel.trade.ui.market;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.widget.kline.ActionKLineFragment;
import com.velnorel.trade.widget.kline.DayKLineView;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.velnorel.trade.widget.kline.OnChartControlListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.KData;

import java.util.List;

public class FragmentDayK extends BaseFragment implements ActionKLineFragment {

	public static final int TYPE_DAY = 1;
	public static final int TYPE_WEEK = 2;
	public static final int TYPE_MONTH = 3;

	/**
	 * Each request asks for up to 200 bars.
	 */
	private static final int PAGESIZE = 200;

	private int type;
	private int marketId;
	private String stockCode;
	/**
	 * Zero-based page index; page 0 replaces the chart contents, and higher pages add older bars.
	 */
	private int page;
	private boolean isEnded;
	private boolean isLoading;

	@ViewInject("dayK_view")
	private DayKLineView dayKLineView;
	@ViewInject("cjl_btn")
	private View cjlBtn;
	@ViewInject("macd_btn")
	private View macdBtn;
	@ViewInject("switch_btn_layout")
	private View switchBtnLayout;

	public static final String EXTRA_ORIENTATION = "extra_orientation";

	private int orientation;

	private OnChartActionListener mOnChartActionListener;

	@Override
	public void setOnChartActionListener(OnChartActionListener onChartActionListener) {
		this.mOnChartActionListener = onChartActionListener;

		if (dayKLineView != null) {
			dayKLineView.setOnChartActionListener(mOnChartActionListener);
		}
	}

	public static FragmentDayK newInstance(int orientation, int type, int marketId, String stockCode) {
		FragmentDayK fragment = new FragmentDayK();
		Bundle bundle = new Bundle();
		bundle.putInt("extra_type", type);
		bundle.putInt(EXTRA_ORIENTATION, orientation);
		bundle.putInt("extra_market_id", marketId);
		bundle.putString("extra_stock_code", stockCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_fragment_day_k;
	}

	@Override
	protected boolean initStatus() {

		Bundle bundle = getArguments();

		if (null != bundle) {
			type = bundle.getInt("extra_type");
			orientation = bundle.getInt(EXTRA_ORIENTATION);
			marketId = bundle.getInt("extra_market_id");
			stockCode = bundle.getString("extra_stock_code");
		}

		return true;
	}

	@Override
	protected void initView() {
		ViewInjectUtils.inject(this, mainView);
		// With orientation value 2, the chart shows 50 bars per screen and the indicator switch
		// buttons are hidden.
		if (orientation == 2) {
			dayKLineView.setPageShowSize(50);
		}

		if (mOnChartActionListener != null) {
			dayKLineView.setOnChartActionListener(mOnChartActionListener);
		}

		if (orientation == 2) {
			switchBtnLayout.setVisibility(View.GONE);
		} else {
			switchBtnLayout.setVisibility(View.VISIBLE);
			cjlBtn.setSelected(true);
		}
	}

	@Override
	protected void initEvent() {
		dayKLineView.setOnChartControlListener(new OnChartControlListener() {

			@Override
			public void scaleToMin() {
				// The page number is raised before the request and lowered again by rollbackPage
				// on failure, so the next gesture retries the same page.
				if (!isEnded && !isLoading) {
					page++;
					dayKLineView.showLoadingView();
					reqData("network_only");
				}
			}

			@Override
			public void dragToEdge() {
				if (!isEnded && !isLoading) {
					page++;
					dayKLineView.showLoadingView();
					reqData("network_only");
				}
			}
		});

	}

	@Override
	protected void initData() {
		dayKLineView.showLoadingView();
		reqData("network_else_cache");
	}

	/**
	 * Never goes below 0; for example, a failed page 3 returns to 2, and the next gesture asks for
	 * 3 again.
	 */
	private void rollbackPage() {
		if (page > 0) {
			page--;
		}
	}

	private void reqData(String cachePolicy) {
		// Set before dispatch and cleared only in onFinish, so gestures during a request are
		// ignored.
		isLoading = true;
		if (type == TYPE_DAY) {// 日k
			loadDayK(cachePolicy);
		} else if (type == TYPE_WEEK) {
			// The shared API takes 1 for weekly and 2 for monthly bars.
			loadWeekOrMonthKLineData(1, cachePolicy);
		} else if (type == TYPE_MONTH) {
			loadWeekOrMonthKLineData(2, cachePolicy);
		}
	}

	private void loadWeekOrMonthKLineData(int type, String cachePolicy) {
		MarketApiClient.getWeekAndMonthKLine(getActivity(), marketId, stockCode, type, page, PAGESIZE, cachePolicy,

				new ResponseListener<DataResponse<List<KData>>>() {

					@Override
					protected void onSuccess(DataResponse<List<KData>> response) {
						if (response.success()) {
							List<KData> dayKList = response.getData();
							if (!CollectionsUtils.isEmpty(dayKList)) {

								// Page 0 replaces the data; later pages hold older bars, so they
								// go in front of the existing ones.
								if (page == 0) {
									dayKLineView.updateItems(dayKList);
								} else {
									dayKLineView.addItems(0, dayKList);
								}

								// 刷新成交量 最大值
								dayKLineView.refreshBarLeftVals();
								// 刷新整体数据
								dayKLineView.refreshData(dayKList.size());

								// Updated only on non-empty data; an empty successful page leaves
								// both isEnded and the incremented page as they are.
								isEnded = response.isEnded();
							}
						} else {
							rollbackPage();
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						super.onFail(error);
						rollbackPage();
					}

					@Override
					protected void onFinish() {
						isLoading = false;
						dayKLineView.hideLoadingView();
						// Runs after success or failure, so loading always ends and the chart
						// leaves its paging state.
						dayKLineView.finishPaging();
					}

				});
	}

	private void loadDayK(String cachePolicy) {

		MarketApiClient.getDayKData(getActivity(), marketId, stockCode, 0, page, PAGESIZE, cachePolicy,

		new ResponseListener<DataResponse<List<KData>>>() {

			@Override
			protected void onSuccess(DataResponse<List<KData>> response) {
				if (response.success()) {
					List<KData> dayKList = response.getData();
					if (!CollectionsUtils.isEmpty(dayKList)) {

						if (page == 0) {
							dayKLineView.updateItems(dayKList);
						} else {
							dayKLineView.addItems(0, dayKList);
						}

						// 刷新成交量 最大值
						dayKLineView.refreshBarLeftVals();
						// 刷新整体数据
						dayKLineView.refreshData(dayKList.size());

						isEnded = response.isEnded();
					}
				} else {
					rollbackPage();
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				super.onFail(error);
				rollbackPage();
			}

			@Override
			protected void onFinish() {
				isLoading = false;
				dayKLineView.hideLoadingView();
				dayKLineView.finishPaging();
			}

		});
	}
}
