/*
 * Shows one user's clearing account log in a paged RecyclerView. initData loads page 0, scrolling
 * to the last item asks for the next page, and pull-to-refresh restarts at page 0. All three go
 * through loadMore, which shares the page, loading and ended fields. Responses for a page other
 * than the current one are ignored, and a load that ends without a success code moves page back so
 * the same page is requested again.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipClearingHistoryListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.TradeClearingAccountLog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class TrusteeshipClearingHistoryActivity extends SwipeBackActivity {

	@ViewInject("recyclerView")
	private RecyclerView mRecyclerView;
	@ViewInject("ptrFrameLayout")
	private PtrFrameLayout mPtrFrameLayout;
	@ViewInject("trusteeship_has_more")
	private View noDataView;

	private TrusteeshipClearingHistoryListAdapter adapter;
	
	/**
	 * Index of the most recently requested page, starting at 0.
	 */
	private int page = 0;
	/**
	 * Read from "extra_uid" in initStatus, 0 when absent; sent with every page request.
	 */
	private long uid;
	/**
	 * Set from each successful response; once true, scrolling requests no more pages.
	 */
	private boolean ended = false;
	/**
	 * Blocks overlapping scroll loads; pull-to-refresh does not check it.
	 */
	private boolean loading = false;

	public static void enterActivity(Context context,long uid) {
		Intent intent = new Intent(context, TrusteeshipClearingHistoryActivity.class);
		intent.putExtra("extra_uid", uid);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected void initView() {
		super.initView();
		ViewInjectUtils.inject(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		adapter = new TrusteeshipClearingHistoryListAdapter(this);
		mRecyclerView.setAdapter(adapter);
		
		// load the next page once the last item scrolls into view
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
				// True when the last adapter item is visible; e.g. with 20 items, position 19
				// qualifies.
				if (lastVisiblePosition + 1 == adapter.getItemCount()) {
					if (!ended && !loading) {
						page++;
						loadMore(page);
					}
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdUtils.getLayoutId(this, "trusteeship_clearing_history_listview");
	}
	
	
	private void loadMore(final int mypage){
		loading = true;
		TrusteeshipApiClient.getClearingHistory(this, uid, mypage, new ResponseListener<DataResponse< List<TradeClearingAccountLog> >>() {

			@Override
			protected void onSuccess(DataResponse<List<TradeClearingAccountLog>> response) {
				// Drops stale replies: if a refresh resets page to 0 while page 2 is in flight,
				// the page-2 reply is ignored here and in onFinish.
				if (mypage != page) {
					return;
				}
				if (response.getCode() == 0) {
					// Page 0 replaces the list; later pages append.
					if (mypage == 0) {
						adapter.clear();
					}
					adapter.addItems(response.getData());
					loading = false;
					ended = response.isEnded();
					// The empty view appears only when the first page is both empty and the last
					// one.
					if(ended && (response.getData() == null || response.getData().isEmpty()) && page == 0){
						noDataView.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					} else if (mypage == 0) {
						noDataView.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
				} else {
					// loading stays true on this path, so onFinish rolls page back.
					tipDialog.showFail(response.getMsg());
				}
			}
			
			@Override
			protected void onFinish() {
				super.onFinish();
				// loading is still true only when no success arrived; e.g. a failed page 3 sets
				// page back to 2, so the next scroll asks for 3 again.
				if (loading && mypage == page) {
					loading = false;
					if (page > 0) {
						page--;
					}
				}
				// Ends both the first-load spinner and the pull-to-refresh header, whichever
				// started this load.
				hideLoadingView();
				mPtrFrameLayout.refreshComplete();
			}
		});
		
	}
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Restarts at page 0 even if a scroll load is running; that load's reply is then
				// discarded as stale.
				page = 0;
				loadMore(page);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh can start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initData() {
		super.initData();
		showLoadingView();
		loadMore(page);
	}

	@Override
	protected boolean initStatus() {
		uid = getIntent().getLongExtra("extra_uid", 0);
		return true;
	}
	
	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_clearing_history")));
		createBackView();
	}
	/**
	 * Replaces the title set in initNavigationBar.
	 */
	public void setToolbarTitle(String title){
		toolbar.setExtendsTitle(title);
	}
}
