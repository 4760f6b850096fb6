/*
 * Shows a paged list of DealDetail records for one market id and stock code. Records are loaded
 * through MarketApiClient.getDealDetail in pages of PAGESIZE and kept current by an
 * AutoRefreshManager. Sticky EventBus events that match this fragment's type choose the stock and
 * trigger a replacing load, while an exchange event empties the list and forgets the stock.
 * Replacing loads (auto-refresh tick, stock change, pull update) start from the current time, and
 * loadMore continues from the last row's timestamp. Auto refresh runs only while the list is idle
 * with its first visible row below PAGESIZE.
 */
package com.velnorel.trade.ui.market;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.L;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.market.MarketMingXiAdapter;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.model.eventBus.StockInfoEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.DealDetail;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMingXi extends ListBaseFragment {

    /**
     * Rows per request and also the scroll threshold: auto refresh runs only while the first
     * visible position is below 15, so 14 keeps it running and 15 stops it.
     */
    private static final int PAGESIZE = 15;

    private final static String EXTRA_PRE_CLOSE_PRICE = "extra_pre_close_price";

    private int marketId;
    private String stockCode;

    /**
     * Read from the extra_type argument; stock events whose getType differs are ignored.
     */
    private int type;

    /**
     * Preference value used as the AutoRefreshManager interval and, multiplied by 1000 (5 becomes
     * 5000), as an argument to getDealDetail; when it is 0 or less the response's auto-refresh
     * flag is ignored.
     */
    private int refreshInterval;

    /**
     * Last auto-refresh decision, taken from a successful response and passed to onActionDone when
     * each request finishes; a failed request leaves the previous value in place.
     */
    private boolean isNeedAutoRefresh;

    /**
     * True while the pending request should replace the list rather than append to it: success
     * then clears the adapter and scrolls to row 0, and onRefreshStop may cancel it. Reset after
     * both success and failure.
     */
    private boolean isNeedClearAdapter;

    private AutoRefreshManager mAutoRefreshManager;

    /**
     * This and the next two event fields hold the last event handled, compared by identity so a
     * redelivered sticky event does not reload.
     */
    private StockInfoEvent stockInfoEvent;

    private TradeCodeInfoEvent tradeCodeInfoEvent;

    private TradeExchangeEvent tradeExchangeEvent;

    /**
     * Most recent request from loadMingXi, kept so onRefreshStop can cancel a replacing load.
     */
    private Request mingXiRequest;

    private MarketMingXiAdapter mAdapter;

    public static FragmentMingXi newInstance(int type){
        FragmentMingXi fragment = new FragmentMingXi();
        Bundle mBundle = new Bundle();
        mBundle.putInt("extra_type", type);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_mingxi;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.page_loading_view;
    }

    @Override
    protected boolean initStatus() {
        Bundle mBundle = getArguments();
        if(mBundle != null){
            type = mBundle.getInt("extra_type");
        }
        // Types 3 and 4 read trade_refresh_interval; every other type reads
        // collection_refresh_interval.
        if(type == 3 || type == 4){
            refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "trade_refresh_interval");
        }else{
            refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");
        }
        mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
            @Override
            public void onRefreshAction() {
                // Each auto-refresh tick replaces the list with the newest page, starting from
                // now.
                isNeedClearAdapter = true;
                loadMingXi(System.currentTimeMillis());
            }

            @Override
            public void onRefreshStop() {
                // Only a replacing load is cancelled; a request started by loadMore while the flag
                // is false is left to complete.
                if(mingXiRequest != null && isNeedClearAdapter){
                    mingXiRequest.cancel();
                    isNeedClearAdapter = false;
                }
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume auto refresh only near the top, because each replacing load clears the list and
        // scrolls to row 0.
        if(mListView.getFirstVisiblePosition() < PAGESIZE){
            mAutoRefreshManager.startRefresh(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // Registering delivers the latest sticky stock and exchange events at once; onDestroyView
        // unregisters, so this runs again each time the view is rebuilt.
        EventBus.getDefault().register(this);
        // On a rebuilt view, restart auto refresh under the same near-top rule as onResume.
        if(!isFirstCreateView){
            if(mListView.getFirstVisiblePosition() < PAGESIZE){
                mAutoRefreshManager.startRefresh(true);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(StockInfoEvent pojo) {
        // Only events for this fragment's type, and only a new event object, switch the stock and
        // force a replacing load.
        if(this.type == pojo.getType() && this.stockInfoEvent != pojo){
            this.stockInfoEvent = pojo;
            this.marketId = pojo.getStockInfo().getMarket();
            this.stockCode = pojo.getStockInfo().getCode();
            this.isNeedClearAdapter = true;
            loadMingXi(System.currentTimeMillis());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(TradeCodeInfoEvent pojo) {
        if(this.type == pojo.getType() && this.tradeCodeInfoEvent != pojo){
            this.tradeCodeInfoEvent = pojo;
            this.marketId = pojo.getTradeSnapVo().getMarketId();
            this.stockCode = pojo.getTradeSnapVo().getCode();
            this.isNeedClearAdapter = true;
            loadMingXi(System.currentTimeMillis());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
        // A new exchange stops auto refresh, empties the list and zeroes marketId and stockCode,
        // so loadMingXi sends nothing until a stock event arrives.
        if (this.tradeExchangeEvent != tradeExchangeEvent) {
            this.tradeExchangeEvent = tradeExchangeEvent;
            mAutoRefreshManager.stopRefresh();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            this.marketId = 0;
            this.stockCode = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mListView.setLoadingImage(R.drawable.app_generic_pulllistview_loading_small);
        setFootViewTextSize(getResources().getDimensionPixelSize(R.dimen.g_text_size_12sp));
        mListView.setIsNestScrollableView(true);
        mAdapter = new MarketMingXiAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                L.i("onScrollStateChanged:"+scrollState);
                // Auto refresh pauses during any scrolling; once scrolling stops, it resumes only
                // if the first visible row is below PAGESIZE.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if(mListView.getFirstVisiblePosition() < PAGESIZE){
                        mAutoRefreshManager.startRefresh(true);
                    }else{
                        mAutoRefreshManager.stopRefresh();
                    }
                } else {
                    mAutoRefreshManager.stopRefresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected void initData() {
        showLoadingView();
    }

    @Override
    protected void loadMore() {
        // With no rows there is no timestamp to continue from, so loading more is skipped.
        if(mAdapter.getCount() <= 0){
            return;
        }
        super.loadMore();
        // The last row's timestamp becomes startIndex for the next page of PAGESIZE records, and
        // the flag stays as it is, so the rows are appended.
        DealDetail marketMingXiModel = mAdapter.getItem(mAdapter.getCount() - 1);
        if(marketMingXiModel != null){
            loadMingXi(marketMingXiModel.getTimestamp());
        }
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A pull update replaces the list with the newest page instead of appending.
        this.isNeedClearAdapter = true;
        loadMingXi(System.currentTimeMillis());
    }

    private void loadMingXi(long startIndex){
        // Without a market id and stock code (before any stock event, or after an exchange event)
        // no request is sent and none of the callbacks, including onActionDone, run.
        if(this.marketId != 0 && !TextUtils.isEmpty(this.stockCode)){
            Context mContext = getActivity();
            // Falls back to the application context when getActivity returns null.
            if(mContext == null){
                mContext = AppContext.getAppContext();
            }
            this.mingXiRequest = MarketApiClient.getDealDetail(mContext, this.marketId, this.stockCode, startIndex, PAGESIZE, refreshInterval * 1000, new CustomResponseListener<DataResponse<List<DealDetail>>>(mAdapter, "", 0){
                @Override
                public void onSuccess(DataResponse<List<DealDetail>> response) {
                    // The clear happens before the base listener handles the response, so a
                    // replacing load shows only the new page; a response that is not success
                    // leaves the old rows.
                    if(response.success()){
                        if(isNeedClearAdapter){
                            mAdapter.clear();
                        }
                        if(refreshInterval > 0){
                            isNeedAutoRefresh = response.isAutoRefresh();
                        }else{
                            isNeedAutoRefresh = false;
                        }
                    }
                    super.onSuccess(response);
                    // Scroll back to the top after a replacing load, then drop the flag so the
                    // next loadMore appends.
                    if(isNeedClearAdapter){
                        mListView.setSelection(0);
                        isNeedClearAdapter = false;
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    isNeedClearAdapter = false;
                    super.onFail(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // After the base handling, the alert view is hidden and isNeedAutoRefresh is
                    // reported to the manager through onActionDone.
                    mAlertView.hide();
                    mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                }
            });
        }

    }
}
