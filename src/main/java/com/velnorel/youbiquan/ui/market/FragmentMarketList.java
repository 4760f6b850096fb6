/*
 * Shows a list of market prices fetched through MarketApiClient, sortable by three header buttons,
 * and refreshes it on a timer while this is the current page of its parent
 * FragmentCollectionsMain. Loading runs from initData or showPage through loadContent into
 * loadMarketPriceInfo. That method's listener computes each row's short-term price change against
 * the rows already in the adapter, then tells AutoRefreshManager in onFinish whether to schedule
 * another round. The lifecycle hooks and hidePage stop the timer, and it is restarted only when
 * curPage equals the parent's current page. sortBy and sortDir are shared by the click handler,
 * the icon updater and every request.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.youbiquan.adapter.market.MarketPriceAdapter;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.market.constants.MarketOrderByDef;

import java.util.List;

/**
 * 行情列表
 */
public class FragmentMarketList extends ListBaseFragment implements
		MainActivity.OnChangeListener, IFragmentShowListener {
	/** 本页在父页面中的位置 */
	private int curPage = 0;

	/**
	 * Holds the rows last shown; loadMarketPriceInfo reads them as the "previous" prices when a
	 * new response arrives.
	 */
	private MarketPriceAdapter mAdapter;
	/**
	 * Created in initStatus, so initStatus must run before any lifecycle hook or showPage call
	 * that starts or stops it.
	 */
	private AutoRefreshManager mAutoRefreshManager;
	/**
	 * Read from preferences in initStatus; a value of 0 or less turns auto refresh off no matter
	 * what the server response says.
	 */
	private int refreshInterval;
	private boolean isNetworkExp;// 网络连接异常flag,主要用于断网后从别处返回fragment

	/**
	 * Gets a bottom padding equal to the tab bar height in initView.
	 */
	private View mPageAlertLoadingView;
	/** 当前的fragment是否已经被初始化了 */
	private boolean isInit;
	/** 排序加载视图的容器 */
	private RelativeLayout container;

	// 排序方式
	private int sortBy = 0;
	/**
	 * 0 shows the ascending icon and 1 the descending icon on the active column; sortBy is an
	 * index that MarketOrderByDef maps to a column key.
	 */
	private int sortDir = 0;
	private TextView sortCjeTv;
	private TextView sortSzTv;
	private TextView sortZdfTv;
	private View clearSortTv;

	/**
	 * Set in onSuccess and read in onFinish; if onSuccess is not reached, onFinish passes on the
	 * value left by the previous response.
	 */
	private boolean isNeedAutoRefresh;

	/**
	 * Kept so onRefreshStop can cancel a request that is still in flight.
	 */
	private Request dataRequest;
	/**
	 * Cached in initStatus; loadMarketPriceInfo falls back to the application context while it is
	 * null.
	 */
	private Context context;

	public static FragmentMarketList newInstance() {
		return new FragmentMarketList();
	}

	@Override
	protected boolean initStatus() {
		context = getActivity();
		refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(),
				"collection_refresh_interval");
		mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
		// Each timer tick reloads with a null cache policy and row animation on; stopping the
		// timer cancels the pending request.
		mAutoRefreshManager
				.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
					@Override
					public void onRefreshAction() {
						loadMarketPriceInfo(null, true);
					}

					@Override
					public void onRefreshStop() {
						if (dataRequest != null) {
							dataRequest.cancel();
						}
					}
				});
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		sortCjeTv = (TextView) mainView.findViewById(R.id.sort_cje);
		sortSzTv = (TextView) mainView.findViewById(R.id.sort_sz);
		sortZdfTv = (TextView) mainView.findViewById(R.id.sort_zdf);
		clearSortTv = mainView.findViewById(R.id.clear_sort_tv);

		mPageAlertLoadingView = mainView
				.findViewById(R.id.page_alert_loading_view);
		container = (RelativeLayout) mainView
				.findViewById(io.rong.imkit.R.id.container);

		// With attachToRoot true, inflate returns the container itself, so the loading view is
		// found inside the container after the include is added to it.
		filterChooseLoadingView = (LoadingImageView) LayoutInflater.from(
				getActivity()).inflate(
				com.velnorel.base.R.layout.app_include_refresh_loading, container, true)
				.findViewById(com.velnorel.base.R.id.loading_view);
		// Stays hidden until a sort button is pressed, and onFinish hides it again.
		hideLoadingView(filterChooseLoadingView);

		// Must come after the sort views are looked up, because it sets their icons from the
		// current sortBy and sortDir.
		switchBtnStatus();

		mAdapter = new MarketPriceAdapter(getActivity());

		// A non-selectable footer as tall as the tab bar gives the end of the list that much extra
		// scroll room.
		View holdPlaceView = new View(getActivity());
		holdPlaceView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(com.velnorel.base.R.dimen.tabbar_height)));
		// Added before setAdapter, which older Android versions require for footer views.
		mListView.addFooterView(holdPlaceView, null, false);
		mListView.setAdapter(mAdapter);

		mPageAlertLoadingView.setPadding(0, 0, 0, getResources()
				.getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		sortCjeTv.setOnClickListener(this);
		sortSzTv.setOnClickListener(this);
		sortZdfTv.setOnClickListener(this);
		clearSortTv.setOnClickListener(this);

		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a market info object are ignored.
				MarketPriceHD marketPriceHD = mAdapter.getItem(position);
				if (marketPriceHD == null|| marketPriceHD.getMarketInfo()==null)
					return;
				String marketIds;
				// The comma-separated list of market ids is kept in user prefs when logged in and
				// in common prefs otherwise, so each state has its own list.
				if (UserPrefManager.isLogin(getActivity())) {
					marketIds = UserPrefManager.getStringValue(
							getActivity(),
							"pref_market_ids");
				} else {
					marketIds = CommonStatusPrefManager.getStringValue(
							getActivity(),
							"pref_market_ids");
				}

				// An empty or missing list makes the tap do nothing.
				if (!TextUtils.isEmpty(marketIds)) {
					String[] marketIdAry = marketIds.split(",");
					int count = 0;
					for (int i = 0; i < marketIdAry.length; i++) {
						if (marketIdAry[i].equals(String
								.valueOf(marketPriceHD.getMarketInfo().getMarketId()))) {
							count++;
						}
					}
					// A market not yet in the list is appended, for example "3,7" becomes
					// "3,7,12", saved, and broadcast locally with the new list and the selected
					// id.
					if (count == 0) {
						String saveMarketIds = marketIds + ","
								+ IntegerUtils.parseToStr(marketPriceHD.getMarketInfo().getMarketId());
						if (UserPrefManager.isLogin(getActivity()))
						{
							UserPrefManager.saveStringInfo(
									getActivity(),
									"pref_market_ids",saveMarketIds);
						} else {
							CommonStatusPrefManager.saveStringInfo(
									getActivity(),
									"pref_market_ids",
									saveMarketIds);
						}

						Intent intent = new Intent(
								"action_market_order_change");
						intent.putExtra("tag_market_ids", saveMarketIds);
						intent.putExtra("tag_market_selected_market", IntegerUtils.parseToInt(marketPriceHD.getMarketInfo().getMarketId()));
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(intent);
					} else {
						((FragmentCollectionsMain) getParentFragment())
								.setCurrentViewPager(IntegerUtils.parseToInt(marketPriceHD.getMarketInfo()
										.getMarketId()));
					}

				}
			}
		});
	}

	@Override
	protected void initData() {
		// The loading view always shows, but the request starts only if this page is current;
		// otherwise showPage triggers the first load later.
		showLoadingView();
		if (curPage == ((FragmentCollectionsMain) getParentFragment())
				.getCurrentPage()) {
			loadContent();
		}
	}

	@Override
	protected void onCreateViewProxy(boolean isFirstCreateView) {
		// Only a re-created view restarts the timer, since the first creation loads through
		// initData.
		if (!isFirstCreateView
				&& curPage == ((FragmentCollectionsMain) getParentFragment())
						.getCurrentPage()) {
			mAutoRefreshManager.startRefresh(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAutoRefreshManager.stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (curPage == ((FragmentCollectionsMain) getParentFragment())
				.getCurrentPage()) {
			mAutoRefreshManager.startRefresh(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mAutoRefreshManager.stopRefresh();
	}

	@Override
	public void hidePage() {
		mAutoRefreshManager.stopRefresh();
	}

	@Override
	protected boolean isPaging() {
		return false;
	}

	@Override
	public void showPage() {
		// After the first load, showing the page reloads only if the last load saw no network and
		// the network is back; the timer is restarted either way.
		if (isInit) {
			hideLoadingView();

			if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
				loadContent();
			}
			mAutoRefreshManager.startRefresh(true);
		} else {
			loadContent();
		}
	}

	private void loadContent() {
		// Set before the activity check, so even a skipped load counts as initialised and later
		// showPage calls take the restart path.
		isInit = true;
		if (getActivity() == null)
			return;

		// Records the connection state at load time so showPage knows whether to retry.
		if (NetworkUtils.isNotConnected(getActivity())) {
			isNetworkExp = true;
		} else {
			isNetworkExp = false;
		}
		// The first load uses the "network_else_cache" policy; timer, sort and pull refreshes pass
		// null.
		loadMarketPriceInfo("network_else_cache", false);
	}

	private void loadMarketPriceInfo(String cachePolicyType, final boolean isAnim) {
		Context acitivty = context == null ? CustomApplication
				.getAppContext() : context;
		dataRequest = MarketApiClient.getMarketNewestPrice(acitivty, 0,
				sortBy, sortDir, cachePolicyType,
				new CustomResponseListener<DataResponse<List<MarketPriceHD>>>(
						mAdapter, "\u6ca1\u6709\u6570\u636e",
						com.velnorel.base.R.drawable.app_alert_common) {
					@Override
					public void onSuccess(
							DataResponse<List<MarketPriceHD>> response) {
						// Animation is on only for timer refreshes.
						mAdapter.setIsAnim(isAnim);
						if (response.success() && response.getData() != null) {
							// Compares rows position by position over the shorter of the two
							// lists, and only when the market at that position is unchanged. For
							// example, an old price of 10.5 and a new one of 10.8 give a shortWave
							// of about 0.3, while a row whose market moved to another position
							// gets no shortWave.
							for (int i = 0; i < mAdapter.getCount()
									&& response.getData().size() > i; i++) {
								MarketPriceHD preMarketHD = mAdapter.getItem(i);
								MarketPriceHD newMarketHD = response.getData()
										.get(i);
								if (preMarketHD.getMarket().equals(
										newMarketHD.getMarket())) 
								{
									newMarketHD
											.setShortWave(DoubleUtils.parseToDouble(newMarketHD
													.getMarketzxj())
													- DoubleUtils.parseToDouble(preMarketHD
															.getMarketzxj()));
								}
							}
						}
						// Called after the loop, so the base listener receives rows that already
						// carry shortWave.
						super.onSuccess(response);
						// The server's auto refresh flag counts only when a positive interval is
						// configured.
						if (refreshInterval > 0) {
							isNeedAutoRefresh = response.isAutoRefresh();
						} else {
							isNeedAutoRefresh = false;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingView(filterChooseLoadingView);
						// Reporting here, after success or failure, decides whether the manager
						// schedules the next refresh.
						mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_market_price;
	}

	@Override
	protected int getLoadingViewId() {
		return com.velnorel.base.R.id.page_loading_view;
	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		// Resets the page counter, although isPaging returns false so the list is always loaded as
		// one page.
		page = 0;
		// Sort changes and pull refreshes reload without animation and with a null cache policy.
		loadMarketPriceInfo(null, false);
	}

	@Override
	public void onChange(boolean needRefresh) {
	}

	@Override
	public void onTabClick() {

		// A single tap passes false, while a double tap passes true.
		AutoScrollToTopUtils.autoScrollToTop(mListView, false);
	}
	
	@Override
	public void onTabDoubleClick(){
		AutoScrollToTopUtils.autoScrollToTop(mListView, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_sort_tv:
			// When sorting is already at its defaults, nothing is reloaded and the spinner is not
			// shown.
			if (sortBy != 0 || sortDir != 0) {
				showLoadingView(filterChooseLoadingView);
				clearSort();
				updateLoad();
			}
			break;
		case R.id.sort_zdf:
			// Each sort button shows the spinner, updates sortBy and sortDir, then reloads;
			// onFinish hides the spinner again.
			showLoadingView(filterChooseLoadingView);
			reChooseSortType("marketzdf");
			updateLoad();
			break;
		case R.id.sort_cje:
			showLoadingView(filterChooseLoadingView);
			reChooseSortType("marketzcjje");
			updateLoad();
			break;
		case R.id.sort_sz:
			showLoadingView(filterChooseLoadingView);
			reChooseSortType("marketzshz");
			updateLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除
	 */
	private void clearSort() {
		sortBy = 0;
		sortDir = 0;
		switchBtnStatus();
	}

	/**
	 * 重新选择
	 */
	private void reChooseSortType(String orderBy) {
		// Tapping the active column toggles sortDir between 0 and 1, and any other value resets it
		// to 0. Tapping another column selects it with sortDir 0. For example, with "marketzdf"
		// ascending, tapping it gives descending, and tapping "marketzcjje" then gives
		// "marketzcjje" ascending.
		String strOrderBy = MarketOrderByDef.ORDER_BY(sortBy);
		if (orderBy.equals(strOrderBy)) {
			if (sortDir == 0) {
				sortDir = 1;
			} else if (sortDir == 1) {
				sortDir = 0;
			} else {
				sortDir = 0;
			}
		} else {
			sortBy = MarketOrderByDef.ORDER_INDEX_OF(orderBy);
			sortDir = 0;
		}
		switchBtnStatus();
	}

	/**
	 * 切换按钮状态
	 */
	private void switchBtnStatus() {
		// The clear button shows for any of the three known columns and is hidden only in the
		// default case; the active column gets an asc, desc or none icon from sortDir, and the
		// other two always get none.
		clearSortTv.setVisibility(View.VISIBLE);
		switch (MarketOrderByDef.ORDER_BY(sortBy)) {
		case "marketzdf":
			if (sortDir == 0) {
				sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_asc, 0);
			} else if (sortDir == 1) {
				sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_desc, 0);
			} else {
				sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_none, 0);
			}
			sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			break;
		case "marketzcjje":
			if (sortDir == 0) {
				sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_asc, 0);
			} else if (sortDir == 1) {
				sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_desc, 0);
			} else {
				sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_none, 0);
			}
			sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			break;
		case "marketzshz":
			if (sortDir == 0) {
				sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_asc, 0);
			} else if (sortDir == 1) {
				sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_desc, 0);
			} else {
				sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						com.velnorel.base.R.drawable.app_sort_none, 0);
			}
			sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			break;
		default:
			clearSortTv.setVisibility(View.GONE);
			sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.velnorel.base.R.drawable.app_sort_none, 0);
			break;
		}
	}

}
