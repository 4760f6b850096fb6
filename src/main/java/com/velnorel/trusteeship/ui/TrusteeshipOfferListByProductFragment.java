/*
 * Shows one tab of the paged offer list for a product, fetching price entries from
 * TrusteeshipApiClient for the meta and price sort held by the parent
 * TrusteeshipOfferListByProductTabFragment. The tab index given to newInstance picks saleBuyFlag,
 * which filters the request. Reloads come from the paging base through updateLoad and loadMore,
 * from the three offer broadcasts, and from the parent's change notices. A notice reloads only the
 * tab that is added and current; the others set dataSetChanged and reload when shown or when their
 * view is recreated. Registration with the parent happens in onCreate and is undone in onDestroy.
 */
package com.velnorel.trusteeship.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipStoreProductListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.Identification;
import com.zx.datamodels.store.entity.Product;

import java.util.List;

public class TrusteeshipOfferListByProductFragment extends PagingListByTabFragment {
    private static final int TYPE_ALL = 0;
    private static final int TYPE_BUY = 1;
    private static final int TYPE_SALE = 2;

    private TrusteeshipStoreProductListAdapter mAdapter;
    private HostStockProductMeta hostStockProductMeta;

    /**
     * null requests all offers, false the buy side and true the sale side; initStatus sets it from
     * the tab index.
     */
    private Boolean saleBuyFlag;
    /**
     * Marks a change notice deferred because this tab was not added or was not the current one.
     */
    private boolean dataSetChanged = false;

    public static TrusteeshipOfferListByProductFragment newInstance(int curPage) {
        TrusteeshipOfferListByProductFragment fragment = new
                TrusteeshipOfferListByProductFragment();
        // The tab index is stored under cur_page; initStatus switches on curPage after
        // super.initStatus().
        Bundle args = new Bundle();
        args.putInt("cur_page", curPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();
        // Reads the meta from the parent fragment, which holds it only after its own initStatus
        // has read its arguments.
        hostStockProductMeta = ((TrusteeshipOfferListByProductTabFragment) getParentFragment())
                .getHostStockProductMeta();
        // Index 0 sends null, 1 sends false and 2 sends true; any other index leaves saleBuyFlag
        // null, the same as the all tab.
        switch (curPage) {
            case TYPE_ALL:
                saleBuyFlag = null;
                break;
            case TYPE_BUY:
                saleBuyFlag = false;
                break;
            case TYPE_SALE:
                saleBuyFlag = true;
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
        if (getParentFragment() instanceof DataChangeObserver) {
            ((DataChangeObserver) getParentFragment()).registerDataSetObserver
                    (mDataSetObserver);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mAdapter = new TrusteeshipStoreProductListAdapter(getActivity(), 2);
        mListView.setAdapter(mAdapter);

    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // For example, with tab 2 current, a sort change reloads tab 2 now and flags tabs 0
            // and 1 for later.
            if (isFragmentAdded && curPage == ((BaseTabContainerFragment)
                    getParentFragment()).getCurrentIndex()) {
                loadData("network_only");
            } else {
                dataSetChanged = true;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getParentFragment() instanceof DataChangeObserver) {
            ((DataChangeObserver) getParentFragment()).unregisterDataSetObserver
                    (mDataSetObserver);
        }
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // The first view creation loads through the base class; later recreations reload only if a
        // notice was deferred.
        if (!isFirstCreateView) {
            if (dataSetChanged) {
                dataSetChanged = false;
                loadData("network_only");
            }
        }
    }

    @Override
    public void showPage() {
        super.showPage();
        // Showing a tab also consumes a deferred notice, which covers switching to a tab whose
        // view still exists.
        if (dataSetChanged) {
            dataSetChanged = false;
            loadData("network_only");
        }
    }

    @Override
    protected void doReceiver(Intent intent) {
        // All three offer broadcasts refresh through updateLoad, the same path as the base class's
        // own refresh.
        switch (intent.getAction()) {
            case "action_delete_trusteeship_offer":
            case "action_publish_trusteeship_offer":
            case "action_edit_trusteeship_offer":
                updateLoad();
                break;

            default:
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_delete_trusteeship_offer");
        filter.addAction("action_edit_trusteeship_offer");
        filter.addAction("action_publish_trusteeship_offer");
    }


    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh passes network_else_cache, loadMore passes null and change notices pass
        // network_only; loadData hands the string to the API client unchanged.
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void loadData(String modelLocalSource) {
        // Sends no request when the parent had no meta.
        if (hostStockProductMeta == null) {
            return;
        }
        // Price sort is read from the parent on each call, so a reload after a sort click uses the
        // new order.
        Boolean priceSort = ((TrusteeshipOfferListByProductTabFragment) getParentFragment
                ()).getPriceSort();
        // The product id is parsed to a long by LongUtils, page and pos come from the paging base,
        // and the listener fills mAdapter and shows the empty message and icon given here.
        TrusteeshipApiClient.getTrusteeshipPriceList(getActivity(), LongUtils.parseToLong
                (hostStockProductMeta
                        .getHostStockProductId()), priceSort, saleBuyFlag, Identification
                .Service.HOST_STOCK_SERVICE
                .shortValue(), page, pos, modelLocalSource, new
                PagingListByTabFragment
                        .CustomResponseListener<DataResponse<List<Product>>>(mAdapter,
                        getString
                                (ResourceIdUtils.getStringId
                                        (getActivity(),
                                                "trusteeship_offer_list_empty")),
                        ResourceIdUtils
                                .getDrawableId
                                        (getActivity(),
                                                "app_alert_common")) {
                });
    }
}
