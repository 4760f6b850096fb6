/*
 * Cancel-order tab page. It lists the current exchange's orders that can still be revoked and,
 * when a row is tapped, asks for confirmation before sending a cancel request. A successful cancel
 * removes that row locally instead of reloading the list. The page subscribes to sticky
 * exchange-change events only while it is the visible tab: it registers on view creation if it is
 * the parent's current index and on showPage, and unregisters on hidePage and view destruction. A
 * new exchange event, or any updateLoad, refetches the list.
 */
package com.velnorel.trade.ui.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.EntrustListAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.ui.TradePagingListByTabFragment;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.velnorel.trade.widget.dialog.TradeActionPromptDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.CancelEntrustVo;
import com.zx.datamodels.trade.common.vo.RevocableOrderVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeRevokeOrderFragment extends TradePagingListByTabFragment {

    private EntrustListAdapter mAdapter;

    private LayoutInflater mInflater;
    private TradeExchangeEvent tradeExchangeEvent;

    /**
     * The page index is stored under "cur_page" and later compared with the parent container's
     * selected index to decide whether to subscribe.
     */
    public static TradeRevokeOrderFragment newInstance(int curPage) {
        TradeRevokeOrderFragment fragment = new TradeRevokeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cur_page", curPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // The cast requires the parent fragment to be a BaseTabContainerFragment. Only the
        // selected tab registers, so pages in the background do not reload when the exchange
        // changes.
        if (curPage == ((BaseTabContainerFragment) getParentFragment()).getCurrentIndex()) {
            // EventBus throws if the same subscriber is registered twice, hence the isRegistered
            // guard here and in showPage.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showPage() {
        super.showPage();
        // Each time the page is shown it refetches. Registering as a sticky subscriber then
        // immediately delivers the last posted exchange event to exchangeChange.
        UmengEvent.s(getActivity(), "click_trade_main_tab_270", "撤单");
        updateLoad();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void hidePage() {
        super.hidePage();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
        // This is a reference comparison. The same sticky event object is redelivered on every
        // re-registration and is skipped here, so only a newly posted event triggers a second
        // load.
        if (this.tradeExchangeEvent != tradeExchangeEvent) {
            this.tradeExchangeEvent = tradeExchangeEvent;
            loadRevocableOrderList();
        }
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        UmengEvent.s(getActivity(), "click_trade_main_tab_270", "撤单");
        super.initView();
        mInflater = LayoutInflater.from(getActivity());
        mListView.addHeaderView(mInflater.inflate(R.layout.trade_include_revoke_order_header, null), null, false);
        // Bottom padding equal to the tab bar height, with clipToPadding off, lets the last rows
        // scroll clear of the tab bar while the list still draws underneath it.
        mListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.tabbar_height));
        mListView.setClipToPadding(false);
        mAdapter = new EntrustListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final RevocableOrderVo item = mAdapter.getItem(position);

                // business type 1 = buy order, 2 = sell order
                int type = 0;
                // Maps the order side to the prompt dialog's type: business type 1 becomes 3 and 2
                // becomes 4. Any other value leaves 0.
                if (1 == item.getBusinessType()) {
                    type = 3;
                } else if (2 == item.getBusinessType()) {
                    type = 4;
                }
                TradeActionPromptDialog tradeActionPromptDialog = new TradeActionPromptDialog(getContext(), new TradeActionPromptDialog.OnTradeActionDialogListener() {
                    @Override
                    public void doAction() {
                        UmengEvent.s(getActivity(), "click_trade_chicang_revoke_order_270");
                        // The cancel request is sent only from the dialog's confirm action, never
                        // directly on tap.
                        cancelOrder(item);
                    }
                });
                tradeActionPromptDialog.show(type, item.getOtcName(), item.getOtcCode(), item.getEntrustPrice(), item.getEntrustAmount());
            }
        });
    }

    private void cancelOrder(final RevocableOrderVo item) {
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        // This loading dialog is replaced by the success, failure or network-error tip in
        // whichever callback fires.
        tipDialog.showLoadingDialog("撤单中..");
        TradeApiClient.cancelOrder(getActivity(), exchangeId, item.getEntrustNo(), new TradeResponseListener<DataResponse<CancelEntrustVo>>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse<CancelEntrustVo> response) {
                super.onSuccess(response);
                if (response.success()) {
                    tipDialog.showSuccess("撤单成功");
                    // The tapped item instance itself is removed from the adapter's list, so the
                    // row disappears without another request.
                    mAdapter.getItems().remove(item);
                    mAdapter.notifyDataSetChanged();
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // The type argument has no effect, because loadData always refetches from the network.
        loadData("network_else_cache");
    }

    @Override
    protected boolean isPaging() {
        return false;
    }

    @Override
    protected void loadData(String type) {
        loadRevocableOrderList();
    }

    private void loadRevocableOrderList() {
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        // Reads the exchange ID at call time. The listener overrides nothing, so filling the
        // adapter and the "no orders" empty state are handled by TradeCustomResponseListener.
        TradeApiClient.getRevocableOrderList(getActivity(), exchangeId, new TradeCustomResponseListener<DataResponse<List<RevocableOrderVo>>>(getActivity(), mAdapter, "没有委托", R.drawable.app_alert_common) {

        });
    }
}
