/*
 * Holds one product meta and the price-sort state for three offer tabs, each a
 * TrusteeshipOfferListByProductFragment created by index. initStatus takes the meta from the
 * arguments, initHeadView shows it in an inflated header, and the children read both the meta and
 * priceSort through the getters. Clicking the header's sort button cycles priceSort and notifies
 * every registered child through the DataSetObservable, which is how a sort change reaches the
 * tabs.
 */
package com.velnorel.trusteeship.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.ResourceIdUtils;
import com.zx.datamodels.store.entity.HostStockProductMeta;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOfferListByProductTabFragment extends
        BaseTabContainerFragment<TrusteeshipOfferListByProductFragment> implements
        DataChangeObserver {
    private static final String EXTRA_HOSTSTOCKPRODUCTMETA = "extra_hoststockproductmeta";

    /**
     * Children register here through DataChangeObserver in their onCreate and unregister in
     * onDestroy.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private View headView;
    /**
     * null means unsorted, false ascending and true descending, matching the icons onClick sets.
     */
    private Boolean priceSort;
    private HostStockProductMeta hostStockProductMeta;

    private TextView marketNameTv;
    private TextView stockNameTitleTv;
    private TextView sortPriceBtn;

    public Boolean getPriceSort() {
        return priceSort;
    }

    public HostStockProductMeta getHostStockProductMeta() {
        return hostStockProductMeta;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public static TrusteeshipOfferListByProductTabFragment newInstance(HostStockProductMeta
            hostStockProductMeta) {
        TrusteeshipOfferListByProductTabFragment offerListFragment = new
                TrusteeshipOfferListByProductTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_HOSTSTOCKPRODUCTMETA, hostStockProductMeta);
        offerListFragment.setArguments(args);
        return offerListFragment;
    }

    @Override
    protected TrusteeshipOfferListByProductFragment getListFragment(int pos) {
        // pos is the tab index, which the child turns into its buy or sale filter.
        return TrusteeshipOfferListByProductFragment.newInstance(pos);
    }

    @Override
    public boolean getScrollHeadViewEnable() {
        return false;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();
        Bundle arguments = getArguments();
        if (arguments != null) {
            hostStockProductMeta = (HostStockProductMeta) arguments.getSerializable
                    (EXTRA_HOSTSTOCKPRODUCTMETA);
        }
        return true;
    }

    @Override
    protected List<String> initTab() {
        List<String> tabs = new ArrayList<>();
        // The order matters: indexes 0, 1 and 2 are matched to TYPE_ALL, TYPE_BUY and TYPE_SALE in
        // the child fragment.
        tabs.add("全部");
        tabs.add("求购");
        tabs.add("出售");
        return tabs;
    }

    @Override
    protected void initHeadView(FrameLayout frameLayout) {
        // attachToRoot is true, so the layout is added inside frameLayout and frameLayout itself
        // is kept as headView.
        getLayoutInflater().inflate(ResourceIdUtils.getLayoutId(getActivity(),
                        "trusteeship_offer_list_by_product_headview"),
                frameLayout, true);
        headView = frameLayout;
        marketNameTv = (TextView) findViewByIdInLibrary(frameLayout, "market_name_tv");
        stockNameTitleTv = (TextView) findViewByIdInLibrary(frameLayout, "stock_name_title_tv");
        sortPriceBtn = (TextView) findViewByIdInLibrary(frameLayout, "sort_by_price");
        // Without a meta the header texts keep whatever the layout gives them.
        if (hostStockProductMeta != null) {
            marketNameTv.setText(hostStockProductMeta.getMarketName());
            stockNameTitleTv.setText("《" + hostStockProductMeta.getStockName() + "》");
        }

        // The fragment itself handles the click in onClick.
        sortPriceBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == sortPriceBtn) {
            // Each click moves null to false to true and back to null; three clicks from the start
            // give ascending, descending, then unsorted, each with its own icon.
            if (priceSort == null) {
                priceSort = false;
                sortPriceBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIdUtils
                        .getDrawableId(getActivity(), "app_sort_asc"), 0);
            } else if (!priceSort) {
                priceSort = true;
                sortPriceBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIdUtils
                        .getDrawableId(getActivity(), "app_sort_desc"), 0);
            } else {
                priceSort = null;
                sortPriceBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIdUtils
                        .getDrawableId(getActivity(), "app_sort_none"), 0);
            }
            // Notifies after every step, and each child then reloads or defers according to its
            // own observer.
            mDataSetObservable.notifyChanged();
        }

    }


}
