/*
 * Shows one security's quote screen: a header with the latest snapshot figures, a chart area that
 * hosts one of five chart fragments, a comment list underneath and a bottom bar of action buttons.
 * initData shows chart page 0 and then fires three requests for comments, full detail and basic
 * info. The detail and basic-info callbacks each set a finished flag, and handleActionButton
 * builds the buttons only once both flags are set, reading the shared stockBasicInfo and stockInfo
 * fields. The detail response fills mQuoteAll, stockInfo, marketInfo and quoteSnap. After that,
 * the AutoRefreshManager (started in onResume, stopped in onPause) re-requests only the snapshot
 * and derives its change since the previous price. Registered DataSetObservers and EventBus
 * subscribers are told when these quote fields change, and local broadcasts about comments and
 * alerts trigger targeted reloads.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.velnorel.base.common.share.EnumShareType;
import com.velnorel.base.common.share.ShareHelper;
import com.velnorel.base.common.share.provider.ShareCollectionProvider;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.BooleanUtils;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.MarketAppManagerUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.base.widget.TabsContainerView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.QuoteSnapEvent;
import com.velnorel.trade.ui.market.Fragment5DayK;
import com.velnorel.trade.ui.market.FragmentDayK;
import com.velnorel.trade.ui.market.FragmentExpandingData;
import com.velnorel.trade.ui.market.FragmentMinK;
import com.velnorel.trade.ui.market.KLineDataProvider;
import com.velnorel.trade.ui.market.KLineLandscapeActivity;
import com.velnorel.trade.utils.kline.StockInfoDialog;
import com.velnorel.trade.widget.dialog.TradeEntryDialog;
import com.velnorel.trade.widget.kline.ActionKLineFragment;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.velnorel.youbiquan.adapter.trends.CommentAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.market.bean.StockBasicInfo;
import com.zx.datamodels.market.bean.entity.Exchange;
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
 * 股票详情界面
 */
public class CollectionDetailActivity extends ListBaseActivity implements KLineDataProvider, DataChangeObserver {

    /**
     * Convenience overload that passes isAddFlag=false, so FLAG_ACTIVITY_NEW_TASK is never set;
     * callers starting from a context that is not an Activity need the five-argument form.
     */
    public static void enterActivity(Context context, String stockCode, int marketId, String stockName) {
        enterActivity(context, stockCode, marketId, stockName, false);
    }

    /**
     * Packs code, name and market id under the same extra keys that initStatus reads back, so a
     * key renamed here must also be renamed there. The start goes through ActivityStartMananger
     * rather than context.startActivity directly.
     */
    public static void enterActivity(Context context, String stockCode, int marketId, String stockName,
                                     boolean isAddFlag) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra("extra_stock_code", stockCode);
        intent.putExtra("extra_stock_name", stockName);
        intent.putExtra("extra_market_id", marketId);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * The annotated view fields are filled by ViewUtils.inject. initHeaderView injects from the
     * inflated header view and calls refreshTabs on mTabsContainerView right afterwards, which
     * relies on that view being found there. currentValueBg is tinted with the snapshot's
     * short-term change colour and flashed by playRefreshAnim, and its alpha rests at 0.
     */
    @ViewInject(R.id.current_value_bg)
    private View currentValueBg;

    @ViewInject(R.id.current_value_tv)
    private TextView currentValueTv;

    @ViewInject(R.id.kpj_tv)
    private TextView kpjTv;

    @ViewInject(R.id.zsp_tv)
    private TextView zspTv;

    @ViewInject(R.id.zgj_tv)
    private TextView zgjTv;

    @ViewInject(R.id.zdj_tv)
    private TextView zdjTv;

    @ViewInject(R.id.zsz_tv)
    private TextView zszTv;

    @ViewInject(R.id.cjl_tv)
    private TextView cjlTv;

    @ViewInject(R.id.zdf_tv)
    private TextView zdfTv;

    @ViewInject(R.id.zde_tv)
    private TextView zdeTv;

    /**
     * Updated only when the snapshot carries an update time, so it keeps the previous text when
     * getUpdTime returns null.
     */
    @ViewInject(R.id.refresh_time_tv)
    private TextView refreshTimeTv;

    /**
     * Clicks are routed to onClick, which opens StockInfoDialog once a snapshot exists.
     */
    @ViewInject(R.id.stockInfo_layout)
    private View stockInfoBtn;

    /**
     * Tab positions reported by this view are passed directly to showKLine as page indices. The
     * view is hidden while the chart cursor shows selected values.
     */
    @ViewInject(R.id.tabsContainer)
    private TabsContainerView mTabsContainerView;

    /**
     * initView forces its height to FragmentExpandingData.getContentViewHeight, and showKLine adds
     * the chart fragments into it.
     */
    @ViewInject(R.id.kline_container)
    private View kLineContainer;

    /**
     * Labels for the chart cursor, shown over the tab strip by showSelectedView. Layout 1 serves
     * the minute and five-day pages, and layout 2 serves the day, week and month pages.
     */
    @ViewInject(com.velnorel.trade.R.id.selected_time_tv)
    private TextView selectedTimeTv;
    @ViewInject(com.velnorel.trade.R.id.selected_high_price_tv)
    private TextView selectedHighPriceTv;
    @ViewInject(com.velnorel.trade.R.id.selected_low_price_tv)
    private TextView selectedLowPriceTv;
    @ViewInject(com.velnorel.trade.R.id.selected_open_price_tv)
    private TextView selectedOpenPriceTv;
    @ViewInject(com.velnorel.trade.R.id.selected_close_price_tv)
    private TextView selectedClosePriceTv;
    @ViewInject(com.velnorel.trade.R.id.selected_cur_price_tv)
    private TextView selectedCurPriceTv;
    @ViewInject(com.velnorel.trade.R.id.selected_zdf_tv)
    private TextView selectedZdfTv;
    @ViewInject(com.velnorel.trade.R.id.selected_value_layout_1)
    private View selectedValueLayout1;
    @ViewInject(com.velnorel.trade.R.id.selected_value_layout_2)
    private View selectedValueLayout2;
    @ViewInject(com.velnorel.trade.R.id.selected_value_layout)
    private View selectedValueLayout;
    @ViewInject(com.velnorel.trade.R.id.selected_zdf_tv_2)
    private TextView selectedZdfTv2;

    @ViewInject(com.velnorel.trade.R.id.selected_time_tv_2)
    private TextView selectedTimeTv2;

