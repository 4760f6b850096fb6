/*
 * Shows one page of the trends pager: a paged feed list for a single topic type. The page index
 * and topic type are put into the fragment arguments by newInstance and read back in initStatus.
 * The first load runs in initData only when this page is the parent pager's current item;
 * otherwise it waits until the parent calls showPage on a page switch. Send and delete broadcasts
 * trigger a network-first reload, scrolling to load more passes no cache policy, and tab reclicks
 * scroll the list back to the top.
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
 * 按照内容主题分类
 */
public class FragmentTrendsListByTopicCategory extends ListBaseFragment implements MainActivity.OnChangeListener,
		IFragmentShowListener {
	private static final String CUR_PAGE = "cur_page";
	// 数据适配器
	private TrendsAdapter mAdapter;
	// 当前页
	private int curPage;
	// 初始化标志
	private boolean isInit;
	// 网络异常标志
	private boolean isNetworkExp;
	// 内容类型
	private int topicType;
	// 加载视图
	private View mAlertLoadingView;

	/**
	 * Both values go into the arguments bundle so they are kept when Android re-creates the
	 * fragment; initStatus reads them back, with 0 as the default for each.
	 */
	public static FragmentTrendsListByTopicCategory newInstance(int pageIndex, int topicType) {
		FragmentTrendsListByTopicCategory f = new FragmentTrendsListByTopicCategory();
		Bundle b = new Bundle();
		b.putInt(CUR_PAGE, pageIndex);
		b.putInt("extra_type", topicType);
		f.setArguments(b);
		return f;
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
		Bundle b = getArguments();
		if (b != null) {
			curPage = b.getInt(CUR_PAGE, 0);
			topicType = b.getInt("extra_type", 0);
		}
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		mAlertLoadingView = mainView.findViewById(com.velnorel.base.R.id.alert_loading_view);
		// Bottom padding equal to the tab bar height, with clipping off on the list, lets the last
		// items scroll clear of the tab bar instead of stopping beneath it.
		mAlertLoadingView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));
		mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));
		mListView.setClipToPadding(false);
		// 列表适配器
		mAdapter = new TrendsAdapter(getActivity(), TrendsListType.TYPE_COMMON, tipDialog);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		showLoadingView();
		// The cast requires this fragment to be hosted by FragmentTrendsMain. Off-screen pages
		// that the pager builds ahead skip the load here and keep the loading view until showPage
		// calls loadContent.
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
		case "action_send_trends_success":
		case "action_delete_trends_success":
			// Posting or deleting a trend refreshes this list from the network first.
			updateLoad();
			break;
		default:
			break;
		}
	}

	@Override
	protected void addReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("action_send_trends_success");
		intentFilter.addAction("action_delete_trends_success");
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

	private void loadData(String cachePolicyType) {
		YbqApiClient.getTrendsListByTopicType(getActivity(), topicType, page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<BizFeed>>>(
				mAdapter, "还没有动态", com.velnorel.base.R.drawable.app_alert_common) {
		});
	}

	@Override
	public void hidePage() {
	}

	@Override
	public void showPage() {
		// On a revisit the list is already loaded, so a load is retried only if the earlier one
		// started offline and a connection is now back.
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
		// isInit is set before the connectivity check, so a later showPage never repeats the first
		// load; isNetworkExp records whether this load started offline.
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
	public void onChange(boolean isForce) {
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
