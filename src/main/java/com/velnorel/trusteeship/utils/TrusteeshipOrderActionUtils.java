/*
 * Turns a server-supplied order action into behaviour and styles the button that shows it. jumpTo
 * switches on the action's actionUrl string. Depending on the code it starts an Alipay payment,
 * opens an order screen with a mode number, or asks for confirmation before calling
 * TrusteeshipApiClient. Payment success, a pending payment and each confirmed API call send the
 * local broadcast action_trusteeship_order_changed so that order screens can refresh.
 * renderOrderActionButton resets a TextView to a default look and then applies the action's style
 * code.
 */
package com.velnorel.trusteeship.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.alipay.AlipayClientUtil;
import com.velnorel.trusteeship.alipay.PayResult;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.ui.TrusteeshipOrderBuyerRejectReasonActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderBuyerRemarkingActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderCommentActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderDetailActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderRefundActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderRefundCancelActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderRefundViewActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderTradeResultActivity;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderAction;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class TrusteeshipOrderActionUtils {

    /**
     * A code with no matching case does nothing. The pay and comment cases read the first order
     * product, so the order must have at least one.
     */
    public static void jumpTo(final Activity mActivity, final Order item, final OrderAction orderAction) {
        switch (orderAction.getActionUrl()) {
            // 托管订单的相关操作
            case "pay":
                // The no-argument Handler is bound to the looper of the thread that calls jumpTo,
                // so the result dialog is shown on that thread. Only messages with what equal to 1
                // are handled.
                AlipayClientUtil alipayUtil = new AlipayClientUtil(mActivity, new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                // PayResult is built from the result string in msg.obj. The value
                                // returned by getResult() is not used.
                                PayResult payResult = new PayResult((String) msg.obj);
                                payResult.getResult();
                                String resultStatus = payResult.getResultStatus();

                                TipsBaseDialog dialog = new TipsBaseDialog(mActivity);

                                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    //提示支付成功
                                    dialog.showSuccess("付款成功");

                                    // Both success (9000) and pending (8000) broadcast the order
                                    // change, because the order may have moved on in either case.
                                    // Any other status shows a failure dialog and sends no
                                    // broadcast.
                                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                                } else if (TextUtils.equals(resultStatus, "8000")) {
                                    // 支付结果确认中
                                    dialog.showFail("支付结果正在确认中");

                                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_trusteeship_order_changed"));

                                } else {
                                    // 支付失败
                                    dialog.showFail("支付失败, 请重新支付");
                                }
                                break;
                        }
                    }
                });
                // The order id is passed as a string, the first product's name serves as both
                // subject and body, and the total is converted to a double.
                alipayUtil.pay(String.valueOf(item.getOrderId()), item.getOrderProducts().get(0).getProductName(),
                        item.getOrderProducts().get(0).getProductName(), item.getOrderTotal().doubleValue());
                break;
            case "buyer_cancel":
                TrusteeshipOrderRefundActivity.enterActivity(mActivity, item.getOrderId(), 0);
                // The current activity is recreated straight after the refund screen is launched,
                // without waiting for any result from it.
                mActivity.recreate();
                break;
            // Both fill_info_tuoguan_info and fill_in_tuoguan_info open the trade result screen in
            // mode 0. The check case uses mode 1 and buyer_confirm_success uses mode 2.
            case "fill_info_tuoguan_info":
                TrusteeshipOrderTradeResultActivity.enterActivity(mActivity, item.getOrderId(), 0);
                break;
            case "check_tuoguan_info":
                TrusteeshipOrderTradeResultActivity.enterActivity(mActivity, item.getOrderId(), 1);
                break;
            case "fill_in_tuoguan_info":
                TrusteeshipOrderTradeResultActivity.enterActivity(mActivity, item.getOrderId(), 0);
                break;
            case "buyer_cancel_refund":
                // The API is called only from the positive button. The negative listener has an
                // empty body, and the broadcast is sent only from onSuccess.
                DialogBuilderUtils.build(mActivity).setTitle("确定?").setMessage("确定取消您的退款申请么").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        TrusteeshipApiClient.buyerCancelRefund(mActivity, item, new ResponseListener<Response>() {
                            @Override
                            protected void onSuccess(Response response) {
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                            }
                        });
                    }
                }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                }).show();
                break;
            case "goto_buyer_refund_cancel":
                TrusteeshipOrderRefundCancelActivity.enterActivity(mActivity, item.getOrderId());
                break;
            case "buyer_confirm_success":
                TrusteeshipOrderTradeResultActivity.enterActivity(mActivity, item.getOrderId(), 2);
                break;
            case "comment":
                // The comment screen is keyed by the order and by the first product's id and name.
                TrusteeshipOrderCommentActivity.enterActivity(mActivity, item.getOrderId(),
                        item.getOrderProducts().get(0).getOrderProductId(),
                        item.getOrderProducts().get(0).getProductName());
                break;
            case "goto_order_detail":
                TrusteeshipOrderDetailActivity.enterActivity(mActivity, item.getOrderId());
                break;
            // 托管方信息, 显示和填写
            case "check_tuoguanfang_info":
                TrusteeshipOrderBuyerRemarkingActivity.enterActivity(mActivity, item.getOrderId(), 1);
                break;
            case "fill_in_tuoguanfang_info":
                TrusteeshipOrderBuyerRemarkingActivity.enterActivity(mActivity, item.getOrderId(), 0);
                break;

            // 退款相关操作
            case "go_to_refund_detail":
                // The refund detail uses mode 4. The two codes below share mode 1.
                TrusteeshipOrderRefundViewActivity.enterActivity(mActivity, item.getOrderId(), 4);
                break;
            case "check_buyer_cancel_reason":
            case "handle_apply_of_refund":
                TrusteeshipOrderRefundViewActivity.enterActivity(mActivity, item.getOrderId(), 1);
                break;
            case "seller_reject_apply":
                // 卖家-拒绝退款, 填写拒绝原因
                TrusteeshipOrderBuyerRejectReasonActivity.enterActivity(mActivity, item, 0);
                break;
            case "check_refund_reject_reason":
                TrusteeshipOrderBuyerRejectReasonActivity.enterActivity(mActivity, item, 1);
                break;

            case "confirm_receipt":
                // This confirmation follows the same pattern as buyer_cancel_refund, but calls
                // buyerConfirmPaied and uses a different negative label.
                DialogBuilderUtils.build(mActivity).setTitle("确定?").setMessage("确定收款后, 请完成包托入库").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        TrusteeshipApiClient.buyerConfirmPaied(mActivity, item, new ResponseListener<Response>() {
                            @Override
                            protected void onSuccess(Response response) {
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                }).show();
                break;
        }
    }

    /**
     * A null TextView is skipped. Otherwise the view is made visible and labelled with the action
     * name before it is styled.
     */
    public static void renderOrderActionButton(Activity activity, TextView textView, OrderAction orderAction) {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);

            textView.setText(orderAction.getActionName());

            // Background level 3 and grey text are set before the switch, so a view styled earlier
            // does not keep its old look. For example, style 1 gives level 1 with orange text,
            // style 2 keeps level 3 with white text, style 3 gives level 2 with grey text, and
            // style 4 keeps level 3 with white text.
            textView.getBackground().setLevel(3);
            textView.setTextColor(activity.getResources().getColor(R.color.c_888));
            switch (orderAction.getStyle()) {
                case 1: // 重要动作
                    textView.getBackground().setLevel(1);
                    textView.setTextColor(activity.getResources().getColor(R.color.orange));
                    break;
                case 2: // 重要动作
                    textView.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
                case 3: // 次要动作
                    textView.getBackground().setLevel(2);
                    textView.setTextColor(activity.getResources().getColor(R.color.c_888));
                    break;
                case 4: // 正常动作
                    textView.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
        }
    }
}
