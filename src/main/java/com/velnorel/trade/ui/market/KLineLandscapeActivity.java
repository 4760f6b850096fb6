/*
 * Shows a full-screen landscape chart view for one stock: a header with name, code, price, change
 * ratio, volume and update time, a row of eight period tabs, and a chart fragment for the chosen
 * tab. The start-up hooks read the intent extras, build the auto-refresh manager, fill the tabs,
 * show the first chart and then load the full stock detail. After that, each auto-refresh tick
 * reloads only the price snapshot. Each successful load updates the shared fields, notifies
 * registered data-set observers and posts an EventBus event. When the user holds the chart cursor
 * on a point, a detail panel replaces the tab row until the cursor goes away.
 */
package com.velnorel.trade.ui.market;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.TabsContainerView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.QuoteSnapEvent;
import com.velnorel.trade.widget.kline.ActionKLineFragment;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.KData;
import com.zx.datamodels.quote.entity.MarketInfo;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.quote.entity.QuoteStockInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the KLineDataProvider for its chart fragments: they can subscribe through the register
 * methods and read the latest QuoteAll, while this activity owns all network loading and refresh
 * timing.
 */
public class KLineLandscapeActivity extends BaseActivity implements KLineDataProvider, DataChangeObserver {

    /**
     * The value stored under this key is used directly as an index into fragments, so it must be
     * one of the PAGE_ constants below.
     */
    public final static String EXTRA_CURRENT_PAGE = "extra_current_page";

    /**
     * The PAGE_ values 0 to 7 are array indexes into fragments and tabs, and positions in the tab
     * row, so they must stay contiguous and in the same order as the labels added in initView.
     */
    public static final int PAGE_MIN_K = 0;//分时K

    public static final int PAGE_5_DAY_K = 1;//5日K

    public static final int PAGE_DAY_K = 2;//日K

    public static final int PAGE_WEEK_K = 3;//周K

    public static final int PAGE_MONTH_K = 4;//月K

    public static final int PAGE_1_MONTH_K = 5;//1月K

    public static final int PAGE_6_MONTH_K = 6;//6月K

    public static final int PAGE_WHOLE_K = 7;//历史K


    @ViewInject("stock_name_tv")
    private TextView stockNameTv;
    @ViewInject("stock_code_tv")
    private TextView stockCodeTv;
    @ViewInject("price_and_zdf_tv")
    private TextView priceAndZdfTv;
    @ViewInject("cjl_tv")
    private TextView cjlTv;
    @ViewInject("time_tv")
    private TextView timeTv;
    @ViewInject("close_btn")
    private View closeBtn;
    @ViewInject("tabsContainerView")
    private TabsContainerView mTabsContainerView;

    //当前选中价格相关
    @ViewInject("selected_value_layout")
    private View selectedValueLayout;
    @ViewInject("selected_time_tv")
    private TextView selectedTimeTv;
    @ViewInject("selected_open_price_layout")
    private View selectedOpenPriceLayout;
    @ViewInject("selected_open_price_tv")
    private TextView selectedOpenPriceTv;
    @ViewInject("selected_close_price_layout")
    private View selectedClosePriceLayout;
    @ViewInject("selected_close_price_tv")
    private TextView selectedClosePriceTv;
    @ViewInject("selected_high_price_layout")
    private View selectedHighPriceLayout;
    @ViewInject("selected_high_price_tv")
    private TextView selectedHighPriceTv;
    @ViewInject("selected_low_price_layout")
    private View selectedLowPriceLayout;
    @ViewInject("selected_low_price_tv")
    private TextView selectedLowPriceTv;
    @ViewInject("selected_cur_price_layout")
    private View selectedCurPriceLayout;
    @ViewInject("selected_cur_price_tv")
    private TextView selectedCurPriceTv;
    @ViewInject("selected_quantity_layout")
    private View selectedQuantityLayout;
    @ViewInject("selected_quantity_tv")
    private TextView selectedQuantityTv;
    @ViewInject("selected_zdf_layout")
    private View selectedZdfLayout;
    @ViewInject("selected_zdf_tv")
    private TextView selectedZdfTv;

    @ViewInject("market_name_tv")
    private TextView marketNameTv;

