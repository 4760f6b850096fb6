/*
 * Shows one notice's new stocks for a subscription day and prices them again with the amounts the
 * user enters. initStatus reads the notice id and day from the intent, and initData loads the
 * stock detail once. Each press of the calculate button sends a CalculationRequest with that same
 * notice and day plus the parsed amounts. Both the detail and the calculated response go through
 * refreshView, which rebuilds the title and every stock row from scratch.
 */
package com.velnorel.youbiquan.ui.subscription;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.NoticeStockSubscription;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;
import com.zx.datamodels.market.request.CalculationRequest;

import java.util.List;

/**
 * 申购计算器: one notice's new stocks on a subscription day (subscription/pull/detail); the user
 * enters the market value held and the capital to subscribe with, and subscription/pull/cal gives
 * the estimated winnings per stock.
 */
public class SubscriptionCalculateActivity extends SwipeBackActivity {

    @ViewInject(R.id.notice_title_tv)
    private TextView noticeTitleTv;

    @ViewInject(R.id.market_value_et)
    private EditText marketValueEt;

    @ViewInject(R.id.capital_et)
    private EditText capitalEt;

    @ViewInject(R.id.calculate_btn)
    private View calculateBtn;

    @ViewInject(R.id.stocks_container)
    private LinearLayout stocksContainer;

    /**
     * Read once in initStatus and reused unchanged by both requests; an intent without the extras
     * leaves them at 0, and that 0 is still sent.
     */
    private long noticeId;
    private long day;

    /**
     * @param day the subscription day, as the calendar's selected day in milliseconds
     */
    public static void enterActivity(Context context, long noticeId, long day) {
        Intent intent = new Intent(context, SubscriptionCalculateActivity.class);
        intent.putExtra("extra_notice_id", noticeId);
        intent.putExtra("extra_day", day);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_calculate;
    }

    @Override
    protected boolean initStatus() {
        // Neither value is checked here, so the screen opens and requests even when an extra is
        // absent.
        noticeId = getIntent().getLongExtra("extra_notice_id", 0);
        day = getIntent().getLongExtra("extra_day", 0);
        return true;
    }

    @Override
    protected void initView() {
        // The @ViewInject fields stay null until this injection runs, and initEvent, calculate and
        // refreshView all dereference them.
        ViewUtils.inject(this);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("申购计算器");
    }

    @Override
    protected void initEvent() {
        // The activity itself is the listener; onClick dispatches by view id.
        calculateBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showLoadingView();
        // A reply with success() true renders the rows, a business failure only toasts its
        // message, and a network failure shows the net error dialog; onFinish hides the loading
        // view in every case.
        YbqApiClient.getSubscriptionDetail(this, noticeId, day, new ResponseListener<DataResponse<NoticeStockSubscription>>() {
            @Override
            protected void onSuccess(DataResponse<NoticeStockSubscription> response) {
                if (response.success()) {
                    refreshView(response.getData());
                } else {
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate_btn:
                calculate();
                break;
        }
    }

    /**
     * At least one amount must be given; an empty field is sent as null.
     */
    private void calculate() {
        // The two fields are parsed independently; for example, market value "50000" with an empty
        // capital gives 50000.0 and null, which passes the check and sends capital as null.
        Double marketValue = parseAmount(marketValueEt.getText().toString().trim());
        Double capital = parseAmount(capitalEt.getText().toString().trim());
        // Text that is not a number also parses to null, so "abc" in both fields ends here with
        // the toast.
        if (marketValue == null && capital == null) {
            ToastUtils.showMsgByShort(this, "请输入持有市值或申购资金");
            return;
        }
        hideKeyBoard();
        CalculationRequest request = new CalculationRequest();
        request.setNoticeId(noticeId);
        request.setStartTime(day);
        request.setMarketValue(marketValue);
        request.setCapital(capital);
        // The dialog is cancelled only on success; a business failure turns it into showFail, and
        // a network error into the net error dialog, since this listener has no onFinish.
        tipDialog.showLoadingDialog("计算中..");
        YbqApiClient.calculateSubscription(this, request, new ResponseListener<DataResponse<NoticeStockSubscription>>() {
            @Override
            protected void onSuccess(DataResponse<NoticeStockSubscription> response) {
                if (response.success()) {
                    tipDialog.cancel();
                    // The calculated stocks replace the rows shown from the detail load.
                    refreshView(response.getData());
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Null for empty text or text that is not a number.
     */
    private Double parseAmount(String text) {
        // Callers trim first, so whitespace-only text arrives empty and maps to null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Double.valueOf also accepts forms such as "1e3", which becomes 1000.0.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * One subscription row per stock, as in the calendar's day list: name, price and the winning
     * texts, with the estimate tags while the stock's status is 0.
     */
    private void refreshView(NoticeStockSubscription subscription) {
        // A null payload leaves the current title and rows as they are.
        if (subscription == null) {
            return;
        }
        if (!TextUtils.isEmpty(subscription.getNoticeTitle())) {
            noticeTitleTv.setText(subscription.getNoticeTitle());
        } else {
            noticeTitleTv.setText(subscription.getExchangeName());
        }
        // Rows are cleared before the empty check, so an empty stock list leaves no stale rows
        // behind.
        stocksContainer.removeAllViews();
        List<SubscriptionStock> stocks = subscription.getStocks();
        if (CollectionsUtils.isEmpty(stocks)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < stocks.size(); i++) {
            SubscriptionStock stock = stocks.get(i);
            // Inflated against the container so its layout params apply, but not attached; the row
            // is added explicitly at the end of the loop.
            View rowView = inflater.inflate(R.layout.row_subscription_item, stocksContainer, false);
            // The shared row layout's head bar is hidden, so each row shows only the stock.
            rowView.findViewById(R.id.subscription_head_bar).setVisibility(View.GONE);
            ((TextView) rowView.findViewById(R.id.stock_name_tv)).setText(stock.getStockName());
            ((TextView) rowView.findViewById(R.id.stock_subscription_price_tv)).setText(
                    DoubleUtils.parsePrice(stock.getSubscribePrice()));
            ((TextView) rowView.findViewById(R.id.stock_subscription_market_value_tv)).setText(
                    stock.getWinMarketPriceStr());
            ((TextView) rowView.findViewById(R.id.stock_subscription_capital_tv)).setText(stock.getWinMoneyStr());
            // Both estimate tags share one visibility: status 0 shows them, and status 1 hides
            // both.
            int tagVisibility = IntegerUtils.parseToInt(stock.getStatus()) == 0 ? View.VISIBLE : View.GONE;
            rowView.findViewById(R.id.stock_subscription_market_value_estimate_tag_tv).setVisibility(tagVisibility);
            rowView.findViewById(R.id.stock_subscription_capital_estimate_tag_tv).setVisibility(tagVisibility);
            stocksContainer.addView(rowView);
        }
    }
}
