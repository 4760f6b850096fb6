/*
 * Drives one side of a stock order form, buy or sell, chosen by the type given to newInstance:
 * that type sets the colors and labels, a spinner supplies the stock, and the price and quantity
 * inputs are checked as they are typed. A confirmation dialog then passes the order to
 * TradeEntrustUtils. Stock choices come from the market API: the full, searchable list when
 * buying, and quotes for held codes when selling. EventBus events for exchange switches, quotes,
 * position picks and successful orders reset or refill the form. Each accepted price asks the
 * server for the maximum tradable quantity, which then caps the quantity field and the fraction
 * buttons. The selected stock, any pending position pick and maxQuantity are shared by the
 * watchers, event handlers and network callbacks.
 */
package com.velnorel.trade.ui.trade;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeStockSpinnerListAdapter;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.BizOpenPositionVo;
import com.velnorel.trade.model.MarketWuDangModel;
import com.velnorel.trade.model.eventBus.EntrustSuccessEvent;
import com.velnorel.trade.model.eventBus.KeyboardListenerEvent;
import com.velnorel.trade.model.eventBus.OpenPositionEvent;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.TradeBizOpenPositionVoEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.ui.market.FragmentWuDang;
import com.velnorel.trade.utils.TradeEntrustUtils;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.velnorel.trade.widget.TradePriceInputView;
import com.velnorel.trade.widget.TradeQuantityLevelView;
import com.velnorel.trade.widget.TradeSpinner;
import com.velnorel.trade.widget.dialog.TradeActionPromptDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.trade.common.vo.MaximumBuyVo;
import com.zx.datamodels.trade.common.vo.OpenPositionVo;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易操作
 */
public class TradeFragmentOperation extends BaseFragment {

    /**
     * Adapter behind the stock spinner; its items are what the user picks from and what
     * matchSelectedStock walks, and it passes typed search text to the OnSearchListener set in
     * initEvent.
     */
    private TradeStockSpinnerListAdapter stockAdapter;

    /**
     * Hands out the order-book click listener defined near the end of this class, so another
     * screen can push a clicked price level into this form's price input.
     */
    public FragmentWuDang.OnWuDangItemClickListener getOnWuDangListener() {
        return listener;
    }

    /**
     * Fields marked with ViewInject are bound by resource name when initView calls
     * ViewInjectUtils.inject, and they stay null until that call.
     */
    @ViewInject(value = "trade_quantity_level_view")
    private TradeQuantityLevelView mQuantityLevelView;

    @ViewInject(value = "trade_price_input_view")
    private TradePriceInputView mPriceInputView;

    @ViewInject(value = "quantity_et_layout")
    private View quantityEtLayout;

    @ViewInject(value = "max_quantity_tv")
    private TextView maxQuantityTv;

    @ViewInject(value = "max_quantity_label_tv")
    private TextView maxQuantityLabelTv;

    @ViewInject(value = "quantity_et")
    private EditText quantityEt;

    @ViewInject(value = "floor_price_tv")
    private TextView floorPriceTv;

    @ViewInject(value = "ceiling_price_tv")
    private TextView ceilingPriceTv;

    @ViewInject(value = "floor_price_btn")
    private View floorPriceBtn;

    @ViewInject(value = "ceiling_price_btn")
    private View ceilingPriceBtn;

    @ViewInject(value = "spinner")
    private TradeSpinner mSpinner;

    @ViewInject(value = "mListView")
    private ListView mStockListView;//股票下拉列表
    /**
     * Candidate list for the current exchange: stocks from the last query when buying, quotes for
     * held codes when selling. Sell-side search filters this list locally, and an empty list marks
     * a position pick as pending.
     */
    private List<TradeSnapVo> entityList = new ArrayList<>();//下拉数据源

    @ViewInject(value = "confirm_btn")
    private TextView confirmBtn;

    /**
     * The maximum-quantity call in flight, kept so a newer or cleared price can cancel it before
     * its answer overwrites maxQuantity.
     */
    private Request maximumQuantityRequest;

    /**
     * Read from the arguments in initStatus; with no arguments it stays 0, which initView styles
     * as a sell form while the event handlers map it to 0 instead of 3 or 4.
     */
    private int type;//交易类型  1-买入；2-卖出