    /**
     * Fires notifyChanged after each successful detail or snapshot load, so registered observers
     * can re-read getQuoteAll or their own data.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    /**
     * Has one slot per PAGE_ constant. showKLine fills a slot lazily on the first visit and keeps
     * it for the activity's lifetime, so returning to a tab reattaches the same fragment instead
     * of building a new one.
     */
    private Fragment[] fragments = new Fragment[8]; //8个tab

    /**
     * Stays null until the first showKLine call, which is why showKLine checks it before
     * detaching.
     */
    private Fragment currentFragment;

    private int curPage;

    private int marketId;

    private String stockCode;

    private MarketInfo marketInfo;

    private QuoteStockInfo stockInfo;

    private QuoteSnap quoteSnap;

    private QuoteAll mQuoteAll;

    /**
     * Holds a copy of the intraday points from the last detail load; it is cleared and refilled
     * there, never replaced.
     */
    private List<MinK> minKs = new ArrayList<>();

    private List<String> tabs = new ArrayList<>();

    private AutoRefreshManager mAutoRefreshManager;

    /**
     * Read from preferences once in initStatus. A value of zero or less makes both loaders force
     * isNeedAutoRefresh to false, whatever the server replies.
     */
    private int refreshInterval;

    /**
     * Only the latest snapshot request is kept, so that onRefreshStop can cancel it; the detail
     * request is not stored and cannot be cancelled this way.
     */
    private Request stockSnapRequest;

    /**
     * Only a successful response sets this flag. After a failed response it keeps its previous
     * value, and onFinish still passes that value to the refresh manager.
     */
    private boolean isNeedAutoRefresh;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers registered here are called by mDataSetObservable.notifyChanged in
        // loadStockDetail and loadQuoteSnap.
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    @Override
    public QuoteAll getQuoteAll() {
        // Returns null until the first successful detail load; a later snapshot load does not
        // replace this object.
        return mQuoteAll;
    }

    /**
     * The three extra keys written here must match the ones initStatus reads. The page should be a
     * PAGE_ constant, because it ends up as an array index.
     */
    public static void enterActivity(Context activity, int curPage, String stockCode, int marketId) {
        Intent i = new Intent(activity, KLineLandscapeActivity.class);
        i.putExtra(EXTRA_CURRENT_PAGE, curPage);
        i.putExtra("extra_market_id", marketId);
        i.putExtra("extra_stock_code", stockCode);
        activity.startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with stopRefresh in onPause, so snapshots are polled only while the screen is in
        // the foreground. It needs mAutoRefreshManager, which is created in initStatus.
        mAutoRefreshManager.startRefresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected boolean translucentStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_kline_landscape;
    }

