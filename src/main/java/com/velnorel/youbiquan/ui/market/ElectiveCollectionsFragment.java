/*
 * Shows a user's watch list of collection quotes with sorting and periodic re-quoting of the rows
 * on screen. initStatus reads the arguments and builds an AutoRefreshManager. initData, updateLoad
 * and loadMore all go through loadData, which fetches a page using the current sortBy and sortDir.
 * After the first page of the viewer's own list finishes loading, the manager is told whether to
 * keep refreshing; each tick then runs refreshData, which re-quotes the visible rows and splices
 * them back into the adapter. Broadcasts for list changes, tab taps and login trigger reloads or
 * scrolling. Sort buttons and a popup menu change the sort state and reload.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.model.market.CollectionsSortPupWindowModel;
import com.velnorel.youbiquan.ui.search.FragmentCollectionsSearch;
import com.velnorel.base.view.ListMenuPupWindow;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.SimpleStock;
import com.zx.datamodels.market.constants.StockOrderByDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选
 */
public class ElectiveCollectionsFragment extends ListBaseFragment {
    /**
     * User whose list is shown; in TYPE_COMMON it is overwritten with the logged-in user's id, and
     * a value of 0 makes initStatus return false.
     */
    private long uid;

    /**
     * Either TYPE_COMMON or TYPE_NEST_ACTIVITY; it decides the title, the back view, whether the
     * passed uid is kept, and whether login re-reads uid.
     */
    private int type;
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_NEST_ACTIVITY = 1;

    /**
     * 自选
     */
    private CollectionAdapter mAdapter;
    /**
     * These annotated views are filled by ViewUtils.inject in initView and are null until then.
     */
    @ViewInject(R.id.sort_code)
    private TextView sortByCodeBtn;
    @ViewInject(R.id.sort_zdf)
    private TextView sortByZdfBtn;
    @ViewInject(R.id.sort_newestprice_tv)
    private TextView sortByNewestPriceTv;
    @ViewInject(R.id.sort_newestprice_btn)
    private View sortByNewestPriceBtn;
    @ViewInject(R.id.sort_newestprice_arrow)
    private ImageView sortNewestPriceArrowView;
    @ViewInject(R.id.clear_sort_tv)
    //清除排序按钮
    private View clearSortTv;
    /**
     * sortBy is -1 when unsorted, otherwise an index understood by StockOrderByDef; sortDir 0 is
     * drawn with the ascending icon and 1 with the descending one.
     */
    private int sortBy = -1;
    private int sortDir = 0;

    /**
     * Last partial-refresh request, kept so that a new tick or a stop can cancel it before it
     * lands.
     */
    private Request refreshRequest;
    /**
     * Auto-refresh flag taken from the latest response, or forced false when refreshInterval is
     * not positive; it is handed to the manager's onActionDone.
     */
    private boolean isNeedAutoRefresh;
    /**
     * Read from the "collection_refresh_interval" preference in initStatus and again when the view
     * is recreated.
     */
    private int refreshInterval;
    private AutoRefreshManager mAutoRefreshManager;
    /**
     * Created lazily by initNewestPricePupWindow on the first tap of the latest-price button; null
     * until then, hence the null checks in onClick.
     */
    private ListMenuPupWindow mListMenuPupWindow;

