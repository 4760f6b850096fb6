/*
 * Runs one trading tab, buy when type is 1 and sell when it is 2: it hosts child fragments for the
 * minute chart, the expanding quote data and the order form, lists owned positions, and keeps the
 * selected stock's quote refreshed. Sticky EventBus events pick the exchange and the stock;
 * loadStockDetail then fetches the full quote, posts a QuoteAllEvent and schedules timers at
 * upcoming market open times. AutoRefreshManager then calls loadQuoteSnap again and again, and
 * each response is reported back through onActionDone. onResume, showPage and onCreateViewProxy
 * start refreshing and register on the bus, while onPause, hidePage and onDestroyView stop
 * refreshing and clear the timers; onPause does not unregister. The callbacks share marketId,
 * stockCode, mQuoteAll and isNeedAutoRefresh.
 */
package com.velnorel.trade.ui.trade;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.fragment.tab.BaseTabChildFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.MarketOpenTimeUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.common.utils.L;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeOwnedStockAdapter;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.BizOpenPositionVo;
import com.velnorel.trade.model.eventBus.EntrustSuccessEvent;
import com.velnorel.trade.model.eventBus.KeyboardListenerEvent;
import com.velnorel.trade.model.eventBus.OpenPositionEvent;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.QuoteSnapEvent;
import com.velnorel.trade.model.eventBus.TouchTradePageEvent;
import com.velnorel.trade.model.eventBus.TradeBizOpenPositionVoEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.ui.market.FragmentExpandingData;
import com.velnorel.trade.ui.market.KLineDataProvider;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.velnorel.trade.widget.TradeFloatHeaderContentView;
import com.velnorel.trade.widget.TradeScrollView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.MarketInfo;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.trade.common.vo.OpenPositionVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements KLineDataProvider by exposing the last full quote loaded through getQuoteAll.
 */
public class TradeFragment extends BaseTabChildFragment implements KLineDataProvider {

    /**
     * Read from preferences in initStatus; when it is 0 or less, every quote response forces
     * isNeedAutoRefresh to false, whatever the server says.
     */
    private int refreshInterval;

    private LayoutInflater mInflater;

    @ViewInject("container_layout")
    private CustomContainerGridLayout mCustomContainerGridLayout;

    @ViewInject("loading_view")
    private LoadingImageView refreshLoadingView;

    private TradeOwnedStockAdapter mAdapter;

    private AutoRefreshManager mAutoRefreshManager;

    /**
     * mHandler only delays the keyboard reaction, while mTimerHandler holds only the market-open
     * timers, so removeCallbacksAndMessages(null) on it clears those timers without touching other
     * posts.
     */
    private Handler mHandler = new Handler();

    private Handler mTimerHandler = new Handler();

    /**
     * The latest snapshot request, kept so that onRefreshStop can cancel it while it is still in
     * flight.
     */
    private Request stockSnapRequest;

    @Override
    public QuoteAll getQuoteAll() {
        // Returns null until loadStockDetail succeeds, and null again after an exchange change
        // resets it.
        return mQuoteAll;
    }

    private QuoteAll mQuoteAll;

    /**
     * Set by the snapshot and detail responses and handed to onActionDone in onFinish; a failed
     * response leaves the previous value in place.
     */
    private boolean isNeedAutoRefresh;

    /**
     * These identify the selected stock; while marketId is 0 or stockCode is empty, loadQuoteSnap
     * sends nothing.
     */
    private int marketId;
    private String stockCode;

    /**
     * 类型： 1买入 2卖出
     */
    private int type;

    private TradeFragmentOperation tradeOperationFragment;

    private TradeFragmentTradeMinK tradeMinkFragment;

    /**
     * The last sticky event handled, compared by reference, so the same sticky instance delivered
     * again after re-registering does not reload anything.
     */
    private TradeExchangeEvent tradeExchangeEvent;

    private TradeCodeInfoEvent tradeCodeInfoEvent;
    /**
     * Set when a position response arrives; it starts at 0, so the first showPage always passes
     * the elapsed-time check and loads.
     */
    private long lastLoadOwnedStockTime;

    /**
     * With the value 0, showPage reloads positions whenever at least one millisecond has passed
     * since the last load.
     */
    private int ownedStockRefreshInterval = 0;