    @ViewInject(com.velnorel.trade.R.id.selected_quantity_tv)
    private TextView selectedQuantityTv;

    @ViewInject(com.velnorel.trade.R.id.selected_quantity_tv_2)
    private TextView selectedQuantityTv2;

    /**
     * Inflated in initHeaderView and added to mListView as a non-selectable header in initView.
     */
    private View headView;

    /**
     * Holds the last snapshot request so onRefreshStop can cancel it; only loadQuoteSnap assigns
     * it, and it stays null before the first refresh tick.
     */
    private Request stockSnapRequest;

    // Action 按钮容器
    private ActionButtonContainer actionBtnContainer;

    /**
     * Mirrors stockBasicInfo.isAlert() from the last basic-info response and decides which
     * SetEarlyWarningActivity entry point the alert menu uses.
     */
    private boolean isAlert;

    /**
     * Backs registerDataSetObserver and unregisterDataSetObserver. notifyChanged runs after every
     * successful detail or snapshot load, so registered observers can re-read getQuoteAll.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    private int marketId;
    private String stockCode;
    private String stockName;

    /**
     * Created in initStatus, which runs before onResume first calls startRefresh. Both
     * loadQuoteSnap and loadStockDetail report back to it through onActionDone.
     */
    private AutoRefreshManager mAutoRefreshManager;

    // 初始值，直连交易的股票会改用交易刷新间隔
    private int refreshInterval;

    /**
     * Stays null until a basic-info response succeeds with data; initActionButton builds no
     * buttons while it is null.
     */
    private StockBasicInfo stockBasicInfo;

    /**
     * loadStockDetail replaces mQuoteAll, stockInfo, marketInfo and quoteSnap together. Snapshot
     * refreshes replace only quoteSnap, so mQuoteAll.getSnap() can lag behind quoteSnap.
     */
    private QuoteAll mQuoteAll;
    private QuoteSnap quoteSnap;
    private QuoteStockInfo stockInfo;
    private MarketInfo marketInfo;
    /**
     * Cleared and refilled from each successful detail response; an empty or missing list leaves
     * it empty.
     */
    private List<MinK> minKs = new ArrayList<MinK>();

    /**
     * Ids handed to ActionButtonContainer so setActionButtonText can later address one button, for
     * example the comment count or the follow state; they must stay distinct.
     */
    private static final int ACTION_BTN_TRADE = 11;
    private static final int ACTION_BTN_COMMENT = 12;
    private static final int ACTION_BTN_SHARE = 13;
    private static final int ACTION_BTN_ELECTIVE = 14;

    // K线各页面
    private Fragment[] fragments = new Fragment[5];
    /**
     * Page constants serve both as tab positions and as indices into fragments. The five values 0
     * to 4 match the five tab titles added in initHeaderView and the array length of 5; showKLine
     * with any other value would index outside the array.
     */
    private static final int PAGE_MIN_K = 0;
    private static final int PAGE_5_DAY_K = 1;
    private static final int PAGE_DAY_K = 2;
    private static final int PAGE_WEEK_K = 3;
    private static final int PAGE_MONTH_K = 4;

    /**
     * The title order must stay aligned with the PAGE_ constants, because the clicked tab position
     * is used unchanged as the page.
     */
    private List<String> tabs = new ArrayList<>();
    private CommentAdapter mAdapter;

    private int curPage;
    /**
     * The fragment attached in the container. showKLine detaches it before showing another page,
     * so one chart is visible at a time while the other instances are kept in fragments.
     */
    private Fragment currentFragment;

    /**
     * Both flags are set in onFinish, so they become true on failure as well. Once both are true,
     * every later finish of either load rebuilds the buttons, for example when basic info is
     * reloaded after an alert is set.
     */
    private boolean isLoadStockBaseInfoFinished;
    private boolean isLoadStockInfoFinished;

    private StockInfoDialog mStockInfoDialog;
    private ShareHelper mShareHelper;
    private UMSocialService mController;
    /**
     * Written by both the detail and snapshot callbacks on success only, so after a failed request
     * it keeps its earlier value when handed to onActionDone.
     */
    private boolean isNeedAutoRefresh;

    /**
     * Observers registered here receive notifyChanged after each successful detail or snapshot
     * load, not only when mQuoteAll itself changes.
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
     * Returns the last detail payload, or null before the first detail response succeeds; snapshot
     * refreshes never replace it.
     */
    @Override
    public QuoteAll getQuoteAll() {
        return mQuoteAll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts snapshot polling each time the screen returns to the foreground.
        mAutoRefreshManager.startRefresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible, so no refresh ticks run in the
        // background.
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected boolean isSwipeBackAble() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collections_detail;
    }