    @Override
    protected boolean initStatus() {
        UmengEvent.s(this,"landscape_stock_detail_260");
        // If the extras are missing, the page defaults to the intraday chart and the market id to
        // 0; stockCode stays null.
        curPage = getIntent().getIntExtra(EXTRA_CURRENT_PAGE, PAGE_MIN_K);
        marketId = getIntent().getIntExtra("extra_market_id", 0);
        stockCode = getIntent().getStringExtra("extra_stock_code");
        refreshInterval = CommonStatusPrefManager.getIntValue(this, "collection_refresh_interval");
        // The manager is created with the interval read from preferences; the listener below
        // decides what each tick and each stop does.
        mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
            @Override
            public void onRefreshAction() {
                // Each tick reloads only the lightweight snapshot. The full detail with its
                // intraday points is loaded once, in initData.
                loadQuoteSnap("network_only");
            }


            @Override
            public void onRefreshStop() {
                // Stopping cancels only the most recent snapshot request. stockSnapRequest stays
                // null until the first tick, hence the null check.
                if (stockSnapRequest != null) {
                    stockSnapRequest.cancel();
                }
            }
        });
        return true;
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this);
        // Clearing first keeps the list at exactly eight labels if initView runs again. The label
        // order must follow the PAGE_ constants, because the position clicked is passed straight
        // to showKLine.
        tabs.clear();
        tabs.add("分时");
        tabs.add("五日");
        tabs.add("日K");
        tabs.add("周K");
        tabs.add("月K");
        tabs.add("1月");
        tabs.add("6月");
        tabs.add("全部");
        mTabsContainerView.refreshTabs(tabs);
    }

    @Override
    protected void initEvent() {
        closeBtn.setOnClickListener(this);
        mTabsContainerView.setOnTabItemClickListener(new TabsContainerView.OnTabItemClickListener() {
            @Override
            public boolean onTabItemClick(int position) {
                // Tab clicks are refused until a snapshot has arrived through either loader. In
                // that case the click returns false and the chart is not switched.
                if (quoteSnap == null) {//未获取数据
                    return false;
                }
                //友盟统计
                UmengEvent.s(mActivity, "click_stock_detail_landscape_radio_btn_260", tabs.get(position));
                showKLine(position);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // The requested chart is shown and its tab selected before any data arrives. The fragment
        // can register as an observer and pick up the data once loadStockDetail notifies.
        showKLine(curPage);
        mTabsContainerView.setSelection(curPage);
        // The first load passes a cache-then-network strategy; later polling in loadQuoteSnap
        // passes network-only.
        loadStockDetail("cache_then_network_2");
    }


    private void loadStockDetail(String cacheStrategy) {
        MarketApiClient.getStockDetail(this, marketId, stockCode, cacheStrategy, new ResponseListener<DataResponse<QuoteAll>>() {
            @Override
            protected void onSuccess(DataResponse<QuoteAll> response) {
                // A failed response or an empty body leaves every field and view unchanged.
                // onFinish still runs afterwards.
                if (response.success() && response.getData() != null) {
                    mQuoteAll = response.getData();
                    marketInfo = mQuoteAll.getMarketInfo();
                    stockInfo = mQuoteAll.getStockInfo();
                    quoteSnap = mQuoteAll.getSnap();
                    // The list is cleared before being refilled so that repeated loads do not pile
                    // up points. A null or empty list in the response leaves minKs empty.
                    minKs.clear();
                    if (!CollectionsUtils.isEmpty(mQuoteAll.getMinKs())) {
                        minKs.addAll(mQuoteAll.getMinKs());
                    }
                    if (marketInfo != null) {
                        marketNameTv.setText(marketInfo.getName());
                    }
                    // Observers are notified only after mQuoteAll and the derived fields are all
                    // assigned, so anything they read through getQuoteAll is already the new data.
                    mDataSetObservable.notifyChanged();
                    EventBus.getDefault().post(new QuoteAllEvent(2, mQuoteAll));
                    refreshStockInfo();
                    refreshStockSnap();

                    // With a positive interval the server's auto-refresh flag decides whether
                    // polling continues. For example, refreshInterval 0 forces false even if the
                    // response asks for refresh.
                    if (refreshInterval > 0) {
                        isNeedAutoRefresh = response.isAutoRefresh();
                    } else {
                        isNeedAutoRefresh = false;
                    }
                }
            }

            @Override
            protected void onFinish() {
                // onFinish runs after both success and failure. It hides the loading view and
                // hands the current isNeedAutoRefresh value to the refresh manager.
                hideLoadingView();
                mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
            }
        });
    }


    private void loadQuoteSnap(String cacheStrategy) {
        // The returned request is stored before it completes, so a stop that happens while it is
        // in flight cancels this request.
        stockSnapRequest = MarketApiClient.getStockSnap(this, marketId, stockCode, cacheStrategy, new ResponseListener<DataResponse<QuoteSnap>>() {
            @Override
            protected void onSuccess(DataResponse<QuoteSnap> response) {
                if (response.success() && response.getData() != null) {
                    // Only the quoteSnap field is replaced. The snap held inside mQuoteAll keeps
                    // the value from the last detail load, so readers of getQuoteAll see the older
                    // snapshot.
                    quoteSnap = response.getData();
                    refreshStockSnap();
                    mDataSetObservable.notifyChanged();
                    // The event carries the new snapshot itself; it is posted after the header and
                    // observers have been updated.
                    EventBus.getDefault().post(new QuoteSnapEvent(2, quoteSnap));

                    // Applies the same rule as the detail load: a non-positive interval always
                    // turns polling off after this response.
                    if (refreshInterval > 0) {
                        isNeedAutoRefresh = response.isAutoRefresh();
                    } else {
                        isNeedAutoRefresh = false;
                    }
                }
            }

            @Override
            protected void onFinish() {
                mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
            }
        });
    }

    private void refreshStockSnap() {
        // Does nothing until a snapshot exists, so it is safe to call from either loader.
        if (quoteSnap != null) {
            // The header color follows the change ratio, which is parsed to a double first. The
            // price text and the ratio in brackets share this one color.
            int marketColor = MarketColorUtils.getMarketColor(mActivity, DoubleUtils.parseToDouble(quoteSnap.getWaveRate()));
            priceAndZdfTv.setTextColor(marketColor);
            priceAndZdfTv.setText(DoubleUtils.parsePrice(quoteSnap.getCurrentPrice()) + "(" + DoubleUtils.parseRatio(quoteSnap.getWaveRate()) + ")");
            cjlTv.setText("成交量: " + String.valueOf(quoteSnap.getTotalAmount()));
            // Only the hour and minute of the snapshot update time are shown.
            timeTv.setText("时间: " + TimeFormatUtils.formatDate(quoteSnap.getUpdTime(), "HH:mm"));
        }
    }

    private void refreshStockInfo() {
        if (stockInfo != null) {
            stockNameTv.setText(stockInfo.getName());
            stockCodeTv.setText(stockInfo.getCode());
        }

    }

    /**
     * Fills the cursor detail panel for the point under the chart cursor. The page decides both
     * which rows are shown and which model type obj is cast to: MinK for the intraday and five-day
     * pages, KData for all the others.
     */
    private void showSelectedView(int page, Object obj) {
        // A null point leaves the panel and the tab row exactly as they were.
        if (obj == null) {
            return;
        }
        selectedValueLayout.setVisibility(View.VISIBLE);
        // The tab row becomes INVISIBLE rather than GONE, so it keeps its space while the panel
        // covers it. hideCurSelectedView makes it visible again.
        mTabsContainerView.setVisibility(View.INVISIBLE);
        // Every optional row is hidden first, so rows shown for a previous page do not carry over;
        // each case then shows only its own rows.
        selectedCurPriceLayout.setVisibility(View.GONE);
        selectedOpenPriceLayout.setVisibility(View.GONE);
        selectedClosePriceLayout.setVisibility(View.GONE);
        selectedLowPriceLayout.setVisibility(View.GONE);
        selectedHighPriceLayout.setVisibility(View.GONE);
        selectedZdfLayout.setVisibility(View.GONE);
        selectedQuantityLayout.setVisibility(View.GONE);
        switch (page) {
            case PAGE_MIN_K: {//分时K
                // Intraday points have no open, high or low, so only the current price, the change
                // ratio and the amount are shown. The date is turned into a string by
                // concatenation.
                MinK item = (MinK) obj;
                selectedCurPriceLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                selectedZdfLayout.setVisibility(View.VISIBLE);
                selectedTimeTv.setText(item.getDate() + "");
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(item.getCurrentPrice()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(item.getWaveRate()));
                selectedQuantityTv.setText(DoubleUtils.format(item.getAmount()));
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
            }
            break;
            case PAGE_5_DAY_K: {//5日K
                MinK item = (MinK) obj;
                selectedCurPriceLayout.setVisibility(View.VISIBLE);
                selectedZdfLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                selectedTimeTv.setText(item.getDate() + "");
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(item.getCurrentPrice()));
                selectedQuantityTv.setText(DoubleUtils.format(item.getAmount()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(item.getWaveRate()));
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
            }
            break;
            case PAGE_DAY_K: {//日K
                // Daily, weekly and monthly points show the full open, close, low and high set
                // together with the change ratio and the total amount.
                selectedOpenPriceLayout.setVisibility(View.VISIBLE);
                selectedClosePriceLayout.setVisibility(View.VISIBLE);
                selectedLowPriceLayout.setVisibility(View.VISIBLE);
                selectedHighPriceLayout.setVisibility(View.VISIBLE);
                selectedZdfLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                KData item = (KData) obj;
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(item.getDate()));
                selectedOpenPriceTv.setText(DoubleUtils.parsePrice(item.getOpenPrice()));
                selectedClosePriceTv.setText(DoubleUtils.parsePrice(item.getClosePrice()));
                selectedLowPriceTv.setText(DoubleUtils.parsePrice(item.getLowPrice()));
                selectedHighPriceTv.setText(DoubleUtils.parsePrice(item.getHighPrice()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(item.getWaveRate()));
                selectedQuantityTv.setText(String.valueOf(item.getTotalAmount()));

                // Each price is colored by its difference from the previous close. For example,
                // open 10.5 against a previous close of 10.0 passes +0.5, and a low of 9.8 passes
                // -0.2.
                selectedOpenPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getOpenPrice() - item.getPreClosePrice()));
                selectedClosePriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getClosePrice() - item.getPreClosePrice()));
                selectedLowPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getLowPrice() - item.getPreClosePrice()));
                selectedHighPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getHighPrice() - item.getPreClosePrice()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
            }
            break;
            case PAGE_WEEK_K: {//周K
                selectedOpenPriceLayout.setVisibility(View.VISIBLE);
                selectedClosePriceLayout.setVisibility(View.VISIBLE);
                selectedLowPriceLayout.setVisibility(View.VISIBLE);
                selectedHighPriceLayout.setVisibility(View.VISIBLE);
                selectedZdfLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                KData item = (KData) obj;
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(item.getDate()));
                selectedOpenPriceTv.setText(DoubleUtils.parsePrice(item.getOpenPrice()));
                selectedClosePriceTv.setText(DoubleUtils.parsePrice(item.getClosePrice()));
                selectedLowPriceTv.setText(DoubleUtils.parsePrice(item.getLowPrice()));
                selectedHighPriceTv.setText(DoubleUtils.parsePrice(item.getHighPrice()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(item.getWaveRate()));
                selectedQuantityTv.setText(String.valueOf(item.getTotalAmount()));
                selectedOpenPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getOpenPrice() - item.getPreClosePrice()));
                selectedClosePriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getClosePrice() - item.getPreClosePrice()));
                selectedLowPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getLowPrice() - item.getPreClosePrice()));
                selectedHighPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getHighPrice() - item.getPreClosePrice()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
            }
            break;
            case PAGE_MONTH_K: {//月K
                selectedOpenPriceLayout.setVisibility(View.VISIBLE);
                selectedClosePriceLayout.setVisibility(View.VISIBLE);
                selectedLowPriceLayout.setVisibility(View.VISIBLE);
                selectedHighPriceLayout.setVisibility(View.VISIBLE);
                selectedZdfLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                KData item = (KData) obj;
                // The month page passes two extra flags to the date formatter, unlike the day and
                // week pages, which use the plain call.
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(item.getDate(), true, false));
                selectedOpenPriceTv.setText(DoubleUtils.parsePrice(item.getOpenPrice()));
                selectedClosePriceTv.setText(DoubleUtils.parsePrice(item.getClosePrice()));
                selectedLowPriceTv.setText(DoubleUtils.parsePrice(item.getLowPrice()));
                selectedHighPriceTv.setText(DoubleUtils.parsePrice(item.getHighPrice()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(item.getWaveRate()));
                selectedQuantityTv.setText(String.valueOf(item.getTotalAmount()));
                selectedOpenPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getOpenPrice() - item.getPreClosePrice()));
                selectedClosePriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getClosePrice() - item.getPreClosePrice()));
                selectedLowPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getLowPrice() - item.getPreClosePrice()));
                selectedHighPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getHighPrice() - item.getPreClosePrice()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, item.getWaveRate()));
            }
            break;
            case PAGE_1_MONTH_K: {//1月
                // The period pages show the close as the current price in the fixed REMAIN color,
                // with no change ratio and no comparison to the previous close.
                KData item = (KData) obj;
                selectedCurPriceLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(item.getDate()));
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(item.getClosePrice()));
                selectedQuantityTv.setText(String.valueOf(item.getTotalAmount()));
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, MarketColorUtils.ColorState.REMAIN));
            }
            break;
            case PAGE_6_MONTH_K: {//6月
                KData item = (KData) obj;
                selectedCurPriceLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(item.getDate()));
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(item.getClosePrice()));
                selectedQuantityTv.setText(String.valueOf(item.getTotalAmount()));
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, MarketColorUtils.ColorState.REMAIN));
            }
            break;
            case PAGE_WHOLE_K: {//全部
                KData item = (KData) obj;
                selectedCurPriceLayout.setVisibility(View.VISIBLE);
                selectedQuantityLayout.setVisibility(View.VISIBLE);
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(item.getDate()));
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(item.getClosePrice()));
                selectedQuantityTv.setText(String.valueOf(item.getTotalAmount()));
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this, MarketColorUtils.ColorState.REMAIN));
            }
            break;
        }
    }

    /**
     * Reverses showSelectedView: the panel is removed from the layout and the tab row returns.
     */
    private void hideCurSelectedView() {
        selectedValueLayout.setVisibility(View.GONE);
        mTabsContainerView.setVisibility(View.VISIBLE);
    }

    private void showKLine(final int page) {
        // Only one chart is attached at a time. The previous fragment is detached, not removed, so
        // its instance and its slot in fragments survive for reuse.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.detach(currentFragment);
            // hidePage is called on fragments that implement IFragmentShowListener, matching the
            // showPage call made on the new page below.
            if (currentFragment instanceof IFragmentShowListener) {
                ((IFragmentShowListener) currentFragment).hidePage();
            }
        }
        // A cached fragment was detached earlier, so it only needs to be reattached. A new
        // fragment is created, given a listener and added to the container.
        if (fragments[page] != null) {
            transaction.attach(fragments[page]);
        } else {
            fragments[page] = generateFragment(page);
            ((ActionKLineFragment) fragments[page]).setOnChartActionListener(new OnChartActionListener() {
                @Override
                public void onSelectedValue(Entry e, int dataSetIndex, Highlight h) {
                    // e.getData() is whatever object the fragment attached to the chart entry;
                    // showSelectedView casts it according to the captured page.
                    showSelectedView(page, e.getData());
                }

                @Override
                public void cursorGone() {
                    hideCurSelectedView();
                }

                // Single taps on the chart are deliberately ignored in this view.
                @Override
                public void singleTap() {

                }
            });
            transaction.add(R.id.kline_container, fragments[page]);
        }
        // commitAllowingStateLoss lets the switch be committed even after the activity's state was
        // saved, at the cost that this change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        if (fragments[page] instanceof IFragmentShowListener) {
            ((IFragmentShowListener) fragments[page]).showPage();
        }
        // currentFragment and curPage are updated last, so the next call detaches the chart that
        // was just shown.
        currentFragment = fragments[page];
        curPage = page;
    }

    /**
     * Maps a page constant to a new chart fragment; the day, week and month pages share
     * FragmentDayK with different type constants, and the three period pages share
     * FragmentPeriodK. A value outside 0 to 7 returns null.
     */
    private Fragment generateFragment(int page) {
        Fragment fragment = null;
        switch (page) {
            case PAGE_MIN_K://分时
                fragment = FragmentMinK.newInstance(1, marketId, stockCode);
                break;
            case PAGE_5_DAY_K://五日
                fragment = Fragment5DayK.newInstance(marketId, stockCode);
                break;
            case PAGE_DAY_K://日K
                fragment = FragmentDayK.newInstance(1, FragmentDayK.TYPE_DAY, marketId, stockCode);
                break;
            case PAGE_WEEK_K://周K
                fragment = FragmentDayK.newInstance(1, FragmentDayK.TYPE_WEEK, marketId, stockCode);
                break;
            case PAGE_MONTH_K://月K
                fragment = FragmentDayK.newInstance(1, FragmentDayK.TYPE_MONTH, marketId, stockCode);
                break;
            case PAGE_1_MONTH_K://1月
                fragment = FragmentPeriodK.newInstance(FragmentPeriodK.TYPE_1_MONTH, marketId, stockCode);
                break;
            case PAGE_6_MONTH_K://6月
                fragment = FragmentPeriodK.newInstance(FragmentPeriodK.TYPE_6_MONTH, marketId, stockCode);
                break;
            case PAGE_WHOLE_K://全部
                fragment = FragmentPeriodK.newInstance(FragmentPeriodK.TYPE_WHOLE, marketId, stockCode);
                break;
        }

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view this handler reacts to; it finishes the activity.
        if (v == closeBtn) {
            finish();
        }
    }
}
