/*
 * Shows one pager page of encyclopedia entries for one category, filled through the base list
 * fragment's adapter. Its arguments carry its page index and category id. It loads at once only if
 * it is the host's current page; otherwise it waits for the host to call initContent when the page
 * comes into view. isInit marks that a load was started, and isNetworkExp records whether the
 * device was offline then, so a later initContent retries once a connection exists. Filter values
 * set by the host go into every request, with the base class's page and pos paging fields.
 */
package com.velnorel.youbiquan.ui.baike;

import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.baike.BaikeAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;

import java.util.List;

public class FragmentBaikeList extends ListBaseFragment implements
		MainActivity.OnChangeListener {

	private BaikeAdapter mAdapter;

	private int curPage;
	private int classId;
	/**
	 * Set by the first loadContent. After that, initContent only hides the loading view unless a
	 * retry is due.
	 */
	private boolean isInit;
	/**
	 * True when the last load started while offline. It enables a retry in initContent.
	 */
	private boolean isNetworkExp;
	private int selectedCateId;
	private String selectedCateLocate;

	public void setSelectedCateId(int selectedCateId) {
		this.selectedCateId = selectedCateId;
	}

	public void setSelectedCateLocate(String selectedCateLocate) {
		this.selectedCateLocate = selectedCateLocate;
	}

	public static FragmentBaikeList newInstance(int curPage, int classId) {
		FragmentBaikeList fragment = new FragmentBaikeList();
		Bundle args = new Bundle();
		args.putInt("curPage", curPage);
		args.putInt("classId", classId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_baike_list;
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
	protected boolean initStatus() {
		Bundle args = getArguments();
		if (args != null) {
			classId = args.getInt("classId");
			curPage = args.getInt("curPage");
		}
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new BaikeAdapter(getActivity(), 1);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		showLoadingView();
		// Neighbouring pages are created early, so only the page the host shows loads here. This
		// cast requires the host to be BaikeActivity.
		if (curPage == ((BaikeActivity) getActivity()).getCurrentPage()) {
			loadContent();
		}
	}

	public void initContent() {
		if (isInit) {
			hideLoadingView();
			// Retries only if the last load began offline and the device is now connected.
			if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
				loadContent();
			}
		} else {
			loadContent();
		}
	}

	private void loadContent() {
		isInit = true;
		// Skipped when the fragment is detached, since the request and the network check need the
		// activity.
		if (getActivity() != null) {
			if (NetworkUtils.isNotConnected(getActivity())) {
				isNetworkExp = true;
			} else {
				isNetworkExp = false;
			}
			loadBaikeList("network_else_cache");
		}
	}

	/**
	 * Sends the category id, the current filter id and locate, and the paging position. The
	 * listener fills mAdapter, and shows the given message and icon when the result is empty.
	 */
	private void loadBaikeList(String cachePolicy) {
		YbqApiClient
				.getBaikeList(
						getActivity(),
						classId,
						selectedCateId,
						selectedCateLocate,
						page,
						pos,
						cachePolicy,
						new CustomResponseListener<DataResponse<List<GoodsMeta>>>(
								mAdapter, "没有相关内容",
								com.velnorel.base.R.drawable.app_alert_common) {
						});
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// Paging requests pass a null cache policy; refreshes use "network_else_cache".
		loadBaikeList(null);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadBaikeList("network_else_cache");
	}

	/**
	 * The host calls this after setting the filter fields, so the next request carries the new
	 * filter.
	 */
	public void updateLoadWidthAnimation() {
		mListView.startUpdateImmediate();
	}

	@Override
	public void onChange(boolean needRefresh) {

	}

	@Override
	public void onTabClick() {
		// A single title tap passes false and a double tap passes true to the same scroll-to-top
		// helper.
		AutoScrollToTopUtils.autoScrollToTop(mListView, false);
	}

	@Override
	public void onTabDoubleClick() {
		AutoScrollToTopUtils.autoScrollToTop(mListView, true);
	}
}
