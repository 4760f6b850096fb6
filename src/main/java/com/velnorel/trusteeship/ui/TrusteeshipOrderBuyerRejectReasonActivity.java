/*
 * Shows or edits the reason text for rejecting an order refund. enterActivity passes the order and
 * an open mode, and initStatus reads them back. initView injects the views and fills them from the
 * order, and the confirm button submits the text for the order id. A successful submit announces
 * the change with a local broadcast and closes the screen, while a failure only shows the server
 * message.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.Order;

public class TrusteeshipOrderBuyerRejectReasonActivity extends SwipeBackActivity {
    @ViewInject("trusteeship_order_refund_reason_tv")
    private EditText rejectReasonEditText;
    @ViewInject("trusteeship_order_detail_pay_button")
    private TextView confirmButton;
    private Handler mHandler;
    /**
     * The order passed by enterActivity; its seller reject reason fills the text box, and its id
     * is sent on submit.
     */
    private Order order;

    /**
     * A value of 1 opens read-only details; any other value, including the default 0, allows
     * editing.
     */
    private int mode;

    /**
     * Starts the screen for a result with request code 0, with the order carried as a Serializable
     * extra.
     */
    public static void enterActivity(Activity activity, Order order,int mode) {
        Intent intent = new Intent(activity, TrusteeshipOrderBuyerRejectReasonActivity.class);
        intent.putExtra("extra_open_mode",mode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_order_object", order);
        intent.putExtras(bundle);
        ActivityStartMananger.startActivityForResult(activity, intent,0);
    }

    public TrusteeshipOrderBuyerRejectReasonActivity() {
        mHandler = new Handler();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_order_seller_reject_reason");
    }

    @Override
    protected boolean initStatus() {
        order = (Order) getIntent().getSerializableExtra("extra_order_object");
        mode = getIntent().getIntExtra("extra_open_mode", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(R.string.trusteeship_order_buyer_reject_reason));
        createBackView();
    }

    @Override
    protected void initView() {
        // Injection must run before refreshView, because the annotated view fields are unset until
        // then.
        ViewInjectUtils.inject(this);
        refreshView();
    }

    protected void refreshView() {
        // In details mode the box is disabled and the button is made invisible, which keeps its
        // space in the layout so nothing shifts.
        if (mode == 1) {// 详情
            rejectReasonEditText.setEnabled(false);
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            rejectReasonEditText.setEnabled(true);
            confirmButton.setVisibility(View.VISIBLE);
        }
        rejectReasonEditText.setText(order.getSellerRejectReason());
        hideLoadingView();
    }

    @Override
    protected void initEvent() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is also copied onto the local order as its buyer remark, though only
                // the order id and the text go to the server.
                order.setBuyerRemark(rejectReasonEditText.getText().toString());
                TrusteeshipApiClient.sellerRejectRefund(TrusteeshipOrderBuyerRejectReasonActivity.this, order.getOrderId(), rejectReasonEditText.getText().toString(), new ResponseListener<Response>() {
                    @Override
                    protected void onSuccess(Response response) {
                        // Code 1 means failure: the dialog shows the server message, and its
                        // button only dismisses it, leaving the screen open for another try.
                        if (response.getCode() == 1) {
                            DialogBuilderUtils.build(TrusteeshipOrderBuyerRejectReasonActivity.this)
                                    .setTitle("操作失败")
                                    .setMessage(response.getMsg())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        } else if (response.getCode() == 0) {
                            DialogBuilderUtils.build(TrusteeshipOrderBuyerRejectReasonActivity.this)
                                    .setTitle("保存成功")
                                    .setMessage(response.getMsg())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The broadcast and finish happen only once the user
                                            // taps the success dialog's button, so listeners for
                                            // action_trusteeship_order_changed reload after the
                                            // save is acknowledged.
                                            LocalBroadcastManager.getInstance(TrusteeshipOrderBuyerRejectReasonActivity.this).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                                            TrusteeshipOrderBuyerRejectReasonActivity.this.finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
        });
    }
}
