/*
 * Top-level trade container with five tabs: buy, sell, cancel, holdings and query. It builds one
 * child fragment per tab position and opens on the page passed in its arguments. The title bar has
 * a switch-exchange button on the left and a logout button on the right, and its centre shows the
 * exchange name from sticky exchange events. Keyboard show/hide changes reported by the root
 * layout are forwarded to every listener child pages add. Logout goes through a bottom-sheet
 * choice, then a confirmation dialog, then a server request; on success local login state is
 * cleared and, after 300 ms, the main screen is brought back.
 */
package com.velnorel.trade.ui.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.ui.fragment.tab.BaseTabChildFragment;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.ui.TradeExchangeListActivity;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.velnorel.trade.widget.TradeLinearLayoutFitSysWin;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.BankCodeVo;
import com.zx.datamodels.trade.request.BasicTradeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeTabFragment extends BaseTabContainerFragment {

    /**
     * These values are tab positions. They must match the index order of the tabs array and the
     * cases in getListFragment.
     */
    public static final int PAGE_BUY = 0;
    public static final int PAGE_SELL = 1;
    public static final int PAGE_CANCEL = 2;
    public static final int PAGE_CHI_CANG = 3;
    public static final int PAGE_QUERY = 4;

    /**
     * The titles' order defines the tab positions used by the PAGE_* constants.
     */
    private static final String[] tabs = new String[]{"买入", "卖出", "撤单", "持仓", "查询"};

    private View titleBarLeftBtn, titleBarRightBtn;
    private TextView titleBarCenterTv;
    private TradeLinearLayoutFitSysWin rootLayout;
    private SlideFromBottomDialog logoutDialog;
    private TradeExchangeEvent tradeExchangeEvent;
    /**
     * Created with no looper argument, so it is bound to the constructing thread's looper. It is
     * used to delay navigation after logout.
     */
    private Handler mHandler=new Handler();
    /**
     * Listeners are called in the order they were added.
     */
    private List<OnKeyboardShowListener> mOnKeyboardShowListeners=new ArrayList<OnKeyboardShowListener>();

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per change.
     */
    public void addOnKeyboardShowListener(OnKeyboardShowListener onKeyboardShowListener) {
        mOnKeyboardShowListeners.add(onKeyboardShowListener);
    }

    public static TradeTabFragment newInstance(int selected) {
        TradeTabFragment fragment = new TradeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_default_page", selected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // The default page comes from the arguments, or 0 without arguments. It is applied before
        // calling super, so the base setup runs with that index already selected.
        Bundle bundle = getArguments();
        int curPage = 0;
        if (bundle != null) {
            curPage = bundle.getInt("extra_default_page");
        }
        if (curPage != currentIndex) {
            setCurrentIndex(curPage);
        }
        super.onCreateViewProxy(isFirstCreateView);
        // Registering a sticky subscriber here delivers the latest exchange event at once. It is
        // paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        // A bank query is made only for a positive exchange ID. The listener overrides nothing, so
        // the response is handled by TradeResponseListener's own defaults.
        if (exchangeId > 0) {
            TradeApiClient.queryBank(getActivity(), exchangeId, new TradeResponseListener<DataResponse<List<BankCodeVo>>>(getActivity()) {
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_tab_fragment;
    }

    @Override
    protected void initNavigationBar() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.trade_tab_main_titlebar_view, null);
        toolbar.addView2Toolbar(rootView);
        titleBarLeftBtn = rootView.findViewById(R.id.left_tv);
        titleBarRightBtn = rootView.findViewById(R.id.right_tv);
        titleBarCenterTv = (TextView) rootView.findViewById(R.id.center_tv);

        titleBarLeftBtn.setOnClickListener(this);
        titleBarRightBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        rootLayout = (TradeLinearLayoutFitSysWin) mainView.findViewById(R.id.trade_root_layout);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        rootLayout.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean isShow) {
                if(!CollectionsUtils.isEmpty(mOnKeyboardShowListeners)) {
                    // Iterates by index and passes the same visibility flag to each listener in
                    // turn.
                    for(int i=0;i<mOnKeyboardShowListeners.size();i++) {
                        mOnKeyboardShowListeners.get(i).keyboardChange(isShow);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean getScrollHeadViewEnable() {
        return false;
    }

    @Override
    protected BaseTabChildFragment getListFragment(int position) {
        // A position outside the five constants falls through the switch and returns null.
        BaseTabChildFragment result = null;
        switch (position) {
            case PAGE_BUY:
                // Buy and sell share TradeFragment and are told apart by the second argument: 1
                // for buy, 2 for sell.
                result = TradeFragment.newInstance(position, 1);
                break;
            case PAGE_SELL:
                result = TradeFragment.newInstance(position, 2);
                break;
            case PAGE_CANCEL:
                result = TradeRevokeOrderFragment.newInstance(position);
                break;
            case PAGE_CHI_CANG:
                result = TradeOwnedStockFragment.newInstance(position);
                break;
            case PAGE_QUERY:
                result = TradeQueryMainFragment.newInstance(position);
                break;
        }
        return result;
    }

    @Override
    protected List<String> initTab() {
        // The result is copied into a new ArrayList because Arrays.asList returns a fixed-size
        // view backed by the static array.
        return new ArrayList<String>(Arrays.asList(tabs));
    }

    @Override
    protected int getInitialIndex() {
        // Uses the same argument key and the same default of 0 as onCreateViewProxy.
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt("extra_default_page");
        }
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
        // Identity check: a sticky event redelivered as the same object is skipped. The title view
        // is null-checked in case it has not been looked up yet.
        if (this.tradeExchangeEvent != tradeExchangeEvent) {
            this.tradeExchangeEvent = tradeExchangeEvent;
            if (titleBarCenterTv != null) {
                titleBarCenterTv.setText(tradeExchangeEvent.getExchange().getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBarLeftBtn) {
            UmengEvent.s(getActivity(), "click_trade_switch_exchange_btn_270");
            TradeExchangeListActivity.enterActivity(getActivity(), TradeExchangeListActivity.TYPE_SWITCH_EXCHANGE);
        } else if (v == titleBarRightBtn) {
            doShowDialog();
        }
    }

    private void doShowDialog() {
        // The bottom sheet is built lazily on the first tap and reused afterwards.
        if (logoutDialog != null) {
            logoutDialog.show();
        } else {
            ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
            SlideFromBottomDialogButtonModel uiBM0 = new SlideFromBottomDialogButtonModel();
            uiBM0.setText("注销当前交易所");
            SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
            uiBM1.setText("注销全部交易所");

            uiBtns.add(uiBM0);
            uiBtns.add(uiBM1);
            logoutDialog = new SlideFromBottomDialog(getActivity(), null, R.color.common_desc, uiBtns);
            logoutDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
                @Override
                public void onClickPb(final int index) {
                    // The tapped index selects the action: 0 logs out the current exchange and 1
                    // logs out all exchanges. The confirmation dialog opens and the bottom sheet
                    // is dismissed right away, so the action runs only on the confirm button.
                    DialogBuilderUtils.build(getActivity()).setTitle("你确定注销吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (index) {
                                case 0:
                                    UmengEvent.s(getActivity(), "click_trade_logout_270", "当前");
                                    logout();
                                    break;
                                case 1:
                                    UmengEvent.s(getActivity(), "click_trade_logout_270", "全部");
                                    logoutAll();
                                    break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                    logoutDialog.dismiss();
                }
            });
            logoutDialog.show();
        }
    }

    private void logoutAll() {
        // The tokens of every logged-in exchange are sent together in one request.
        List<BasicTradeToken> basicTradeTokens = TradeLoginUtils.getInstance().getTokens();
        tipDialog.showLoadingDialog("注销中..");
        TradeApiClient.tradeLogoutAll(getActivity(), basicTradeTokens, new TradeResponseListener<DataResponse>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse response) {
                if (response.success()) {
                    tipDialog.showSuccess("注销成功");
                    // Local login state is cleared only after the server reports success.
                    TradeLoginUtils.getInstance().logoutAll();

                    // After 300 ms the main screen opens through an action string from resources.
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of
                    // it, and the extra selects its "main" tab.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getContext().getResources().getString(R.string.base_action_MainActivity));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("extra_select_tag", "main");
                            getContext().startActivity(intent);
                        }
                    }, 300);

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

    private void logout() {
        // Only the exchange currently selected in the login helper is logged out.
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        tipDialog.showLoadingDialog("注销中..");
        TradeApiClient.tradeLogout(getActivity(), exchangeId, new TradeResponseListener<DataResponse>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse response) {
                if (response.success()) {
                    tipDialog.showSuccess("注销成功");
                    // Clears only the current exchange's local login, and only once the server
                    // confirms.
                    TradeLoginUtils.getInstance().logout();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity().getResources().getString(R.string.base_action_MainActivity));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("extra_select_tag", "main");
                            getActivity().startActivity(intent);
                            // Opens the exchange list in TYPE_TRADE_LOGOUT mode on top of the main
                            // screen that was just started.
                            TradeExchangeListActivity.enterActivity(getActivity(), TradeExchangeListActivity.TYPE_TRADE_LOGOUT);
                        }
                    }, 300);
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
}