    @Override
    protected boolean initStatus() {
        // A missing market extra defaults to 0; missing code or name extras stay null, and
        // initNavigationBar then skips the early title.
        marketId = getIntent().getIntExtra("extra_market_id", 0);
        stockCode = getIntent().getStringExtra("extra_stock_code");
        stockName = getIntent().getStringExtra("extra_stock_name");

        refreshInterval = CommonStatusPrefManager.getIntValue(this, "collection_refresh_interval");
        mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
        // Each tick asks for a fresh snapshot with "network_only", bypassing cache. Stopping
        // cancels the pending snapshot request so that a late response is dropped.
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {

            @Override
            public void onRefreshAction() {
                loadQuoteSnap("network_only");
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

    @Override
    protected void initNavigationBar() {
        createBackView();
        // The early title is set only when both extras are present. refreshStockInfo later
        // overwrites it with the server's name and code.
        if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode)) {
            getToolbar().setExtendsTitle(stockName, mListView);
            getToolbar().setExtendsSubTitle(stockCode);
        }
        // Menu item id 1 is the alert entry. loadStockBasicInfo looks the item up by the same id
        // to swap its icon between normal and added.
        getToolbar().addTextMenuItem(0, 1, 1, "", R.drawable.titlebar_collections_warning_normal);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Does nothing until the detail response has set stockInfo. If isLogin returns
                // true the alert screen opens at once; otherwise the listener opens it after a
                // login succeeds.
                if (item.getItemId() == 1) {
                    // 预警
                    if (stockInfo != null) {
                        if (LoginUtils.getInstance().isLogin(mActivity, new LoginUtils.OnLoginListener() {

                            @Override
                            public void success(boolean isReg) {
                                enterSetEarlyWarningActivity();
                            }
                        })) {
                            enterSetEarlyWarningActivity();
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        mAlertView = null;

        // The header must be inflated and injected before it is added to the list below, and
        // before any injected view is touched.
        initHeaderView();

        // 初始化Action按钮
        actionBtnContainer = (ActionButtonContainer) findViewById(com.velnorel.base.R.id.actionBtnContainer);

        mShareHelper = new ShareHelper(this, EnumShareType.SHARE_TYPE_STOCK);
        // Pull-down refresh on the list head is turned off. The header is added with isSelectable
        // false, so taps on it are not treated as list item clicks.
        mListView.setHeadPullEnabled(false);
        mListView.addHeaderView(headView, null, false);
        mAdapter = new CommentAdapter(this, tipDialog);
        mListView.setAdapter(mAdapter);

        // Fixes the chart area to a computed height instead of letting the fragment content
        // decide.
        int viewHeight = FragmentExpandingData.getContentViewHeight(this);
        ViewGroup.LayoutParams lp = kLineContainer.getLayoutParams();
        lp.height = viewHeight;
        kLineContainer.setLayoutParams(lp);
    }

    private void initHeaderView() {
        // Inflated with a null parent because the list assigns the layout parameters when the view
        // is added as a header.
        headView = LayoutInflater.from(this).inflate(R.layout.include_collections_detail_headview, null);
        ViewUtils.inject(this, headView);
        // Cleared first so repeated calls do not duplicate titles; five titles are added, one per
        // PAGE_ constant in the same order.
        tabs.clear();
        tabs.add("分时");
        tabs.add("五日");
        tabs.add("日K");
        tabs.add("周K");
        tabs.add("月K");
        mTabsContainerView.refreshTabs(tabs);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // The click is handled by this activity's onClick(View), which compares the view against
        // stockInfoBtn.
        stockInfoBtn.setOnClickListener(this);

        // 在 OnPreDrawListener 中按 Action 按钮的高度设置列表底部留白
        actionBtnContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener is removed on its first call, so the padding is applied once. By
                // pre-draw the bar has been measured, so getHeight returns its real height.
                actionBtnContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // Turning off padding clipping lets list rows scroll under the button bar while
                // the bottom padding still lets the last row scroll above it.
                mListView.setClipToPadding(false);
                mListView.setPadding(0, 0, 0, actionBtnContainer.getHeight());
                return true;
            }
        });

        actionBtnContainer.setVisibility(View.VISIBLE);

        mTabsContainerView.setOnTabItemClickListener(new TabsContainerView.OnTabItemClickListener() {

            @Override
            public boolean onTabItemClick(int position) {
                // Tab clicks are ignored and return false until a snapshot exists, so the chart
                // cannot switch before the first quote has loaded.
                if (quoteSnap == null) {
                    return false;
                }
                UmengEvent.s(mActivity, "click_stock_detail_portrait_radio_btn_260", tabs.get(position));
                showKLine(position);
                return true;
            }
        });

        mAdapter.setOnCommentAdapterHandler(new CommentAdapter.OnCommentAdapterHandler() {

            // Replying to a comment opens SendActivity with the comment's user. The object id is
            // built as market id, a dash and the code, for example market 3 with code "600000"
            // gives "3-600000", which doReceiver compares against.
            @Override
            public void clickComment(final BizComment item) {
                // 发表评论
                if (LoginUtils.getInstance()
                        .isLogin(mActivity, new LoginUtils.OnLoginListener() {

                            @Override
                            public void success(boolean isReg) {
                                SendActivity.enterActivity(mActivity, 1, 2,
                                        marketId + "-" + CollectionDetailActivity.this.stockCode,
                                        item.getComment()
                                                .getUser());
                            }
                        })) {
                    // Reached when the user is already logged in; the listener above covers a
                    // login that completes later.
                    SendActivity.enterActivity(mActivity, 1, 2, marketId + "-" + CollectionDetailActivity.this.stockCode,
                            item.getComment()
                                    .getUser());
                }
            }
        });
    }

    /**
     * Shows the cursor's data point over the tab strip. The page decides the cast: MinK for pages
     * 0 and 1 and KData for pages 2 to 4, so an entry payload of another type would throw
     * ClassCastException. A null payload leaves the current display untouched.
     */
    private void showSelectedView(int page, Object data) {
        if (data == null) return;
        selectedValueLayout.setVisibility(View.VISIBLE);
        mTabsContainerView.setVisibility(View.INVISIBLE);
        // Both sub-layouts are hidden first, so only the one chosen by the switch ends up visible.
        selectedValueLayout1.setVisibility(View.GONE);
        selectedValueLayout2.setVisibility(View.GONE);
        switch (page) {
            case PAGE_MIN_K: {
                selectedValueLayout1.setVisibility(View.VISIBLE);
                MinK minK = (MinK) data;
                selectedTimeTv.setText(TimeFormatUtils.formatTimeStr(minK.getTime()));
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(minK.getCurrentPrice()));
                selectedQuantityTv.setText(DoubleUtils.format(minK.getAmount()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(minK.getWaveRate()));
                // Minute-page colours follow the point's wave rate, so a positive rate and a
                // negative rate get different market colours.
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,minK.getWaveRate()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,minK.getWaveRate()));
                break;
            }
            case PAGE_5_DAY_K: {
                selectedValueLayout1.setVisibility(View.VISIBLE);
                MinK day5K = (MinK) data;
                // The five-day label puts the date before the time because the points span several
                // trading days.
                selectedTimeTv.setText(TimeFormatUtils.formatDateStr(day5K.getDate(), false, true) + " " +
                        TimeFormatUtils.formatTimeStr(day5K.getTime()));
                selectedCurPriceTv.setText(DoubleUtils.parsePrice(day5K.getCurrentPrice()));
                selectedQuantityTv.setText(DoubleUtils.format(day5K.getAmount()));
                selectedZdfTv.setText(DoubleUtils.parseRatio(day5K.getWaveRate()));
                selectedCurPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,day5K.getWaveRate()));
                selectedZdfTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,day5K.getWaveRate()));
                break;
            }
            case PAGE_DAY_K: {
                selectedValueLayout2.setVisibility(View.VISIBLE);
                KData kData = (KData) data;
                selectedTimeTv2.setText(TimeFormatUtils.formatDateStr(kData.getDate()));
                selectedOpenPriceTv.setText(DoubleUtils.parsePrice(kData.getOpenPrice()));
                selectedClosePriceTv.setText(DoubleUtils.parsePrice(kData.getClosePrice()));
                selectedLowPriceTv.setText(DoubleUtils.parsePrice(kData.getLowPrice()));
                selectedHighPriceTv.setText(DoubleUtils.parsePrice(kData.getHighPrice()));
                selectedZdfTv2.setText(DoubleUtils.parseRatio(kData.getWaveRate()));
                // The quantity is shown as the raw value turned into a string, without the
                // formatting used on the minute pages.
                selectedQuantityTv2.setText(String.valueOf(kData.getTotalAmount()));
                // Each price is coloured by its difference from the previous close. For example,
                // open 10.50 with previous close 10.00 passes +0.50 and is coloured as a rise,
                // while low 9.80 passes -0.20.
                selectedOpenPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getOpenPrice() - kData.getPreClosePrice()));
                selectedClosePriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getClosePrice() - kData.getPreClosePrice()));
                selectedLowPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getLowPrice() - kData.getPreClosePrice()));
                selectedHighPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getHighPrice() - kData.getPreClosePrice()));
                selectedZdfTv2.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getWaveRate()));
                break;
            }
            case PAGE_WEEK_K: {
                selectedValueLayout2.setVisibility(View.VISIBLE);
                KData kData = (KData) data;
                selectedTimeTv2.setText(TimeFormatUtils.formatDateStr(kData.getDate()));
                selectedOpenPriceTv.setText(DoubleUtils.parsePrice(kData.getOpenPrice()));
                selectedClosePriceTv.setText(DoubleUtils.parsePrice(kData.getClosePrice()));
                selectedLowPriceTv.setText(DoubleUtils.parsePrice(kData.getLowPrice()));
                selectedHighPriceTv.setText(DoubleUtils.parsePrice(kData.getHighPrice()));
                selectedZdfTv2.setText(DoubleUtils.parseRatio(kData.getWaveRate()));
                selectedQuantityTv2.setText(String.valueOf(kData.getTotalAmount()));
                selectedOpenPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getOpenPrice() - kData.getPreClosePrice()));
                selectedClosePriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getClosePrice() - kData.getPreClosePrice()));
                selectedLowPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getLowPrice() - kData.getPreClosePrice()));
                selectedHighPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getHighPrice() - kData.getPreClosePrice()));
                selectedZdfTv2.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getWaveRate()));
                break;
            }
            case PAGE_MONTH_K: {
                selectedValueLayout2.setVisibility(View.VISIBLE);
                KData kData = (KData) data;
                // The month page uses a different flag combination for formatDateStr than the day
                // and week pages, which use the one-argument form.
                selectedTimeTv2.setText(TimeFormatUtils.formatDateStr(kData.getDate(), true, false));
                selectedOpenPriceTv.setText(DoubleUtils.parsePrice(kData.getOpenPrice()));
                selectedClosePriceTv.setText(DoubleUtils.parsePrice(kData.getClosePrice()));
                selectedLowPriceTv.setText(DoubleUtils.parsePrice(kData.getLowPrice()));
                selectedHighPriceTv.setText(DoubleUtils.parsePrice(kData.getHighPrice()));
                selectedZdfTv2.setText(DoubleUtils.parseRatio(kData.getWaveRate()));
                selectedQuantityTv2.setText(String.valueOf(kData.getTotalAmount()));
                selectedOpenPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getOpenPrice() - kData.getPreClosePrice()));
                selectedClosePriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getClosePrice() - kData.getPreClosePrice()));
                selectedLowPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getLowPrice() - kData.getPreClosePrice()));
                selectedHighPriceTv.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getHighPrice() - kData.getPreClosePrice()));
                selectedZdfTv2.setTextColor(MarketColorUtils.getKLineSelectedViewColor(this,kData.getWaveRate()));
                break;
            }
        }
    }

    /**
     * Called when the chart cursor disappears; it restores the tab strip hidden by
     * showSelectedView.
     */
    private void hideCurSelectedView() {
        selectedValueLayout.setVisibility(View.GONE);
        mTabsContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        showLoadingView();

        // Page 0 is shown first so that fragments[0] exists as a FragmentMinK before
        // loadStockBasicInfo may cast it to set the refresh interval.
        showKLine(0);

        // The three loads run independently. Both the detail and the comment onFinish call
        // hideLoadingView, so whichever finishes first removes the loading view.
        loadUmengInit();
        loadCommentList("network_else_cache");
        loadStockDetail("network_else_cache");
        loadStockBasicInfo("network_else_cache");
    }

    /**
     * 加载快照
     *
     * @param cachePolicyType
     */
    private void loadQuoteSnap(String cachePolicyType) {
        // Stores the request so onRefreshStop can cancel it. Refresh ticks pass "network_only"
        // while updateLoad passes "network_else_cache".
        stockSnapRequest = MarketApiClient.getStockSnap(this, marketId, stockCode, cachePolicyType,
                new ResponseListener<DataResponse<QuoteSnap>>() {

                    @Override
                    protected void onSuccess(DataResponse<QuoteSnap> res) {
                        if (res.success() && res.getData() != null) {
                            // When a previous snapshot exists, shortWave is the new current price
                            // minus the old one, for example 10.25 - 10.20 = 0.05, and it drives
                            // the background flash colour. The very first snapshot gets 0. A
                            // snapshot from the detail load also counts as previous.
                            if (quoteSnap != null) {
                                double shortWave = res.getData()
                                        .getCurrentPrice() - quoteSnap.getCurrentPrice();
                                quoteSnap = res.getData();

                                // 计算当前价相对上次刷新的涨跌值
                                quoteSnap.setShortWave(shortWave);
                            } else {
                                quoteSnap = res.getData();
                                quoteSnap.setShortWave(0);
                            }
                            refreshStockSnap();
                            // The flash plays on every successful snapshot, even when the price
                            // did not move.
                            playRefreshAnim();
                            mDataSetObservable.notifyChanged();
                            // Posted as a plain (non-sticky) event, unlike the sticky
                            // QuoteAllEvent, so only subscribers registered at this moment receive
                            // it.
                            EventBus.getDefault()
                                    .post(new QuoteSnapEvent(1, quoteSnap));
                            // Polling continues only if the server response asks for it and the
                            // configured interval is positive.
                            if (refreshInterval > 0) {
                                isNeedAutoRefresh = res.isAutoRefresh();
                            } else {
                                isNeedAutoRefresh = false;
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Reports the outcome to the refresh manager. isNeedAutoRefresh holds the
                        // value from the latest successful response.
                        mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                    }

                });
    }

    /**
     * 加载股票基本资料
     *
     * @param cachePolicyType
     */
    private void loadStockBasicInfo(String cachePolicyType) {
        YbqApiClient.getStockBasicInfo(this, marketId, stockCode,
                cachePolicyType,
                new ResponseListener<DataResponse<StockBasicInfo>>() {

                    @Override
                    protected void onSuccess(DataResponse<StockBasicInfo> res) {
                        if (res.success()) {
                            stockBasicInfo = res.getData();
                            if (stockBasicInfo != null) {
                                Exchange exchange = stockBasicInfo.getExchange();
                                if (exchange != null) {
                                    // 直连交易的股票改用交易刷新间隔
                                    boolean isStock = stockInfo != null &&
                                            stockInfo.getType() == 0;
                                    if ("direct".equals(exchange.getTradeType()) && isStock) {
                                        // Switches to the trade interval and pushes it both to the
                                        // manager and to the minute chart, which is fragments[0]
                                        // created by initData.
                                        refreshInterval = CommonStatusPrefManager.getIntValue(mActivity, "trade_refresh_interval");
                                        mAutoRefreshManager.setRefreshInterval(refreshInterval);
                                        ((FragmentMinK) fragments[0]).setRefreshInterval(refreshInterval);
                                    }
                                }
                                // Syncs isAlert and the menu icon for item 1 with the server's
                                // alert state; reloading after an alert is set goes through this
                                // path.
                                boolean isAlertResp = stockBasicInfo.isAlert();
                                if (isAlertResp) {
                                    isAlert = true;
                                    toolbar.setMenuItemImage(toolbar.getMenu()
                                            .findItem(1), R.drawable.titlebar_collections_warning_added);
                                } else {
                                    isAlert = false;
                                    toolbar.setMenuItemImage(toolbar.getMenu()
                                            .findItem(1), R.drawable.titlebar_collections_warning_normal);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Set in onFinish, so a failed or empty response still lets the buttons be
                        // built once the detail load is done.
                        isLoadStockBaseInfoFinished = true;
                        handleActionButton();
                    }
                });
    }

    /**
     * The gate for button construction: it runs only after both loads have finished, whatever
     * order they finish in.
     */
    private void handleActionButton() {
        if (isLoadStockBaseInfoFinished && isLoadStockInfoFinished) {
            initActionButton();
        }
    }

    private void loadStockDetail(final String cachePolicyType) {
        MarketApiClient.getStockDetail(this, marketId, stockCode, cachePolicyType,
                new ResponseListener<DataResponse<QuoteAll>>() {

                    @Override
                    protected void onSuccess(DataResponse<QuoteAll> res) {
                        // A failed or empty response leaves all quote fields as they were, and
                        // isNeedAutoRefresh keeps its earlier value.
                        if (res.success() && res.getData() != null) {
                            QuoteAll quoteAll = res.getData();
                            mQuoteAll = quoteAll;
                            marketInfo = quoteAll.getMarketInfo();
                            stockInfo = quoteAll.getStockInfo();
                            quoteSnap = quoteAll.getSnap();

                            // Replaced rather than appended, so repeated detail loads do not
                            // accumulate minute points.
                            minKs.clear();
                            if (!CollectionsUtils.isEmpty(quoteAll.getMinKs())) {
                                minKs.addAll(quoteAll.getMinKs());
                            }
                            mDataSetObservable.notifyChanged();
                            // Posted sticky so subscribers that register after this point, such as
                            // screens opened later, still receive the last QuoteAllEvent.
                            EventBus.getDefault()
                                    .postSticky(new QuoteAllEvent(1, mQuoteAll));
                            // refreshStockInfo runs first because it builds the share provider
                            // from the quoteSnap just assigned above.
                            refreshStockInfo();
                            refreshStockSnap();
                            if (refreshInterval > 0) {
                                isNeedAutoRefresh = res.isAutoRefresh();
                            } else {
                                isNeedAutoRefresh = false;
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // This is the only path that hides the loading view on the quote side, and
                        // it runs whether or not the detail succeeded.
                        hideLoadingView();
                        mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                        isLoadStockInfoFinished = true;
                        handleActionButton();
                    }
                });
    }

    /**
     * The header text colours follow the daily wave rate, while the background colour follows
     * shortWave. Alpha is reset to 0 so the next flash starts invisible. Nothing changes while
     * quoteSnap is null.
     */
    private void refreshStockSnap() {
        if (quoteSnap != null) {
            int wzColor = MarketColorUtils.getMarketColor(mActivity, quoteSnap.getWaveRate());
            currentValueTv.setTextColor(wzColor);
            zdfTv.setTextColor(wzColor);
            zdeTv.setTextColor(wzColor);
            currentValueBg.setBackgroundColor(MarketColorUtils.getMarketColor(mActivity, quoteSnap.getShortWave()));
            currentValueBg.setAlpha(0);
            // "+" is added only for positive values; zero gets no sign, and negatives rely on the
            // formatter's output.
            zdeTv.setText((quoteSnap.getWave() > 0 ? "+" : "") + DoubleUtils.parsePrice(quoteSnap.getWave()));
            zdfTv.setText((quoteSnap.getWaveRate() > 0 ? "+" : "") + DoubleUtils.parseRatio(quoteSnap.getWaveRate()));
            currentValueTv.setText(DoubleUtils.parsePrice(quoteSnap.getCurrentPrice()));
            kpjTv.setText(DoubleUtils.parsePrice(quoteSnap.getOpenPrice()));
            zspTv.setText(DoubleUtils.parsePrice(quoteSnap.getPreClosePrice()));
            zgjTv.setText(DoubleUtils.parsePrice(quoteSnap.getHighPrice()));
            zdjTv.setText(DoubleUtils.parsePrice(quoteSnap.getLowPrice()));
            cjlTv.setText(String.valueOf(quoteSnap.getTotalAmount()));
            zszTv.setText(DoubleUtils.format(quoteSnap.getCapital(), true));

            if (quoteSnap.getUpdTime() != null) {
                refreshTimeTv.setText(TimeFormatUtils.formatDate(quoteSnap.getUpdTime()));
            }
        }
    }

    /**
     * Does nothing until stockInfo exists. The share provider is rebuilt on each detail load, with
     * an empty market name when marketInfo is missing.
     */
    private void refreshStockInfo() {
        if (stockInfo != null) {
            String marketName = "";
            if (marketInfo != null) {
                marketName = marketInfo.getName();
            }

            mShareHelper.setShareDataProvider(new ShareCollectionProvider(mActivity, quoteSnap, marketName));

            if (!TextUtils.isEmpty(stockInfo.getName()) &&
                    !TextUtils.isEmpty(stockInfo.getCode())) {
                toolbar.setExtendsTitle(stockInfo.getName(), mListView);
                // The subtitle becomes the code followed by the market name in parentheses, for
                // example "600000(name)", or the bare code when no market name is known.
                if (marketInfo != null && !TextUtils.isEmpty(marketInfo.getName())) {
                    toolbar.setExtendsSubTitle(stockInfo.getCode() + "(" + marketInfo.getName() + ")");
                } else {
                    toolbar.setExtendsSubTitle(stockInfo.getCode());
                }
            }
        }
    }

    /**
     * 播放刷新动画
     */
    private void playRefreshAnim() {
        // Two chained stages: a 400 ms accelerating fade up to 0.2 alpha, then a 600 ms
        // decelerating fade back to 0. Each end callback sets alpha explicitly so the view settles
        // at the target value.
        currentValueBg.clearAnimation();
        ViewCompat.animate(currentValueBg)
                .alpha(0.2f)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new ViewPropertyAnimatorListener() {

                    @Override
                    public void onAnimationStart(View v) {
                    }

                    @Override
                    public void onAnimationEnd(View v) {
                        ViewCompat.setAlpha(currentValueBg, 0.2f);
                        ViewCompat.animate(currentValueBg)
                                .alpha(0f)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(600)
                                .setListener(new ViewPropertyAnimatorListener() {

                                    @Override
                                    public void onAnimationStart(View v) {
                                    }

                                    @Override
                                    public void onAnimationEnd(View v) {
                                        ViewCompat.setAlpha(currentValueBg, 0f);
                                    }

                                    @Override
                                    public void onAnimationCancel(View v) {
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onAnimationCancel(View v) {
                    }
                })
                .setDuration(400)
                .start();
    }

    /**
     * 根据不同的下标显示不同的K线
     *
     * @param page
     */
    private void showKLine(final int page) {
        // Fragments are detached and attached rather than replaced, so each chart keeps its
        // instance after first use. The page must lie between 0 and 4.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.detach(currentFragment);
        }
        if (fragments[page] != null) {
            transaction.attach(fragments[page]);
        } else {
            // The chart listener is attached only when a fragment is first created. The page is
            // captured here, so selections and taps always report the page the fragment was made
            // for. The cast requires every generated fragment to be an ActionKLineFragment.
            fragments[page] = generateFragment(page);
            ((ActionKLineFragment) fragments[page]).setOnChartActionListener(new OnChartActionListener() {

                @Override
                public void onSelectedValue(Entry entry, int dataSetIndex, Highlight highlight) {
                    showSelectedView(page, entry.getData());
                }

                @Override
                public void cursorGone() {
                    hideCurSelectedView();
                }

                @Override
                public void singleTap() {
                    // A single tap opens the landscape chart on the same page for the same code
                    // and market.
                    KLineLandscapeActivity.enterActivity(mActivity, page, stockCode, marketId);
                }
            });
            transaction.add(R.id.kline_container, fragments[page]);
        }
        // commitAllowingStateLoss lets a tab switch go through even if it happens after the
        // activity state has been saved.
        transaction.commitAllowingStateLoss();
        currentFragment = fragments[page];
        curPage = page;
    }

    /**
     * Maps a page constant to a new chart fragment; the day, week and month pages share
     * FragmentDayK with a type constant. Any other page value returns null.
     */
    private Fragment generateFragment(int page) {
        BaseFragment fragment = null;
        switch (page) {
            case PAGE_MIN_K: {
                fragment = FragmentMinK.newInstance(2, marketId, stockCode);
                break;
            }
            case PAGE_5_DAY_K: {
                fragment = Fragment5DayK.newInstance(marketId, stockCode);
                break;
            }
            case PAGE_DAY_K:
                fragment = FragmentDayK.newInstance(2, FragmentDayK.TYPE_DAY, marketId, stockCode);
                break;
            case PAGE_WEEK_K:
                fragment = FragmentDayK.newInstance(2, FragmentDayK.TYPE_WEEK, marketId, stockCode);
                break;
            case PAGE_MONTH_K:
                fragment = FragmentDayK.newInstance(2, FragmentDayK.TYPE_MONTH, marketId, stockCode);
                break;
        }
        return fragment;
    }

    /**
     * 评论
     */
    private void loadCommentList(String cachePolicyType) {
        // Uses the inherited page and pos paging fields, object type 1 and the market-dash-code
        // object id. CustomResponseListener receives the adapter and the empty-list message with
        // its icon.
        YbqApiClient.getCommentList(this, 1, marketId + "-" + stockCode, page, pos, cachePolicyType,
                new CustomResponseListener<DataResponse<List<BizComment>>>(mAdapter,
                        "还没有评论", com.velnorel.base.R.drawable.app_alert_common) {

                    @Override
                    public void onSuccess(DataResponse<List<BizComment>> res) {
                        super.onSuccess(res);
                        int count = IntegerUtils.parseToInt(res.getTotalCount());
                        // The comment button label is updated only for the first page. A total of
                        // 12 shows " (12)", and a total of 0 falls back to "评论".
                        if (page == 0) {
                            if (count == 0) {
                                actionBtnContainer.setActionButtonText(ACTION_BTN_COMMENT, "评论");
                            } else {
                                actionBtnContainer.setActionButtonText(ACTION_BTN_COMMENT, " (" + String.valueOf(count) + ")");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the list's loading state and hides the loading view on success and
                        // failure alike.
                        if (mListView != null) {
                            mListView.stopUpdate();
                        }
                        hideLoadingView();
                    }
                });
    }

    /**
     * 预警
     */
    private void enterSetEarlyWarningActivity() {
        // With an alert already set, the screen opens in mode 3 by code and market. Otherwise it
        // opens in mode 1 with the current snapshot and the market name, or an empty name when
        // marketInfo is missing.
        if (isAlert) {
            SetEarlyWarningActivity.enterActivity(mActivity, 3, stockCode, marketId);
        } else {
            SetEarlyWarningActivity.enterActivity(mActivity, quoteSnap, 1, marketId, stockCode,
                    marketInfo != null ? marketInfo.getName() : "");
        }
    }

    /**
     * Registers the share handlers with the social SDK and keeps mController. onActivityResult
     * later uses mController to route single-sign-on results back to the matching handler.
     */
    private void loadUmengInit() {
        // 微信
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxHandler2 = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler2.setToCircle(true);
        wxHandler2.addToSocialSDK();

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

        mController.getConfig()
                .setSsoHandler(new SinaSsoHandler());
        mController.getConfig()
                .closeToast();
        // Limits the share panel by removing three platforms from the controller's configuration.
        mController.getConfig()
                .removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);
    }

    /**
     * Rebuilds the whole bar on each call, in the order trade, comment, share and follow. Trade
     * appears only for stocks of type 0 whose exchange has trading enabled. Nothing is built while
     * stockBasicInfo is null.
     */
    private void initActionButton() {
        if (stockBasicInfo != null) {
            List<ActionButtonContainer.ActionButtonModel> actionButtonModelList = new ArrayList<ActionButtonContainer.ActionButtonModel>();
            // 交易
            boolean enabled = stockBasicInfo.getExchange() != null
                    && BooleanUtils.parseToBoolean(stockBasicInfo.getExchange()
                    .getTradeEnabled());
            if (stockInfo != null && stockInfo.getType() == 0 && enabled) {// 股票类型才可以交易
                ActionButtonContainer.ActionButtonModel model_trade = new ActionButtonContainer.ActionButtonModel();
                model_trade.setTitle("交易");
                model_trade.setId(ACTION_BTN_TRADE);
                model_trade.setIcon(R.drawable.action_btn_trade_icon);
                model_trade.setBg(com.velnorel.base.R.drawable.app_selector_orange_bg);
                model_trade.setColor(com.velnorel.trade.R.color.white);
                model_trade.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 交易
                        if (LoginUtils.getInstance().isLogin(mActivity)) {
                            Exchange exchange = stockBasicInfo.getExchange();
                            if ("app".equals(exchange.getTradeType())) {
                                if (!TextUtils.isEmpty(exchange.getTradeAndroidOpenUrl())) {
                                    Intent intent = new Intent(
                                            "android.intent.action.VIEW",
                                            Uri.parse(exchange.getTradeAndroidOpenUrl()));
                                    PackageManager packageManager = mActivity.getPackageManager();
                                    // Checks for a matching activity before starting, so that
                                    // startActivity never runs when nothing can handle the URL.
                                    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                                    if (resolveInfos.size() > 0) {
                                        mActivity.startActivity(intent);
                                    } else {
                                        // With no network it shows a toast. On mobile data it asks
                                        // before downloading the plugin, and on Wi-Fi it asks to
                                        // install it; both dialogs start the same download.
                                        if (NetworkUtils.isNotConnected(mActivity)) {
                                            ToastUtils.showMsgByShort(mActivity, "网络不给力，请确认网络已连接！");
                                        } else if (!NetworkUtils.isWifi(mActivity)) {
                                            DialogBuilderUtils.build(mActivity)
                                                    .setMessage("当前连接的是2G/3G/4G网络，是否继续下载交易端插件？")
                                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            MarketAppManagerUtils.getInstance().startDownload(
                                                                    mActivity,
                                                                    exchange.getTradeAndroidDownloadUrl(),
                                                                    exchange.getShortName(),
                                                                    exchange.getLogo());
                                                        }
                                                    })
                                                    .setNegativeButton("取消", null)
                                                    .show();
                                        } else {
                                            DialogBuilderUtils.build(mActivity)
                                                    .setMessage("安装插件后才能进行交易？")
                                                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            MarketAppManagerUtils.getInstance().startDownload(
                                                                    mActivity,
                                                                    exchange.getTradeAndroidDownloadUrl(),
                                                                    exchange.getShortName(),
                                                                    exchange.getLogo());
                                                        }
                                                    })
                                                    .setNegativeButton("取消", null)
                                                    .show();
                                        }
                                    }
                                }
                            } else if ("direct".equals(exchange.getTradeType())) {
                                UmengEvent.s(mActivity, "click_stock_detail_trade_btn_270");

                                // Both prices default to 0 when the snapshot or its price list is
                                // missing or empty. Otherwise the first entry of each side is
                                // used, for example the first buy price.
                                double currentBuyPrice = 0, currentSellPrice = 0;
                                if (quoteSnap != null && !CollectionsUtils.isEmpty(quoteSnap.getBuyPrices())) {
                                    currentBuyPrice = DoubleUtils.parseToDouble(quoteSnap.getBuyPrices()
                                            .get(0));
                                }
                                if (quoteSnap != null && !CollectionsUtils.isEmpty(quoteSnap.getSellPrices())) {
                                    currentSellPrice = DoubleUtils.parseToDouble(quoteSnap.getSellPrices()
                                            .get(0));
                                }
                                new TradeEntryDialog(mActivity).show(stockBasicInfo.getExchange(), marketId, stockName, stockCode,
                                        currentBuyPrice, currentSellPrice);
                            }
                        }
                    }
                });
                actionButtonModelList.add(model_trade);
            }
            // 评论
            ActionButtonContainer.ActionButtonModel model_comment = new ActionButtonContainer.ActionButtonModel();
            // Shows the comment count from basic info when it is non-zero, formatted by OwnUtils;
            // loadCommentList later overwrites the label with the list total.
            if (stockBasicInfo == null || IntegerUtils.parseToInt(stockBasicInfo.getCommentNum()) == 0) {
                model_comment.setTitle("评论");
            } else {
                model_comment.setTitle(" (" + OwnUtils.getFormatDigits(stockBasicInfo.getCommentNum()) + ")");
            }
            model_comment.setId(ACTION_BTN_COMMENT);
            model_comment.setIcon(R.drawable.post_comment_icon);
            model_comment.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 发表评论
                    if (LoginUtils.getInstance()
                            .isLogin(mActivity, new LoginUtils.OnLoginListener() {

                                @Override
                                public void success(boolean isReg) {
                                    SendActivity.enterActivity(mActivity, 1, 2, marketId + "-" + stockCode);
                                }
                            })) {
                        SendActivity.enterActivity(mActivity, 1, 2, marketId + "-" + stockCode);
                    }
                }
            });
            actionButtonModelList.add(model_comment);
            // 分享
            ActionButtonContainer.ActionButtonModel model_share = new ActionButtonContainer.ActionButtonModel();
            model_share.setTitle("分享");
            model_share.setId(ACTION_BTN_SHARE);
            model_share.setIcon(R.drawable.post_share_icon);
            model_share.setClickListener(new View.OnClickListener() {

                // Sharing needs stockInfo, because the share provider is only set in
                // refreshStockInfo.
                @Override
                public void onClick(View v) {
                    // 分享
                    if (stockInfo != null) {
                        mShareHelper.shareWithDialog();
                    }
                }
            });
            actionButtonModelList.add(model_share);
            // 自选
            ActionButtonContainer.ActionButtonModel model_elective = new ActionButtonContainer.ActionButtonModel();
            // The initial follow state comes from basic info; the follow and unfollow callbacks
            // later flip both the flag and this button's look.
            if (stockBasicInfo != null && stockBasicInfo.isFollowed()) {
                model_elective.setTitle("已添加");
                model_elective.setIcon(R.drawable.collections_optional_selected);
                model_elective.setColor(R.color.orange);
            } else {
                model_elective.setTitle("添加自选");
                model_elective.setIcon(R.drawable.collections_optional_normal);
            }
            model_elective.setId(ACTION_BTN_ELECTIVE);
            model_elective.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 加入自选和取消自选
                    if (stockInfo != null) {
                        if (LoginUtils.getInstance().isLogin(mActivity)) {
                            // Requires both stockInfo and a login; the current followed flag
                            // decides whether a click removes or adds the follow.
                            if (stockBasicInfo.isFollowed()) {
                                defollowCollection();
                            } else {
                                followCollection();
                            }
                        }
                    }
                }
            });
            actionButtonModelList.add(model_elective);
            actionBtnContainer.initData(actionButtonModelList);
        }
    }

    /**
     * Shows a loading dialog, then on success clears the local followed flag, resets the button
     * and broadcasts "action_my_elective_collection_changed" so other screens can refresh their
     * lists. A server failure shows the server message, and a network failure shows the network
     * error.
     */
    private void defollowCollection() {
        tipDialog.showLoadingDialog("删除中..");
        YbqApiClient.deFollowCollection(this, stockCode, marketId,
                new ResponseListener<DataResponse<Response>>() {

                    @Override
                    protected void onSuccess(DataResponse<Response> res) {
                        if (res.success()) {
                            tipDialog.showSuccess("删除自选成功");
                            stockBasicInfo.setFollowed(false);
                            actionBtnContainer.setActionButtonText(ACTION_BTN_ELECTIVE,
                                    "添加自选", 0, R.drawable.collections_optional_normal);
                            localBroadcast.sendBroadcast(new Intent(
                                    "action_my_elective_collection_changed"));
                        } else {
                            tipDialog.showFail(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError volleyError) {
                        tipDialog.showNetError();
                    }
                });
    }

    /**
     * The mirror of defollowCollection. It sets the followed flag, turns the button orange with
     * the selected icon and sends the same broadcast.
     */
    private void followCollection() {
        tipDialog.showLoadingDialog("添加中..");
        YbqApiClient.followCollection(this, stockCode, marketId,
                new ResponseListener<DataResponse<Response>>() {

                    @Override
                    protected void onSuccess(DataResponse<Response> res) {
                        if (res.success()) {
                            tipDialog.showSuccess("添加自选成功");
                            stockBasicInfo.setFollowed(true);
                            actionBtnContainer.setActionButtonText(ACTION_BTN_ELECTIVE,
                                    "已添加", R.color.orange, R.drawable.collections_optional_selected);
                            localBroadcast.sendBroadcast(new Intent(
                                    "action_my_elective_collection_changed"));
                        } else {
                            tipDialog.showFail(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError volleyError) {
                        tipDialog.showNetError();
                    }
                });
    }

    /**
     * A deleted comment reloads the first page of comments whatever its target. A sent comment
     * reloads only when its object type is 1 and its id equals this stock's market-dash-code id. A
     * set alert reloads basic info only when both market id and code match.
     */
    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_delete_comment_success":
                // 删除评论
                page = 0;
                pos = null;
                loadCommentList("network_else_cache");
                break;
            case "action_send_comments_success":
                // 发送评论
                int objType = intent.getIntExtra("extra_obj_type", 0);
                if (objType == 1) {
                    String objId = intent.getStringExtra("extra_obj_id");
                    if ((marketId + "-" + stockCode).equals(objId)) {
                        page = 0;
                        pos = null;
                        loadCommentList("network_else_cache");
                    }
                }
                break;
            case "action_set_early_warning_success":
                // 刷新预警
                int tempMarketId = intent.getIntExtra(
                        "tag_set_early_warning_market", 0);
                String tempCode = intent
                        .getStringExtra("tag_set_early_warning_stockcode");
                if (marketId == tempMarketId
                        && !TextUtils.isEmpty(stockCode)
                        && stockCode.equals(tempCode)) {
                    loadStockBasicInfo("network_else_cache");
                }
                break;

        }
    }

    /**
     * The actions added here must match the case labels in doReceiver, or the broadcast is never
     * delivered there.
     */
    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_delete_comment_success");
        filter.addAction("action_set_early_warning_success");
        filter.addAction("action_send_comments_success");
        return true;
    }

    /**
     * The dialog is created lazily and reused. It is refreshed with the latest snapshot before
     * each show and is not shown while quoteSnap is null.
     */
    @Override
    public void onClick(View v) {
        if (v == stockInfoBtn) {
            if (quoteSnap != null) {
                if (mStockInfoDialog == null) {
                    mStockInfoDialog = new StockInfoDialog(this);
                }
                mStockInfoDialog.refresh(quoteSnap);
                mStockInfoDialog.show();
                UmengEvent.s(this, "click_stock_info_more_260");
            }
        }
    }

    /**
     * Forwards the result to the SSO handler registered for this request code, so third-party
     * authorization started from sharing can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mController != null) {
            UMSsoHandler ssoHandler = mController.getConfig()
                    .getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Loads the next comment page with a null cache policy, using the paging state held in page
     * and pos.
     */
    @Override
    protected void loadMore() {
        super.loadMore();
        loadCommentList(null);
    }

    /**
     * Stops polling and then reloads the snapshot. The snapshot's onFinish reports to the manager
     * through onActionDone, and comments are reloaded alongside.
     */
    @Override
    protected void updateLoad() {
        super.updateLoad();
        mAutoRefreshManager.stopRefresh();
        loadQuoteSnap("network_else_cache");
        loadCommentList("network_else_cache");
    }
}