    /**
     * Stores type and uid under the same keys that initStatus reads back.
     */
    public static ElectiveCollectionsFragment newInstance(int type, long uid) {
        ElectiveCollectionsFragment fragment = new ElectiveCollectionsFragment();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        args.putLong("extra_uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto refresh runs only while the fragment shows the viewer's own list.
        if (UserPrefManager.isSelf(getActivity(), uid)) {
            mAutoRefreshManager.startRefresh(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the timer stops whenever the fragment is not in front.
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected boolean initStatus() {
        // With no arguments, type stays 0 (TYPE_COMMON) and uid stays 0, so the uid then comes
        // from the logged-in user.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("extra_type");
            uid = args.getLong("extra_uid");
        }

        // The common tab always shows the logged-in user's list, whatever uid was passed.
        if (type == TYPE_COMMON) {
            uid = UserPrefManager.getUserId(getActivity());
        }

        refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");

        // onResume, onPause, onDestroyView and the load callbacks all dereference this manager, so
        // they depend on it having been created here.
        mAutoRefreshManager = new AutoRefreshManager(refreshInterval);
        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
            @Override
            public void onRefreshAction() {
                // The visible window is read each time the timer fires, so only rows on screen are
                // re-quoted.
                // The list's positions count its pull-to-refresh header (and footer); the adapter's
                // indexes do not.
                int firstVisiblePosition = Math.max(0, mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount());
                // Clamping keeps the range inside the adapter. For example, with 20 items and one
                // header, first visible position 0 gives max(0, -1) = 0, and last visible position
                // 21 gives min(19, 20) = 19.
                int lastVisiblePosition = Math.min(mAdapter.getCount() - 1, mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount());

                //取消请求
                if (refreshRequest != null) {
                    refreshRequest.cancel();
                }
                refreshData(firstVisiblePosition, lastVisiblePosition);
            }

            @Override
            public void onRefreshStop() {
                //取消请求
                if (refreshRequest != null) {
                    refreshRequest.cancel();
                }
            }
        });

        // A zero uid (common mode with nobody logged in) reports failure to the base class.
        return uid != 0;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // Only a recreated view does this; the interval is re-read so a changed preference takes
        // effect before the timer restarts.
        if (!isFirstCreateView) {
            if (UserPrefManager.isSelf(getActivity(), uid)) {
                refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");
                mAutoRefreshManager.setRefreshInterval(refreshInterval);
                mAutoRefreshManager.startRefresh(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer once the list view is gone, since each tick reads mListView and the
        // adapter.
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elective_collections_list;
    }

    @Override
    protected void initNavigationBar() {
        // The nested screen gets a back button and a title saying whose list it is; the tab gets a
        // fixed title.
        if (type == TYPE_NEST_ACTIVITY) {
            createBackView();
            if (uid == UserPrefManager.getUserId(getActivity())) {
                toolbar.setExtendsTitle("我的自选", mListView);
            } else {
                toolbar.setExtendsTitle("TA的自选", mListView);
            }
        } else {
            toolbar.setExtendsTitle("  自选", mListView);
        }

        toolbar.inflateMenu(R.menu.menu_optional);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the search item is handled; it opens the search dialog with the collections
                // search fragment.
                if (item.getItemId() == R.id.menu_elective_search) {
                    UmengEvent.s(getActivity(), "click_search_stock_btn_210", "自选");

                    SearchDialogActivity.show(getActivity(),
                            FragmentCollectionsSearch.newInstance(4),
                            getString(R.string.search_collections_hint));
                }
                // Returns false for every item, including search.
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // Injection must come before switchBtnStatus and initEvent, which use the injected views.
        ViewUtils.inject(ElectiveCollectionsFragment.this, mainView);

        switchBtnStatus();

        mAdapter = new CollectionAdapter(getActivity(), 2);

        // In nested mode the adapter is told whether the shown uid is the viewer; the common tab
        // always shows the viewer's own list.
        if (type == TYPE_NEST_ACTIVITY) {
            mAdapter.setIsSelf(UserPrefManager.isSelf(getActivity(), uid));
        } else {
            mAdapter.setIsSelf(true);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        sortByCodeBtn.setOnClickListener(this);
        sortByNewestPriceBtn.setOnClickListener(this);
        sortByZdfBtn.setOnClickListener(this);
        clearSortTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows the loading view first, then loads with the "network_else_cache" policy, the same
        // one updateLoad uses.
        showLoadingView();
        loadData("network_else_cache");
    }

    /**
     * Fetches one page for the current uid, sortBy, sortDir, page and pos; loadMore passes a null
     * cache policy. The listener gets the adapter plus the empty-state text and drawable.
     */
    private void loadData(String cachePolicyType) {
        //获取我的自选列表
        MarketApiClient.getElectiveCollectionListByUid(getActivity(), uid,
                sortBy, sortDir, page, pos, cachePolicyType,
                new CustomResponseListener<DataResponse<List<MarketPriceDT>>>(mAdapter, "还没有添加过藏品",
                        com.velnorel.base.R.drawable.app_alert_common) {

                    @Override
                    public void onSuccess(DataResponse<List<MarketPriceDT>> response) {
                        super.onSuccess(response);
                        // The server's auto-refresh flag is honoured only when a positive interval
                        // is configured; zero or a negative interval always disables it.
                        if (refreshInterval > 0) {
                            isNeedAutoRefresh = response.isAutoRefresh();
                        } else {
                            isNeedAutoRefresh = false;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only a non-empty first page of the viewer's own list hands the flag to
                        // the manager; later pages and other users' lists leave the timer alone.
                        if (page == 0 && mAdapter.getCount() > 0 && UserPrefManager.isSelf(getActivity(), uid)) {
                            mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                        }
                    }
                });
    }

    /**
     * 刷新部分数据
     *
     * @param start
     * @param end
     */
    private void refreshData(final int start, final int end) {
        // Skips the request when the adapter no longer holds a row at end, for example after a
        // reload shrank the list.
        if (mAdapter.getCount() <= end) {
            return;
        }

        // getActivity() returns null once the fragment is detached, and a timer tick can still
        // arrive then, so the application context is used instead.
        Context acitivty = getActivity();
        if (acitivty == null) {
            acitivty = CustomApplication.getAppContext();
        }

        // Builds the request from rows start through end inclusive, sending each row's market
        // parsed to int and its stock code.
        final List<SimpleStock> stocks = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            SimpleStock simpleStock = new SimpleStock();
            simpleStock.setMarket(IntegerUtils.parseToInt(mAdapter.getItem(i).getMarket()));
            simpleStock.setStockCode(mAdapter.getItem(i).getStockCode());
            stocks.add(simpleStock);
        }

        refreshRequest = MarketApiClient.getCollectionList(acitivty, stocks,
                new ResponseListener<DataResponse<List<MarketPriceDT>>>() {

                    @Override
                    protected void onSuccess(DataResponse<List<MarketPriceDT>> response) {
                        // Any response, successful or not, still reaches onFinish, which reports
                        // the flag to the manager.
                        if (response.success()) {
                            List<MarketPriceDT> list = response.getData();
                            if (refreshInterval > 0) {
                                isNeedAutoRefresh = response.isAutoRefresh();
                            } else {
                                isNeedAutoRefresh = false;
                            }
                            if (!CollectionsUtils.isEmpty(list)) {
                                List<MarketPriceDT> datas;
                                List<MarketPriceDT> items = mAdapter.getItems();
                                try {
                                    L.i("start: " + start + "--end: " + end + "--count: " + mAdapter.getCount());
                                    // The result is applied only if its first and last entries
                                    // still match the adapter rows at start and end by code and
                                    // market. This drops quotes that went stale because a reload
                                    // or sort changed the list while the request was in flight.
                                    if (mAdapter.getCount() > start
                                            && equalsMarketPriceDT(mAdapter.getItem(start), list.get(0))
                                            && mAdapter.getCount() > end
                                            && equalsMarketPriceDT(mAdapter.getItem(end), list.get(list.size() - 1))
                                            ) {
                                        // shortWave is the new latest price minus the one being
                                        // replaced, computed only where the codes at the same
                                        // offset match. For example, 12.50 replacing 12.00 gives
                                        // 0.50.
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getStockCode().equals(mAdapter.getItem(start + i).getStockCode())) {
                                                double shortWave = DoubleUtils.parseToDouble(list.get(i).getStockzxj()) -
                                                        DoubleUtils.parseToDouble(mAdapter.getItem(start + i).getStockzxj());
                                                list.get(i).setShortWave(shortWave);
                                            }
                                        }

                                        //添加前部分数据
                                        datas = new ArrayList<>();
                                        // Rebuilds the list as rows before start, the fresh rows,
                                        // then rows after end. For example, 30 items with start 5
                                        // and end 14 become rows 0–4, the returned rows, then rows
                                        // 15–29. datas is filled before clear() so the copied rows
                                        // survive even if getItems returns the adapter's backing
                                        // list.
                                        datas.addAll(items.subList(0, start));

                                        //添加刷新部分数据
                                        datas.addAll(list);

                                        //添加后部分数据
                                        if (items.size() > end + 1) {
                                            datas.addAll(items.subList(end + 1, mAdapter.getCount()));
                                        }

                                        mAdapter.clear();
                                        mAdapter.addItems(datas);
                                        mAdapter.setIsAnim(true);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    // Any exception in the matching or splicing leaves the adapter
                                    // unchanged; only the stack trace is printed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Runs after every partial refresh, so the manager always hears back.
                        // After a failure the flag keeps its previous value.
                        mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                    }
                });
    }

    private boolean equalsMarketPriceDT(MarketPriceDT dt1, MarketPriceDT dt2) {
        // Rows are treated as the same stock when both the stock code and the market's int value
        // are equal.
        return dt1.getStockCode().equals(dt2.getStockCode()) && dt1.getMarket().intValue() == dt2.getMarket().intValue();
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        // These three actions are dispatched in doReceiver.
        filter.addAction("action_my_elective_collection_changed");
        filter.addAction("action_tab_current_click");
        filter.addAction("action_login_success");
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_my_elective_collection_changed":
                // Another user's list is not reloaded when the viewer's own list changes.
                if (UserPrefManager.isSelf(getActivity(), uid)) {
                    updateLoad();
                }
                break;
            case "action_tab_current_click":
                if (UserPrefManager.isSelf(getActivity(), uid)) {
                    String tag = intent.getStringExtra("tag");
                    boolean isDouble = intent.getBooleanExtra("is_double", false);
                    // Only taps on its own "elective" tab act; a double tap passes true to
                    // autoScrollToTop.
                    if ("elective".equals(tag)) {
                        if (isDouble) {
                            onTabDoubleClick();
                        } else {
                            onTabClick();
                        }
                    }
                }
                break;
            case "action_login_success":
                // Login changes which user the common tab's list belongs to, so uid is re-read
                // before reloading.
                if (type == TYPE_COMMON) {
                    // In nested mode the uid stays as passed, but the list is still reloaded.
                    uid = UserPrefManager.getUserId(getActivity());
                }
                updateLoad();
                break;
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Unlike updateLoad, the next page is requested with a null cache policy.
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    public void onTabClick() {
        // Passes false for a single tap; onTabDoubleClick passes true.
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }

    /**
     * 重新选择排序类型
     *
     * @param orderBy
     */
    private void reChooseSortType(String orderBy) {
        // Tapping the active column flips sortDir between 0 and 1, and any other value falls back
        // to 0. Tapping a different column selects it with sortDir 0. For example, tapping code
        // three times gives code with 0, then 1, then 0 again.
        String strOrderBy = StockOrderByDef.ORDER_BY(sortBy);

        if (orderBy.equals(strOrderBy)) {
            if (sortDir == 0) {
                sortDir = 1;
            } else if (sortDir == 1) {
                sortDir = 0;
            } else {
                sortDir = 0;
            }
        } else {
            sortBy = StockOrderByDef.ORDER_INDEX_OF(orderBy);
            sortDir = 0;
        }
        switchBtnStatus();
    }

    /**
     * 切换按钮状态
     */
    private void switchBtnStatus() {
        // The clear button shows for any active sort. Only the code and change columns get
        // direction icons; a latest-price or market-value sort from the popup leaves both icons at
        // none.
        clearSortTv.setVisibility(View.VISIBLE);
        if (sortBy == -1) {
            clearSortTv.setVisibility(View.GONE);
            sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.velnorel.base.R.drawable.app_sort_none, 0);
            sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    com.velnorel.base.R.drawable.app_sort_none, 0);
        } else {
            switch (StockOrderByDef.ORDER_BY(sortBy)) {
                case "stockCode":
                    if (sortDir == 0) {
                        sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                com.velnorel.base.R.drawable.app_sort_asc, 0);
                    } else if (sortDir == 1) {
                        sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                com.velnorel.base.R.drawable.app_sort_desc, 0);
                    } else {
                        sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                com.velnorel.base.R.drawable.app_sort_none, 0);
                    }
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            com.velnorel.base.R.drawable.app_sort_none, 0);
                    break;
                case "stockZdf":
                    if (sortDir == 0) {
                        sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                com.velnorel.base.R.drawable.app_sort_asc, 0);
                    } else if (sortDir == 1) {
                        sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                com.velnorel.base.R.drawable.app_sort_desc, 0);
                    } else {
                        sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                com.velnorel.base.R.drawable.app_sort_none, 0);
                    }
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            com.velnorel.base.R.drawable.app_sort_none, 0);
                    break;
                default:
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            com.velnorel.base.R.drawable.app_sort_none, 0);
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            com.velnorel.base.R.drawable.app_sort_none, 0);
                    break;
            }
        }
    }

    /**
     * 显示pupwindow
     */
    private void showNewestPricePupWindow() {
        // Tapping while the popup is open closes it; otherwise the popup is measured, placed and
        // shown.
        initNewestPricePupWindow();

        if (mListMenuPupWindow.isShowing()) {
            mListMenuPupWindow.dismiss();
        } else {
            //获取宽高
            mListMenuPupWindow.measureContentView();

            //计算偏移量
            LinearLayout.LayoutParams upArrowIvLp = (LinearLayout.LayoutParams) mListMenuPupWindow.getUpArrowIv().getLayoutParams();
            // Centers the popup's arrow under the anchor arrow. The popup's left edge sits at
            // anchor left plus offsetX, and its arrow center is at contentWidth - rightMargin -
            // arrowWidth/2. For example, anchor 20, content 200, margin 10 and arrow 16 give
            // offsetX = 10 - 200 + 10 + 8 = -172, which puts the arrow center at 10, the anchor's
            // center.
            int offsetX = sortNewestPriceArrowView.getWidth() / 2 -
                    mListMenuPupWindow.getContentWidth() +
                    upArrowIvLp.rightMargin +
                    mListMenuPupWindow.getUpArrowIvWidth() / 2;

            //显示
            mListMenuPupWindow.showAsDropDown(sortNewestPriceArrowView, offsetX, 6);

            // The anchor arrow turns to 180 degrees while the popup is open; the dismiss listener
            // turns it back to 0.
            ObjectAnimator.ofFloat(sortNewestPriceArrowView, "rotation", 0, 180)
                    .setDuration(200)
                    .start();
        }
    }

    /**
     * 初始化pupwindow
     */
    private void initNewestPricePupWindow() {
        // Built only once, with four entries: latest price ascending and descending, then market
        // value ascending and descending.
        if (mListMenuPupWindow == null) {
            final List<CollectionsSortPupWindowModel> listPupWinModels = new ArrayList<>();
            CollectionsSortPupWindowModel listPupWinModel1 = getCollectionsSortPupWindowModel("最新价", StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 0);
            listPupWinModels.add(listPupWinModel1);

            CollectionsSortPupWindowModel listPupWinModel2 = getCollectionsSortPupWindowModel("最新价", StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 1);
            listPupWinModels.add(listPupWinModel2);

            CollectionsSortPupWindowModel listPupWinModel3 = getCollectionsSortPupWindowModel("市值", StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 0);
            listPupWinModels.add(listPupWinModel3);

            CollectionsSortPupWindowModel listPupWinModel4 = getCollectionsSortPupWindowModel("市值", StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 1);
            listPupWinModels.add(listPupWinModel4);

            mListMenuPupWindow = new ListMenuPupWindow<>(getActivity(), listPupWinModels, DipUtils.dip2px(getActivity(), 5));
            mListMenuPupWindow.setOnClickPupWindowListener(new ListMenuPupWindow.OnClickPupWindowListener() {
                @Override
                public void clickItem(int position) {
                    // A popup choice sets sortBy and sortDir directly instead of toggling, shows
                    // the chosen title on the button, then reloads.
                    CollectionsSortPupWindowModel collectionsSortPupWindowModel = listPupWinModels.get(position);
                    sortBy = collectionsSortPupWindowModel.getSortBy();
                    sortDir = collectionsSortPupWindowModel.getSortOrder();
                    switchBtnStatus();
                    sortByNewestPriceTv.setText(collectionsSortPupWindowModel.getTitle());
                    showLoadingView();
                    updateLoad();
                }
            });
            mListMenuPupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ObjectAnimator.ofFloat(sortNewestPriceArrowView, "rotation", 180, 0)
                            .setDuration(200)
                            .start();
                }
            });
        }
    }

    /**
     * Order 0 gets the up arrow bitmap and order 1 the same bitmap rotated 180 degrees; any other
     * order gets no icon.
     */
    private CollectionsSortPupWindowModel getCollectionsSortPupWindowModel(String title, int sortBy, int sortOrder) {
        CollectionsSortPupWindowModel listPupWinModel = new CollectionsSortPupWindowModel();
        listPupWinModel.setTitle(title);
        listPupWinModel.setSortBy(sortBy);
        listPupWinModel.setSortOrder(sortOrder);
        if (sortOrder == 0) {
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collections_sort_up_arrow);
            listPupWinModel.setRightIcon(upArrowBitmap);
        } else if (sortOrder == 1) {
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collections_sort_up_arrow);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            Bitmap downArrowBitmap = Bitmap.createBitmap(upArrowBitmap, 0, 0, upArrowBitmap.getWidth(), upArrowBitmap.getHeight(), matrix, true);
            listPupWinModel.setRightIcon(downArrowBitmap);
        }
        return listPupWinModel;
    }

    private void clearSort() {
        // -1 with direction 0 is the unsorted state that the clear-button check in onClick
        // compares against.
        sortBy = -1;
        sortDir = 0;
        switchBtnStatus();
    }

    @Override
    public void onClick(View v) {
        // Code and change taps toggle their sort, clear the popup's selection and reload. The
        // clear button acts only when the sort is not already the default. The latest-price button
        // only opens the popup, and a reload waits for an item to be chosen.
        switch (v.getId()) {
            case R.id.sort_code:
                showLoadingView();
                reChooseSortType("stockCode");
                if (mListMenuPupWindow != null) {
                    mListMenuPupWindow.clearSelectedStatus();
                }
                updateLoad();
                break;
            case R.id.clear_sort_tv:
                //排序类型不变时不处理
                if (sortBy != -1 || sortDir != 0) {
                    showLoadingView(filterChooseLoadingView);
                    clearSort();
                    if (mListMenuPupWindow != null) {
                        mListMenuPupWindow.clearSelectedStatus();
                    }
                    updateLoad();
                }
                break;
            case R.id.sort_zdf:
                showLoadingView();
                reChooseSortType("stockZdf");
                if (mListMenuPupWindow != null) {
                    mListMenuPupWindow.clearSelectedStatus();
                }
                updateLoad();
                break;
            case R.id.sort_newestprice_btn:
                showNewestPricePupWindow();
                break;
        }
    }
}
