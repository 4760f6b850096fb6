/*
 * Shows a grid of exchanges fetched through TradeApiClient: cache then network when the screen
 * opens, and network only on pull-to-refresh. Each successful response replaces the adapter's
 * contents. The int type read from the "extra_type" extra drives the rest: the adapter is built
 * with it, both back paths broadcast a login-cancel action when it is TYPE_TRADE_LOGIN, and every
 * other non-common type listens for the login-success broadcast. On that broadcast the screen
 * either finishes or, for TYPE_TRADE_LOGOUT, opens the main screen on the trade tab.
 */
package com.velnorel.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.ultraPtr.CustomPtrFrameLayout;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.TradeExchangeListAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.ui.trade.TradeTabFragment;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 交易所列表
 *
 */
public class TradeExchangeListActivity extends SwipeBackActivity {

    public static final int TYPE_COMMON = 0;// 普通
    public static final int TYPE_SWITCH_EXCHANGE = 1; // 切换交易所
    public static final int TYPE_TRADE_LOGIN = 2; // 交易登录
    public static final int TYPE_TRADE_LOGOUT = 3; // 交易退出

    private TradeExchangeListAdapter mAdapter;

    /**
     * Read from the intent in initStatus and handed to the adapter in initView, so it must be
     * loaded before the adapter is built.
     */
    private int type;

    @ViewInject(value = "exchange_grid_view")
    private GridView mGridView;

    @ViewInject("ptrFragmentLayout")
    private CustomPtrFrameLayout mPtrFragmentLayout;

    /**
     * TYPE_COMMON adds no receiver action and sends no cancel broadcast on back, so this entry
     * just browses the list.
     */
    public static void enterActivity(Context context) {
        enterActivity(context, TYPE_COMMON);
    }

    public static void enterActivity(Context context, int type) {
        Intent intent = new Intent(context, TradeExchangeListActivity.class);
        intent.putExtra("extra_type", type);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_exchange_list;
    }

    @Override
    protected boolean initStatus() {
        // A missing extra falls back to TYPE_COMMON.
        type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("交易所");
        toolbar.setNavigationIcon(R.drawable.app_titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts the cancel action locally before closing; onBackPressed repeats this
                // so the toolbar arrow and the back key behave alike.
                if (type == TYPE_TRADE_LOGIN) {
                    // 交易登录时，返回
                    localBroadcast.sendBroadcast(new Intent("action_trade_login_cancel"));
                }
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // Injection must run before mGridView is touched, otherwise the adapter is set on a null
        // view.
        ViewInjectUtils.inject(this);
        mAdapter = new TradeExchangeListAdapter(this, type);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPtrFragmentLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Allows a pull only when the grid is scrolled to its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A user pull skips the cache so the grid shows what the server returns now.
                loadExchangeList("network_only");
            }
        });
    }

    @Override
    protected void initData() {
        // The loading view appears only for the first load; onFinish hides it again.
        showLoadingView();
        loadExchangeList("cache_then_network_2");
    }

    /**
     * Passes cachePolicy to TradeApiClient unchanged. A successful response clears the adapter,
     * adds the data only if it is non-empty, then notifies, so null or empty data leaves an empty
     * grid rather than stale items. An unsuccessful response keeps the old items and shows the
     * server message as a toast.
     */
    private void loadExchangeList(String cachePolicy) {
        TradeApiClient.getTradeExchangeList(mActivity, cachePolicy, new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (!response.success()) {
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                } else {
                    mAdapter.clear();
                    List<Exchange> mList = response.getData();
                    if (!CollectionsUtils.isEmpty(mList)) {
                        mAdapter.addItems(mList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinish() {
                // Both the first load and a pull-to-refresh end here, so the loading view and the
                // refresh header are cleared together.
                hideLoadingView();
                mPtrFragmentLayout.refreshComplete();
            }
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only arrives when type is not TYPE_COMMON, because addReceiver registers the action only
        // then.
        if ("action_trade_login_success".equals(intent.getAction())) {
            // 登录成功
            if (type == TYPE_TRADE_LOGOUT) {
                // The main screen is started by an action string from resources.
                // FLAG_ACTIVITY_CLEAR_TOP drops activities stacked above an existing instance, and
                // the extras select the trade tab and its TradeTabFragment.PAGE_CHI_CANG page.
                Intent mIntent = new Intent(mActivity.getResources().getString(R.string.base_action_MainActivity));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("extra_select_tag", "trade");
                mIntent.putExtra("extra_default_page", TradeTabFragment.PAGE_CHI_CANG);
                startActivity(mIntent);
            } else {
                // Other non-common entries simply close the list once login succeeds.
                finish();
            }
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        if (type != TYPE_COMMON) {
            filter.addAction("action_trade_login_success");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (type == TYPE_TRADE_LOGIN) {
            // 交易登录时，返回
            localBroadcast.sendBroadcast(new Intent("action_trade_login_cancel"));
        }
        super.onBackPressed();
    }
}
