/*
 * Shows the intraday minute K-line chart for one stock and keeps it updated by repeated
 * incremental requests. Quote data (a QuoteAll) is read from the activity through
 * KLineDataProvider. The activity's data-change notification first draws the chart from that data,
 * then starts loading minute bars. Each response is appended to entityList and redrawn. An
 * AutoRefreshManager, started and stopped with the lifecycle, repeats the load. For stock type 0
 * it adds a FragmentExpandingData panel and posts a sticky StockInfoEvent carrying the matching
 * type. It is also an observable itself: later activity changes are passed on to its own observers
 * through refreshWuDang instead of redrawing.
 */
package com.velnorel.trade.ui.market;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.model.eventBus.StockInfoEvent;
import com.velnorel.trade.utils.kline.KLineUtils;
import com.velnorel.trade.widget.kline.ActionKLineFragment;
import com.velnorel.trade.widget.kline.MinKLineView;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.MarketInfo;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.quote.entity.QuoteStockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentMinK extends BaseFragment implements ActionKLineFragment, DataChangeObserver {

    /**
     * Bars collected so far; the time of the last one is where the next request starts.
     */
    private List<MinK> entityList = new ArrayList<>();
    @ViewInject("minK_view")
    private MinKLineView minKLineView;

    @ViewInject("extending_data_layout")
    private View extendingDataLayout;

    private int marketId;
    private String stockCode;

    // 横竖屏切换
    private int orientation;

    /**
     * Kept so onRefreshStop can cancel a request still in flight.
     */
    private Request minKDataRequest;

    /**
     * Created at most once, the first time handleData sees a stock of type 0.
     */
    private FragmentExpandingData fragmentExpandingData;

    private OnChartActionListener mOnChartActionListener;

    /**
     * Read from preferences; a value of 0 or less makes onSuccess turn auto refresh off whatever
     * the server says.
     */
    private int refreshInterval;

    private boolean isNeedAutoRefresh;

    /**
     * False until handleData has drawn once; after that, data changes are forwarded to observers
     * instead of redrawing.
     */
    private boolean isInitKLine;

    private AutoRefreshManager mAutoRefreshManager;

    /**
     * Records a change that came in while the fragment was not added, so onCreateViewProxy can
     * replay it.
     */
    private boolean dataSetChanged;

    /**
     * 管理数据改变的 DataSetChanged Observers.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    /**
     * Child views or fragments register here and are notified from refreshWuDang.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Registered with the activity in onCreate and removed in onDestroy, so it outlives the view.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // With no fragment attached, the change is only flagged and replayed when the view is
            // created again.
            if (isFragmentAdded) {
                if (isInitKLine) {
                    refreshWuDang();
                } else {
                    handleData(true);
                }
            } else {
                dataSetChanged = true;
            }
        }
    };

    @Override
    public void setOnChartActionListener(OnChartActionListener listener) {
        this.mOnChartActionListener = listener;
        // If the view is not injected yet, initView applies the stored listener later.
        if (minKLineView != null) {
            this.minKLineView.setOnChartActionListener(this.mOnChartActionListener);
        }
    }

    /**
     * 创建一个新的实例 FragmentMinK.
     */
    public static FragmentMinK newInstance(int type, int marketId, String stockCode) {
        // Type, market and code travel in the arguments and are read back in initStatus.
        FragmentMinK fragment = new FragmentMinK();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        args.putInt("extra_market_id", marketId);
        args.putString("extra_stock_code", stockCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_min_k;
    }

    @Override
    protected boolean initStatus() {
        final Bundle args = getArguments();
        if (args != null) {
            // The "extra_type" argument is kept as orientation and later mapped to the expanding
            // panel's type.
            this.orientation = args.getInt("extra_type");
            marketId = args.getInt("extra_market_id");
            stockCode = args.getString("extra_stock_code");
        }
        this.refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");
        mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {

            @Override
            public void onRefreshAction() {
                // Each refresh tick asks only for bars from the last known time onward.
                loadMinKData();
            }

            @Override
            public void onRefreshStop() {
                // Stopping cancels a pending request so its callback does not append data after a
                // pause.
                if (minKDataRequest != null) {
                    minKDataRequest.cancel();
                }
            }
        });
        return true;
    }

    /**
     * Only the manager receives the new interval.
     */
    public void setRefreshInterval(int refreshInterval) {
        this.mAutoRefreshManager.setRefreshInterval(refreshInterval);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an activity that is a DataChangeObserver can drive this fragment's first draw.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).unregisterDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // On a re-created view, the interval is read again, refreshing starts over, and any change
        // flagged while detached is processed.
        if (!isFirstCreateView) {
            refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");
            mAutoRefreshManager.setRefreshInterval(refreshInterval);
            mAutoRefreshManager.startRefresh(true);
            if (dataSetChanged) {
                dataSetChanged = false;
                if (isInitKLine) {
                    refreshWuDang();
                } else {
                    handleData(true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Refresh stops with the view and on pause; onResume and a later view creation restart it.
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAutoRefreshManager.startRefresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this, mainView);

        // Hidden until handleData finds a stock of type 0.
        extendingDataLayout.setVisibility(View.GONE);

        if (mOnChartActionListener != null) {
            minKLineView.setOnChartActionListener(mOnChartActionListener);
        }
    }

    @Override
    protected void initData() {
        // The loading view stays until handleData first gets a QuoteAll.
        minKLineView.showLoadingView();
    }

    private void loadMinKData() {
        // With no bars, the request starts at time 0 (full day); otherwise it starts at the last
        // bar's time, e.g. 935 when the list ends with a bar at 935.
        int startTime = 0;
        if (!CollectionsUtils.isEmpty(entityList)) {
            startTime = entityList.get(entityList.size() - 1).getTime();
        }
        Context activity = getActivity();
        // Falls back to the application context, so a refresh that fires while detached can still
        // build its request.
        if (activity == null) {
            activity = AppContext.getAppContext();
        }
        minKDataRequest = MarketApiClient.getMinKData(activity, marketId, stockCode, startTime, new ResponseListener<DataResponse<List<MinK>>>() {

            @Override
            protected void onSuccess(DataResponse<List<MinK>> response) {
                if (response.success()) {
                    List<MinK> minKList = response.getData();
                    if (!CollectionsUtils.isEmpty(minKList)) {
                        if (!CollectionsUtils.isEmpty(entityList)) {
                            // The last local bar is removed before appending, so the returned list
                            // replaces it rather than sitting beside it.
                            entityList.remove(entityList.size() - 1);
                        }
                        entityList.addAll(minKList);
                        handleData(false);
                        // Auto refresh continues only when an interval is configured and the
                        // response asks for it; an empty or failed response leaves the flag
                        // unchanged.
                        if (FragmentMinK.this.refreshInterval > 0) {
                            FragmentMinK.this.isNeedAutoRefresh = response.isAutoRefresh();
                        } else {
                            FragmentMinK.this.isNeedAutoRefresh = false;
                        }
                    }
                }
            }

            @Override
            protected void onFinish() {
                // The manager is told the result after every request, through the current value of
                // isNeedAutoRefresh.
                mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
            }
        });
    }

    private void refreshWuDang() {
        QuoteAll quoteAll = null;
        // Only the presence of QuoteAll is checked; observers fetch the data themselves when
        // notified.
        if (getActivity() != null && getActivity() instanceof KLineDataProvider) {
            quoteAll = ((KLineDataProvider) getActivity()).getQuoteAll();
        }
        if (quoteAll != null) {
            mDataSetObservable.notifyChanged();
        }
    }

    private void handleData(boolean isReqData) {
        QuoteAll quoteAll = null;
        if (getActivity() != null && getActivity() instanceof KLineDataProvider) {
            quoteAll = ((KLineDataProvider) getActivity()).getQuoteAll();
        }
        // Drawing needs an attached activity, quote data and an injected view; without them,
        // nothing changes and isInitKLine stays false.
        if (getActivity() != null && quoteAll != null && minKLineView != null) {
            minKLineView.hideLoadingView();

            QuoteStockInfo stockInfo = quoteAll.getStockInfo();
            final QuoteSnap quoteSnap = quoteAll.getSnap();
            final MarketInfo marketInfo = quoteAll.getMarketInfo();

            // Only stock type 0 gets the expanding data side panel.
            if (stockInfo.getType() == 0) {
                extendingDataLayout.setVisibility(View.VISIBLE);
                showExtendingDataFragment();
            } else {
                extendingDataLayout.setVisibility(View.GONE);
            }

            Map<String, String> tradeTimeLabels = marketInfo.getTradeTimeLabels();
            // X-axis labels are refreshed only when the market supplies trade time labels.
            if (tradeTimeLabels != null) {
                minKLineView.refreshXVals(marketInfo.getMinKGap(), marketInfo.getMinKCount(), tradeTimeLabels);
            }

            // 成交量最大值，用于成交量图的左侧刻度
            long minKCjlMax = KLineUtils.getMinKCjlMax(entityList);
            minKLineView.refreshBarLeftVals(minKCjlMax);

            // 价格区间：最高、最低
            Pair<Double, Double> minKPriceRange = KLineUtils.getMinKPriceRange(entityList);
            // If the range helper returns null, both bounds start at 0 and the branches below
            // choose the axis.
            double highPrice = 0;
            double lowPrice = 0;
            if (minKPriceRange != null) {
                highPrice = minKPriceRange.first;
                lowPrice = minKPriceRange.second;
            }

            double preClosePr = quoteSnap.getPreClosePrice();
            // A flat or missing range becomes ±10% of the previous close: a close of 0 is treated
            // as 1 (axis 0.9 to 1.1), and a close of 20 with no bars, or with every price at 20,
            // gives 18 to 22.
            if (preClosePr == 0) {
                preClosePr = 1;
                highPrice = preClosePr * 1.1;
                lowPrice = preClosePr * 0.9;
            } else if (lowPrice == 0 && highPrice == 0) {
                highPrice = preClosePr * 1.1;
                lowPrice = preClosePr * 0.9;
            } else if (lowPrice == highPrice && highPrice == preClosePr) {
                highPrice = preClosePr * 1.1;
                lowPrice = preClosePr * 0.9;
            }
            minKLineView.refreshMainLeftVals(preClosePr, highPrice, lowPrice);
            minKLineView.refreshData(entityList);
            // From now on, activity changes go to refreshWuDang instead of redrawing.
            this.isInitKLine = true;

            // Only the first draw from a data change starts a load; the load's own redraw passes
            // false, so drawing and loading do not call each other endlessly.
            if (isReqData) {
                loadMinKData();
            }
        }
    }

    private void showExtendingDataFragment() {
        // The panel and its event are set up only once per fragment instance.
        if (fragmentExpandingData == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            int type = 0;
            // Orientation 2 maps to type 1, orientation 1 to type 2, and anything else to 0; the
            // panel uses this type for its width and event filter.
            if (this.orientation == 2) {
                type = 1;
            } else if (this.orientation == 1) {
                type = 2;
            }

            fragmentExpandingData = FragmentExpandingData.newInstance(type);
            // replace clears whatever the container held before adding the panel.
            transaction.replace(R.id.extending_data_layout, fragmentExpandingData);
            transaction.commitAllowingStateLoss();

            // The sticky StockInfoEvent carries the same type as the panel, so its subscriber
            // accepts it and enables its tabs even though it registers only after this commit
            // runs.
            final QuoteStockInfo stockInfo = new QuoteStockInfo();
            stockInfo.setMarket(this.marketId);
            stockInfo.setCode(this.stockCode);

            // 发送股票信息给扩展区
            EventBus.getDefault().postSticky(new StockInfoEvent(type, stockInfo));
        }
    }
}
