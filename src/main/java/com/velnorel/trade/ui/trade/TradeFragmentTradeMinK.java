/*
 * Shows a one-minute intraday chart and a name/price header for one trade side, chosen by the
 * "extra_type" argument, and is driven by EventBus events. A sticky QuoteAllEvent seeds the chart
 * from the bars it carries. loadMinKData then fetches bars after the last one held, and
 * AutoRefreshManager repeats that fetch. TradeCodeInfoEvent switches the target market and code,
 * and TradeExchangeEvent wipes all of it. Lifecycle hooks, showPage/hidePage and touch events
 * start and stop the refresh loop, while startTimer queues forced refreshes at upcoming open
 * times.
 */
package com.velnorel.trade.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.MarketOpenTimeUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.QuoteSnapEvent;
import com.velnorel.trade.model.eventBus.TouchTradePageEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.utils.kline.KLineUtils;
import com.velnorel.trade.widget.kline.MinKLineView;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.MarketInfo;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易1分钟k
 */
public class TradeFragmentTradeMinK extends BaseFragment {

    /**
     * Filled by ViewInjectUtils in initView, so it and the two TextViews are null until then.
     */
    @ViewInject("minK_view")
    private MinKLineView minKLineView;
    @ViewInject("stock_name_tv")
    private TextView stockNameTv;
    @ViewInject("stock_current_info_tv")
    private TextView currentInfoTv;

    /**
     * Built in initStatus with the interval from preferences. Its refresh action runs loadMinKData
     * and its stop cancels the pending request; each request's onFinish hands the result back
     * through onActionDone.
     */
    private AutoRefreshManager mAutoRefreshManager;

    /**
     * The side this instance serves, read from "extra_type". Every handler except exchangeChange
     * drops events whose type differs, and touchDown compares a mapped value instead.
     */
    private int type;
    private int marketId;
    private String stockCode; //标的信息
    /**
     * Bars drawn in the chart, oldest first. refreshKLineView(true) seeds them from QuoteAll, and
     * each successful fetch replaces the last bar and appends the new ones.
     */
    private List<MinK> entityList = new ArrayList<>(); //entityList数据
    /**
     * Set only in a successful, non-empty fetch and reported in onFinish, so a failed fetch
     * reports the previous value.
     */
    private boolean isNeedAutoRefresh; //是否需要自动更新
    /**
     * A value of zero or below turns off auto refresh after every successful fetch.
     */
    private int refreshInterval;
    /**
     * Set when refreshKLineView draws and cleared by stockChange, so only the first QuoteAllEvent
     * after a stock change reseeds entityList.
     */
    private boolean isInitKLine; //是否已经初始化数据
    private Request minKDataRequest;
    /**
     * Holds the open-time callbacks from startTimer. They are removed in onPause, onDestroyView
     * and at each startTimer.
     */
    private Handler mTimerHandler = new Handler();

    private QuoteAll mQuoteAll;

    /**
     * The last event object handled per kind. Identity checks skip the same object when it is
     * delivered again, as sticky events are on each register.
     */
    private TradeCodeInfoEvent tradeCodeInfoEvent;
    private TradeExchangeEvent tradeExchangeEvent;
    private QuoteAllEvent quoteAllEvent;

    public static TradeFragmentTradeMinK newInstance(int type) {
        TradeFragmentTradeMinK fragment = new TradeFragmentTradeMinK();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_trade_min_k;
    }

