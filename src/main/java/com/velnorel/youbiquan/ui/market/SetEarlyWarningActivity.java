/*
 * Lets the user create or edit a price alert for one stock. The alert has a buy target below the
 * current price, a sell target above it, rise and fall percentages capped at 10, and an on/off
 * toggle. The launch mode decides where the data comes from: a quote snapshot passed in, an alert
 * passed in, or an alert fetched by stock code and market id. Each source sets currentPrice and
 * fills the views through a refreshView overload. Text watchers trim input as it is typed. On
 * confirm, checkParams validates again and writes four fields, where -1 means unset, and
 * setCollectionAlert or editCollectionAlert then sends only the fields that are set.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.LinearLayoutFitSysWin;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.PriceAlert;
import com.zx.datamodels.quote.entity.QuoteSnap;

import java.util.List;

/**
 * initStatus copies the intent extras into fields, and initData and the click handlers read those
 * fields later, so they are only meaningful after initStatus has run.
 */
public class SetEarlyWarningActivity extends SwipeBackActivity {

    /**
     * 添加
     */
    public static final int TYPE_ADD = 1;

    /**
     * 编辑
     */
    public static final int TYPE_EDIT = 2;

    /**
     * 编辑（需要重新从服务器获取数据）
     */
    public static final int TYPE_EDIT_NEED_LOAD_DATA = 3;

    /**
     * 设置行情传递model
     */
    private static final String EXTRA_QUOTE_SNAP = "extra_quote_snap";

    /**
     * 预警修改传递model
     */
    private static final String EXTRA_EARLY_WARNING_MODEL = "extra_early_warning_model";

    @ViewInject(R.id.current_value_tv)
    private TextView currentValueTv;

    @ViewInject(R.id.fall_range_et)
    private EditText fallRangeEt;

    @ViewInject(R.id.rise_range_et)
    private EditText riseRangeEt;

    @ViewInject(R.id.market_and_stockCode_tv)
    private TextView marketAndStockCodeTv;

    @ViewInject(R.id.warning_toggle)
    private ToggleButton warningToggle;

    /**
     * This id comes from the base module's R class, not the app's.
     */
    @ViewInject(com.velnorel.base.R.id.sure_btn)
    private TextView sureBtn;

    @ViewInject(R.id.sale_target_price_et)
    private EditText riseSaleTargetPriceEt;

    @ViewInject(R.id.buy_in_target_price_et)
    private EditText fallBuyInTargetPriceEt;

    @ViewInject(R.id.stock_name_tv)
    private TextView stockNameTv;

    /**
     * This layout reports when the soft keyboard shows or hides, and initEvent scrolls mScrollView
     * in response.
     */
    @ViewInject(R.id.scrollView_child)
    private LinearLayoutFitSysWin scrollViewChild;

    @ViewInject(R.id.mScrollView)
    private ScrollView mScrollView;

    @ViewInject(R.id.input_et_container)
    private View inputEtContainer;

    /**
     * Holds one of TYPE_ADD, TYPE_EDIT or TYPE_EDIT_NEED_LOAD_DATA, and falls back to TYPE_ADD
     * when the extra is missing. With any other value, initData loads nothing and confirm sends
     * nothing even after validation passes.
     */
    private int type;

    /**
     * Read only in TYPE_ADD, where it supplies the price, name and colour shown.
     */
    private QuoteSnap mQuoteSnap;

    /**
     * Either passed in for TYPE_EDIT or replaced by the first alert fetched in load mode.
     * editCollectionAlert takes its id and does nothing at all while it is null.
     */
    private PriceAlert mPriceAlert;

    /**
     * Defaults to 0 when the extra is absent. In TYPE_EDIT it is overwritten from the alert's
     * market string.
     */
    private int marketId;

    private String stockCode;

    private String marketName;

    /**
     * Stays 0 until a data source sets it. While it is 0, both target-price watchers skip their
     * checks and checkParams skips the buy check. The sell check still runs, so any positive sell
     * price passes.
     */
    private double currentPrice;

    /**
     * Starts false, is reset to false when the fetch begins, and is set to true in onFinish. In
     * load mode the confirm button ignores clicks until it is true.
     */
    private boolean isLoadFinish;

