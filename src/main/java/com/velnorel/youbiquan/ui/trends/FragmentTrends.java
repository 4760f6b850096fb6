/*
 * Shows the main feed with a hot-topic grid header and four filter tabs (all, 24 hours, week,
 * month) that change the feed query. curType is the shared state: changeTab highlights its tab,
 * loadData turns it into a day window and order type, and clickFilterBtn resets paging and reloads
 * when it changes. Hot topics come from a separate request that adds or removes the header
 * depending on whether any came back. Initial loading waits for this page to be the parent's
 * current page or for showPage, and post or delete broadcasts refresh both feed and hot topics.
 */
package com.velnorel.youbiquan.ui.trends;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.trends.HotTopicAdapter;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.List;

/**
 * 动态列表
 * 
 */

public class FragmentTrends extends ListBaseFragment implements MainActivity.OnChangeListener, IFragmentShowListener {

	private static final String	CUR_PAGE				= "cur_page";
	/**
	 * Filter values held in curType; onClick maps each button id to one, and loadData turns each
	 * into filterDays and orderType.
	 */
	public static final int		TYPE_ALL				= 100;
	public static final int		TYPE_DAY_CHARTS			= 101;
	public static final int		TYPE_WEEK_CHARTS		= 102;
	public static final int		TYPE_MONTH_CHARTS		= 103;

	private HotTopicAdapter		hotTopicAdapter;
	private TrendsAdapter		mAdapter;
	private View				mAlertLoadingView;
	private View				dayTrendsBg;
	private View				weekTrendsBg;
	private View				monthTrendsBg;
	private View				allTrendsBg;
	/**
	 * Starts at TYPE_ALL, so the first load and the first highlighted tab are the unfiltered feed.
	 */
	private int					curType					= TYPE_ALL;
	private RelativeLayout		container;

	private View				dayTrendsBtn;
	private View				weekTrendsBtn;
	private View				monthTrendsBtn;
	private View				allTrendsBtn;
	private View				hotTopicHeadView;
	private int					curPage;
	private CustomContainerGridLayout customContainerGridlayout;
	/**
	 * Tracks whether hotTopicHeadView is attached, so the header is never added twice or removed
	 * when absent.
	 */
	private boolean isAddHotTopicView;
	private boolean				isInit;
	private boolean				isNetworkExp;	

	public static FragmentTrends newInstance(final int curPage) {
		FragmentTrends fragmentTrends = new FragmentTrends();

		Bundle args = new Bundle();
		args.putInt(CUR_PAGE, curPage);
		fragmentTrends.setArguments(args);
		return fragmentTrends;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_trends_all;
	}

	@Override
	protected int getLoadingViewId() {
		return com.velnorel.base.R.id.page_loading_view;
	}

	@Override
	protected boolean initStatus() {

		if (getArguments() != null) {
			curPage = getArguments().getInt(CUR_PAGE, 0);
		}

		return true;
	}

	@Override
	protected void initView() {
		super.initView();

		mAlertLoadingView = mainView.findViewById(com.velnorel.base.R.id.alert_loading_view);

		container = (RelativeLayout) mainView.findViewById(io.rong.imkit.R.id.container);
		// With attachToRoot true the inflater returns container itself, so the lookup below
		// searches the whole container for the spinner shown during filter switches; it starts
		// hidden.
		View rootView = LayoutInflater.from(getActivity()).inflate(com.velnorel.base.R.layout.app_include_refresh_loading, container, true);
		filterChooseLoadingView = (LoadingImageView) rootView.findViewById(com.velnorel.base.R.id.loading_view);
		
		hideLoadingView(filterChooseLoadingView);

		allTrendsBg = mainView.findViewById(R.id.trends_all_bg);
		dayTrendsBg = mainView.findViewById(R.id.trends_day_bg);
		weekTrendsBg = mainView.findViewById(R.id.trends_week_bg);
		monthTrendsBg = mainView.findViewById(R.id.trends_month_bg);

		allTrendsBtn = mainView.findViewById(R.id.trends_all_btn);
		dayTrendsBtn = mainView.findViewById(R.id.trends_day_btn);
		weekTrendsBtn = mainView.findViewById(R.id.trends_week_btn);
		monthTrendsBtn = mainView.findViewById(R.id.trends_month_btn);

		hotTopicHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.include_hot_topic_view, null);
		customContainerGridlayout = (CustomContainerGridLayout) hotTopicHeadView.findViewById(R.id.customContainerGridLayout);
		// Added as not selectable, before setAdapter, and marked attached so loadHotTopics can
		// take it off later.
		mListView.addHeaderView(hotTopicHeadView, null, false);
		isAddHotTopicView = true;
		
