/*
 * Shows a paged list of feed items fetched with getFocusTrendsList, as one page inside a
 * FragmentTrendsMain pager. initData loads only when this fragment's page index equals the
 * parent's current page; other pages wait for showPage, which loads on first display and
 * afterwards reloads only if the earlier load ran offline and the network is now up. Login, post
 * and delete broadcasts trigger a refresh, and logout empties the list. First loads use cache then
 * network, refresh uses network first, and load-more passes no policy.
 */
package com.velnorel.youbiquan.ui.trends;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.BizFeed;

import java.util.List;

/**
 * 关注动态列表
 */

public class FragmentFocusTrends extends ListBaseFragment implements MainActivity.OnChangeListener, IFragmentShowListener {

	/**
	 * Arguments key for this fragment's index in the parent pager, compared with the parent's
	 * current page in initData.
	 */
	private static final String CUR_PAGE = "cur_page";
	private TrendsAdapter		mAdapter;
	private View				mAlertLoadingView;
	private int					curPage;
	private boolean				isInit;
	/**
	 * Set by loadContent when the device was offline at load time; showPage uses it to retry once
	 * a connection is back.
	 */
	private boolean				isNetworkExp;

	public static FragmentFocusTrends newInstance(final int curPage) {
		FragmentFocusTrends fragmentFocusTrends = new FragmentFocusTrends();
		Bundle args = new Bundle();
		args.putInt(CUR_PAGE, curPage);
		fragmentFocusTrends.setArguments(args);
		return fragmentFocusTrends;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_trends_list;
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

		// Both views get bottom padding equal to the tab bar height, and clipToPadding false lets
		// list rows scroll through that padded area.
		mAlertLoadingView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));
		mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));
		mListView.setClipToPadding(false);

		mAdapter = new TrendsAdapter(getActivity(), TrendsListType.TYPE_COMMON, tipDialog);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		showLoadingView();
		// Casts the parent to FragmentTrendsMain, so this fragment has to be hosted as its child.
		if (curPage == ((FragmentTrendsMain) getParentFragment()).getCurrentPage()) {
			loadData("cache_then_network_2");
		}

	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	protected void doReceiver(Intent intent) {

		switch (intent.getAction()) {
		case "action_login_success":
		case "action_send_trends_success":
		case "action_delete_trends_success":
			updateLoad();
			break;
		case "action_logout":
			if (mAdapter != null) {
				// On logout the rows are only cleared; nothing is reloaded until a later broadcast
				// or refresh.
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void addReceiver(IntentFilter filter) {
		filter.addAction("action_login_success");
		filter.addAction("action_logout");
		filter.addAction("action_send_trends_success");
		filter.addAction("action_delete_trends_success");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadData(null);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadData("network_else_cache");
	}

	/**
	 * 加载数据
	 * 
	 * @param cachePolicyType
	 */
	private void loadData(String cachePolicyType) {
		YbqApiClient.getFocusTrendsList(getActivity(),
				page,
				pos,
				cachePolicyType,
				new CustomResponseListener<DataResponse<List<BizFeed>>>(mAdapter, "还没有动态", com.velnorel.base.R.drawable.app_alert_common) {

				});
	}

	@Override
	public void hidePage() {

	}

	@Override
	public void showPage() {

		if (isInit) {
			hideLoadingView();
			// Example: a first display while offline sets isNetworkExp, so the next display with a
			// connection reloads; a display after an online load only hides the loading view.
			if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
				loadContent();
			}
		} else {
			loadContent();
		}

	}

	private void loadContent() {
		// isInit is set before the activity check, so a call without an activity still counts as
		// the first display and nothing loads.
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
