/*
 * Shows one market's list of collected stocks, lets the user sort it by code, change rate, latest
 * price or market value, and keeps the visible rows' quotes fresh. Loading starts only on the page
 * the parent FragmentCollectionsMain reports as current: through initData, or through showPage on
 * a later switch. An AutoRefreshManager drives the periodic quote updates: onRefreshAction calls
 * refreshData for the rows on screen, and each load or refresh ends with onActionDone and the
 * isNeedAutoRefresh flag. Lifecycle and page-visibility callbacks start and stop that manager.
 * Sort changes update sortBy and sortDir, redraw the header icons, and reload the list through
 * updateLoad.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.model.market.CollectionsSortPupWindowModel;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.base.view.ListMenuPupWindow;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.SimpleStock;
import com.zx.datamodels.market.constants.StockOrderByDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股列表Fragment
 */
public class FragmentCollectionList extends ListBaseFragment implements MainActivity.OnChangeListener ,IFragmentShowListener{
    /**
     * Argument keys written by newInstance and read back in initStatus.
     */
    private static final String CUR_PAGE = "cur_page";
	private static final String MARKET = "market";
	private RelativeLayout container;
    @ViewInject(R.id.sort_code)
    private TextView sortByCodeBtn;
    @ViewInject(R.id.sort_newestprice_btn)
    private View sortByNewestPriceBtn;
    @ViewInject(R.id.sort_newestprice_tv)
    private TextView sortByNewestPriceTv;
    @ViewInject(R.id.sort_zdf)
    private TextView sortByZdfBtn;

    @ViewInject(R.id.sort_newestprice_arrow)
    private ImageView sortNewestPriceArrowView;

    private CollectionAdapter mAdapter;

    @ViewInject(R.id.page_alert_loading_view)
    private View mPageAlertLoadingView;



    /**
     * Set by loadContent when the device is offline, so that showPage can reload once a connection
     * returns.
     */
    private boolean isNetworkExp;

	/**
	 * Becomes true on the first loadContent; after that, showPage only resumes refreshing instead
	 * of doing a full load.
	 */
	private boolean isInit;

    private ListMenuPupWindow mListMenuPupWindow;


	/**
	 * sortBy is an index understood by StockOrderByDef; sortDir 0 shows the ascending icon and 1
	 * the descending one.
	 */
	private int sortBy = 0;
	private int sortDir = 0;
    /**
     * This list's page position, compared with the parent's current page so that only the visible
     * page loads and refreshes.
     */
    private int curPage;
	/**
	 * Read from preferences; at zero or below, isNeedAutoRefresh is forced to false after every
	 * response.
	 */
	private int refreshInterval;

	// 自动刷新操作管理类
	private AutoRefreshManager mAutoRefreshManager;

	// 是否需要自动刷新
	private boolean isNeedAutoRefresh;
	/**
	 * The latest quote-refresh request, cancelled before a new one is sent and when refreshing
	 * stops, so a stale reply is not applied.
	 */
	private Request refreshRequest;
	private int market;

