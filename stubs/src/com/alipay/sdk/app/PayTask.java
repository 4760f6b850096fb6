package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), only its pay call as the
 * app makes it. There is no Alipay here and no key is made: the order info is not signed or
 * sent anywhere, and every payment answers unpaid, with the status the SDK gives when the payer
 * cancels: {@code resultStatus={6001};memo={用户取消};result={}}.
 * <p>
 * Tests alone may switch it to paid by setting the package-private static field {@code paid}
 * (through reflection); the answer is then {@code resultStatus={9000};memo={};result={<order
 * info>&success="true"}}. No main code sets it.
 */
public class PayTask {

    /** Set only by tests: true answers every payment as paid. */
    static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order described by orderInfo and returns the SDK's result string. The real call
     * blocks until the payer is done, so the app calls it off the main thread.
     *
     * @param orderInfo        the order info (key="value"&... pairs)
     * @param isShowPayLoading whether the SDK shows its loading dialog; nothing is shown here
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
