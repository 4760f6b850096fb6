/*
 * Shows a paged list of one merchant's trusteeship offers, either the sell side or the buy side,
 * depending on which tab page the fragment was created for. newInstance packs the page index and
 * user id into the arguments, and initStatus turns the page into the sale/buy flag that loadData
 * sends with every request. Refreshes and page loads both go through loadData, whose response
 * callback attaches or detaches the empty-state alert as a list footer. When the listed user is
 * the signed-in user, offer and trusteeship broadcasts trigger a reload, and item taps are handed
 * to an optional outside listener.
 */
package com.velnorel.trusteeship.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipOfferListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Identification;
import com.zx.datamodels.store.entity.Product;

import java.util.List;

public class TrusteeshipOfferListFragment extends PagingListByTabFragment {
    /**
     * Id of the merchant whose offers are listed, read from the extra_uid argument.
     */
    private long uid;
    /**
     * True for the sell page and false for the buy page; it is passed unchanged to the offers
     * request.
     */
    private Boolean saleBuyFlag;
    private TrusteeshipOfferListAdapter mAdapter;
    private OnCustomItemClickListener onCustomItemClickListener;
    /**
     * Whether mAlertView is currently attached as a list footer, so it is added at most once and
     * removed only when present.
     */
    private boolean isAddFooterView;


    public void setOnCustomItemClickListener(OnCustomItemClickListener onCustomItemClickListener) {
        this.onCustomItemClickListener = onCustomItemClickListener;
    }

    public TrusteeshipOfferListFragment(){
    }

    public static TrusteeshipOfferListFragment newInstance(int curPage,long uid) {
        TrusteeshipOfferListFragment fragment = new TrusteeshipOfferListFragment();
        Bundle args = new Bundle();
        args.putInt("cur_page", curPage);
        args.putLong("extra_uid",uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected boolean initStatus() {
        super.initStatus();
        Bundle bundle = getArguments();
        if(bundle != null){
            uid = bundle.getLong("extra_uid");
        }

        // Page 0 maps to sell and page 1 to buy; for any other page the flag keeps its earlier
        // value, which is null on a fresh instance.
        switch (curPage) {
            case 0:
                saleBuyFlag = true;
                break;

            case 1:
                saleBuyFlag = false;
                break;
        }

        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The alert view is not placed here; loadData's callback attaches it as a footer when it
        // is showing after a load. The 30dp top padding is converted to pixels for the screen's
        // density.
        mAlertView = new PageAlertView(getActivity());
        mAlertView.setPadding(0, DipUtils.dip2px(getActivity(),30),0,0);
        mAdapter = new TrusteeshipOfferListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setIsOverScroll(false);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless a listener was set, which the tab container does when it
                // creates each page.
                if(onCustomItemClickListener != null){
                    onCustomItemClickListener.onItemClick(mListView,mAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    protected void doReceiver(Intent data) {
        // Each listed action means the merchant's offers or trusteeship state may have changed, so
        // the list reloads through updateLoad.
        switch(data.getAction()){
            case "action_apply_trusteeship_margins":
            case "action_apply_trusteeship_merchant":
            case "action_delete_trusteeship_offer":
            case "action_publish_trusteeship_offer":
            case "action_edit_trusteeship_offer":
                updateLoad();
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {
        // Reads uid from the arguments itself, so the isSelf check does not rely on initStatus
        // having run first.
        Bundle bundle = getArguments();
        if(bundle != null){
            uid = bundle.getLong("extra_uid");
        }
        //当前用户为自己时，接收报价及托管相关的变更广播
        if(UserPrefManager.isSelf(getActivity(), uid)) {
            intentFilter.addAction("action_apply_trusteeship_margins");
            intentFilter.addAction("action_apply_trusteeship_merchant");
            intentFilter.addAction("action_delete_trusteeship_offer");
            intentFilter.addAction("action_publish_trusteeship_offer");
            intentFilter.addAction("action_edit_trusteeship_offer");
        }


    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh asks for the network_else_cache policy, while loadMore passes no policy.
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void loadData(String networkPolicy) {
        // HOST_STOCK_SERVICE is sent as a short service id, page and pos are the inherited paging
        // state, and the listener gets the adapter plus an empty-list message and icon.
        TrusteeshipApiClient.getTrusteeshipByMerchant(getActivity(),uid,saleBuyFlag, Identification.Service.HOST_STOCK_SERVICE.shortValue(),page, pos, networkPolicy, new CustomResponseListener<DataResponse<List<Product>>>(mAdapter,"没有报价",ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common")){

            @Override
            public void onFinish() {
                super.onFinish();
                // Example: a load with no offers leaves the alert showing, so it is added once as
                // a non-selectable footer; a later refresh that returns offers hides it, and the
                // footer is removed and the flag cleared.
                if(mAlertView.isShow() && !isAddFooterView){
                    mListView.addFooterView(mAlertView,null,false);
                    TrusteeshipOfferListFragment.this.isAddFooterView = true;
                }else if(!mAlertView.isShow() && isAddFooterView){
                    TrusteeshipOfferListFragment.this.mListView.removeFooterView(mAlertView);
                    TrusteeshipOfferListFragment.this.isAddFooterView = false;
                }
            }
        });
    }




    /**
     * 自定义ListView的ItemClick接口
     */
    public interface OnCustomItemClickListener {
        /**
         * Receives the list view and the product at the tapped position.
         */
        void onItemClick(ListView listView,Product product);
    }
}
