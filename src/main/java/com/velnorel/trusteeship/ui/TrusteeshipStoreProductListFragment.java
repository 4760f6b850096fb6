/*
 * Shows one tab page of a paged trusteeship product list, where the page index passed to
 * newInstance picks the filter (all, buy or sell) and the empty-list message in initStatus. When
 * the host activity reports a data change, the page reloads from the network at once if it is the
 * visible tab. Otherwise it sets dataSetChanged, and showPage or a later view rebuild does the
 * reload and clears the flag. Delete, publish and edit offer broadcasts trigger updateLoad. Every
 * load goes through loadData, which sends the filter, the activity's selected exchange ids and the
 * paging state to TrusteeshipApiClient.
 */
package com.velnorel.trusteeship.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipStoreProductListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.utils.TrusteeshipProductListType;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Identification;
import com.zx.datamodels.store.entity.Product;

import java.util.List;

/**
 * Description: 托管商品列表（出售、购买、全部）通过页级别区分
 */
public class TrusteeshipStoreProductListFragment extends PagingListByTabFragment {

    /**
     * These values are tab positions: newInstance(1) gives the buy list and newInstance(2) the
     * sell list.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_BUY = 1;
    private static final int TYPE_SALE = 2;

    /**
     * This flag records a change that came in while the page was not showing. Each consumer clears
     * it before reloading, so one change causes one reload.
     */
    private boolean dataSetChanged = false;

    private TrusteeshipStoreProductListAdapter mAdapter;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The parent fragment must be a BaseTabContainerFragment or this cast throws. The
            // reload runs only when this page's index equals the container's current tab.
            if (isFragmentAdded && curPage == ((BaseTabContainerFragment) getParentFragment()).getCurrentIndex()) {
                loadData("network_only");
            } else {
                dataSetChanged = true;
            }
        }
    };

    /**
     * saleBuyFlag: false-买入 true-卖出 null-全部
     */
    private Boolean saleBuyFlag;

    /**
     * This is the empty-state text passed to the response listener. It stays null for an unknown
     * page index.
     */
    private String alertStr;

    public static TrusteeshipStoreProductListFragment newInstance(int curPage) {

        TrusteeshipStoreProductListFragment fragment = new TrusteeshipStoreProductListFragment();
        Bundle args = new Bundle();
        args.putInt("cur_page", curPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();

        // For an unmatched page index the default branch leaves saleBuyFlag null, so the page
        // queries like the all list but has no alert text.
        switch (curPage) {
            case TYPE_ALL:
                saleBuyFlag = null;
                alertStr = "没有正包托的藏品";
                break;
            case TYPE_BUY:
                saleBuyFlag = false;
                alertStr = "没有求购信息";
                break;
            case TYPE_SALE:
                saleBuyFlag = true;
                alertStr = "没有出售信息";
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens only when the activity implements DataChangeObserver. onDestroy
        // removes the same observer instance under the same check.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mAdapter = new TrusteeshipStoreProductListAdapter(getActivity(),
                TrusteeshipProductListType.TYPE_STORE_PRODUCT_LIST);

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // On the first view creation nothing is reloaded here. When the view is rebuilt, a change
        // missed while the page was away triggers one network-only load.
        if (!isFirstCreateView && dataSetChanged) {
            dataSetChanged = false;
            loadData("network_only");
        }
    }

    @Override
    public void showPage() {
        super.showPage();

        if (dataSetChanged) {
            dataSetChanged = false;
            loadData("network_only");
        }
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered before super.onDestroy, so no change callback reaches this
        // fragment after it is destroyed.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).unregisterDataSetObserver(mDataSetObserver);
        }
        super.onDestroy();
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_delete_trusteeship_offer":
            case "action_publish_trusteeship_offer":
            case "action_edit_trusteeship_offer":
                // All three offer actions refresh the list the same way.
                updateLoad();
                break;
            default:
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter mBroadcastIntentFilter) {
        mBroadcastIntentFilter.addAction("action_delete_trusteeship_offer");
        mBroadcastIntentFilter.addAction("action_edit_trusteeship_offer");
        mBroadcastIntentFilter.addAction("action_publish_trusteeship_offer");
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();

        // A refresh asks for network_else_cache, while a change from the activity forces
        // network_only.
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();

        // Paging passes a null cache policy and relies on the page and pos state kept by the base
        // class.
        loadData(null);
    }

    @Override
    protected void loadData(String cachePolicy) {

        // The host activity must be a TrusteeshipMainActivity, because its selected exchange ids
        // narrow the query.
        List<String> selectedExchangeIdList = ((TrusteeshipMainActivity) getActivity()).getSelectedExchangeIdList();

        // saleBuyFlag is sent as is, so null requests both directions. The listener gets the
        // adapter, the empty text and an alert drawable looked up by name.
        TrusteeshipApiClient.getProductList(getActivity(), saleBuyFlag, Identification.Service.HOST_STOCK_SERVICE.shortValue(),
                selectedExchangeIdList, page, pos, cachePolicy,
                new CustomResponseListener<DataResponse<List<Product>>>(mAdapter, alertStr,
                        ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common")) {
                });
    }

}