    /**
     * Packs the page position and market into arguments, so they are restored with the fragment.
     */
    public static FragmentCollectionList newInstance(int curPage, int market) {
        FragmentCollectionList fragment = new FragmentCollectionList();
        Bundle bundle = new Bundle();
        bundle.putInt(CUR_PAGE, curPage);
		bundle.putInt(MARKET, market);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes auto refresh only if this list is the parent's current page.
        if(curPage==((FragmentCollectionsMain)getParentFragment()).getCurrentPage()){
            mAutoRefreshManager.startRefresh(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mAutoRefreshManager.stopRefresh();
    }



    /**
     * Reads the arguments and builds the refresh manager; onResume, onPause and showPage all use
     * mAutoRefreshManager, so this has to run before them.
     */
    protected boolean initStatus() {

        Bundle arguments = getArguments();

        if (arguments != null) {
            curPage = arguments.getInt(CUR_PAGE);
			market = arguments.getInt(MARKET);
        }

		refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");

		mAutoRefreshManager = new AutoRefreshManager(refreshInterval);

        mAutoRefreshManager.setOnRefreshActionListener(new AutoRefreshManager.OnRefreshActionListener() {
            @Override
            public void onRefreshAction() {
                // The list's positions count its pull-to-refresh header (and footer); the adapter's
                // indexes do not.
                int firstVisiblePosition = Math.max(0, mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount());
                // Clamps to the last adapter index so a trailing footer row is never read; e.g. 20
                // items, 1 header, last list position 21 gives min(19, 20) = 19.
                int lastVisiblePosition = Math.min(mAdapter.getCount() - 1, mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount());
                // Only one refresh request is kept in flight; the older one is dropped first.
                if(refreshRequest!=null){
                    refreshRequest.cancel();
                }
                refreshData(firstVisiblePosition,lastVisiblePosition);
            }

            @Override
            public void onRefreshStop() {
                if(refreshRequest!=null){
                    refreshRequest.cancel();
                }
            }
        });

        return true;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // A recreated view restarts refreshing here; on the first creation, initData decides
        // instead.
        if(!isFirstCreateView){
            if (curPage==((FragmentCollectionsMain)getParentFragment()).getCurrentPage()) {
                mAutoRefreshManager.startRefresh(true);
            }
        }
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		mAutoRefreshManager.stopRefresh();
	}

    @Override
    public void hidePage() {
        mAutoRefreshManager.stopRefresh();
    }

    @Override
    public void showPage() {
        if(isInit){
			hideLoadingView();
            // Reloads only if the previous load ran while offline and the device is now connected.
            if(isNetworkExp && NetworkUtils.isConnected(getActivity())){
                loadContent();
            }
            mAutoRefreshManager.startRefresh(true);
        }else{
            loadContent();
        }
    }

    private void loadContent() {
        if(getActivity()!=null) {
            isInit = true;
            // Remembers whether this load ran offline, for the check in showPage.
            if (NetworkUtils.isNotConnected(getActivity())) {
                isNetworkExp = true;
            } else {
                isNetworkExp = false;
            }
            // Uses the same cache policy as updateLoad, whereas loadMore passes null.
            loadData("network_else_cache");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_list;
    }

    @Override
    protected int getLoadingViewId() {
        return com.velnorel.base.R.id.page_loading_view;
    }

    @Override
	protected void initView() {
		super.initView();

		ViewUtils.inject(this, mainView);
		// The loading view is inflated into this container with attachToRoot true, so inflate
		// returns the container and findViewById searches inside it.
		container = (RelativeLayout) mainView.findViewById(io.rong.imkit.R.id.container);


        // 选择过滤后的loading...
		filterChooseLoadingView = (LoadingImageView) LayoutInflater
                .from(getActivity())
				.inflate(com.velnorel.base.R.layout.app_include_refresh_loading, container,true)
				.findViewById(com.velnorel.base.R.id.loading_view);

		// Stays hidden until a sort choice triggers a reload.
		hideLoadingView(filterChooseLoadingView);


        // Draws the header icons for the starting state, sortBy 0 and sortDir 0.
        switchBtnStatus();

        mAdapter = new CollectionAdapter(getActivity(), 1);
        mListView.setAdapter(mAdapter);

        // Pads the alert view's bottom by the tab bar height.
        mPageAlertLoadingView.setPadding(0, 0, 0,
                getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.tabbar_height));

    }


    @Override
	protected void initData() {

        // Every page shows its loading view, but only the current page loads now; the others wait
        // for showPage.
        showLoadingView();

        if(curPage==((FragmentCollectionsMain)getParentFragment()).getCurrentPage()){
            loadContent();
        }
	}

	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		sortByCodeBtn.setOnClickListener(this);
		sortByNewestPriceBtn.setOnClickListener(this);
		sortByZdfBtn.setOnClickListener(this);
	}

    /**
     * Loads a page of the list using the base class's page and pos. The callback sets
     * isNeedAutoRefresh from the response, hides the sort-change loading view, and calls
     * onActionDone only for the first page when it has rows, so loading more pages or an empty
     * list does not feed the refresh cycle.
     */
    private void loadData(String cachePolicyType) {
        MarketApiClient.getCollectionList(getActivity(), market,sortBy, sortDir, page, pos, cachePolicyType,new CustomResponseListener<DataResponse<List<MarketPriceDT>>>(mAdapter,"还没有数据",com.velnorel.base.R.drawable.app_alert_common){
            @Override
            public void onSuccess(DataResponse<List<MarketPriceDT>> response) {
                super.onSuccess(response);
                if(refreshInterval>0){
                    isNeedAutoRefresh = response.isAutoRefresh();
                }else{
                    isNeedAutoRefresh = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideLoadingView(filterChooseLoadingView);

                if(page==0&&mAdapter.getCount()>0){
                    mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                }

            }
        });
    }

    /**
     * Re-requests quotes for adapter rows start..end inclusive (start 3, end 7 asks for 5 stocks)
     * and splices the reply back in. It does nothing when end is no longer a valid index. A
     * detached fragment falls back to the application context.
     */
    private void refreshData(int start,int end){
        if(mAdapter.getCount()>end){
            Context acitivty = getActivity();
            if(acitivty==null){
                acitivty = CustomApplication.getAppContext();
            }

            List<SimpleStock> stocks = new ArrayList<>();
            for(int i=start;i<=end;i++){
                SimpleStock simpleStock = new SimpleStock();
                simpleStock.setMarket(market);
                simpleStock.setStockCode(mAdapter.getItem(i).getStockCode());
                stocks.add(simpleStock);
            }

            refreshRequest = MarketApiClient.getCollectionList(acitivty, stocks, new ResponseListener<DataResponse<List<MarketPriceDT>>>() {

                @Override
                protected void onSuccess(DataResponse<List<MarketPriceDT>> response) {
                    // Failed responses leave the list untouched, and onFinish still reports to the
                    // manager.
                    if(response.success()){

                        List<MarketPriceDT> list = response.getData();

                        // Applies the same rule as loadData: no auto refresh when the interval is
                        // zero or below.
                        if(refreshInterval>0){
                            isNeedAutoRefresh = response.isAutoRefresh();
                        }else{
                            isNeedAutoRefresh = false;
                        }

                        if(!CollectionsUtils.isEmpty(list)){
                            List<MarketPriceDT> items = mAdapter.getItems();

                            try {


                                List<MarketPriceDT> items1 = items;
                                L.i("start: " + start + "--end: " + end + "--count: " + mAdapter.getCount());

                                // 仅当刷新范围两端的条目与返回数据一致时才替换可见区域的数据
                                if (mAdapter.getCount() > start && equalsMarketPriceDT(mAdapter.getItem(start), list.get(0))
                                        && mAdapter.getCount() > end && equalsMarketPriceDT(mAdapter.getItem(end), list.get(list.size() - 1))) {

                                    // For each returned row whose code matches the row at the same
                                    // offset, shortWave is the new latest price minus the old;
                                    // e.g. "10.50" to "10.62" gives 0.12.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getStockCode().equals(mAdapter.getItem(start + i).getStockCode())) {
                                            double shortWave = DoubleUtils.parseToDouble(list.get(i).getStockzxj()) - DoubleUtils.parseToDouble(mAdapter.getItem(start + i).getStockzxj());
                                            list.get(i).setShortWave(shortWave);
                                        }
                                    }

                                    // Rebuilds the list as the rows before start, then the fresh
                                    // rows, then the rows after end; e.g. 30 rows with start 5 and
                                    // end 12 keep 0..4 and 13..29.
                                    List<MarketPriceDT> datas = new ArrayList<>();
                                    datas.addAll(items1.subList(0, start));
                                    datas.addAll(list);
                                    // Skips the tail when end is the last row.
                                    if (items1.size() > end + 1) {
                                        datas.addAll(items1.subList(end + 1, mAdapter.getCount()));
                                    }

                                    mAdapter.clear();
                                    mAdapter.addItems(datas);
                                    // Marks the adapter for animation before notifying it, so the
                                    // updated rows are drawn with shortWave.
                                    mAdapter.setIsAnim(true);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                protected void onFinish() {
                    // Runs after success, failure, or a mismatched reply alike, handing the
                    // current flag back to the manager.
                    mAutoRefreshManager.onActionDone(isNeedAutoRefresh);
                }
            });

        }



    }

    /**
     * Two quotes count as the same row when the stock code and the market number are both equal.
     */
    private boolean equalsMarketPriceDT(MarketPriceDT dt1, MarketPriceDT dt2) {
        return dt1.getStockCode().equals(dt2.getStockCode()) && dt1.getMarket().intValue() == dt2.getMarket().intValue();
    }



	@Override
	protected void loadMore() {
		super.loadMore();
		loadData(null);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadData("network_else_cache");
	}

    @Override
    public void onChange(boolean needRefresh) {}

    @Override
    public void onTabClick() {
        // A tab tap scrolls the list back to the top.
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    @Override
    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A code tap toggles or switches the sort, clears the price/value popup selection
            // since that sort is no longer active, then reloads.
            case R.id.sort_code:
                showLoadingView(filterChooseLoadingView);
                reChooseSortType("stockCode");

                if (mListMenuPupWindow != null) {
                    mListMenuPupWindow.clearSelectedStatus();
                }

                updateLoad();
                break;
            case R.id.sort_zdf:
                showLoadingView(filterChooseLoadingView);
                reChooseSortType("stockZdf");

                if (mListMenuPupWindow != null) {
                    mListMenuPupWindow.clearSelectedStatus();
                }

                updateLoad();
                break;
            case R.id.sort_newestprice_btn:
                showNewestPricePupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 选择排序方式
     * @param sortType
     */
    private void reChooseSortType(String sortType){
        // Tapping the active column flips the direction, 0 to 1 or 1 to 0 (any other value resets
        // to 0). Tapping a new column selects it ascending; e.g. from code with sortDir 0, tapping
        // code gives 1, and tapping change rate gives its index with 0.
        String strOrderBy = StockOrderByDef.ORDER_BY(sortBy);
        if(sortType.equals(strOrderBy)){
            if(sortDir==0){
                sortDir = 1;
            }else if(sortDir==1){
                sortDir = 0;
            }else{
                sortDir = 0;
            }
        }else{

            sortBy = StockOrderByDef.ORDER_INDEX_OF(sortType);
            sortDir = 0;
        }

        switchBtnStatus();
    }

    /**
     * 切换按钮显示状态
     */
    private void switchBtnStatus(){
        // A price or market-value sort falls into default, so both column icons show the neutral
        // state.
        switch (StockOrderByDef.ORDER_BY(sortBy)){
            case "stockCode":
                if(sortDir==0){
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,com.velnorel.base.R.drawable.app_sort_asc, 0);
                }else if(sortDir==1){
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,com.velnorel.base.R.drawable.app_sort_desc, 0);
                }else{
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,com.velnorel.base.R.drawable.app_sort_none, 0);
                }
                sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,com.velnorel.base.R.drawable.app_sort_none, 0);
                break;
            case "stockZdf":
                if(sortDir==0){
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,com.velnorel.base.R.drawable.app_sort_asc, 0);
                }else if(sortDir==1){
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,com.velnorel.base.R.drawable.app_sort_desc, 0);
                }else{
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,com.velnorel.base.R.drawable.app_sort_none, 0);
                }
                sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,com.velnorel.base.R.drawable.app_sort_none, 0);
                break;
            default:
                sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,com.velnorel.base.R.drawable.app_sort_none, 0);
                sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,com.velnorel.base.R.drawable.app_sort_none, 0);
                break;
        }
    }

    /**
     * 显示最新价的弹出框
     */
    private void showNewestPricePupWindow(){
        initNewestPricePupWindow();

        // A second tap on the header closes an open popup.
        if(mListMenuPupWindow.isShowing()){
            mListMenuPupWindow.dismiss();
        }else{

            mListMenuPupWindow.measureContentView();

            LinearLayout.LayoutParams upArrowIvLp = (LinearLayout.LayoutParams) mListMenuPupWindow.getUpArrowIv().getLayoutParams();

            // 使弹出框的上箭头对准排序箭头的中心
            int offsetX = ((sortNewestPriceArrowView.getWidth()/2) - mListMenuPupWindow.getContentWidth()) + upArrowIvLp.rightMargin + mListMenuPupWindow.getUpArrowIvWidth()/2;

            mListMenuPupWindow.showAsDropDown(sortNewestPriceArrowView, offsetX, 6);
            // Flips the header arrow while the popup is open; the dismiss listener turns it back.
            ObjectAnimator.ofFloat(sortNewestPriceArrowView, "rotation", 0, 180).setDuration(200).start();
        }
    }

    /**
     * 初始化最新价的弹出框
     */
    private void initNewestPricePupWindow(){
        // Built once and reused, so the four models and their bitmaps are created only on the
        // first open.
        if(mListMenuPupWindow==null){

            final List<CollectionsSortPupWindowModel> listPupWinModels = new ArrayList<>();

            // Four entries in a fixed order: latest price ascending and descending, then market
            // value ascending and descending; clickItem's position indexes this list.
            CollectionsSortPupWindowModel listPupWinModel1 = getCollectionsSortPupWindowModel("最新价", StockOrderByDef.ORDER_INDEX_OF("stockzxj"),0);
            listPupWinModels.add(listPupWinModel1);

            CollectionsSortPupWindowModel listPupWinModel2 = getCollectionsSortPupWindowModel("最新价", StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 1);
            listPupWinModels.add(listPupWinModel2);

            CollectionsSortPupWindowModel listPupWinModel3 = getCollectionsSortPupWindowModel("市值", StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 0);
            listPupWinModels.add(listPupWinModel3);

            CollectionsSortPupWindowModel listPupWinModel4 = getCollectionsSortPupWindowModel("市值", StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 1);
            listPupWinModels.add(listPupWinModel4);

            mListMenuPupWindow = new ListMenuPupWindow<CollectionsSortPupWindowModel>(getActivity(), listPupWinModels, DipUtils.dip2px(getActivity(), 5));

            mListMenuPupWindow.setOnClickPupWindowListener(new ListMenuPupWindow.OnClickPupWindowListener() {
                @Override
                public void clickItem(int position) {
                    CollectionsSortPupWindowModel collectionsSortPupWindowModel = listPupWinModels.get(position);

                    // Takes the sort straight from the chosen entry, without the toggle logic of
                    // reChooseSortType.
                    sortBy = collectionsSortPupWindowModel.getSortBy();
                    sortDir = collectionsSortPupWindowModel.getSortOrder();
                    switchBtnStatus();

                    sortByNewestPriceTv.setText(collectionsSortPupWindowModel.getTitle());

                    showLoadingView(filterChooseLoadingView);
                    updateLoad();

                }
            });

            mListMenuPupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ObjectAnimator.ofFloat(sortNewestPriceArrowView, "rotation", 180, 0).setDuration(200).start();

                }
            });

        }
    }

    /**
     * sortOrder 0 gets the up-arrow bitmap, 1 gets a copy rotated 180 degrees, and any other value
     * gets no icon.
     */
    private CollectionsSortPupWindowModel getCollectionsSortPupWindowModel(String title, int sortBy, int sortOrder) {
        CollectionsSortPupWindowModel listPupWinModel = new CollectionsSortPupWindowModel();

        listPupWinModel.setTitle(title);
        listPupWinModel.setSortBy(sortBy);
        listPupWinModel.setSortOrder(sortOrder);

        if (sortOrder == 0) {
            //升序
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collections_sort_up_arrow);

            listPupWinModel.setRightIcon(upArrowBitmap);

        } else if (sortOrder == 1) {

            Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collections_sort_up_arrow);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);

            // Builds a new rotated, filtered bitmap from the whole source image.
            Bitmap downArrowBitmap = Bitmap.createBitmap(upArrowBitmap, 0, 0, upArrowBitmap.getWidth(), upArrowBitmap.getHeight(), matrix, true);

            listPupWinModel.setRightIcon(downArrowBitmap);
        }
        return listPupWinModel;
    }


}
