/*
 * Builds a bottom-sheet dialog for a quick buy or sell order on one stock, where type 1 is styled
 * and labelled as buy and any other type as sell. onCreate wires the views, then loadCodeInfo
 * fetches a market snapshot into tradeSnapVo. Both text listeners do nothing until that snapshot
 * has arrived. Each accepted price edit asks the server for the largest allowed quantity, which is
 * stored in maxQuantity. That value caps typed quantities and feeds the position-fraction buttons.
 * Confirm validates price and quantity, shows a confirmation prompt, and only then places the
 * order and closes this dialog and the entry dialog.
 */
package com.velnorel.trade.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.utils.TradeEntrustUtils;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.velnorel.trade.widget.TradePriceInputView;
import com.velnorel.trade.widget.TradeQuantityLevelView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.trade.common.vo.MaximumBuyVo;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import java.util.List;

/**
 * 交易 快捷交易 Dialog
 */
public class TradeShortcutEntrustDialog extends Dialog implements View.OnClickListener{

    private View closeBtn;
    private TextView stockNameTv;
    private TextView stockCodeTv;
    private TradePriceInputView mTradePriceInputView;
    private EditText quantityEt;
    private TextView maxQuantityLabelTv;
    private View floorPriceBtn;
    private TextView floorPriceTv;
    private View ceilingPriceBtn;
    private TextView ceilingPriceTv;
    private TextView maxQuantityTv;
    private TradeQuantityLevelView mTradeQuantityLevelView;
    private TextView confirmBtn;
    private View cancelBtn;

    /**
     * Order side: 1 gets buy labels and colours, 2 triggers the sell-side messages, and other
     * values are styled as sell.
     */
    private int type;
    private Exchange exchange;
    private int marketId;
    private String stockName;
    private String stockCode;
    /**
     * Best bid and ask passed in by the caller, used only as the default price; a value of 0 means
     * no default is filled in.
     */
    private double buyPrice1;
    private double sellPrice1;

    /**
     * Snapshot from loadCodeInfo; while it is null, both text listeners and the floor and ceiling
     * buttons do nothing.
     */
    private TradeSnapVo tradeSnapVo;

    /**
     * Dialog that opened this one; it is dismissed together with this dialog on close and after an
     * order is placed. It may be null.
     */
    private Dialog entryDialog;

    /**
     * 最大委托量
     */
    private long maxQuantity;

    /**
     * Sequence of the latest maximum-quantity request; older responses are ignored.
     */
    private int maxQuantityRequestSeq;

    /**
     * Validated values written by checkParams and read by the confirmation prompt and the order
     * call.
     */
    private double entrustPrice;
    private long entrustQuantity;

    /**
     * Stores the arguments only; views do not exist until onCreate runs.
     */
    public TradeShortcutEntrustDialog(Context context, Dialog entryDialog
            , int type, Exchange exchange, int marketId
            , String stockName, String stockCode
            , double buyPrice1, double sellPrice1) {
        super(context, R.style.bottom_dialog);
        this.entryDialog = entryDialog;
        this.type = type;
        this.exchange = exchange;
        this.marketId = marketId;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.buyPrice1 = buyPrice1;
        this.sellPrice1 = sellPrice1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and initView must run before
        // initEvent attaches listeners to those views.
        setContentView(R.layout.trade_shortcut_trade_dialog_view);

        initView();

        initEvent();

        // Anchors the window to the bottom edge at full screen width, so it shows as a bottom
        // sheet.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM); //dialog对齐屏幕底部
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; //宽度充满屏幕
        dialogWindow.setAttributes(lp);

        // Runs last so the snapshot callback finds every view already initialised.
        loadCodeInfo();
    }

