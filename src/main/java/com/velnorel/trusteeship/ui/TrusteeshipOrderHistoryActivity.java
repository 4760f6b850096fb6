/*
 * Lists the status history of one order as a timeline. enterActivity passes the order id and
 * initStatus reads it; initView gives the RecyclerView a vertical LinearLayoutManager and requests
 * the history at once. On success, a new TrusteeshipTimeLineAdapter wraps the returned list and
 * becomes the list's adapter.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipTimeLineAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.OrderStatusHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.订单操作履历详情
 */
public class TrusteeshipOrderHistoryActivity extends SwipeBackActivity {

    /**
     * Read from the intent, 0 when the extra is missing, and sent as the key for the history
     * request.
     */
    private Long orderId;

    private RecyclerView mRecyclerView;
    /**
     * Stays null until the history request succeeds; each success builds a fresh adapter over the
     * returned list.
     */
    private TrusteeshipTimeLineAdapter mTimeLineAdapter;
    private List<OrderStatusHistory> mDataList = new ArrayList<OrderStatusHistory>();

    @Override
    public void onClick(View v) {

    }

    public static void enterActivity(Context context, Long orderId) {
        Intent intent = new Intent(context,
                TrusteeshipOrderHistoryActivity.class);
        intent.putExtra("extra_order_id", orderId);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this,
                "trusteeship_order_history_listview");
    }

    @Override
    protected boolean initStatus() {
        orderId = getIntent().getLongExtra("extra_order_id", 0l);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this,
                "trusteeship_order_history")));
        createBackView();
    }

    @Override
    protected void initView() {
        // The layout manager is set before any adapter, because a RecyclerView lays out no items
        // without one.
        mRecyclerView = (RecyclerView) findViewByIdInLibrary("recyclerView");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The request is sent straight from initView, and no loading view is shown while it runs.
        TrusteeshipApiClient.getOrderHistory(
                this,
                orderId,
                new ResponseListener<DataResponse<List<OrderStatusHistory>>>() {

                    @Override
                    protected void onSuccess(
                            DataResponse<List<OrderStatusHistory>> event) {
                        List<OrderStatusHistory> datas = event.getData();
                        mTimeLineAdapter = new TrusteeshipTimeLineAdapter(
                                TrusteeshipOrderHistoryActivity.this, datas);
                        mRecyclerView.setAdapter(mTimeLineAdapter);
                    }
                });
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Hides the loading view only when a non-null order is passed.
     */
    protected void refreshView(BizOrder bizOrder) {
        if (bizOrder != null) {
            hideLoadingView();
        }
    }

}
