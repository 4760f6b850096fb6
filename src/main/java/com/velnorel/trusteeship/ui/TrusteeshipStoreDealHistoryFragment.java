/*
 * The "成交" tab of the trusteeship store, a paged list of Order records from
 * TrusteeshipApiClient.getDealHistory. Like the records tabs, it registers a DataSetObserver with
 * a host that implements DataChangeObserver. It reloads at once when it is the visible tab, and
 * otherwise keeps dataSetChanged for showPage or a rebuilt view.
 */
package com.velnorel.trusteeship.ui;

import android.database.DataSetObserver;
import android.os.Bundle;

import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.adapter.TrusteeshipStoreDealHistoryAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Order;

import java.util.List;

/**
 * 托管商城成交记录的界面
 */
public class TrusteeshipStoreDealHistoryFragment extends PagingListByTabFragment {
    private TrusteeshipStoreDealHistoryAdapter mAdapter;

    public static TrusteeshipStoreDealHistoryFragment newInstance() {
        TrusteeshipStoreDealHistoryFragment fragment = new TrusteeshipStoreDealHistoryFragment();
        Bundle args = new Bundle();
        // The value 3 is this tab's position in TrusteeshipStoreMainFragment. The observer
        // compares curPage with the parent's current index, so the two must agree.
        args.putInt("cur_page", 3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstViewCreated) {
        // When the view is rebuilt after the first creation, a pending change triggers a
        // network-only reload.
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

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy runs.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).unregisterDataSetObserver(mDataSetObserver);
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter=new TrusteeshipStoreDealHistoryAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Over-scroll is turned off for this list.
        mListView.setIsOverScroll(false);
    }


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
        // The cacheType is passed straight to the request. Refresh uses "network_else_cache", load
        // more uses null, and change reloads use "network_only".
        TrusteeshipApiClient.getDealHistory(getActivity(),page, pos, cacheType, new CustomResponseListener<DataResponse<List<Order>>>(mAdapter, "暂没有成交记录", R.drawable.app_alert_common){

        });
    }

    private boolean dataSetChanged = false;
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The observer reloads at once only when this fragment is added and is the parent's
            // current tab. Otherwise it only marks the data as stale.
            if (isFragmentAdded && curPage == ((BaseTabContainerFragment) getParentFragment()).getCurrentIndex()) {
                loadData("network_only");
            } else {
                dataSetChanged = true;
            }
        }
    };

}