    @Override
    protected boolean initStatus() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("extra_type");
        }
        // The same key is read again in onCreateViewProxy, but only the field is updated there;
        // the manager keeps the interval it was built with.
        refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "trade_refresh_interval");
        mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager
                .OnRefreshActionListener() {
            @Override
            public void onRefreshAction() {
                loadMinKData();
            }

            @Override
            public void onRefreshStop() {
                // Null until loadMinKData has sent its first request.
                if (minKDataRequest != null) {
                    minKDataRequest.cancel();
                }
            }
        });

        return true;
    }

    /**
     * 交易行情变化
     *
     * @param quoteAllEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void quoteSnapChange(QuoteAllEvent quoteAllEvent) {
        // Sticky, so this also runs right after register with the latest QuoteAllEvent.
        if (type != quoteAllEvent.getType()) {
            return;
        }
        if (this.quoteAllEvent == quoteAllEvent) {
            return;
        }
        this.quoteAllEvent = quoteAllEvent;
        mQuoteAll = quoteAllEvent.getQuoteAll();

        // startTimer needs mQuoteAll and its market info, so the timer is only set up once a quote
        // is present.
        if (mQuoteAll != null) {
            refreshInfo(quoteAllEvent.getQuoteAll().getSnap());
            startTimer();
        }
        // Rebuilds the chart only once per stock, so a repeated QuoteAllEvent does not throw away
        // bars fetched since. With a null mQuoteAll, refreshKLineView does nothing and isInitKLine
        // stays false.
        if (!isInitKLine) {
            refreshKLineView(true);
        }
    }

    /**
     * 交易行情变化
     *
     * @param quoteSnapEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quoteSnapChange(QuoteSnapEvent quoteSnapEvent) {
        if (type != quoteSnapEvent.getType()) {
            return;
        }
        // Snapshots update only the header; the chart is left as is.
        refreshInfo(quoteSnapEvent.getQuoteSnap());
    }

    /**
     * 交易标的变化
     *
     * @param tradeCodeInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stockChange(TradeCodeInfoEvent tradeCodeInfoEvent) {
        if (type != tradeCodeInfoEvent.getType()) {
            return;
        }
        if (this.tradeCodeInfoEvent == tradeCodeInfoEvent) {
            return;
        }
        this.tradeCodeInfoEvent = tradeCodeInfoEvent;
        // Clearing the flag lets the next QuoteAllEvent reseed entityList, and stopping refresh
        // keeps the loop from fetching during the switch. entityList itself is cleared later, by
        // refreshKLineView(true).
        isInitKLine = false;
        mAutoRefreshManager.stopRefresh();
        TradeSnapVo tradeSnapVo = tradeCodeInfoEvent.getTradeSnapVo();
        if (tradeSnapVo != null) {
            this.marketId = tradeSnapVo.getMarketId();
            this.stockCode = tradeSnapVo.getCode();
        }
    }

    /**
     * 券商变化
     *
     * @param tradeExchangeEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
        if (this.tradeExchangeEvent == tradeExchangeEvent) {
            return;
        }
        this.tradeExchangeEvent = tradeExchangeEvent;
        // This handler has no type filter, so it resets both sides. With marketId 0 and stockCode
        // null, loadMinKData and singleTap do nothing until a new stock arrives.
        mAutoRefreshManager.stopRefresh();
        mQuoteAll = null;
        this.marketId = 0;
        this.stockCode = null;
        // Must be emptied before clearMinKline, which redraws from entityList.
        this.entityList.clear();
        clearMinKline();
        stockNameTv.setText("- -");
        currentInfoTv.setText("最新: - -" + "  " + "- -" + "  " + "- -");
        currentInfoTv.setTextColor(MarketColorUtils.getMarketColor(getActivity(), MarketColorUtils.ColorState.REMAIN));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void touchDown(TouchTradePageEvent touchTradePageEvent) {
        // Touch page types map as 1 to 3 and 2 to 4, and anything else maps to 0. A fragment of
        // type 3 pauses refresh while page 1 is touched and restarts it on release. A fragment of
        // type 0 matches touch types other than 1 and 2.
        int type = 0;
        if (touchTradePageEvent.getType() == 1) {
            type = 3;
        } else if (touchTradePageEvent.getType() == 2) {
            type = 4;
        }
        if (type == this.type) {
            if (touchTradePageEvent.isTouching()) {
                if (mAutoRefreshManager != null) {
                    mAutoRefreshManager.stopRefresh();
                }
            } else {
                if (mAutoRefreshManager != null) {
                    mAutoRefreshManager.startRefresh(true);
                }
            }
        }
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // Paired with unregister in onDestroyView, so sticky events are redelivered on each view
        // re-creation.
        EventBus.getDefault().register(this);
        // On the first creation, refresh is started by onResume; this branch restarts it when the
        // view is rebuilt.
        if (!isFirstCreateView) {
            this.refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "trade_refresh_interval");
            if (mQuoteAll != null && mQuoteAll.getMarketInfo() != null) {
                // Auto refresh stays on only while the current time falls inside the market's
                // trade time range.
                boolean isTradeTime = MarketOpenTimeUtils.isInTradeTimeRange(mQuoteAll.getMarketInfo().getTradeTime(), System.currentTimeMillis());
                mAutoRefreshManager.setIsNeedAutoRefresh(isTradeTime);
            }
            mAutoRefreshManager.startRefresh(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAutoRefreshManager.stopRefresh();
        mTimerHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same gating and restart as onResume, but without rescheduling the open-time timer.
     */
    public void showPage() {
        if (mAutoRefreshManager != null) {
            if (mQuoteAll != null && mQuoteAll.getMarketInfo() != null) {
                boolean isTradeTime = MarketOpenTimeUtils.isInTradeTimeRange(mQuoteAll.getMarketInfo().getTradeTime(), System.currentTimeMillis());
                mAutoRefreshManager.setIsNeedAutoRefresh(isTradeTime);
            }
            mAutoRefreshManager.startRefresh(true);
        }
    }

    public void hidePage() {
        if (mAutoRefreshManager != null) {
            mAutoRefreshManager.stopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mQuoteAll != null && mQuoteAll.getMarketInfo() != null) {
            boolean isTradeTime = MarketOpenTimeUtils.isInTradeTimeRange(mQuoteAll.getMarketInfo().getTradeTime(), System.currentTimeMillis());
            mAutoRefreshManager.setIsNeedAutoRefresh(isTradeTime);
        }
        mAutoRefreshManager.startRefresh(true);
        // Requeues the open-time callbacks that onPause removed.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAutoRefreshManager.stopRefresh();
        // Dropping the callbacks keeps forced refreshes from firing while paused.
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this, mainView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        minKLineView.setOnChartActionListener(new OnChartActionListener() {
            @Override
            public void onSelectedValue(Entry e, int dataSetIndex, Highlight h) {

            }

            @Override
            public void cursorGone() {

            }

            @Override
            public void singleTap() {
                // Opens the detail screen only once a stock is set. The analytics label is "买" for
                // type 1 and "卖" for any other type.
                if (!TextUtils.isEmpty(stockCode) && marketId != 0) {
                    UmengEvent.s(getActivity(), "click_trade_k_line_270", type == 1 ? "买" : "卖");
                    // 进入股票详情页
                    Intent intent = new Intent(getContext().getString(R.string.base_action_CollectionDetailActivity));
                    intent.putExtra("extra_stock_code", stockCode);
                    intent.putExtra("extra_market_id", marketId);
                    ActivityStartMananger.startActivity(getContext(), intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Draws entityList with a zero price range and hides the loader, so the chart shows before
        // any quote arrives.
        minKLineView.refreshMainLeftVals(0, 0, 0);
        minKLineView.refreshData(entityList);
        minKLineView.hideLoadingView();
    }

    /**
     * 在之后的每个开盘时间点强制刷新一次
     */
    private void startTimer() {
        if (mQuoteAll == null) {
            return;
        }
        // Clearing before scheduling keeps repeated QuoteAllEvents from stacking duplicate
        // callbacks. The returns above skip this clear.
        mTimerHandler.removeCallbacksAndMessages(null);
        MarketInfo marketInfo = mQuoteAll.getMarketInfo();
        if (marketInfo == null) {
            return;
        }

        String shMarketTimeInfo = marketInfo.getTradeTime();
        List<Long> openTimes = MarketOpenTimeUtils.getOpenTimes(shMarketTimeInfo);

        // Posts one callback for each open time still in the future and skips past ones. Example:
        // with open times of 09:30 and 13:00 and a current time of 11:00, only 13:00 is posted,
        // with a two-hour delay.
        for (int i = 0; i < openTimes.size(); i++) {
            long currentTime = System.currentTimeMillis();
            if (openTimes.get(i) > currentTime) {
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAutoRefreshManager.forceStartRefresh(false);
                    }
                }, openTimes.get(i) - currentTime);
            }
        }
    }

    /**
     * 1min 分时
     */
    private void loadMinKData() {
        // Without a market and code there is nothing to request, and onFinish does not run, so the
        // manager gets no onActionDone.
        if (marketId == 0 || TextUtils.isEmpty(stockCode)) {
            return;
        }
        // Requests bars from the last held bar's time, or from 0 when nothing is held.
        int startTime = 0;
        if (!CollectionsUtils.isEmpty(entityList)) {
            startTime = entityList.get(entityList.size() - 1).getTime();
        }
        // This also runs from refresh callbacks after detach, so it falls back to the application
        // context.
        Context context = getActivity();
        if (context == null) {
            context = AppContext.getAppContext();
        }
        minKDataRequest = MarketApiClient.getMinKData(context,
                marketId, stockCode, startTime, new ResponseListener<DataResponse<List<MinK>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<MinK>> response) {
                        // A failed or empty reply leaves entityList and isNeedAutoRefresh
                        // unchanged.
                        if (!response.success()) {
                            return;
                        }
                        List<MinK> list = response.getData();
                        if (CollectionsUtils.isEmpty(list)) {
                            return;
                        }
                        // Drops the last held bar, whose time was sent as startTime, so the new
                        // batch takes its place at the end.
                        if (!CollectionsUtils.isEmpty(entityList)) {
                            entityList.remove(entityList.size() - 1);
                        }
                        entityList.addAll(list);
                        refreshKLineView(false);

                        // Refresh continues only when an interval is set and the server reply asks
                        // for it.
                        if (refreshInterval > 0) {
                            isNeedAutoRefresh = response.isAutoRefresh();
                        } else {
                            isNeedAutoRefresh = false;
                        }
                    }

                    @Override
                    protected void onFinish() {
                        mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                    }
                });
    }

    /**
     * 刷新顶部数据
     *
     * @param stockInfo
     */
    private void refreshInfo(QuoteSnap stockInfo) {
        // A null snapshot leaves the header as it is.
        if (stockInfo == null) {
            return;
        }
        stockNameTv.setText(stockInfo.getName());
        // Text color follows the wave rate, using the same helper that exchangeChange uses with
        // the REMAIN state.
        int color = MarketColorUtils.getMarketColor(getActivity(), stockInfo.getWaveRate());
        currentInfoTv.setTextColor(color);
        currentInfoTv.setText("最新：" + DoubleUtils.parsePrice(stockInfo.getCurrentPrice())
                + "  " + DoubleUtils.parsePrice(stockInfo.getWave()) + "  " +
                DoubleUtils.parseRatio(stockInfo.getWaveRate()));
    }

    /**
     * Resets the x labels, volume axis and price axis to zero and redraws with entityList, which
     * exchangeChange empties first.
     */
    public void clearMinKline() {
        minKLineView.refreshXVals(0, 0, null);
        minKLineView.refreshBarLeftVals(0);
        minKLineView.refreshMainLeftVals(0, 0, 0);
        minKLineView.refreshData(entityList);
    }

    /**
     * 刷新KLineView
     *
     * @param isReqEntityList 是否请求 entityList 数据
     */
    private void refreshKLineView(boolean isReqEntityList) {
        // Does nothing when detached, when no QuoteAll has been received or when the view is not
        // injected.
        if (getActivity() == null) {
            return;
        }
        if (mQuoteAll != null) {
            if (minKLineView != null) {
                isInitKLine = true;
                minKLineView.hideLoadingView();
                mQuoteAll.getStockInfo();
                QuoteSnap stockInfo = mQuoteAll.getSnap();
                MarketInfo marketInfo = mQuoteAll.getMarketInfo();

                // The true path replaces the whole list with QuoteAll's own bars. The false path
                // draws the list as loadMinKData left it.
                if (isReqEntityList) {
                    entityList.clear();
                    if (!CollectionsUtils.isEmpty(mQuoteAll.getMinKs())) {
                        entityList.addAll(mQuoteAll.getMinKs());
                    }
                }

                // The x axis is updated only when the market info has time labels; otherwise the
                // previous labels stay.
                Map<String, String> timeLabel = marketInfo != null ? marketInfo.getTradeTimeLabels() : null;
                if (timeLabel != null) {
                    minKLineView.refreshXVals(marketInfo.getMinKGap(), marketInfo
                            .getMinKCount(), timeLabel);
                }

                //设置bar图最大值
                long maxBarCount = KLineUtils.getMinKCjlMax(entityList);
                // The volume axis maximum comes from KLineUtils.getMinKCjlMax over entityList.
                minKLineView.refreshBarLeftVals(maxBarCount);

                //设置主图 最大最小值
                Pair<Double, Double> cjjPair = KLineUtils.getMinKPriceRange(entityList);
                // Both bounds stay 0 when getMinKPriceRange returns null.
                double minPrice = 0;
                double maxPrice = 0;
                if (cjjPair != null) {
                    // The pair holds the maximum first and the minimum second.
                    maxPrice = cjjPair.first;
                    minPrice = cjjPair.second;
                }

                double preClose = stockInfo != null ? stockInfo.getPreClosePrice() : 0;
                // Falls back to a band of 10% around the previous close when the real range is
                // unusable. With no previous close, 1 is used, giving 0.9 to 1.1. With a close of
                // 10 and a zero range, or a flat range equal to 10, the band is 9 to 11. Any other
                // range is used unchanged.
                if (preClose == 0) {
                    preClose = 1;
                    maxPrice = preClose * 1.1;
                    minPrice = preClose * 0.9;
                } else if (minPrice == 0 && maxPrice == 0) {
                    maxPrice = preClose * 1.1;
                    minPrice = preClose * 0.9;
                } else if (minPrice == maxPrice && maxPrice == preClose) {
                    maxPrice = preClose * 1.1;
                    minPrice = preClose * 0.9;
                }
                minKLineView.refreshMainLeftVals(preClose, maxPrice, minPrice);
                minKLineView.refreshData(entityList);

                // After seeding, fetches only the bars newer than the last seeded one.
                if (isReqEntityList) {
                    loadMinKData();
                }
            }
        }
    }

}
