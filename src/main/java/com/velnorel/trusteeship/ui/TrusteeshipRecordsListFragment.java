/*
 * One status tab of the trusteeship records, loaded in pages from
 * TrusteeshipApiClient.getHsProductsRecords. The tab index from cur_page is mapped to the server's
 * type code, and the exchange filter comes from the host TrusteeshipMainActivity. A
 * DataSetObserver registered with the host reloads at once when this tab is the current one.
 * Otherwise it sets dataSetChanged, which showPage or a recreated view picks up later.
 */
package com.velnorel.trusteeship.ui;

import android.database.DataSetObserver;
import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipRecordsListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.HostStockProductMeta;

import java.util.List;

public class TrusteeshipRecordsListFragment extends PagingListByTabFragment {
    private TrusteeshipRecordsListAdapter mAdapter;
    private int type;

    public static TrusteeshipRecordsListFragment newInstance(int curPage) {
        TrusteeshipRecordsListFragment fragment = new TrusteeshipRecordsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cur_page", curPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();
        // The tab order does not match the server codes. Tab 0 sends type 2, tab 1 sends type 0,
        // and tab 2 sends type 1. Any other index leaves type at its default of 0.
        switch (curPage){
            case 0:
                //未上市
                type=2;
                break;
            case 1:
                //已上市未开板
                type=0;
                break;
            case 2:
                //已上市已开板
                type=1;
                break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered here and removed in onDestroy, but only when the host
        // activity implements DataChangeObserver.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new TrusteeshipRecordsListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).unregisterDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstViewCreated) {
        // A reload that was deferred while the tab was off screen runs when its view is rebuilt.
        // This skips the first creation, which does its own initial load.
        if (!isFirstViewCreated && dataSetChanged) {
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

    /**
     * A pull-to-refresh asks for "network_else_cache", while loading more passes null.
     */
    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }


    @Override
    protected void loadData(String cacheType) {
        // This cast requires the host activity to be TrusteeshipMainActivity. The empty state
        // shows "暂没有包托记录" with the common alert image.
        List<String> filterIdList = ((TrusteeshipMainActivity) getActivity()).getSelectedExchangeIdList();
        TrusteeshipApiClient.getHsProductsRecords(getActivity(), null,type, filterIdList,page,pos,new CustomResponseListener<DataResponse<List<HostStockProductMeta>>>(mAdapter, "暂没有包托记录", ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common")){

        });
    }

    private boolean dataSetChanged = false;
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The observer reloads straight from the network only when the fragment is added and
            // its cur_page equals the parent container's current index. Otherwise it only marks
            // the data as stale.
            if (isFragmentAdded && curPage == ((BaseTabContainerFragment) getParentFragment()).getCurrentIndex()) {
                loadData("network_only");
            } else {
                dataSetChanged = true;
            }
        }
    };

}