    /**
     * type 1 means buy and 2 means sell; initStatus reads it back from "extra_type".
     */
    public static TradeFragment newInstance(int curPage, int type) {
        TradeFragment fragment = new TradeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cur_page", curPage);

        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab refreshes; the auto-refresh flag is recomputed from the market's
        // trade time and the current time, and without a loaded quote the manager keeps its
        // previous flag.
        if (isShowing()) {
            if (mQuoteAll != null && mQuoteAll.getMarketInfo() != null) {
                boolean needAuto = MarketOpenTimeUtils.isInTradeTimeRange(mQuoteAll.getMarketInfo()
                        .getTradeTime(), System.currentTimeMillis());
                mAutoRefreshManager.setIsNeedAutoRefresh(needAuto);
            }
            startTimer();
            mAutoRefreshManager.startRefresh(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAutoRefreshManager.stopRefresh();
        // Clears the pending open-time timers; the EventBus registration stays in place while
        // paused.
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreateViewProxy(boolean isViewCreated) {
        // Registers only while visible, so hidden tabs do not react to events.
        if (isShowing() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The refresh start runs only when isViewCreated is false and the tab is showing.
        if (!isViewCreated && isShowing()) {
            if (mQuoteAll != null && mQuoteAll.getMarketInfo() != null) {
                boolean needAuto = MarketOpenTimeUtils.isInTradeTimeRange(mQuoteAll.getMarketInfo()
                        .getTradeTime(), System.currentTimeMillis());
                mAutoRefreshManager.setIsNeedAutoRefresh(needAuto);
            }
            startTimer();
            mAutoRefreshManager.startRefresh(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAutoRefreshManager.stopRefresh();
        mTimerHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showPage() {
        super.showPage();
        String event = "";
        // The analytics label names the tab: buy for 1, sell for 2, and empty for any other value.
        if (type == 1) {
            event = "买入";
        } else if (type == 2) {
            event = "卖出";
        }
        UmengEvent.s(getActivity(), "click_trade_main_tab_270", event);


        if (tradeMinkFragment != null) {
            tradeMinkFragment.showPage();
        }

        // Restarts timers and refresh only once the base class reports the fragment as
        // initialised.
        if (isInit) {
            if (mQuoteAll != null && mQuoteAll.getMarketInfo() != null) {
                boolean needAuto = MarketOpenTimeUtils.isInTradeTimeRange(mQuoteAll.getMarketInfo()
                        .getTradeTime(), System.currentTimeMillis());
                mAutoRefreshManager.setIsNeedAutoRefresh(needAuto);
            }

            startTimer();
            mAutoRefreshManager.startRefresh(true);

        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Throttles position reloads by the time since the last successful response.
        if (System.currentTimeMillis() - lastLoadOwnedStockTime > ownedStockRefreshInterval) {
            loadOwnStockList();
        }
    }

    @Override
    public void hidePage() {
        super.hidePage();
        if (tradeMinkFragment != null) {
            tradeMinkFragment.hidePage();
        }
        // Stops refreshing, drops the timers and unregisters, so a hidden tab ignores quote, touch
        // and entrust events.
        mAutoRefreshManager.stopRefresh();
        mTimerHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 交易所发生变化了
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void exchangeChange(TradeExchangeEvent event) {

        // 切换时重新加持仓，清空价格刷新
        if (tradeExchangeEvent != event) {
            // A new exchange invalidates the selection: refresh stops, the stock and quote are
            // cleared, and positions reload for the exchange id that TradeLoginUtils reports, not
            // one taken from the event.
            tradeExchangeEvent = event;

            mAutoRefreshManager.stopRefresh();
            mTimerHandler.removeCallbacksAndMessages(null);
            marketId = 0;
            stockCode = null;
            mQuoteAll = null;
            loadOwnStockList();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(TradeCodeInfoEvent event) {
        // The buy tab accepts events of type 3 and the sell tab type 4; the same mapping tags the
        // quote events posted here and the child fragments built in loadData.
        int eventType = 0;
        if (type == 1) {
            eventType = 3;
        } else if (type == 2) {
            eventType = 4;
        }
        if (eventType == event.getType()) {
            if (tradeCodeInfoEvent != event) {
                tradeCodeInfoEvent = event;

                marketId = tradeCodeInfoEvent.getTradeSnapVo().getMarketId();
                stockCode = tradeCodeInfoEvent.getTradeSnapVo().getCode();

                // This loading view is hidden in loadStockDetail's onFinish, whether the request
                // succeeds or fails.
                showLoadingView(refreshLoadingView);

                loadStockDetail();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keyboardChange(final KeyboardListenerEvent keyboardListenerEvent) {
        if (contentLayout != null) {
            // Reads the keyboard state after 100 ms and hides the K-line while the keyboard shows,
            // restoring it when the keyboard hides.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (keyboardListenerEvent.isShow()) {
                        contentLayout.hideKline();
                    } else {
                        contentLayout.showKline();
                    }
                }
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void entrustSuccess(EntrustSuccessEvent event) {
        loadOwnStockList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void touchDown(TouchTradePageEvent event) {
        // Only the tab whose type matches reacts; the events come from this fragment's own scroll
        // listener, so refresh pauses while the user scrolls and resumes afterwards.
        if (type == event.getType()) {
            if (event.isTouching()) {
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
    protected boolean initStatus() {
        super.initStatus();

        mInflater = LayoutInflater.from(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("extra_type");
        }

        // Gives the refresh interval that AutoRefreshManager is built with.
        this.refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "trade_refresh_interval");
        mAutoRefreshManager = new AutoRefreshManager(this.refreshInterval);
        // Each refresh tick fetches a snapshot, and stopping the manager cancels any snapshot
        // request still running.
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
            @Override
            public void onRefreshAction() {
                loadQuoteSnap();
            }

            @Override
            public void onRefreshStop() {
                if (stockSnapRequest != null) {
                    stockSnapRequest.cancel();
                }
            }
        });
        return true;
    }

    @ViewInject("center_view")
    private View centerLayout;

    @ViewInject("content_view")
    private TradeFloatHeaderContentView contentLayout;

    @ViewInject("scrollView")
    private TradeScrollView tradeScrollView;

    @Override
    protected void initView() {
        // Injection must come first, because every @ViewInject field is null until it runs.
        ViewInjectUtils.inject(this, mainView);

        contentLayout.setScrollView(tradeScrollView);

        // The adapter gets 1 for buy and 2 for sell, or 0 for any other type.
        int className = 0;
        String type1 = "";
        if (type == 1) {
            className = 1;
            type1 = "买";
        } else if (type == 2) {
            className = 2;
            type1 = "卖";
        }

        UmengEvent.s(getActivity(), "click_trade_main_tab_270", type1);

        mAdapter = new TradeOwnedStockAdapter(getActivity(), className);
        mCustomContainerGridLayout.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        // Scroll start and end become TouchTradePageEvents tagged with this tab's type, which
        // touchDown receives.
        tradeScrollView.addTradeScrollListener(new TradeScrollView.OnTradeScrollListener() {
            @Override
            public void startScroll() {
                L.i("startScroll");
                EventBus.getDefault().post(new TouchTradePageEvent(type, true));
            }

            @Override
            public void endScroll() {
                L.i("endScroll");
                EventBus.getDefault().post(new TouchTradePageEvent(type, false));
            }
        });

        mAdapter.setOnOwnedStockActionListener(new TradeOwnedStockAdapter.OnOwnedStockActionListener() {
            @Override
            public void buy(OpenPositionVo openPositionVo) {
                // Posts an OpenPositionEvent (3 for buy) only when the tapped position differs
                // from the current selection by market or code, or when no stock is selected yet.
                if (marketId != openPositionVo.getMarketId() || TextUtils.isEmpty(stockCode) || !stockCode.equals(openPositionVo.getOtcCode())) {
                    UmengEvent.s(getActivity(), "click_trade_buy_and_sell_chicang_270", "买");
                    EventBus.getDefault().post(new OpenPositionEvent(3, openPositionVo));
                }
            }

            @Override
            public void sell(OpenPositionVo openPositionVo) {
                // Same check as buy, but tagged 4 for the sell side.
                if (marketId != openPositionVo.getMarketId() || TextUtils.isEmpty(stockCode) || !stockCode.equals(openPositionVo.getOtcCode())) {
                    UmengEvent.s(getActivity(), "click_trade_buy_and_sell_chicang_270", "卖");
                    EventBus.getDefault().post(new OpenPositionEvent(4, openPositionVo));
                }
            }
        });
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment;
    }

    private FragmentExpandingData expandingDataFragment;

    @Override
    protected void loadData(String strCacheKey) {

        // Builds the three child fragments in one transaction, using dataType 3 or 4 from the tab
        // type.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        int dataType = 0;
        if (type == 1) {
            dataType = 3;
        } else if (type == 2) {
            dataType = 4;
        }

        tradeMinkFragment = TradeFragmentTradeMinK.newInstance(dataType);
        ft.replace(R.id.trade_fragment_mink, tradeMinkFragment);


        expandingDataFragment = FragmentExpandingData.newInstance(dataType);

        ft.replace(R.id.extending_data_layout, expandingDataFragment);
        tradeOperationFragment = TradeFragmentOperation.newInstance(type);
        // The operation fragment must exist before this line, because clicks on quote levels in
        // the expanding data are routed to its listener.
        expandingDataFragment.setOnWuDangItemClickListener(tradeOperationFragment.getOnWuDangListener());
        ft.replace(R.id.trade_operation_layout, tradeOperationFragment);


        // Commits even if the state has already been saved, so the transaction is not refused
        // after onSaveInstanceState.
        ft.commitAllowingStateLoss();
    }

    /**
     * 加载持仓
     */
    private void loadOwnStockList() {
        // This local marketId hides the field; positions always follow the current exchange, not
        // the selected stock.
        int marketId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        TradeApiClient.getOwnedStockList(getActivity(), marketId, new TradeResponseListener<DataResponse<List<BizOpenPositionVo>>>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse<List<BizOpenPositionVo>> response) {
                // The timestamp is set before the success check, so an unsuccessful response also
                // resets the throttle in showPage.
                lastLoadOwnedStockTime = System.currentTimeMillis();
                super.onSuccess(response);
                if (response.success()) {
                    List<BizOpenPositionVo> dataList = response.getData();
                    // Clears first, so the list holds only the latest positions.
                    mAdapter.clear();
                    mAdapter.updateItems(dataList);
                    mAdapter.notifyDataSetChanged();

                    // Only the sell tab publishes its positions.
                    if (type == 2) {
                        EventBus.getDefault().post(new TradeBizOpenPositionVoEvent(type, dataList));
                    }
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Hides the loading view for the position load; the quote spinner is hidden
                // separately in loadStockDetail.
                hideLoadingView();
            }
        });
    }

    private void loadQuoteSnap() {
        // Without a selected stock nothing is requested, so onFinish never runs and the manager
        // gets no onActionDone for that tick.
        if (marketId > 0 && !TextUtils.isEmpty(stockCode)) {
            stockSnapRequest = MarketApiClient.getStockSnap(getActivity(), marketId, stockCode, null, new ResponseListener<DataResponse<QuoteSnap>>() {
                @Override
                protected void onSuccess(DataResponse<QuoteSnap> response) {
                    if (response.success() && response.getData() != null) {
                        QuoteSnap quoteSnap = response.getData();

                        int eventType = 0;
                        if (type == 1) {
                            eventType = 3;
                        } else if (type == 2) {
                            eventType = 4;
                        }
                        EventBus.getDefault().post(new QuoteSnapEvent(eventType, quoteSnap));

                        // The server's auto-refresh flag counts only when a positive interval is
                        // configured.
                        if (refreshInterval > 0) {
                            isNeedAutoRefresh = response.isAutoRefresh();
                        } else {
                            isNeedAutoRefresh = false;
                        }
                    }
                }

                @Override
                protected void onFinish() {
                    // Runs after success or failure, so the manager always learns whether to
                    // schedule the next tick.
                    mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                }
            });
        }
    }

    private void loadStockDetail() {
        MarketApiClient.getStockDetail(getActivity(), marketId, stockCode, null, new ResponseListener<DataResponse<QuoteAll>>() {
            @Override
            protected void onSuccess(DataResponse<QuoteAll> response) {
                if (response.success()) {
                    QuoteAll quoteAll = response.getData();

                    // The stored quote feeds getQuoteAll and the market-hours checks in the
                    // visibility callbacks.
                    mQuoteAll = quoteAll;

                    // Called after mQuoteAll is set, so the timers follow the new stock's market
                    // trade time.
                    startTimer();

                    if (type == 1) {
                        EventBus.getDefault().post(new QuoteAllEvent(3, mQuoteAll));
                    } else if (type == 2) {
                        EventBus.getDefault().post(new QuoteAllEvent(4, mQuoteAll));
                    }

                    if (refreshInterval > 0) {
                        isNeedAutoRefresh = response.isAutoRefresh();
                    } else {
                        isNeedAutoRefresh = false;
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Reports the refresh decision and hides the spinner shown in stockChange, even
                // when the request fails.
                mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                hideLoadingView(refreshLoadingView);
            }
        });
    }

    /**
     * Clears old timers, then posts a forced refresh for each open time still in the future; for
     * example, at 9:20 with opens at 9:30 and 13:00, it posts delays of 10 minutes and 3 h 40 min
     * and skips earlier times. With null market info, timers are cleared and none are posted.
     */
    private void startTimer() {
        if (mQuoteAll != null) {
            mTimerHandler.removeCallbacksAndMessages(null);

            MarketInfo marketInfo = mQuoteAll.getMarketInfo();
            if (marketInfo == null) {
                return;
            }
            String tradeTime = marketInfo.getTradeTime();

            List<Long> timeList = MarketOpenTimeUtils.getOpenTimes(tradeTime);

            for (int i = 0; i < timeList.size(); i++) {
                // The current time is read again for each entry, so each delay is measured from
                // the moment it is posted.
                long curTime = System.currentTimeMillis();
                if (timeList.get(i) > curTime) {
                    mTimerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAutoRefreshManager.forceStartRefresh(false);
                        }
                    }, timeList.get(i) - curTime);
                }
            }
        }
    }

    @Override
    public void onHeadViewResize(int height) {
        // Pads the content by the header height so it starts just below the header.
        contentLayout.setPadding(0, height, 0, 0);
    }


}
