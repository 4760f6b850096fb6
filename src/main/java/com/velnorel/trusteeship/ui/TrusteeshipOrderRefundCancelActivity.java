/*
 * Shows an order's existing refund request read-only and lets the buyer withdraw it. initStatus
 * reads the order id, and initView loads the order detail. refreshView fills the product summary,
 * refund amount, cancel reason description and remark, and keeps the order in mBizOrder. Tapping
 * the button asks for confirmation and then sends that stored order to buyerCancelRefund. On
 * success, an order-changed local broadcast is sent and the screen closes.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.LinearLayoutFitSysWin;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderProduct;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOrderRefundCancelActivity extends SwipeBackActivity {

    /**
     * Fields below are bound by ViewInjectUtils.inject in initView and are null before it runs.
     */
    @ViewInject("trusteeship_order_total_tv")
    private TextView totalTv;

    @ViewInject("trusteeship_order_price_tv")
    private TextView priceTv;

    @ViewInject("trusteeship_order_quantity_tv")
    private TextView quantityTv;

    @ViewInject("trusteeship_product_name_tv")
    private TextView productNameTv;

    @ViewInject("trusteeship_exchange_name_tv")
    private TextView marketTv;

    @ViewInject("trusteeship_order_refund_amount_tv")
    private TextView totalRefundTv;

    @ViewInject("trusteeship_order_detail_pay_button")
    private TextView payButton;


    @ViewInject("trusteeship_order_refund_reason_tv")
    private EditText refundReason;

    @ViewInject("trusteeship_order_refund_scroll")
    private ScrollView scrollView;

    @ViewInject("trusteeship_order_detail_main_view")
    private LinearLayoutFitSysWin mainView;

    @ViewInject("trusteeship_order_refund_reason_wrapper")
    private View reasonWrapperLayout;

    @ViewInject("trusteeship_order_cancel_reason_desc")
    private TextView cancelReasonDesc;

    /**
     * Set by refreshView; the confirm handler returns early while it is null.
     */
    private BizOrder mBizOrder;

    private Long orderId;

    private Handler mHandler = new Handler();

    private List<RadioButton> cancelReasonButtons = new ArrayList<>();

    /**
     * Uses the same order id extra key as the refund apply screen and starts for a result with
     * request code 0.
     */
    public static void enterActivity(Activity context, Long orderId) {
        Intent intent = new Intent(context, TrusteeshipOrderRefundCancelActivity.class);
        intent.putExtra("extra_order_id", orderId);
        ActivityStartMananger.startActivityForResult(context, intent, 0);
    }

    @Override
    protected int getLayoutId() {
        // Uses its own layout, but the view ids are shared with the refund apply screen.
        return ResourceIdUtils.getLayoutId(this, "trusteeship_order_refund_cancel");
    }

    @Override
    protected boolean initStatus() {
        // Defaults to 0 when the caller passed no order id.
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        // The title reuses the refund-apply string resource.
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_order_refund_apply")));
        createBackView();
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this);
        // The loading view stays up until the detail request finishes.
        showLoadingView();
        hideKeyBoard();
        // The order detail is the only request this screen starts before a withdrawal is
        // confirmed.
        TrusteeshipApiClient.getOrderDetail(this, orderId, new ResponseListener<DataResponse<BizOrder>>() {
            @Override
            protected void onSuccess(DataResponse<BizOrder> bizOrderDataResponse) {
                refreshView(bizOrderDataResponse.getData());
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * Null data leaves every field empty and mBizOrder unset, so the withdraw button then does
     * nothing after confirmation.
     */
    protected void refreshView(BizOrder bizOrder) {
        if (bizOrder != null) {
            mBizOrder = bizOrder;
            Order order = bizOrder.getOrder();
            // Only the first order product is shown, so the order must contain at least one.
            productNameTv.setText(order.getOrderProducts().get(0).getProductName());
            marketTv.setText(order.getOrderProducts().get(0).getProductTitle());
            quantityTv.setText(String.valueOf(order.getOrderProducts().get(0).getProductQuantity()));
            priceTv.setText("¥ " + order.getOrderProducts().get(0).getProductPrice());
            totalTv.setText("¥ " + order.getOrderTotal());
            // The remark and the reason description come straight from the server's order.
            refundReason.setText(order.getCancelRemark());
            cancelReasonDesc.setText(order.getCancelReasonDesc());
            // Shows the server's refund total when present, otherwise the whole order total.
            if (order.getRefundTotal() != null) {
                totalRefundTv.setText(String.valueOf(order.getRefundTotal()));
            } else {
                totalRefundTv.setText(String.valueOf(order.getOrderTotal()));
            }
            hideLoadingView();
        }
    }

    @Override
    protected void initEvent() {
        // The activity itself is the listener, and onClick picks the target by comparing view
        // references.
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is handled; clicks on any other view are ignored.
        if (v == payButton) {
            DialogBuilderUtils.build(this).setTitle("确定取消么").setMessage("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Guards against confirming before the order detail has loaded.
                    if (mBizOrder == null) {
                        return;
                    }
                    // Sends the same Order object that refreshView received.
                    TrusteeshipApiClient.buyerCancelRefund(TrusteeshipOrderRefundCancelActivity.this, mBizOrder.getOrder(), new ResponseListener<Response>() {
                        @Override
                        protected void onSuccess(Response response) {
                            // Uses the same "action_trusteeship_order_changed" action that the
                            // refund apply screen sends.
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                            // Closes immediately, with no delay or success tip.
                            finish();
                        }
                    });
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel just dismisses the dialog and leaves the refund request as it is.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();

        }
    }
}