    /**
     * Stock the form is working on; null until a spinner pick or a position match sets it, and set
     * back to null by an exchange change. Most watchers and buttons do nothing while it is null.
     */
    private TradeSnapVo curTradeSnapVo;

    /**
     * Last position event handled, compared by identity so a sticky event delivered again on
     * re-registration is not applied twice; the loaders also read its type when resolving a
     * pending pick.
     */
    private OpenPositionEvent openPositionEvent;

    /**
     * Last quote event handled, kept only for the identity check that skips an event object
     * already seen.
     */
    private QuoteAllEvent quoteAllEvent;

    /**
     * Position pick that arrived before the list loaded; loadStockList or loadStockListByIds
     * consumes it after filling the adapter and then clears it.
     */
    private OpenPositionVo openPositionVo;//从持仓列表传入的选择的数据

    /**
     * Stores the trade type (1 buy, 2 sell) in the arguments under extra_type, where initStatus
     * reads it back, so the type survives the fragment being recreated from its arguments.
     */
    public static TradeFragmentOperation newInstance(int type) {
        TradeFragmentOperation operation = new TradeFragmentOperation();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        operation.setArguments(args);
        return operation;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // Pairs with the unregister in onDestroyView. The quote, exchange and position subscribers
        // are sticky, so registering at once delivers the latest sticky event of each of those
        // types, which is why they compare against the last event they handled.
        super.onCreateViewProxy(isFirstCreateView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean initStatus() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("extra_type");
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_operation;
    }

    @Override
    protected void initView() {
        // Binds the annotated fields first, because every line below dereferences them.
        ViewInjectUtils.inject(this, mainView);
        mSpinner.setListView(mStockListView);
        // Type 1 gets the buy colors and labels; any other value, including the default 0, gets
        // the sell ones.
        if (type == 1) {//买入
            int colorPrimay = getResources().getColor(R.color.buy_color);
            mSpinner.setThemeColor(colorPrimay);
            mPriceInputView.setThemeColor(colorPrimay);
            mQuantityLevelView.setItemBg(R.drawable.trade_selector_trade_buy_quantity_level_bg);
            // mutate() gives this view its own drawable state, so changing the stroke color does
            // not recolor other views that share the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) quantityEtLayout.getBackground().mutate();
            gradientDrawable.setStroke(1, colorPrimay);
            maxQuantityTv.setTextColor(colorPrimay);
            confirmBtn.setBackgroundResource(R.drawable.trade_selector_red_round_bg);
            confirmBtn.setText("买入");
            quantityEt.setHint("买入量");
            maxQuantityLabelTv.setText("可买");
        } else {//卖出
            int colorPrimay = getResources().getColor(R.color.sell_color);
            mSpinner.setThemeColor(colorPrimay);
            mPriceInputView.setThemeColor(colorPrimay);
            mQuantityLevelView.setItemBg(R.drawable.trade_selector_trade_sell_quantity_level_bg);
            GradientDrawable gradientDrawable = (GradientDrawable) quantityEtLayout.getBackground().mutate();
            gradientDrawable.setStroke(1, colorPrimay);
            maxQuantityTv.setTextColor(colorPrimay);
            confirmBtn.setBackgroundResource(R.drawable.trade_selector_sell_btn_round_bg);
            confirmBtn.setText("卖出");
            quantityEt.setHint("卖出量");
            maxQuantityLabelTv.setText("可卖");
        }

        //ListView根据控件高度设置高度
        mainView.getViewTreeObserver().addOnPreDrawListener(new
                ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 当布局中View全部绘制完成后，回调该方法（包括各个View的尺寸、位置），
                        mainView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The listener has already removed itself, so this sizing runs once, on
                        // the first pre-draw, when mainView has a measured height. With a height
                        // of 1100 px the drop-down list gets 1100 * 4 / 6 = 733 px and is placed
                        // at 1100 * 9 / 55 - 2 = 178 px; the integer division happens before the
                        // float cast.
                        FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) (mStockListView.getLayoutParams());
                        layoutParams.height = mainView.getHeight() * 4 / 6;
                        mStockListView.setLayoutParams(layoutParams);
                        mStockListView.setY((float) (mainView.getHeight() * 9 / 55) - 2);
                        return true;
                    }
                });
        // The adapter is linked to the spinner only after the spinner has been given its list view
        // above.
        stockAdapter = new TradeStockSpinnerListAdapter(getActivity());
        stockAdapter.setSpinner(mSpinner);
        mSpinner.setAdapter(stockAdapter);
    }

    @Override
    protected void initEvent() {
        // Tapping the available-quantity label or value focuses the quantity field, opens the
        // keyboard and posts a KeyboardListenerEvent with true, the same event the touch listeners
        // below post.
        View.OnClickListener quantityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityEt.requestFocus();
                showKeyBoard(quantityEt);
                EventBus.getDefault().post(new KeyboardListenerEvent(true));
            }
        };
        maxQuantityLabelTv.setOnClickListener(quantityListener);
        maxQuantityTv.setOnClickListener(quantityListener);

        // Both touch listeners return false, so the field still handles the touch itself; they
        // only post the keyboard event when the finger lifts.
        mPriceInputView.getPriceEt().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new KeyboardListenerEvent(true));
                }
                return false;
            }
        });
        quantityEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new KeyboardListenerEvent(true));
                }
                return false;
            }
        });
        quantityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Quantity is only checked once a stock is chosen and maxQuantity is known. While
                // maxQuantity is 0 (no price yet, or a request in flight), any digits are
                // accepted.
                if (curTradeSnapVo != null) {
                    String trim = s.toString().trim();
                    if (!TextUtils.isEmpty(trim) && maxQuantity != 0) {
                        // Text that does not parse as a long, such as a number too long for one,
                        // becomes -1 and is rejected like a value over the limit.
                        long quantity = -1;
                        try {
                            quantity = Long.parseLong(trim);
                        } catch (Exception e) {
                            quantity = -1;
                            e.printStackTrace();
                        }
                        if (quantity > maxQuantity) {
                            quantity = -1;
                            if (type == 2) {
                                ToastUtils.showMsgByShort(getActivity(), "卖出量不能大于最大卖出量" + maxQuantity);
                            } else {
                                ToastUtils.showMsgByShort(getActivity(), "买入量不能大于最大买入量" + maxQuantity);
                            }
                        }
                        // A rejected edit is undone by rebuilding the text without the count
                        // characters just inserted at start. With maxQuantity 100 and text 12,
                        // typing 5 gives 125 with start 2 and count 1, so the field goes back to
                        // 12. setText runs this watcher again, and the restored text passes. If
                        // removing the insertion leaves nothing, the text is left as typed.
                        if (quantity == -1) {
                            String string = "";
                            try {
                                string = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(string)) {
                                quantityEt.setText(string);
                                quantityEt.setSelection(string.length());
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPriceInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (curTradeSnapVo != null) {
                    String price = s.toString().trim();
                    if (!TextUtils.isEmpty(price)) {
                        // The allowed number of decimals is the count of characters after the dot
                        // in the text form of getFloatnum(), or 0 when that text has no dot.
                        String[] split = price.split("\\.");
                        String[] temp = String.valueOf(curTradeSnapVo.getFloatnum()).split("\\.");
                        int defaultScale = 0;
                        if (temp.length > 1) {
                            defaultScale = temp[1].length();
                        }
                        // Text that does not parse leaves priceDouble at 0, which passes the
                        // ceiling check here and is then refused by loadMaximumQuantity.
                        double priceDouble = 0;
                        try {
                            priceDouble = Double.parseDouble(price);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Too many decimals, or a price above the stock's maximum price, undoes
                        // the insertion the same way the quantity watcher does. If 2 decimals are
                        // allowed, typing 6 after 3.45 gives 3.456 with start 4 and count 1, and
                        // the text goes back to 3.45. Only the over-maximum case shows a message.
                        if ((split.length > 1 && split[1].length() > defaultScale)
                                || priceDouble > curTradeSnapVo.getMaxPrice()) {
                            if (priceDouble > curTradeSnapVo.getMaxPrice()) {
                                ToastUtils.showMsgByShort(getActivity(), "委托价不能大于涨停价");
                            }
                            String string = "";
                            try {
                                string = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(string)) {
                                mPriceInputView.setText(string);
                                mPriceInputView.setSelection(string.length());
                            }
                        } else {
                            //获取可买/卖数量
                            loadMaximumQuantity(price);
                        }
                    } else {
                        // An emptied price cancels any pending quantity request and clears
                        // maxQuantity, so the quantity watcher and the fraction buttons stop using
                        // a figure for an old price.
                        if (maximumQuantityRequest != null) {
                            maximumQuantityRequest.cancel();
                        }
                        maxQuantity = 0;
                        maxQuantityTv.setText("- -");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mQuantityLevelView.setOnItemClickListener(new TradeQuantityLevelView.OnItemClickListener() {
            @Override
            public void onItemClick(int level) {
                // Levels 0 to 4 fill in the full, half, two-thirds, one-third or one-quarter share
                // of maxQuantity using integer division; with 1000 these give 1000, 500, 666, 333
                // and 250. A share of 0 returns before anything is written or reported. Any other
                // level leaves the field alone but is still reported with no suffix.
                String cangWeiStr = "";
                switch (level) {
                    case 0://满仓
                        if (maxQuantity != 0) {
                            cangWeiStr = "-满仓";
                            quantityEt.setText(String.valueOf(maxQuantity));
                        } else {
                            return;
                        }
                        break;
                    case 1://半仓
                        if (maxQuantity / 2 != 0) {
                            cangWeiStr = "-半仓";
                            quantityEt.setText(String.valueOf(maxQuantity / 2));
                        } else {
                            return;
                        }
                        break;
                    case 2://2/3仓
                        // Multiplying before dividing rounds only once: 1001 * 2 / 3 gives 667,
                        // where 1001 / 3 * 2 would give 666.
                        if (maxQuantity * 2 / 3 != 0) {
                            cangWeiStr = "-2/3仓";
                            quantityEt.setText(String.valueOf(maxQuantity * 2 / 3));
                        } else {
                            return;
                        }
                        break;
                    case 3://1/3仓
                        if (maxQuantity / 3 != 0) {
                            cangWeiStr = "-1/3仓";
                            quantityEt.setText(String.valueOf(maxQuantity / 3));
                        } else {
                            return;
                        }
                        break;
                    case 4://1/4仓
                        if (maxQuantity / 4 != 0) {
                            cangWeiStr = "-1/4仓";
                            quantityEt.setText(String.valueOf(maxQuantity / 4));
                        } else {
                            return;
                        }
                        break;
                }
                UmengEvent.s(getActivity(), "click_trade_cang_wei_270", (type == 1 ? "买" : "卖") + cangWeiStr);
                // Moves the cursor to the end of the value just written.
                quantityEt.setSelection(quantityEt.getText().length());
            }
        });
        // Buying searches the server by keyword; selling filters the locally loaded holdings list.
        stockAdapter.setSearchListener(new TradeStockSpinnerListAdapter.OnSearchListener() {
            @Override
            public void onSearch(String s) {
                if (type == 1) {//买
                    loadStockList(s);
                } else {//卖
                    searchOwnedStock(s);
                }
                UmengEvent.s(getActivity(), "click_trade_spinner_search_270", type == 1 ? "买" : "卖");
            }
        });
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Buy maps to 3 and sell to 4; quoteSnapChange and stockChange use the same
                // mapping to filter incoming events.
                int expandingDataType = 0;
                if (type == 1) {
                    expandingDataType = 3;
                } else if (type == 2) {
                    expandingDataType = 4;
                }
                // refreshView clears the price, quantity and available amount for the newly picked
                // stock before the sticky TradeCodeInfoEvent announces it.
                curTradeSnapVo = stockAdapter.getItem(position);
                refreshView();
                EventBus.getDefault().postSticky(new TradeCodeInfoEvent(expandingDataType, curTradeSnapVo));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The fragment itself is the click listener for these three views; see onClick.
        floorPriceBtn.setOnClickListener(this);
        ceilingPriceBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    private void searchOwnedStock(String s) {
        // An empty query restores the full holdings list and reselects the current stock through
        // List.indexOf, which relies on TradeSnapVo.equals. The index is -1 when the stock is
        // absent or none is selected.
        if (StringUtils.isEmpty(s)) {
            stockAdapter.clear();
            stockAdapter.updateItems(entityList);
            stockAdapter.notifyDataSetChanged();
            int adjuestIndex = -1;
            if (curTradeSnapVo != null) {
                adjuestIndex = entityList.indexOf(curTradeSnapVo);
            }
            mSpinner.setSelectedIndex(adjuestIndex);
        } else {
            // A non-empty query keeps the entries whose code or name contains the text,
            // case-sensitively, and opens the drop-down to show the matches; entityList itself is
            // not changed.
            List<TradeSnapVo> list = new ArrayList<>();
            for (int i = 0; i < entityList.size(); i++) {
                TradeSnapVo tradeSnapVo = entityList.get(i);
                if (tradeSnapVo.getCode().contains(s) || tradeSnapVo.getName().contains(s)) {
                    list.add(tradeSnapVo);
                }
            }
            stockAdapter.clear();
            stockAdapter.updateItems(list);
            stockAdapter.notifyDataSetChanged();
            if (!mSpinner.isShow()) {
                mSpinner.showDropDown();
            }
        }
    }

    //监听行情数据变化，获取最新价格并显示
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void quoteSnapChange(QuoteAllEvent quoteAllEvent) {
        // Skips an event object already handled, as happens when the sticky event is delivered
        // again on re-registration. Only quotes tagged with this side's mapped type are used.
        // Buying prefills the first sell price and selling the first buy price; a missing or
        // non-positive price writes an empty string, clearing the price input.
        if (this.quoteAllEvent == quoteAllEvent) {
            return;
        }
        this.quoteAllEvent = quoteAllEvent;
        int expandingDataType = 0;
        if (type == 1) {
            expandingDataType = 3;
        } else if (type == 2) {
            expandingDataType = 4;
        }
        if (expandingDataType == quoteAllEvent.getType()) {
            QuoteAll quoteAll = quoteAllEvent.getQuoteAll();
            if (quoteAll != null && quoteAll.getSnap() != null) {
                String newestPrice = "";
                if (type == 1) {
                    if (!CollectionsUtils.isEmpty(quoteAll.getSnap().getSellPrices())) {
                        Double aDouble = quoteAll.getSnap().getSellPrices().get(0);
                        if (DoubleUtils.parseToDouble(aDouble) > 0.0) {
                            newestPrice = DoubleUtils.parsePrice(aDouble);
                        }
                    }
                } else if (type == 2) {
                    if (!CollectionsUtils.isEmpty(quoteAll.getSnap().getBuyPrices())) {
                        Double aDouble = quoteAll.getSnap().getBuyPrices().get(0);
                        if (DoubleUtils.parseToDouble(aDouble) > 0.0) {
                            newestPrice = DoubleUtils.parsePrice(aDouble);
                        }
                    }
                }
                mPriceInputView.setText(newestPrice);
            }
        }
    }

    private TradeExchangeEvent tradeExchangeEvent;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
        // A new exchange invalidates the whole form: inputs, labels, spinner, selected stock and
        // cached quantities and prices are reset, and the decimal places are set to 0. Buying then
        // reloads the unfiltered stock list; selling waits for a TradeBizOpenPositionVoEvent to
        // supply held codes.
        if (this.tradeExchangeEvent == tradeExchangeEvent) {
            return;
        }
        this.tradeExchangeEvent = tradeExchangeEvent;
        quantityEt.setText("");
        maxQuantityTv.setText("- -");
        floorPriceTv.setText("- -");
        ceilingPriceTv.setText("- -");
        mPriceInputView.clear();
        mSpinner.clear();
        curTradeSnapVo = null;
        maxQuantity = 0;
        entrustPrice = 0;
        entrustQuantity = 0;
        mPriceInputView.setDecimalDigits(0);
        if (type == 1) {
            loadStockList(null);
        }
    }

    //监听持仓选择事件，匹配并选中对应股票
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(OpenPositionEvent openPositionEvent) {
        // Only position events for this side's mapped type are taken, and the same event object is
        // not applied twice. If the stock list has not loaded yet, the pick is parked in
        // openPositionVo for the loaders; otherwise it is matched against the adapter at once.
        int expandingDataType = 0;
        if (type == 1) {
            expandingDataType = 3;
        } else if (type == 2) {
            expandingDataType = 4;
        }
        if (expandingDataType == openPositionEvent.getType()) {
            if (this.openPositionEvent == openPositionEvent) {
                return;
            }
            this.openPositionEvent = openPositionEvent;
            OpenPositionVo openPositionVo = openPositionEvent.getOpenPositionVo();
            if (entityList.size() == 0) {
                this.openPositionVo = openPositionVo;
            } else {
                //匹配项并选择
                matchSelectedStock(expandingDataType, openPositionVo);
            }
        }
    }

    /**
     * On a match the stock becomes current, the spinner moves to it, the form is refreshed and a
     * sticky TradeCodeInfoEvent is posted, just as a manual spinner pick does; without a match
     * nothing changes.
     */
    private void matchSelectedStock(int expandingDataType, OpenPositionVo openPositionVo) {
        // Walks the adapter's current items. Matches on both market id and code.
        for (int i = 0; i < stockAdapter.getCount(); i++) {
            if (openPositionVo.getMarketId() == stockAdapter.getItem(i).getMarketId() &&
                    openPositionVo.getOtcCode().equals(stockAdapter.getItem(i).getCode())) {
                curTradeSnapVo = stockAdapter.getItem(i);
                mSpinner.setSelectedIndex(i);
                refreshView();
                EventBus.getDefault().postSticky(new TradeCodeInfoEvent(expandingDataType, curTradeSnapVo));
                break;
            }
        }
    }

    //获取持仓数据，并以此为卖出下拉数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ownedStockChange(TradeBizOpenPositionVoEvent tradeBizOpenPositionVoEvent) {
        // Unlike the sticky handlers, this compares the raw trade type (1 or 2). The held codes
        // are collected in order, duplicates included, and passed to loadStockListByIds; an empty
        // or null holdings list leaves the current list as it was.
        if (type != tradeBizOpenPositionVoEvent.getType()) return;
        List<BizOpenPositionVo> bizOpenPositionVos = tradeBizOpenPositionVoEvent.getBizOpenPositionVos();

        if (!CollectionsUtils.isEmpty(bizOpenPositionVos)) {
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < bizOpenPositionVos.size(); i++) {
                String otcCode = bizOpenPositionVos.get(i).getOtcCode();
                codes.add(otcCode);
            }
            loadStockListByIds(codes);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void entrustSuccess(EntrustSuccessEvent entrustSuccessEvent) {
        // Writes the current price back into the input after an order succeeds; when that reaches
        // the price watcher, the available quantity is requested again for the same price.
        mPriceInputView.setText(mPriceInputView.getText());
    }

    //可买/可卖数量
    private long maxQuantity;

    /**
     * maxQuantity, declared above, is the available amount the server returned for the current
     * stock and price, or 0 while unknown. It is zeroed before every request, so quantity checks
     * and fraction buttons stay off until the answer arrives. A price that parses to 0, or fails
     * to parse, shows a message and sends nothing.
     */
    private void loadMaximumQuantity(String price) {
        if (curTradeSnapVo != null) {
            maxQuantity = 0;
            double priceDouble = 0;
            try {
                priceDouble = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (priceDouble == 0) {
                ToastUtils.showMsgByShort(getActivity(), "请输入大于0的正确价格");
            } else {
                int accountExchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
                int businessType = 0;
                if (type == 1) {
                    businessType = 1;
                } else if (type == 2) {
                    businessType = 2;
                }
                // Cancelling the previous request keeps a slower answer for an older price from
                // overwriting maxQuantity after a newer request has gone out.
                if (maximumQuantityRequest != null) {
                    maximumQuantityRequest.cancel();
                }
                maximumQuantityRequest = TradeApiClient.getMaximumQuantity(getActivity(), accountExchangeId, curTradeSnapVo.getCode(), priceDouble, businessType,
                        new TradeResponseListener<DataResponse<MaximumBuyVo>>(getActivity()) {
                            @Override
                            protected void onSuccess(DataResponse<MaximumBuyVo> response) {
                                super.onSuccess(response);
                                // An unsuccessful response leaves maxQuantity at 0 and the label
                                // showing whatever it showed before.
                                if (response.success()) {
                                    MaximumBuyVo data = response.getData();
                                    maxQuantity = data.getEnableAmount();
                                    maxQuantityTv.setText(LongUtils.parseToStr(maxQuantity));
                                }
                            }
                        });
            }
        }
    }

    private void refreshView() {
        // Applies the stock's decimal places and price limits to the price input and to the floor
        // and ceiling labels, then empties the available amount, price and quantity so nothing
        // from the previous stock carries over.
        if (curTradeSnapVo != null) {
            mPriceInputView.setDecimalDigits(curTradeSnapVo.getFloatnum());
            mPriceInputView.setFloorPrice(curTradeSnapVo.getMinPrice());
            mPriceInputView.setCeilingPrice(curTradeSnapVo.getMaxPrice());
            floorPriceTv.setText(DoubleUtils.parsePriceWithDecimalDigits(curTradeSnapVo.getMinPrice(), curTradeSnapVo.getFloatnum()));
            ceilingPriceTv.setText(DoubleUtils.parsePriceWithDecimalDigits(curTradeSnapVo.getMaxPrice(), curTradeSnapVo.getFloatnum()));
            maxQuantityTv.setText("");
            mPriceInputView.setText("");
            quantityEt.setText("");
        }
    }

    private void loadStockListByIds(List<String> codes) {
        // Sell-side loader: asks for quotes on the held codes on the current exchange and replaces
        // both entityList and the adapter contents with the result, or with an empty list when the
        // answer has none. A position pick parked earlier is resolved and cleared here.
        int accountExchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        MarketApiClient.queryStockSingle(getActivity(), accountExchangeId, null, codes, new ResponseListener<DataResponse<List<TradeSnapVo>>>() {
            @Override
            protected void onSuccess(DataResponse<List<TradeSnapVo>> response) {
                if (response.success()) {
                    List<TradeSnapVo> list = response.getData();
                    entityList.clear();
                    if (!CollectionsUtils.isEmpty(list)) {
                        entityList.addAll(list);
                    }
                    stockAdapter.clear();
                    stockAdapter.updateItems(entityList);
                    stockAdapter.notifyDataSetChanged();
                    if (openPositionVo != null && openPositionEvent != null) {
                        matchSelectedStock(openPositionEvent.getType(), openPositionVo);
                        openPositionVo = null;
                    }
                }
            }
        });
    }

    private void loadStockList(final String searchKey) {
        // Buy-side loader: queries the current exchange's stocks for searchKey (null means all)
        // and replaces entityList with the result. A parked position pick is matched first, so the
        // index computed next already points at that stock. With no search key the spinner
        // reselects the current stock by code, or -1 if it is not listed; with a key the drop-down
        // opens to show the results.
        int accountExchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        MarketApiClient.queryStockAll(getActivity(), accountExchangeId, searchKey, new ResponseListener<DataResponse<List<TradeSnapVo>>>() {
            @Override
            protected void onSuccess(DataResponse<List<TradeSnapVo>> response) {
                if (response.success()) {
                    List<TradeSnapVo> list = response.getData();
                    entityList.clear();
                    if (!CollectionsUtils.isEmpty(list)) {
                        entityList.addAll(list);
                    }
                    stockAdapter.clear();
                    stockAdapter.updateItems(list);
                    stockAdapter.notifyDataSetChanged();
                    if (openPositionVo != null && openPositionEvent != null) {
                        matchSelectedStock(openPositionEvent.getType(), openPositionVo);
                        openPositionVo = null;
                    }
                    int adjustIndex = -1;
                    if (TextUtils.isEmpty(searchKey) && curTradeSnapVo != null) {
                        adjustIndex = indexOf(entityList, curTradeSnapVo);
                    }
                    mSpinner.setSelectedIndex(adjustIndex);
                    if (!TextUtils.isEmpty(searchKey)) {
                        if (!mSpinner.isShow()) {
                            mSpinner.showDropDown();
                        }
                    }
                }
            }
        });
    }

    //获取当前股票所在entityList的index，若不存在则返回-1
    private int indexOf(List<TradeSnapVo> spinnerList, TradeSnapVo curTradeSnapVo) {
        // Matches by code only, unlike matchSelectedStock, which also compares market id, and
        // returns the first match.
        if (CollectionsUtils.isEmpty(spinnerList) || curTradeSnapVo == null) return -1;
        for (int i = 0; i < spinnerList.size(); i++) {
            if (curTradeSnapVo.getCode().equals(spinnerList.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Set by checkParams only when the values pass validation, then read by onClick for the
     * confirmation dialog and the order.
     */
    private double entrustPrice;//委托价格
    private long entrustQuantity;//委托数量

    /**
     * Fills the price input with a clicked order-book price, formatted to the stock's decimal
     * places. A zero price, or no selected stock, is ignored, though the click is still reported.
     */
    private FragmentWuDang.OnWuDangItemClickListener listener = new FragmentWuDang.OnWuDangItemClickListener() {
        @Override
        public void onItemClick(MarketWuDangModel marketWuDangModel) {
            UmengEvent.s(getActivity(), "click_trade_wudang_270", type == 1 ? "买" : "卖");
            if (curTradeSnapVo != null && marketWuDangModel.getPrice() != 0) {
                mPriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(marketWuDangModel.getPrice(), curTradeSnapVo.getFloatnum()));
            }
        }
    };

    private Handler mHandler = new Handler();

    @Override
    public void onClick(View v) {
        // The floor and ceiling buttons copy the stock's minimum or maximum price into the price
        // input.
        if (v == floorPriceBtn) {
            if (curTradeSnapVo != null) {
                UmengEvent.s(getActivity(), "click_trade_floor_price_270", type == 1 ? "买" : "卖");
                mPriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(curTradeSnapVo.getMinPrice(), curTradeSnapVo.getFloatnum()));
            }
        } else if (v == ceilingPriceBtn) {
            if (curTradeSnapVo != null) {
                UmengEvent.s(getActivity(), "click_trade_ceiling_price_270", type == 1 ? "买" : "卖");
                mPriceInputView.setText(DoubleUtils.parsePriceWithDecimalDigits(curTradeSnapVo.getMaxPrice(), curTradeSnapVo.getFloatnum()));
            }
        } else if (v == confirmBtn) {
            // The order is only sent from the dialog's doAction callback, using the price and
            // quantity that checkParams has just stored.
            if (checkParams()) {
                //最终提示框
                TradeActionPromptDialog tradeActionPromptDialog = new TradeActionPromptDialog(getActivity(), new TradeActionPromptDialog.OnTradeActionDialogListener() {
                    @Override
                    public void doAction() {
                        TradeEntrustUtils.entrust(getActivity(), tipDialog, type, curTradeSnapVo, entrustPrice, entrustQuantity);
                    }
                });
                tradeActionPromptDialog.show(type, curTradeSnapVo.getName(), curTradeSnapVo.getCode(), entrustPrice, entrustQuantity);
            }
        }
    }

    private boolean checkParams() {
        // Price is checked first and quantity second, and each helper signals rejection with -1.
        // The fields are only updated for values that passed, so a failed check keeps the
        // previously stored values.
        String entrustPriceStr = mPriceInputView.getText();
        double entrustPrice = TradeEntrustUtils.checkEntrustPrice(getActivity(), entrustPriceStr, curTradeSnapVo);
        if (entrustPrice == -1) {
            return false;
        }
        this.entrustPrice = entrustPrice;
        String quantityStr = quantityEt.getText().toString();
        long entrustQuantity = TradeEntrustUtils.checkQuantity(getActivity(), type, curTradeSnapVo, maxQuantity, quantityStr);
        if (entrustQuantity == -1) {
            return false;
        }
        this.entrustQuantity = entrustQuantity;
        return true;
    }
}
