/*
 * Shows one refund request and lets the viewer act on it, with the open mode from the intent
 * deciding what can be done. initView reads the order id and mode, adjusts the view for the mode,
 * and starts an asynchronous detail request whose result refreshView writes into the injected
 * views. Most fields come from the first order product only. In mode 4 only the comment button is
 * wired; in every other mode the agree and reject buttons are wired. Agreeing calls the API
 * directly, while rejecting opens a reason screen whose result can close this one.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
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
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderProduct;
import com.zx.datamodels.store.entity.RefundOrderBo;

public class TrusteeshipOrderRefundViewActivity extends SwipeBackActivity {

    /**
     * init view
     */
    @ViewInject("trusteeship_product_name_tv")
    private TextView productNameTv;
    @ViewInject("trusteeship_exchange_name_tv")
    private TextView marketTv;
    @ViewInject("trusteeship_order_quantity_tv")
    private TextView quantityTv;
    @ViewInject("trusteeship_order_price_tv")
    private TextView priceTv;
    @ViewInject("trusteeship_order_total_tv")
    private TextView totalTv;
    @ViewInject("trusteeship_order_refund_applier")
    private TextView applierTv;
    @ViewInject("trusteeship_order_refund_reason_tv")
    private TextView refundReason;
    @ViewInject("trusteeship_order_refund_amount_tv")
    private TextView totalRefundTv;
    @ViewInject("trusteeship_order_refund_reason_desc")
    private TextView refundReasonTv;
    @ViewInject("trusteeship_order_refund_reason_wrapper")
    private View reasonWrapperLayout;
    @ViewInject("trusteeship_order_refund_reject_button")
    private TextView rejectButton;
    @ViewInject("trusteeship_order_refund_agree_button")
    private TextView agreeButton;
    @ViewInject("trusteeship_refund_detail_comment")
    private TextView commentBtn;
    @ViewInject("trusteeship_refund_detail_btns")
    private View commentBtnWrapper;
    /**
     * Read from the intent in initStatus, defaulting to 0 when absent; it keys the detail request,
     * the agree call and the comment screen.
     */
    private Long orderId;

    /**
     * intent
     */
    private int openMode;// 1卖家查看 4买家查看（可评论）
    /**
     * Stays null until the detail request succeeds; it is assigned in the success callback and
     * again in refreshView.
     */
    private RefundOrderBo mBizOrder;

    /**
     * layout
     */
    @ViewInject("trusteeship_order_detail_main_view")
    private LinearLayoutFitSysWin mainView;
    @ViewInject("trusteeship_order_refund_scroll")
    private ScrollView scrollView;

    @ViewInject("trusteeship_order_refund_process_area")
    private View refundProcessArea;

    /**
     * handler
     */
    private Handler mHandler = new Handler();

    /**
     * Started for a result under request code 0, so the caller's onActivityResult sees whatever
     * this screen returns with that code.
     */
    public static void enterActivity(Activity context, Long orderId, int openMode) {
        Intent intent = new Intent(context, TrusteeshipOrderRefundViewActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_open_mode", openMode);
        ActivityStartMananger.startActivityForResult(context, intent, 0);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_order_refund_view");
    }

    @Override
    protected boolean initStatus() {
        // A missing mode becomes 0, which matches neither branch in initView, so no views are
        // disabled or hidden; initEvent still wires the agree and reject buttons, as for any mode
        // other than 4.
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        openMode = getIntent().getIntExtra("extra_open_mode", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_order_refund_apply")));
        createBackView();
    }

    @Override
    protected void initView() {
        // Injection has to run before any injected field is touched; skipping it leaves every
        // annotated view null for the lines below.
        ViewInjectUtils.inject(this);
        // Mode 1 keeps the reason and amount views visible but disabled, so they can be read but
        // not changed.
        if (openMode == 1) {// 卖家查看
            refundReason.setEnabled(false);
            totalRefundTv.setEnabled(false);
        } else if (openMode == 4) {
            refundProcessArea.setVisibility(View.GONE);// 如果买家打开退款单，那么不可以处理退款单
        }
        // The loading view is hidden in onFinish whether the request succeeds or fails, and again
        // at the end of a non-null refreshView.
        showLoadingView();
        hideKeyBoard();
        // The request is asynchronous, so the views are filled only after initView and initEvent
        // have returned.
        TrusteeshipApiClient.getRefundOrderDetail(this, orderId, new ResponseListener<DataResponse<RefundOrderBo>>() {

            @Override
            protected void onSuccess(DataResponse<RefundOrderBo> data) {
                mBizOrder = data.getData();
                refreshView(data.getData());
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * 刷新视图
     *
     * @param bizOrder
     */
    protected void refreshView(RefundOrderBo bizOrder) {
        // A null payload changes nothing here; onFinish still removes the loading view.
        if (bizOrder != null) {
            mBizOrder = bizOrder;
            Order order = bizOrder.getOrder();

            //商品信息
            productNameTv.setText((order.getOrderProducts().get(0).getProductName()));
            // Product name, title, quantity and price all come from element 0, so the order must
            // hold at least one product, and any further products are not shown.
            marketTv.setText((order.getOrderProducts().get(0).getProductTitle()));
            quantityTv.setText(String.valueOf(order.getOrderProducts().get(0).getProductQuantity()));
            // The price is concatenated after a yuan sign and a space, so a price of 12.5 is shown
            // as "¥ 12.5".
            priceTv.setText("¥ " + order.getOrderProducts().get(0).getProductPrice());
            totalTv.setText("¥ " + (order.getOrderTotal()));

            // Null-guarded fields keep whatever text the layout gives them when the server sends
            // no value.
            if (order.getRefundTotal() != null) {
                totalRefundTv.setText(String.valueOf(order.getRefundTotal()));
            }

            //退款原因说明
            if (bizOrder.getOrder().getCancelReasonDesc() != null) {
                refundReasonTv.setText((bizOrder.getOrder().getCancelReasonDesc()));
            }

            //退货原因
            if (bizOrder.getOrder().getCancelRemark() != null) {
                refundReason.setText(bizOrder.getOrder().getCancelRemark());
            }
            //申请人
            applierTv.setText(mBizOrder.getInitiator());

            // The comment entry appears only in mode 4, when the order is not yet commented and
            // its cancel status equals the boxed integer 4000; in every other case it keeps its
            // layout visibility.
            if (openMode == 4 && !mBizOrder.isCommented() && mBizOrder.getOrder().getCancelStatus().equals(4000)) {
                commentBtnWrapper.setVisibility(View.VISIBLE);
            }
            hideLoadingView();
        }
    }

    @Override
    protected void initEvent() {
        // Mode 4 wires only the comment button, so agree and reject never respond there; mode 0
        // and mode 1 wire only agree and reject.
        if (openMode == 4) {// 买家则不显示处理按钮
            commentBtn.setOnClickListener(this);
        } else {
            agreeButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reject-reason screen is started with request code 0, so its results arrive here; a
        // result code of 1 also closes this screen.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // 拒绝买家退款
        if (v == rejectButton && mBizOrder != null) {
            // Rejecting is ignored until the detail has loaded, because the reason screen needs
            // the loaded order object.
            TrusteeshipOrderBuyerRejectReasonActivity.enterActivity(this, mBizOrder.getOrder(), 0);
        }
        // 同意买家退款
        if (v == agreeButton) {
            // Agreeing needs only the order id from the intent, so it can be sent before the
            // detail has loaded.
            TrusteeshipApiClient.agreeBuyerCancel(this, orderId, new ResponseListener<Response>() {

                @Override
                protected void onSuccess(Response response) {
                    // Code 1 shows the server message in a failure dialog whose button only
                    // dismisses it; codes other than 0 and 1 produce no feedback.
                    if (response.getCode() == 1) {
                        DialogBuilderUtils.build(TrusteeshipOrderRefundViewActivity.this).setTitle("操作失败").setMessage(
                                response.getMsg()).setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
                    else if (response.getCode() == 0) {
                        // The local broadcast goes out before the dialog is shown, so receivers of
                        // this action are told about the change even if the user never taps the
                        // button.
                        LocalBroadcastManager.getInstance(TrusteeshipOrderRefundViewActivity.this).sendBroadcast(
                                new Intent("action_trusteeship_order_changed"));
                        DialogBuilderUtils.build(TrusteeshipOrderRefundViewActivity.this).setTitle("操作成功").setMessage(
                                response.getMsg()).setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The screen closes only when the success dialog's button
                                        // is tapped.
                                        finish();
                                    }
                                }).show();
                    }
                }

            });
        }
        // 发起评论
        if (commentBtn == v) {
            // The comment screen receives the first product's id and name together with the order
            // id.
            OrderProduct orderProduct = mBizOrder.getOrder().getOrderProducts().get(0);
            TrusteeshipOrderCommentActivity.enterActivity(this, orderId, orderProduct.getOrderProductId(),
                    orderProduct.getProductName());

        }
    }
}
