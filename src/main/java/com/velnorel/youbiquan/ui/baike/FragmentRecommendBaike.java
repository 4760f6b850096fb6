/*
 * Fetches recommended baike goods from the API and shows them in a sticky-header list through
 * RecommendBaikeAdapter. initStatus reads the page index from the arguments, initView injects the
 * views and attaches the adapter, and initData shows the loading view and fetches at once only
 * when this page is BaikeActivity's current page. Otherwise initContent does the first load. The
 * isInit and isNetworkExp flags let later initContent calls reload only after an attempt that
 * found no network, once a connection is back.
 */
package com.velnorel.youbiquan.ui.baike;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.baike.RecommendBaikeAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.goods.bean.entity.RecommendGoods;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentRecommendBaike extends BaseFragment implements MainActivity.OnChangeListener {
	@ViewInject(R.id.recommend_baike_listView)
	private StickyListHeadersListView mListView;
	private RecommendBaikeAdapter mAdapter;
	/** 当前页面的页码*/
	private int curPage;
	/** 是否已初始化界面内容*/
	private boolean isInit;
	/** 是否网络异常*/
	private boolean isNetworkExp;

	/**
	 * Keeps the page index in the arguments under "curPage" so initStatus can read it back,
	 * including after the fragment is recreated.
	 */
	public static FragmentRecommendBaike newInstance(int curpage) {
		FragmentRecommendBaike fragmentRecommendArticle = new FragmentRecommendBaike();

		Bundle bundle = new Bundle();
		bundle.putInt("curPage", curpage);
		fragmentRecommendArticle.setArguments(bundle);

		return fragmentRecommendArticle;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recommend_baike;
	}

	@Override
	public void onTabClick() {

	}

	/**
	 * The first call loads. Later calls only hide the loading view, and reload just when the
	 * previous attempt saw no network and the device is now connected.
	 */
	public void initContent() {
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
		// Set before the activity check, so a detached fragment also counts as initialised and is
		// not reloaded unless the network flag is set.
		isInit = true;

		if (getActivity() != null) {

			// 判断网络是否可用
			if (NetworkUtils.isNotConnected(getActivity())) {
				// The flag only records the state for initContent; the request below is sent
				// whether or not the network is up.
				isNetworkExp = true;
			} else {
				isNetworkExp = false;
			}
			loadRecommendBaikeList();
		}
	}
	/**
	 * 推荐的百科
	 */
	private void loadRecommendBaikeList() {
		YbqApiClient.getBaikeRecommendList(getActivity(), new ResponseListener<DataResponse<List<RecommendGoods>>>() {

            @Override
            protected void onSuccess(DataResponse<List<RecommendGoods>> response) {
                hideLoadingView();
                // On an unsuccessful response the adapter keeps its current items, while the
                // loading view is hidden either way.
                if (response.success()) {
                    List<RecommendGoods> list = response.getData();
                    mAdapter.updateItems(list);
                    mAdapter.notifyDataSetChanged();

                }
            }
        });
	}

	@Override
	public void onTabDoubleClick() {

	}

	@Override
	protected boolean initStatus() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			curPage = bundle.getInt("curPage");
		}

		return true;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this, mainView);
		mListView.setDividerHeight(1);
		mListView.setDivider(new ColorDrawable(getResources().getColor(com.velnorel.base.R.color.divider)));
		mAdapter = new RecommendBaikeAdapter(getActivity());
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void initData() {
		showLoadingView();
		// The cast requires the host to be BaikeActivity; a page that is not current defers its
		// first load to initContent.
		if (curPage == ((BaikeActivity) getActivity()).getCurrentPage()) {
			loadContent();
		}
	}

    @Override
    public void onChange(boolean needRefresh) {

    }
}
