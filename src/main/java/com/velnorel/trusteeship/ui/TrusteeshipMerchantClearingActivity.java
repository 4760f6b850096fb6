/*
 * Shows one merchant's clearing statistics: a paged list of trade statistics and the cleared and
 * pending totals from the merchant detail. The uid is read from "extra_uid" in initStatus, and
 * initData then requests page 0 and the merchant detail. Further pages are loaded by scrolling to
 * the end, and pull-to-refresh reloads from page 0. Three fields shared by all these paths control
 * paging: page is the most recently requested page, loading blocks overlapping requests, and ended
 * stops further paging. A response whose page differs from the current page is dropped.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipClearingItemAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.TradeStatistics;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class TrusteeshipMerchantClearingActivity extends SwipeBackActivity {

    @ViewInject("recyclerView")
    private RecyclerView mRecyclerView;
    @ViewInject("ptrFrameLayout")
    private PtrFrameLayout mPtrFrameLayout;
    @ViewInject("trusteeship_clearing_history")
    private View clearingHistory;
    @ViewInject("trusteeship_merchant_turn_over")
    private TextView turnOver;
    @ViewInject("trusteeship_merchant_un_clearing")
    private TextView unClearing;
    @ViewInject("trusteeship_has_more")
    private View hasMoreView;

    /**
     * Stays 0 when the extra is absent.
     */
    private long uid;
    /**
     * The most recently requested page; callbacks compare their own page against it to detect
     * stale responses.
     */
    private int page = 0;
    private boolean ended = false;
    private boolean loading = false;

    private TrusteeshipClearingItemAdapter adapter;

    public static void enterActivity(Context context, long uid) {
        Intent intent = new Intent(context, TrusteeshipMerchantClearingActivity.class);
        intent.putExtra("extra_uid", uid);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected void initView() {
        super.initView();
        ViewInjectUtils.inject(this);

       final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TrusteeshipClearingItemAdapter(this);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the last item is visible; for example, with 20 items
                // and position 19 visible, 19 + 1 == 20, so page 1 is requested unless the list
                // has ended or a load is in flight.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition + 1 == adapter.getItemCount() && !ended && !loading) {
                    page++;
                    loadMore(page);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_clearing_summary_listview");
    }


    private void loadMore(final int mypage) {
        // Set before the request so that further scroll events do not start an overlapping load.
        loading = true;
         TrusteeshipApiClient.getTradeStatistics(this, uid, mypage, new ResponseListener<DataResponse<List<TradeStatistics>>>() {

            @Override
            protected void onSuccess(DataResponse<List<TradeStatistics>> response) {
                super.onSuccess(response);

                // Code 0 means success, and mypage == page drops a response that has been
                // overtaken; for example, a refresh resets page to 0 while page 2 is still
                // loading.
                if(response.getCode() == 0 && mypage == page) {
                // Page 0 replaces the list instead of appending to it, which is how a refresh
                // clears old rows.
                if(mypage == 0) {
                    adapter.clear();
                }
                    adapter.addItems(response.getData());

                    loading = false;
                    ended = response.isEnded();

                    // Only an ended, empty first page hides the list and shows hasMoreView; any
                    // other first page shows the list again.
                    if(ended && mypage == 0 && response.getData().size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        hasMoreView.setVisibility(View.VISIBLE);
                    } else if(mypage == 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        hasMoreView.setVisibility(View.GONE);
                    }
            	}
            }
            
            @Override
            protected void onFinish() {
            	super.onFinish();
            	hideLoadingView();
                mPtrFrameLayout.refreshComplete();
                if(mypage == page) {
                    loading = false;
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The activity itself is the click listener, and onClick routes this view to the history
        // screen.
        clearingHistory.setOnClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 0, and any reply for the older page is then
                // ignored.
                page = 0;
                loadMore(page);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == clearingHistory) {
            TrusteeshipClearingHistoryActivity.enterActivity(this, uid);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        showLoadingView();

        // The list and the merchant detail are requested in parallel; the loading view is hidden
        // by the list request's onFinish.
        loadMore(page);
        TrusteeshipApiClient.getMerchantDetail(this, uid, null, new ResponseListener<DataResponse<Merchant>>() {

        	@Override
        	protected void onSuccess(DataResponse<Merchant> response) {
        		super.onSuccess(response);

                // The totals are updated only on code 0; otherwise they keep their layout text.
                if(response.getCode() == 0) {
                updateMerchantInfo(response.getData());
                }
            }
        });
    }

    private void updateMerchantInfo(Merchant merchant) {
        turnOver.setText(merchant.getClearedValueStr());
        unClearing.setText(merchant.getNeedToClearValueStr());

    }

    @Override
    protected boolean initStatus() {
        uid = getIntent().getLongExtra("extra_uid", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_clearing_statistics")));
        createBackView();
    }

    public void setToolbarTitle(String title) {
        toolbar.setExtendsTitle(title);
    }

}
