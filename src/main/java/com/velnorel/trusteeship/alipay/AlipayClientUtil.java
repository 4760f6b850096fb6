package com.velnorel.trusteeship.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

/**
 * Pays an order through the Alipay SDK. The order info names the order, its subject, body and
 * total; the SDK's pay call blocks until the payer is done, so it runs on its own thread, and
 * its raw result string (see PayResult) comes back to the caller's Handler as a Message with
 * what = 1.
 */
public class AlipayClientUtil {

    /** Message.what of the pay result; Message.obj is the SDK's result string. */
    private static final int SDK_PAY_FLAG = 1;

    private final Activity mActivity;

    private final Handler mHandler;

    public AlipayClientUtil(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * Starts the payment of one order.
     *
     * @param orderId the order number, sent as out_trade_no
     * @param subject the goods' title
     * @param body    the goods' description
     * @param total   the amount in yuan, sent with two decimals
     */
    public void pay(String orderId, String subject, String body, double total) {
        final String orderInfo = getOrderInfo(orderId, subject, body, total);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                String result = payTask.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds the order info in the SDK's key="value"&... form.
     */
    private String getOrderInfo(String orderId, String subject, String body, double total) {
        return "out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", total) + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }
}