    /**
     * 加载股票信息，
     * 包含当前最新价格，买入价格等信息
     */
    private void loadCodeInfo() {
        // With a null exchange no snapshot is ever loaded, so tradeSnapVo stays null and the price
        // and quantity inputs never react.
        if (exchange!=null) {
            MarketApiClient.queryStockSingle(getContext()
                    , IntegerUtils.parseToInt(exchange.getExchangeId())
                    , stockCode
                    , null
                    , new ResponseListener<DataResponse<List<TradeSnapVo>>>() {
                @Override
                protected void onSuccess(DataResponse<List<TradeSnapVo>> response) {
                    if (response.success()) {
                        List<TradeSnapVo> list = response.getData();
                        if (!CollectionsUtils.isEmpty(list)) {
                            // Only the first element of the returned list is used.
                            tradeSnapVo = list.get(0);

                            // 给委托价格赋值
                            // 默认买一/卖一的价格
                            if (tradeSnapVo!=null) {
                                // A buy order defaults to the ask price (sellPrice1) and a sell
                                // order to the bid price (buyPrice1), formatted with the
                                // snapshot's decimal setting. Because tradeSnapVo is already
                                // assigned, the price listener no longer returns early for this
                                // text.
                                if (type == 1&&sellPrice1!=0) {
                                    mTradePriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(sellPrice1
                                            , tradeSnapVo.getFloatnum()));
                                } else if (type == 2&&buyPrice1!=0) {
                                    mTradePriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(buyPrice1
                                            , tradeSnapVo.getFloatnum()));
                                }

                                // 初始化价格输入框
                                mTradePriceInputView.setDecimalDigits(tradeSnapVo.getFloatnum());
                                // Price limits from the snapshot bound the price input and are
                                // also shown on the floor and ceiling buttons.
                                mTradePriceInputView.setFloorPrice(tradeSnapVo.getMinPrice());
                                mTradePriceInputView.setCeilingPrice(tradeSnapVo.getMaxPrice());

                                floorPriceTv.setText(DoubleUtils.parsePriceWithDecimalDigits(tradeSnapVo.getMinPrice()
                                        , tradeSnapVo.getFloatnum()));
                                ceilingPriceTv.setText(DoubleUtils.parsePriceWithDecimalDigits(tradeSnapVo.getMaxPrice()
                                        , tradeSnapVo.getFloatnum()));
                            }
                        }
                    }
                }
            });
        }
    }

    private void initView() {
        closeBtn = findViewById(R.id.close_btn);

        stockNameTv = (TextView) findViewById(R.id.stock_name_tv);
        stockCodeTv = (TextView) findViewById(R.id.stock_code_tv);

        mTradePriceInputView = (TradePriceInputView) findViewById(R.id.trade_price_input_view);
        quantityEt = (EditText) findViewById(R.id.quantity_et);
        maxQuantityLabelTv = (TextView) findViewById(R.id.max_quantity_label_tv);

        floorPriceBtn = findViewById(R.id.floor_price_btn);
        floorPriceTv = (TextView) findViewById(R.id.floor_price_tv);
        ceilingPriceBtn = findViewById(R.id.ceiling_price_btn);
        ceilingPriceTv = (TextView) findViewById(R.id.ceiling_price_tv);

        maxQuantityTv = (TextView) findViewById(R.id.max_quantity_tv);

        mTradeQuantityLevelView = (TradeQuantityLevelView) findViewById(R.id.trade_quantity_level_view);


        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);

        mTradePriceInputView.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.g_text_size_12sp));

        // Type 1 gets buy colours and labels; every other type falls to the sell branch.
        if (type == 1) {

            int buyColor = getContext().getResources().getColor(R.color.buy_color);

            mTradePriceInputView.setThemeColor(buyColor);
            mTradeQuantityLevelView.setItemBg(R.drawable.trade_selector_trade_buy_quantity_level_bg);

            ((GradientDrawable) quantityEt.getBackground()).setStroke(1, buyColor);
            maxQuantityTv.setTextColor(buyColor);

            confirmBtn.setTextColor(buyColor);
            confirmBtn.setBackgroundResource(R.drawable.app_selector_red_frame_round_bg);
            confirmBtn.setText("买入");

            quantityEt.setHint("买入量");
            maxQuantityLabelTv.setText("可买");
        } else {

            int sellColor = getContext().getResources().getColor(R.color.sell_color);

            mTradePriceInputView.setThemeColor(sellColor);
            mTradeQuantityLevelView.setItemBg(R.drawable.trade_selector_trade_sell_quantity_level_bg);

            ((GradientDrawable) quantityEt.getBackground()).setStroke(1, sellColor);
            maxQuantityTv.setTextColor(sellColor);

            confirmBtn.setTextColor(sellColor);
            confirmBtn.setBackgroundResource(R.drawable.trade_selector_sell_frame_round_bg);
            confirmBtn.setText("卖出");

            quantityEt.setHint("卖出量");
            maxQuantityLabelTv.setText("可卖");
        }


        stockNameTv.setText(stockName);
        stockCodeTv.setText(stockCode);
    }

    private void initEvent() {
        quantityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Quantity edits are not checked until the snapshot exists.
                if (tradeSnapVo == null) {
                    return;
                }
                String quantityStr = s.toString().trim();
                if (!TextUtils.isEmpty(quantityStr)) {
                    // With no known maximum, because none has been loaded or a new request is
                    // pending, any typed quantity is accepted.
                    if (maxQuantity == 0) {
                        return;
                    }
                    // -1 marks an input to undo. It stays -1 when parsing fails, for example on
                    // non-digit text or a number too large for a long, and it is set to -1 when
                    // the value exceeds maxQuantity.
                    long tempQuantity = -1;
                    try {
                        tempQuantity = Long.parseLong(quantityStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tempQuantity > maxQuantity) {
                        tempQuantity = -1;
                        if (type == 2) {
                            ToastUtils.showMsgByShort(getContext(), "卖出量不能大于最大卖出量" + maxQuantity);
                        } else {
                            ToastUtils.showMsgByShort(getContext(), "买入量不能大于最大买入量" + maxQuantity);
                        }
                    }

                    // 取上一次的quantityStr
                    if (tempQuantity == -1) {
                        String tempStr = "";
                        try {
                            // Rebuilds the previous text by cutting out the count characters just
                            // inserted at start. Example: "12" plus a typed "3" gives "123", start
                            // 2, count 1, so it is restored to "12". An empty result is not
                            // written back, which leaves a single rejected first character in
                            // place.
                            tempStr = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(tempStr)) {
                            // setText fires this listener again with the restored text, which is
                            // then within limits.
                            quantityEt.setText(tempStr);
                            quantityEt.setSelection(tempStr.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTradePriceInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tradeSnapVo == null)
                    return;
                String curPrice = s.toString().trim();
                // Clearing the price bumps the sequence so a pending response is ignored, and
                // resets the maximum so quantities are no longer capped.
                if (TextUtils.isEmpty(curPrice)) {
                    maxQuantityRequestSeq++;
                    maxQuantity = 0;
                    maxQuantityTv.setText("- -");
                    return;
                }

                String[] str = curPrice.split("\\.");
                int dd = 0;
                // The allowed number of decimals is the count of characters after the dot in the
                // text form of getFloatnum(). For example, "0.01" allows 2 decimals, and text
                // without a dot allows 0.
                String ii = String.valueOf(tradeSnapVo.getFloatnum());
                String[] vv = ii.split("\\.");
                if (vv.length > 1) {
                    dd = vv[1].length();
                }
                boolean illegal = false;

                // 取当前价格
                double curPriceTemp = 0;
                // An unparseable price stays 0; it passes the ceiling check and is then rejected
                // by loadMaximumQuantity.
                try {
                    curPriceTemp = Double.parseDouble(curPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 校验委托价格的精准度
                if ((str.length > 1 && str[1].length() > dd)) {
                    illegal = true;
                }
                // 最高委托价不能大于该股当前的涨停价
                if (curPriceTemp > tradeSnapVo.getMaxPrice()) {
                    illegal = true;
                    ToastUtils.showMsgByShort(getContext(), "委托价不能大于涨停价");
                }

                // 取上一次的price
                if (illegal) {
                    String tempStr = "";
                    try {
                        // Removes the just-inserted characters, the same way as the quantity
                        // listener, to restore the last accepted price.
                        tempStr = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(tempStr)) {
                        mTradePriceInputView.setText(tempStr);
                        mTradePriceInputView.setSelection(tempStr.length());
                    }
                } else {
                    // 请求最大买入量/卖出量
                    loadMaximumQuantity(curPrice);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTradeQuantityLevelView.setOnItemClickListener(new TradeQuantityLevelView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String cangWeiStr = "";
                // Positions 0 to 4 fill the quantity with the full, 1/2, 2/3, 1/3 or 1/4 share of
                // maxQuantity, using integer division. For example, 1000 gives 1000, 500, 666, 333
                // and 250. When the share is 0, for example 1/3 of 2, the click is ignored and no
                // event is logged.
                switch (position) {
                    case 0: {
                        if (maxQuantity != 0) {
                            cangWeiStr = "-满仓";
                            quantityEt.setText(String.valueOf(maxQuantity));
                        } else {
                            return;
                        }
                        break;
                    }

                    case 1: {
                        if (maxQuantity / 2 != 0) {
                            cangWeiStr = "-半仓";
                            quantityEt.setText(String.valueOf(maxQuantity/2));
                        } else {
                            return;
                        }
                        break;
                    }

                    case 2: {
                        if (maxQuantity*2 / 3 != 0) {
                            cangWeiStr = "-2/3仓";
                            quantityEt.setText(String.valueOf(maxQuantity*2/3));
                        } else {
                            return;
                        }
                        break;
                    }

                    case 3: {
                        if (maxQuantity / 3 != 0) {
                            cangWeiStr = "-1/3仓";
                            quantityEt.setText(String.valueOf(maxQuantity/3));
                        } else {
                            return;
                        }
                        break;
                    }

                    case 4: {
                        if (maxQuantity / 4 != 0) {
                            cangWeiStr = "-1/4仓";
                            quantityEt.setText(String.valueOf(maxQuantity/4));
                        } else {
                            return;
                        }
                        break;
                    }
                }
                // Logs the click with the side and the chosen fraction. Any position outside 0 to
                // 4 logs with no fraction and leaves the quantity unchanged.
                UmengEvent.s(getContext(), "click_trade_cang_wei_270", (type==1?"闪电买":"闪电卖")+cangWeiStr);
                // Moves the cursor to the end of the filled-in quantity.
                quantityEt.setSelection(quantityEt.getText().length());
            }
        });

        floorPriceBtn.setOnClickListener(this);
        ceilingPriceBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * 加载最大买入量/卖出量
     *
     * @param curPriceTemp 当前输入的委托价
     */
    private void loadMaximumQuantity(final String curPriceTemp) {
        if (tradeSnapVo == null) {
            return;
        }
        // Clearing maxQuantity first disables the quantity cap and the fraction buttons until this
        // request answers.
        maxQuantity = 0;
        // Each call takes a new sequence number, and only the response matching the latest number
        // is applied. Example: typing "1" then "1.2" sends requests 1 and 2, and a late reply to
        // request 1 is dropped. A price of 0 or below also consumes a number, so older replies are
        // discarded too.
        final int requestSeq = ++maxQuantityRequestSeq;

        double price = 0;
        try {
            price = Double.parseDouble(curPriceTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 委托价必须大于0
        if (price <= 0) {
            ToastUtils.showMsgByShort(getContext(), "请输入大于0的正确价格");
            return;
        }

        // The exchange id comes from the current trade login, not from the exchange passed to the
        // constructor.
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();

        // 买入 / 卖出
        int type = 0;
        // Only 1 and 2 are sent as they are; any other type is sent as 0.
        if (this.type == 2) {
            type = 2;
        } else if (this.type == 1) {
            type = 1;
        }

        TradeApiClient.getMaximumQuantity(getContext(), exchangeId, tradeSnapVo.getCode()
                , price, type
                , new TradeResponseListener<DataResponse<MaximumBuyVo>>(getContext()) {
            @Override
            protected void onSuccess(final DataResponse<MaximumBuyVo> response) {
                super.onSuccess(response);
                // Stale replies are dropped after the base listener has already processed them.
                if (requestSeq != maxQuantityRequestSeq) {
                    return;
                }
                if (response.success()) {
                    MaximumBuyVo data = response.getData();

                    // This becomes the cap used by the quantity listener, the fraction buttons and
                    // checkParams.
                    maxQuantity = data.getEnableAmount();
                    maxQuantityTv.setText(LongUtils.parseToStr(maxQuantity));
                }
            }
        });
    }

    /**
     * 校验委托价格, 委托数量
     * @return
     */
    private boolean checkParams() {

        String entrustPriceStr = mTradePriceInputView.getText();
        // TradeEntrustUtils returns -1 for an invalid price; the locals shadow the fields, which
        // are only updated after each check passes.
        double entrustPrice = TradeEntrustUtils.checkEntrustPrice(getContext(), entrustPriceStr, tradeSnapVo);

        // 价格不合法
        if (entrustPrice == -1) {
            return false;
        } else {
            this.entrustPrice = entrustPrice;
        }

        String quantityStr = quantityEt.getText().toString();
        // The quantity check also receives the side, the snapshot and the current maxQuantity, and
        // returns -1 when the quantity is rejected.
        long entrustQuantity = TradeEntrustUtils.checkQuantity(getContext(), type, tradeSnapVo, maxQuantity, quantityStr);

        if (entrustQuantity == -1) {
            return false;
        } else {
            this.entrustQuantity = entrustQuantity;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // 校验数据先
            if (checkParams()) {
                // The order is placed only after the user confirms in the prompt, using the price
                // and quantity that checkParams just stored.
                TradeActionPromptDialog tradeActionPromptDialog = new TradeActionPromptDialog(getContext()
                        , new TradeActionPromptDialog.OnTradeActionDialogListener() {
                    @Override
                    public void doAction() {
                        // Both dialogs are dismissed before the order call, and the order result
                        // is shown in a new TipsBaseDialog.
                        if (entryDialog != null) {
                            entryDialog.dismiss();
                        }
                        dismiss();
                        TipsBaseDialog tipDialog = new TipsBaseDialog(TradeShortcutEntrustDialog.this.getContext());
                        TradeEntrustUtils.entrust(TradeShortcutEntrustDialog.this.getContext(), tipDialog
                                , type, tradeSnapVo, entrustPrice, entrustQuantity);
                    }
                });
                tradeActionPromptDialog.show(type, tradeSnapVo.getName(), tradeSnapVo.getCode(), entrustPrice, entrustQuantity);
            }
        } else if (v == cancelBtn) {
            // Cancel closes only this dialog; close below also closes the entry dialog.
            dismiss();
        } else if (v == closeBtn) {
            if (entryDialog != null) {
                entryDialog.dismiss();
            }
            dismiss();
        } else if (v == floorPriceBtn) {
            if (tradeSnapVo != null) {
                UmengEvent.s(getContext(), "click_trade_floor_price_270"
                        , type == 1 ? "闪电买" : "闪电卖");
                // Setting the floor or ceiling price goes through the price listener like a typed
                // value, so it is validated and the maximum quantity is requested again.
                mTradePriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(tradeSnapVo.getMinPrice()
                        , tradeSnapVo.getFloatnum()));
            }
        } else if (v == ceilingPriceBtn) {
            if (tradeSnapVo != null) {
                UmengEvent.s(getContext(), "click_trade_ceiling_price_270"
                        , type == 1 ? "闪电买" : "闪电卖");
                mTradePriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(tradeSnapVo.getMaxPrice()
                        , tradeSnapVo.getFloatnum()));
            }
        }
    }
}