    /**
     * Created with the activity and used only to defer the keyboard scroll.
     */
    private Handler mHandler = new Handler();

    /**
     * 买入目标价；（即低于当前价时，预警）
     */
    private double buyInTargetPrice = -1;

    /**
     * 卖出目标价;（即高于当前价时，预警）
     */
    private double saleTargetPrice = -1;

    /**
     * 上涨幅度
     */
    private double riseRangePrice = -1;

    /**
     * 下跌幅度
     */
    private double fallRangePrice = -1;

    /**
     * Attaches only the mode, stock code and market id, with no snapshot and no alert. These two
     * values are what loadEarlyWarning sends to the server.
     */
    public static void enterActivity(Context context, int type, String stockCode, int marketId) {
        Intent intent = new Intent(context, SetEarlyWarningActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_stock_code", stockCode);
        intent.putExtra("extra_market_id", marketId);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * Carries the QuoteSnap that TYPE_ADD reads, plus a market name that refreshView puts in front
     * of the stock code.
     */
    public static void enterActivity(Context context, QuoteSnap quoteSnap, int type, int marketId,
                                     String stockCode, String marketName) {
        Intent intent = new Intent(context, SetEarlyWarningActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_market_id", marketId);
        intent.putExtra("extra_stock_code", stockCode);
        intent.putExtra("extra_market_name", marketName);
        intent.putExtra(EXTRA_QUOTE_SNAP, quoteSnap);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * Carries the PriceAlert that TYPE_EDIT reads. For this mode, stock code and market id are
     * later taken from the alert, not from extras.
     */
    public static void enterActivity(Context context, int type, PriceAlert priceAlert) {
        Intent intent = new Intent(context, SetEarlyWarningActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra(EXTRA_EARLY_WARNING_MODEL, priceAlert);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_early_warning;
    }

    @Override
    protected boolean initStatus() {
        type = getIntent().getIntExtra("extra_type", TYPE_ADD);
        mQuoteSnap = (QuoteSnap) getIntent().getSerializableExtra(EXTRA_QUOTE_SNAP);
        mPriceAlert = (PriceAlert) getIntent().getSerializableExtra(EXTRA_EARLY_WARNING_MODEL);
        // A missing market id becomes 0, and that 0 is sent with a new alert.
        marketId = getIntent().getIntExtra("extra_market_id", 0);
        stockCode = getIntent().getStringExtra("extra_stock_code");
        marketName = getIntent().getStringExtra("extra_market_name");
        return true;
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("预警设置");
    }

    /**
     * Only one branch runs. Every branch that finds data sets currentPrice before calling
     * refreshView, because refreshView's prefilled text passes through the watchers, and they
     * compare against currentPrice.
     */
    @Override
    protected void initData() {
        if (type == TYPE_ADD) {
            if (mQuoteSnap != null) {
                // currentPrice is the reference for every target-price check. It is set in this
                // method, or when the alert is loaded from the server.
                currentPrice = DoubleUtils.parseToDouble(mQuoteSnap.getCurrentPrice());
                refreshView(mQuoteSnap);
            }
        } else if (type == TYPE_EDIT) {
            if (mPriceAlert != null) {
                stockCode = mPriceAlert.getStockCode();
                // The alert stores the market as a string, so IntegerUtils converts it into the
                // int form that marketId keeps.
                marketId = IntegerUtils.parseToInt(mPriceAlert.getMarket());
                currentPrice = DoubleUtils.parseToDouble(mPriceAlert.getNewestPrice().getStockzxj());
                refreshView(mPriceAlert.getNewestPrice(), mPriceAlert.getMarketInfo());
            }
        } else if (type == TYPE_EDIT_NEED_LOAD_DATA) {
            // The loading view covers the screen until the request's onFinish hides it.
            showLoadingView();
            loadEarlyWarning();
        }
    }

    /**
     * Fetches the alerts saved for stockCode and marketId. If the response is not a success or the
     * list is empty, mPriceAlert keeps the value taken from the extras, the inputs stay blank and
     * editCollectionAlert sends nothing.
     */
    private void loadEarlyWarning() {
        isLoadFinish = false;
        YbqApiClient.getAlertByCollection(SetEarlyWarningActivity.this, stockCode, marketId, new ResponseListener<DataResponse<List<PriceAlert>>>() {

            @Override
            protected void onSuccess(DataResponse<List<PriceAlert>> response) {
                if (response.success()) {
                    List<PriceAlert> priceAlertList = response.getData();
                    if (!CollectionsUtils.isEmpty(priceAlertList)) {
                        // Only the first alert in the list is shown and edited; any others are
                        // ignored.
                        mPriceAlert = priceAlertList.get(0);
                        currentPrice = DoubleUtils.parseToDouble(mPriceAlert.getNewestPrice().getStockzxj());
                        refreshView(mPriceAlert.getNewestPrice(), mPriceAlert.getMarketInfo());
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Unblocks the confirm button. It is paired with the hide below so the button is
                // usable once the overlay is gone.
                SetEarlyWarningActivity.this.isLoadFinish = true;
                SetEarlyWarningActivity.this.hideLoadingView();
            }
        });
    }

    @Override
    protected void initEvent() {
        // When the keyboard opens, the scroll is posted to the handler so it runs on a later loop
        // turn, after the resize has re-laid out the views. When the keyboard closes, the view
        // jumps back to the top.
        scrollViewChild.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean isShow) {
                if (isShow) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, inputEtContainer.getTop());
                        }
                    });
                } else {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In load mode, a click before the fetch has finished is dropped without any
                // message.
                if (type == TYPE_EDIT_NEED_LOAD_DATA && !isLoadFinish) {
                    return;
                }
                // checkParams must run first: it both validates the inputs and stores the parsed
                // values that the two send methods read.
                if (checkParams()) {
                    if (type == TYPE_ADD) {
                        setCollectionAlert();
                    } else if (type == TYPE_EDIT || type == TYPE_EDIT_NEED_LOAD_DATA) {
                        editCollectionAlert();
                    }
                }
            }
        });
        // Checks the sell price only when the field loses focus, and only shows a warning. Text
        // that cannot be parsed counts as -1, which is always at or below a non-negative price.
        // Example: with currentPrice 12.5, leaving the field at "12" shows the toast and keeps the
        // text.
        riseSaleTargetPriceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(riseSaleTargetPriceEt.getText().toString())) {
                    double inputDigit;
                    try {
                        inputDigit = Double.parseDouble(riseSaleTargetPriceEt.getText().toString());
                    } catch (Exception e) {
                        inputDigit = -1;
                        e.printStackTrace();
                    }
                    if (inputDigit <= currentPrice) {
                        ToastUtils.showMsgByShort(mActivity, "卖出目标价不能低于当前价格"+currentPrice);
                    }
                }
            }
        });
        riseSaleTargetPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When no price is loaded yet, no input is trimmed.
                if (currentPrice == 0)
                    return;
                String[] split = s.toString().split("\\.");
                boolean isMoreThan;
                // More than two digits after the first dot means the latest edit went too far.
                // Example: "1.23" plus a typed "4" gives split[1] = "234", whose length is 3.
                if (split.length > 1 && split[1].length() > 2) {
                    isMoreThan = true;
                } else {
                    isMoreThan = false;
                }
                if (isMoreThan) {
                    String newText = "";
                    try {
                      // Removes the inserted range from start to start + count, which undoes the
                      // edit. For "1.234" with start 4 and count 1, newText is "1.23". Calling
                      // setText fires this watcher again, but the text now has two decimals, so
                      // nothing more happens.
                      newText = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If removing the insertion would leave the field empty, for example when the
                    // whole value was pasted at once, the text is left as it was.
                    if(!TextUtils.isEmpty(newText)) {
                        riseSaleTargetPriceEt.setText(newText);
                        riseSaleTargetPriceEt.setSelection(newText.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fallBuyInTargetPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (currentPrice == 0)
                    return;
                String[] split = s.toString().split("\\.");
                double inputDigit;
                try {
                    inputDigit = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    inputDigit = -1;
                    e.printStackTrace();
                }
                // Undoes the edit when the value is at or above currentPrice or has more than two
                // decimals. Unparseable text becomes -1 and is kept unless its decimals are too
                // long. Example: with currentPrice 8, typing "5" after "7" gives 75, which is at
                // least 8, so the text goes back to "7".
                if (!(inputDigit >= currentPrice || split.length > 1 && split[1].length() > 2)) {
                    return;
                }
                String newText = "";
                try {
                    newText = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(newText)) {
                    fallBuyInTargetPriceEt.setText(newText);
                    fallBuyInTargetPriceEt.setSelection(newText.length());
                }
                // The toast appears only when the price is too high, not when the input only had
                // extra decimals.
                if (inputDigit  >= currentPrice) {
                    ToastUtils.showMsgByShort(mActivity, "买入目标价不能高于当前价格"+currentPrice);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Works the same way as the buy-price watcher, but against a fixed limit of 10 instead of
        // currentPrice, so it runs even before a price is loaded. Example: "1" followed by a typed
        // "5" gives 15, which is above 10, so the text goes back to "1".
        riseRangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String[] split = s.toString().split("\\.");
                double inputDigit;
                try {
                    inputDigit = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    inputDigit = -1;
                    e.printStackTrace();
                }
                if (!(inputDigit > 10 || split.length > 1 && split[1].length() > 2)) {
                    return;
                }
                String newText = "";
                try {
                    newText = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(newText)) {
                    riseRangeEt.setText(newText);
                    riseRangeEt.setSelection(newText.length());
                }
                if (inputDigit  > 10) {
                    ToastUtils.showMsgByShort(mActivity, "涨幅不能大于10%");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the rise watcher exactly, with the same limit of 10 and two decimals.
        fallRangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String[] split = s.toString().split("\\.");
                double inputDigit;
                try {
                    inputDigit = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    inputDigit = -1;
                    e.printStackTrace();
                }
                if (!(inputDigit > 10 || split.length > 1 && split[1].length() > 2)) {
                    return;
                }
                String newText = "";
                try {
                    newText = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(newText)) {
                    fallRangeEt.setText(newText);
                    fallRangeEt.setSelection(newText.length());
                }
                if (inputDigit  >10) {
                    ToastUtils.showMsgByShort(mActivity, "跌幅不能大于10%");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the fields in the order buy, sell, rise, fall and stops at the first failure with a
     * toast. Fields checked after the failure keep their values from an earlier call, which is
     * harmless because nothing is sent after a false result. An empty field stores -1, meaning
     * unset. If all four are empty the check passes, and only the toggle state is sent.
     */
    private boolean checkParams() {
        // 买入目标价
        String fallBuyInTargetPriceStr = fallBuyInTargetPriceEt.getText().toString().trim();
        if (!TextUtils.isEmpty(fallBuyInTargetPriceStr)) {
            try {
                // Unparseable buy text becomes -1. That is below any positive price, so it passes
                // and is later treated as unset.
                buyInTargetPrice = Double.parseDouble(fallBuyInTargetPriceStr);
            } catch (Exception e) {
                buyInTargetPrice = -1;
                e.printStackTrace();
            }
            if(currentPrice != 0) {
                if (buyInTargetPrice >= currentPrice) {
                    ToastUtils.showMsgByShort(mActivity, "买入目标价不能高于当前价格"+currentPrice);
                    return false;
                }
            }
        } else {
            buyInTargetPrice = -1;
        }

        //卖出目标价
        String riseSaleTargetPrice = riseSaleTargetPriceEt.getText().toString().trim();
        if (!TextUtils.isEmpty(riseSaleTargetPrice)) {
            try {
                // Unparseable sell text becomes -1, which is always at or below a non-negative
                // currentPrice, so this field rejects it.
                saleTargetPrice = Double.parseDouble(riseSaleTargetPrice);
            } catch (Exception e) {
                saleTargetPrice = -1;
                e.printStackTrace();
            }
            if (saleTargetPrice <= currentPrice) {
                ToastUtils.showMsgByShort(mActivity, "卖出目标价不能低于当前价格"+currentPrice);
                return false;
            }
        } else {
            saleTargetPrice = -1;
        }

        //涨幅
        String riseRangeStr = riseRangeEt.getText().toString().trim();
        if (!TextUtils.isEmpty(riseRangeStr)) {
            try {
                // Unparseable text becomes -1 and fails the must-be-above-0 check below.
                riseRangePrice = Double.parseDouble(riseRangeStr);
            } catch (Exception e) {
                riseRangePrice = -1;
                e.printStackTrace();
            }
            if (riseRangePrice <= 0) {
                ToastUtils.showMsgByShort(mActivity, "涨幅必须大于0");
                return false;
            }
            if (riseRangePrice  > 10) {
                ToastUtils.showMsgByShort(mActivity, "涨幅不能大于10%");
                return false;
            }
        } else {
            riseRangePrice = -1;
        }


        //跌幅
        String fallRangeStr = fallRangeEt.getText().toString().toString();
        if (!TextUtils.isEmpty(fallRangeStr)) {
            try {
                fallRangePrice = Double.parseDouble(fallRangeStr);
            } catch (Exception e) {
                fallRangePrice = -1;
                e.printStackTrace();
            }
            if (fallRangePrice <= 0) {
                ToastUtils.showMsgByShort(mActivity, "跌幅必须大于0");
                return false;
            }
            if (fallRangePrice  >10) {
                ToastUtils.showMsgByShort(mActivity, "跌幅不能大于10%");
                return false;
            }
        } else {
            fallRangePrice = -1;
        }
       return true;
    }

    /**
     * Builds a new alert from market, stock code, the set thresholds, this device's Umeng push
     * registration id and the toggle state sent as "1" or "0". Because -1 is the unset marker, a
     * threshold of exactly -1 is never sent.
     */
    private void setCollectionAlert() {
        tipDialog.showLoadingDialog("添加中..");
        PriceAlert priceAlert = new PriceAlert();
        priceAlert.setMarket(marketId);
        priceAlert.setStockCode(stockCode);
        if (buyInTargetPrice != -1) {
            priceAlert.setDestBuyPrice(buyInTargetPrice);
        }
        if (saleTargetPrice != -1) {
            priceAlert.setDestSalePrice(saleTargetPrice);
        }

        if (riseRangePrice != -1) {
            priceAlert.setUpPercent(riseRangePrice);
        }

        if (fallRangePrice != -1) {
            priceAlert.setDownPercent(fallRangePrice);
        }
        priceAlert.setDevToken(PushAgent.getInstance(this).getRegistrationId());
        priceAlert.setIsAlert(warningToggle.isChecked() ? "1" : "0");

        YbqApiClient.setCollectionAlert(SetEarlyWarningActivity.this, priceAlert, new ResponseListener<DataResponse<Response>>() {
            @Override
            protected void onSuccess(DataResponse<Response> response) {
                if (response.success()) {
                    tipDialog.showSuccess("添加成功");
                    // On success, a local broadcast carries the market id and stock code before
                    // the screen closes after a delay. On failure the screen stays open and shows
                    // the server message or a network error.
                    Intent intent = new Intent("action_set_early_warning_success");
                    intent.putExtra("tag_set_early_warning_market", marketId);
                    intent.putExtra("tag_set_early_warning_stockcode", stockCode);
                    localBroadcast.sendBroadcast(intent);
                    ActivityDelayActionUtils.delayFinish(mActivity);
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
     * Sends a new PriceAlert that carries only the stored alert's id, the set thresholds and the
     * toggle. Market, stock code and push id are not included. A field the user emptied is simply
     * not set on the request.
     */
    private void editCollectionAlert() {
        if(mPriceAlert != null) {
            tipDialog.showLoadingDialog("修改中..");
            PriceAlert priceAlert = new PriceAlert();
            priceAlert.setPriceAlertId(mPriceAlert.getPriceAlertId());
            if (buyInTargetPrice != -1) {
                priceAlert.setDestBuyPrice(buyInTargetPrice);
            }
            if (saleTargetPrice != -1) {
                priceAlert.setDestSalePrice(saleTargetPrice);
            }
            if (riseRangePrice != -1) {
                priceAlert.setUpPercent(riseRangePrice);
            }
            if (fallRangePrice != -1) {
                priceAlert.setDownPercent(fallRangePrice);
            }
            priceAlert.setIsAlert(warningToggle.isChecked() ? "1" : "0");

            YbqApiClient.updateCollectionAlert(SetEarlyWarningActivity.this, priceAlert, new ResponseListener<DataResponse<Response>>() {
                @Override
                protected void onSuccess(DataResponse<Response> response) {
                    if (response.success()) {
                        tipDialog.showSuccess("修改成功");
                        ActivityDelayActionUtils.delayFinish(mActivity);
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

    }

    /**
     * Used in add mode. The header shows "marketName : stockCode" when a market name was passed,
     * and the bare code otherwise. The price colour comes from the snapshot's wave rate. The
     * toggle starts switched on.
     */
    private void refreshView(QuoteSnap quoteSnap) {
        stockNameTv.setText(quoteSnap.getName());
        if(!TextUtils.isEmpty(marketName)) {
            marketAndStockCodeTv.setText(marketName+" : "+stockCode);
        }else {
            marketAndStockCodeTv.setText(stockCode);
        }
        int marketColor = MarketColorUtils.getMarketColor(SetEarlyWarningActivity.this, quoteSnap.getWaveRate());
        currentValueTv.setTextColor(marketColor);
        currentValueTv.setText(DoubleUtils.parsePrice(quoteSnap.getCurrentPrice()));
        warningToggle.setChecked(true);
    }

    /**
     * Used in both edit modes. The header uses the market's short name when it is present, and the
     * colour comes from getStockzdf parsed as a double.
     */
    private void refreshView(MarketPriceDT newestPrice, Market market) {
        stockNameTv.setText(newestPrice.getStockName());
        if(market != null) {
            marketAndStockCodeTv.setText(market.getShortName()+" : "+stockCode);
        }else {
            marketAndStockCodeTv.setText(stockCode);
        }
        int marketColor = MarketColorUtils.getMarketColor(SetEarlyWarningActivity.this, DoubleUtils.parseToDouble(newestPrice.getStockzdf()));
        currentValueTv.setTextColor(marketColor);
        currentValueTv.setText(DoubleUtils.parsePrice(newestPrice.getStockzxj()));
        warningToggle.setChecked(true);
        // In TYPE_EDIT, initData only calls this method when mPriceAlert is non-null; load mode
        // checks for null here. Each setText passes through the watchers with start 0 and count
        // equal to the full text, so their undo step produces an empty string and the prefilled
        // value stays. The buy watcher can still show its too-high toast.
        if (type == TYPE_EDIT || (type == TYPE_EDIT_NEED_LOAD_DATA && mPriceAlert != null)) {
            if (mPriceAlert.getDestBuyPrice() != null) {
                String destBuyPrice = DoubleUtils.parsePrice(mPriceAlert.getDestBuyPrice());
                fallBuyInTargetPriceEt.setText(destBuyPrice);
                fallBuyInTargetPriceEt.setSelection(destBuyPrice.length());
            } else {
                fallBuyInTargetPriceEt.setText("");
            }

            if (mPriceAlert.getDestSalePrice() != null) {
                String destSalePrice = DoubleUtils.parsePrice(mPriceAlert.getDestSalePrice());
                riseSaleTargetPriceEt.setText(destSalePrice);
                riseSaleTargetPriceEt.setSelection(destSalePrice.length());
            } else {
                riseSaleTargetPriceEt.setText("");
            }

            if (mPriceAlert.getUpPercent() != null) {
                String upPerent = DoubleUtils.parsePrice(mPriceAlert.getUpPercent());
                riseRangeEt.setText(upPerent);
                riseRangeEt.setSelection(upPerent.length());
            } else {
                riseRangeEt.setText("");
            }

            if (mPriceAlert.getDownPercent() != null) {
                String downPercent = DoubleUtils.parsePrice(mPriceAlert.getDownPercent());
                fallRangeEt.setText(downPercent);
                fallRangeEt.setSelection(downPercent.length());
            } else {
                fallRangeEt.setText("");
            }
            // Replaces the default switched-on state with the alert's stored flag; only the string
            // "1" turns it on.
            warningToggle.setChecked("1".equals(mPriceAlert.getIsAlert()));
        }

    }
}
