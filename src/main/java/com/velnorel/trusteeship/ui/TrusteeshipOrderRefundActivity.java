/*
 * Lets a buyer apply for a refund on one order, or just view it when opened with mode 1. initView
 * starts two independent requests. One loads the order detail, which refreshView shows and keeps
 * in mBizOrder. The other loads the "trade_refund_reason" dictionary, which updateCancelReason
 * turns into radio buttons. On submit, the key of the checked reason and the remark text are
 * written into the fetched Order and sent with buyerRefundApply. Success broadcasts an order
 * change and closes the screen after one second. Submitting does nothing until the order detail
 * has arrived.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.entity.Dict;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderProduct;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOrderRefundActivity extends SwipeBackActivity {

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

    @ViewInject("trusteeship_order_refund_cancel_reason_rg")
    private RadioGroup cancelReasonRg;

    /**
     * Set only by refreshView; while it is null the submit button is ignored.
     */
    private BizOrder mBizOrder;

    /**
     * From the intent; it is 0 when the extra is missing.
     */
    private Long orderId;

    /**
     * Created with the activity and used to post the keyboard scroll and the delayed finish.
     */
    private Handler mHandler = new Handler();

    /**
     * Mode 1 locks the inputs and hides the submit button; any other value, including the default
     * 0, leaves the form editable.
     */
    private int openMode;

    /**
     * One button per dictionary entry, in dictionary order; submit scans it to find the checked
     * reason.
     */
    private List<RadioButton> cancelReasonButtons = new ArrayList<>();

    /**
     * @param context
     * @param orderId
     * @param mode    1:只能查看
     */
    public static void enterActivity(Activity context, Long orderId, int mode) {
        Intent intent = new Intent(context, TrusteeshipOrderRefundActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_open_mode", mode);
        // Started for a result with request code 0.
        ActivityStartMananger.startActivityForResult(context, intent, 0);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_order_refund_apply");
    }

    @Override
    protected boolean initStatus() {
        // Defaults to 0 when the caller passed no order id.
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
        ViewInjectUtils.inject(this);
        // In view-only mode the inputs are disabled and the button is hidden. INVISIBLE keeps the
        // button's space in the layout.
        if (openMode == 1) {
            cancelReasonRg.setEnabled(false);
            payButton.setEnabled(false);
            payButton.setVisibility(View.INVISIBLE);
            refundReason.setEnabled(false);
            totalRefundTv.setEnabled(false);
        }
        cancelReasonRg.setSelected(true);
        showLoadingView();
        hideKeyBoard();
        // This request and the dictionary request below run independently and may finish in either
        // order.
        TrusteeshipApiClient.getOrderDetail(this, orderId, new ResponseListener<DataResponse<BizOrder>>() {
            @Override
            protected void onSuccess(DataResponse<BizOrder> bizOrderDataResponse) {
                refreshView(bizOrderDataResponse.getData());
            }

            @Override
            protected void onFinish() {
                // Hides the loading view when the detail request finishes.
                hideLoadingView();
            }
        });


        // No onFinish here, so this request does not affect the loading view; the reason group is
        // filled only on success.
        TrusteeshipApiClient.getDictValues(this, "trade_refund_reason", new ResponseListener<DataResponse<List<Dict>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Dict>> listDataResponse) {
                updateCancelReason(listDataResponse.getData());
            }
        });
    }

    protected void updateCancelReason(List<Dict> dictList) {

        // The list is reset so that submit scans only the buttons from this response.
        cancelReasonButtons.clear();
        for (int i = 0; i < dictList.size(); i++) {
            Dict dict = dictList.get(i);
            View rbs = LayoutInflater.from(this).inflate(R.layout.trusteeship_radio_dict_item, null);
            // The dictionary key is kept as the tag; submit casts it back to String and uses it as
            // the cancel reason.
            rbs.setTag(dict.getDictKeyValue());
            RadioButton rb = (RadioButton) rbs;
            rb.setText(dict.getDictKeyDesc());
            cancelReasonRg.addView(rbs);
            cancelReasonButtons.add(rb);
            // The first reason is checked by default, so a non-empty dictionary always gives
            // submit a selected reason.
            if (i == 0) {
                cancelReasonRg.check(rb.getId());
            }
        }

        // Reapplies the view-only lock to the group once its buttons exist.
        if (openMode == 1) {
            cancelReasonRg.setEnabled(false);
        }

    }

    protected void refreshView(BizOrder bizOrder) {
        // Null data leaves the form empty and mBizOrder unset.
        if (bizOrder != null) {
            mBizOrder = bizOrder;
            Order order = bizOrder.getOrder();
            // Only the first order product is shown, so the order must contain at least one.
            productNameTv.setText(order.getOrderProducts().get(0).getProductName());
            marketTv.setText(order.getOrderProducts().get(0).getProductTitle());
            quantityTv.setText(String.valueOf(order.getOrderProducts().get(0).getProductQuantity()));
            priceTv.setText("¥ " + order.getOrderProducts().get(0).getProductPrice());
            totalTv.setText("¥ " + order.getOrderTotal());
            // Shows the server's refund total when present, otherwise the whole order total; for
            // example, an order total of 200 with no refund total shows 200.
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
        totalRefundTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amount = editable.toString();
                Order order = mBizOrder.getOrder();
            }
        });

        mainView.setOnkeyboardShowListener(new OnKeyboardShowListener() {

            @Override
            public void keyboardChange(boolean isShow) {
                // When the keyboard opens over a focused reason field, the scroll view moves the
                // reason wrapper's top to the top of the view. topY is captured now and the scroll
                // is posted to run on a later main-thread message.
                if (isShow && refundReason.isFocused()) {
                    final int topY = reasonWrapperLayout.getTop();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, topY);
                        }
                    });

                } else if (refundReason.isFocused()) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the order detail has loaded.
                if (mBizOrder != null) {
                    Order order = mBizOrder.getOrder();
                    String refundRemarkText = refundReason.getText().toString();
                    // Writes the tag of the checked button; if none is checked, the order keeps
                    // whatever cancel reason it already had.
                    for (RadioButton radio : cancelReasonButtons) {
                        if (radio.isChecked()) {
                            order.setCancelReason((String) radio.getTag());
                        }
                    }
                    // The remark is written even when empty.
                    order.setCancelRemark(refundRemarkText);

                    showLoadingView();
                    TrusteeshipApiClient.buyerRefundApply(TrusteeshipOrderRefundActivity.this, order, new ResponseListener<Response>() {
                        @Override
                        protected void onSuccess(Response response) {
                            // Code 0 means success. Any other code shows the server message in a
                            // dialog and keeps the screen open for another try.
                            if (response.getCode() == 0) {
                                LocalBroadcastManager.getInstance(TrusteeshipOrderRefundActivity.this).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                                tipDialog.showSuccess(response.getMsg());
                                // Waits 1000 ms so the success tip is visible before the screen
                                // closes.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                // The dialog's only button just dismisses it.
                                DialogBuilderUtils.build(TrusteeshipOrderRefundActivity.this).setTitle("操作失败").setMessage(response.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }
                        }

                        @Override
                        protected void onFinish() {
                            hideLoadingView();
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
