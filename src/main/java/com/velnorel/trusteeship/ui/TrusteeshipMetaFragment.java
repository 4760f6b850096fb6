/*
 * Shows the trusteeship listings for the exchanges selected in the host TrusteeshipMainActivity,
 * grouped per market product, in a pull-to-refresh list with two bottom action buttons. initData,
 * the pull gesture, a login-success broadcast and change notices from the activity all lead to
 * loadData, which fetches the list and hands it to refreshView to rebuild the adapter's pairs. A
 * change notice that arrives while the fragment is not added only sets dataSetChanged, and the
 * next non-first view creation reloads and clears it. The observer is registered in onCreate and
 * removed in onDestroy, each only when the activity implements DataChangeObserver.
 */
package com.velnorel.trusteeship.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.DataChangeObserver;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.base.widget.ActionButtonContainer.ActionButtonModel;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.adapter.TrusteeshipListGroupingAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.utils.TrusteeshipUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.MarketHostStockProduct;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TrusteeshipMetaFragment extends BaseFragment {

    /**
     * Ids set on the buy and sale button models in initActionButton.
     */
    private static final int ACTION_BTN_BUY = 100;
    private static final int ACTION_BTN_SALE = 101;
    private PtrFrameLayout mPtrFrameLayout;
    private PageAlertView mAlertView;
    private StickyListHeadersListView mListView;
    private View placeHolderView;
    private TrusteeshipListGroupingAdapter mAdapter;
    private ActionButtonContainer mActionButtonContainer;
    /**
     * Set when a change notice arrives while the fragment is not added, and consumed by
     * onCreateViewProxy.
     */
    private boolean dataSetChanged = false;

    public static TrusteeshipMetaFragment newInstance() {
        return new TrusteeshipMetaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trusteeship_fragment_meta_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate, before any view exists, lets notices be caught while no view is
        // shown; onDestroy pairs it with the unregister call under the same instanceof check.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void initView() {

        mPtrFrameLayout = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        // The alert and list views are looked up by name through ResourceIdUtils, while the
        // refresh layout and button container use R ids directly.
        mAlertView = (PageAlertView) mainView.findViewById(ResourceIdUtils
                .getViewId(getActivity(), "alert"));
        mActionButtonContainer = (ActionButtonContainer) mainView
                .findViewById(R.id.actionBtnContainer);
        // initActionButton returns the buy model first and the sale model second, and the
        // container receives them in that order.
        List<ActionButtonModel> actionButtonModels = initActionButton();
        mActionButtonContainer.initData(actionButtonModels);
        mListView = (StickyListHeadersListView) mainView
                .findViewById(ResourceIdUtils.getViewId(getActivity(), "trusteeship_listView"));
        // Group headers scroll away with their rows instead of pinning, and rows are drawn with no
        // divider.
        mListView.setAreHeadersSticky(false);
        mListView.setDividerHeight(0);
        // An empty FrameLayout is added as a list header before setAdapter, the order a ListView
        // header needs on older Android versions.
        placeHolderView = new FrameLayout(getActivity());
        mListView.addHeaderView(placeHolderView);
        mAdapter = new TrusteeshipListGroupingAdapter(getActivity(), tipDialog);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View
                    header) {
                // Checks mListView rather than the content view passed in, so a pull starts only
                // when the list itself is scrolled to its top.
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads without showLoadingView; the onFinish callback in loadData ends
                // the pull indicator.
                loadData();
            }
        });
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // The first view creation is covered by initData; later recreations reload only if a
        // change notice was deferred while the fragment was not added.
        if (!isFirstCreateView) {
            if (dataSetChanged) {
                dataSetChanged = false;
                loadData();
            }
        }
    }

    @Override
    protected void initData() {
        // Only the first load shows the full-page loading view.
        showLoadingView();
        loadData();
    }

    private void loadData() {
        // Casts the host activity directly, so the fragment requires a TrusteeshipMainActivity
        // host; the selected exchange ids are read fresh on every load, which is why a change
        // notice from that activity is answered with a reload.
        List<String> selectedExchangeIdList = ((TrusteeshipMainActivity) getActivity())
                .getSelectedExchangeIdList();
        TrusteeshipApiClient.getAllTrusteeships(getActivity(),
                selectedExchangeIdList, new
                        ResponseListener<DataResponse<List<MarketHostStockProduct>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<MarketHostStockProduct>>
                                                     response) {
                        // A response whose success() is false leaves the current list untouched.
                        if (response.success()) {
                            List<MarketHostStockProduct> list = response.getData();
                            refreshView(list);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Clears both progress indicators, whichever path started the load.
                        hideLoadingView();
                        mPtrFrameLayout.refreshComplete();
                    }
                });
    }

    private void refreshView(List<MarketHostStockProduct> hostStockProducts) {
        // Skips the update if the fragment has lost its activity by the time the response arrives,
        // since getString and the resource lookups below need it.
        if (getActivity() != null) {
            // The adapter list is rebuilt from scratch on every successful response, including an
            // empty one.
            mAdapter.all.clear();
            if (!CollectionsUtils.isEmpty(hostStockProducts)) {
                for (int i = 0; i < hostStockProducts.size(); i++) {
                    MarketHostStockProduct marketHostStockProduct = hostStockProducts.get(i);
                    List<HostStockProductMeta> hostStockProductMetas =
                            marketHostStockProduct
                                    .getHostStockProductMetas();
                    // Products with a null or empty meta list are dropped; for example, three
                    // products whose metas have sizes 2, 0 and 1 give two pairs, each keeping its
                    // product with its whole meta list.
                    if (!CollectionsUtils.isEmpty(hostStockProductMetas)) {
                        Pair<MarketHostStockProduct, List<HostStockProductMeta>> pair = new
                                Pair<MarketHostStockProduct, List<HostStockProductMeta>>
                                (marketHostStockProduct, hostStockProductMetas);
                        mAdapter.all.add(pair);
                    }
                }
                mAlertView.hide();
            } else {
                // A null or empty response shows the empty-list message and icon over the now
                // cleared list.
                mAlertView.show(getString(ResourceIdUtils
                        .getStringId(getActivity(), "trusteeship_info_list_empty")),
                        ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common"));
            }

            // Runs in both branches, so an empty response also removes rows already shown.
            mAdapter.notifyDataSetChanged();
        }
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // isFragmentAdded comes from BaseFragment; when it is false the reload waits for
            // onCreateViewProxy.
            if (isFragmentAdded) {
                loadData();
            } else {
                dataSetChanged = true;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance that onCreate registered.
        if (getActivity() instanceof DataChangeObserver) {
            ((DataChangeObserver) getActivity()).unregisterDataSetObserver
                    (mDataSetObserver);
        }
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Reloads after a login-success broadcast, the only action addReceiver adds.
        switch (intent.getAction()) {
            case "action_login_success":
                loadData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_login_success");
    }

    /**
     * 初始化底部按钮区域
     */
    protected List<ActionButtonModel> initActionButton() {
        // Builds the buy model and then the sale model; both use the same color resource and
        // differ in title, id and the value 10 or 11 passed on when clicked.
        List<ActionButtonModel> modelList = new ArrayList<>();
        ActionButtonModel buyModel = new ActionButtonModel();
        buyModel.setTitle("我要求购");
        buyModel.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        buyModel.setId(ACTION_BTN_BUY);
        buyModel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLogin returns true the check-and-enter runs at once; otherwise the same
                // steps run from the listener's success callback, whatever isTourist is.
                if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils
                        .OnLoginListener() {
                    @Override
                    public void success(boolean isTourist) {
                        // TrusteeshipChooseStockActivity opens with 10 only after
                        // checkTrusteeshipSingleAuth passes for that same value.
                        if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(),
                                10)) {
                            TrusteeshipChooseStockActivity.enterActivity(getActivity(),
                                    10);
                        }
                    }
                })) {
                    if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(),
                            10)) {
                        TrusteeshipChooseStockActivity.enterActivity(getActivity(),
                                10);
                    }
                }
            }
        });

        modelList.add(buyModel);

        ActionButtonModel saleModel = new ActionButtonModel();
        saleModel.setTitle("我要出售");
        saleModel.setColor(ResourceIdUtils.getColorId(getActivity(), "c_666"));
        saleModel.setId(ACTION_BTN_SALE);
        saleModel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the buy button, with 11 in place of 10.
                if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils
                        .OnLoginListener() {
                    @Override
                    public void success(boolean isTourist) {
                        if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(),
                                11)) {
                            TrusteeshipChooseStockActivity.enterActivity(getActivity(),
                                    11);
                        }
                    }
                })) {
                    if (TrusteeshipUtils.checkTrusteeshipSingleAuth(getActivity(),
                            11)) {
                        TrusteeshipChooseStockActivity.enterActivity(getActivity(),
                                11);
                    }
                }
            }
        });
        modelList.add(saleModel);
        return modelList;
    }


}