		hotTopicAdapter=new HotTopicAdapter(getActivity());
		customContainerGridlayout.setAdapter(hotTopicAdapter);

		mAdapter = new TrendsAdapter(getActivity(), TrendsListType.TYPE_COMMON, tipDialog);

		mAlertLoadingView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));
		mListView.setAdapter(mAdapter);

		changeTab();

	}

	@Override
	protected void initEvent() {
		super.initEvent();

		dayTrendsBtn.setOnClickListener(this);
		weekTrendsBtn.setOnClickListener(this);
		monthTrendsBtn.setOnClickListener(this);
		allTrendsBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showLoadingView();
		if (curPage == ((FragmentTrendsMain) getParentFragment()).getCurrentPage()) {
			// Hot topics are requested only on this path and on refresh; showPage's loadContent
			// loads the feed alone.
			loadData("cache_then_network_2");
			loadHotTopics("cache_then_network_2");
		}

	}

	/**
	 * 加载热门话题
	 */
	private void loadHotTopics(String cachePolicyType) {

		YbqApiClient.getHotTopicList(getActivity(), cachePolicyType, new ResponseListener<DataResponse<List<Topic>>>() {

			@Override
			protected void onSuccess(DataResponse<List<Topic>> response) {
				// An unsuccessful response leaves the header and grid as they were.
				if (response.success()) {
					List<Topic> list = response.getData();

					// An empty list detaches the header; a non-empty one reattaches it if needed
					// and then refills the grid.
					if (CollectionsUtils.isEmpty(list)) {
						if (isAddHotTopicView) {
							mListView.removeHeaderView(hotTopicHeadView);
							isAddHotTopicView = false;
						}
					} else {

						if (!isAddHotTopicView) {
							mListView.addHeaderView(hotTopicHeadView, null, false);
							isAddHotTopicView = true;
						}

						hotTopicAdapter.clear();
						
						// More than four topics are cut to the first three plus a made-up entry
						// with id -1 and the more-topics label, so the grid shows four cells; for
						// example six topics become the first three plus that entry, while exactly
						// four are shown as they are.
						if (list.size() > 4) {
							List<Topic> newTopicList = list.subList(0, 3);
							Topic moreTopic = new Topic();
							moreTopic.setTopicId(-1l);
							moreTopic.setTopicContent("更多话题");
							newTopicList.add(moreTopic);

							hotTopicAdapter.updateItems(newTopicList);
						} else {
							hotTopicAdapter.updateItems(list);
						}
						hotTopicAdapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	@Override
	public void hidePage() {

	}

	@Override
	public void showPage() {

		// After the first display only a reload after an offline load is done; otherwise the
		// loading view is just hidden.
		if (isInit) {
			hideLoadingView();
			if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
				loadContent();
			}
		} else {
			loadContent();
		}
	}

	private void loadContent() {
		isInit = true;
		if (getActivity() != null) {
			if (NetworkUtils.isNotConnected(getActivity())) {
				isNetworkExp = true;
			} else {
				isNetworkExp = false;
			}
			loadData("cache_then_network_2");
		}
	}

	@Override
	protected void doReceiver(Intent intent) {

		switch (intent.getAction()) {
		case "action_send_trends_success":
		case "action_delete_trends_success":
			updateLoad();
			break;
		default:
			break;
		}

	}

	@Override
	protected void addReceiver(IntentFilter filter) {
		filter.addAction("action_send_trends_success");
		filter.addAction("action_delete_trends_success");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// Load-more passes no cache policy and keeps the current filter and paging.
		loadData(null);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadData("network_else_cache");
		// Refresh reloads both the feed and the hot-topic header with the network-first policy.
		loadHotTopics("network_else_cache");
	}

	/**
	 * 加载数据
	 */
	private void loadData(String cachePolicyType) {

		// 筛选天数与排序方式
		int filterDays = 0;
		// An unknown curType keeps these defaults, which match TYPE_ALL.
		int orderType = 1;

		// Example: TYPE_WEEK_CHARTS sends filterDays 7 with orderType 2, while TYPE_ALL sends 0
		// and 1; the three chart tabs share orderType 2 and differ only in days.
		switch (curType) {
		case TYPE_ALL:
			filterDays = 0;
			orderType = 1;
			break;
		case TYPE_DAY_CHARTS:
			filterDays = 1;
			orderType = 2;
			break;
		case TYPE_WEEK_CHARTS:
			filterDays = 7;
			orderType = 2;
			break;
		case TYPE_MONTH_CHARTS:
			filterDays = 30;
			orderType = 2;
			break;
		default:
			break;
		}

		YbqApiClient.getTrendsList(getActivity(),
				page,
				pos,
				0l,
				filterDays,
				orderType,
				cachePolicyType,
				new CustomResponseListener<DataResponse<List<BizFeed>>>(mAdapter, "还没有动态", com.velnorel.base.R.drawable.app_alert_common) {

					@Override
					public void onFinish() {
						super.onFinish();
						// Hides the spinner that clickFilterBtn shows, once the request ends; this
						// also runs for loads that never showed it.
						hideLoadingView(filterChooseLoadingView);
					}
				});
	}

	/**
	 * 改变筛选标签的选中状态
	 */
	public void changeTab() {
		// All four backgrounds are cleared first so that exactly one tab stays highlighted; an
		// unknown curType leaves none highlighted.
		dayTrendsBg.setBackgroundColor(getResources().getColor(R.color.transparent));
		weekTrendsBg.setBackgroundColor(getResources().getColor(R.color.transparent));
		monthTrendsBg.setBackgroundColor(getResources().getColor(R.color.transparent));
		allTrendsBg.setBackgroundColor(getResources().getColor(R.color.transparent));

		switch (curType) {
		case TYPE_ALL:
			allTrendsBg.setBackgroundColor(getResources().getColor(com.velnorel.base.R.color.orange_selected));
			break;
		case TYPE_DAY_CHARTS:
			dayTrendsBg.setBackgroundColor(getResources().getColor(com.velnorel.base.R.color.orange_selected));
			break;
		case TYPE_WEEK_CHARTS:
			weekTrendsBg.setBackgroundColor(getResources().getColor(com.velnorel.base.R.color.orange_selected));
			break;
		case TYPE_MONTH_CHARTS:
			monthTrendsBg.setBackgroundColor(getResources().getColor(com.velnorel.base.R.color.orange_selected));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trends_all_btn:
			clickFilterBtn(TYPE_ALL);
			break;

		case R.id.trends_day_btn:
			clickFilterBtn(TYPE_DAY_CHARTS);
			break;

		case R.id.trends_week_btn:
			clickFilterBtn(TYPE_WEEK_CHARTS);
			break;

		case R.id.trends_month_btn:
			clickFilterBtn(TYPE_MONTH_CHARTS);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击筛选按钮
	 * 
	 * @param btnType
	 */
	private void clickFilterBtn(int btnType) {
		// Tapping the tab that is already selected does nothing, so a tap never reloads the same
		// filter.
		if (curType != btnType) {
			// Paging restarts before the new filter is set, so the next request asks for the first
			// page of that filter.
			page = 0;
			pos = null;
			curType = btnType;

			switch (btnType) {
			case TYPE_ALL:
				// Sends an analytics event whose value is the tapped tab's label.
				UmengEvent.s(getActivity(), "click_feed_filter_condition_210", "全部");
				break;
			case TYPE_DAY_CHARTS:
				UmengEvent.s(getActivity(), "click_feed_filter_condition_210", "24小时热榜");
				break;
			case TYPE_WEEK_CHARTS:
				UmengEvent.s(getActivity(), "click_feed_filter_condition_210", "周热榜");
				break;
			case TYPE_MONTH_CHARTS:
				UmengEvent.s(getActivity(), "click_feed_filter_condition_210", "月热榜");
				break;
			default:
				break;
			}

			changeTab();
			showLoadingView(filterChooseLoadingView);
			// The old filter's rows are cleared and the footer reset before the network-first
			// load, so the list stays empty while the spinner shows.
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			mFootView.refreshMoreOverHideFoot();
			loadData("network_else_cache");
		}
	}

	@Override
	public void onChange(boolean needRefresh) {

	}

	@Override
	public void onTabClick() {
		AutoScrollToTopUtils.autoScrollToTop(mListView, false);
	}

	@Override
	public void onTabDoubleClick() {
		AutoScrollToTopUtils.autoScrollToTop(mListView, true);
	}
}
