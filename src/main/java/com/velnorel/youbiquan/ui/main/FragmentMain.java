/*
 * Builds the home tab from the server's list of terms. initData shows the loading view and asks
 * for cache first; pull-to-refresh and a double tap on the tab ask for network first. Every
 * successful reply clears mainContainer and rebuilds it in refreshTerms. The banner and dashboard
 * views are kept between rebuilds and refilled, while the other sections are built anew each time.
 * An error shows the alert view only when the container is empty, and onFinish ends both the
 * loading view and any pull in progress.
 */
package com.velnorel.youbiquan.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.main.utils.MainUtils;
import com.velnorel.youbiquan.ui.main.widget.MainTermBannerView;
import com.velnorel.youbiquan.ui.search.FragmentGlobalSearch;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.constants.TermItemTypeDef;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The 主页 tab of MainActivity: the home page terms (home/terms) one under the other, in the
 * server's order. Advertisement and dashboard terms get the banner and the menu pager; hot
 * groups, hot topics and the trusteeship terms get the sections MainUtils builds. Pull down or a
 * double tap on the tab reloads; a tap on the tab scrolls to the top.
 */
public class FragmentMain extends BaseFragment {

    /**
     * Item id of the toolbar's search entry, matched in the menu click listener.
     */
    private static final int MENU_SEARCH = 1;

    private PtrFrameLayout mPtrFrameLayout;

    /**
     * Used both to decide whether a pull may start and as the target of scroll-to-top.
     */
    private ScrollView mScrollView;

    /**
     * Its child count is the test for whether the page already shows anything, which decides if
     * errors show the alert view.
     */
    private LinearLayout mainContainer;

    private PageAlertView mAlertView;

    /**
     * Made once and put back in place on every reload.
     */
    private MainTermBannerView mBannerView;

    /**
     * Reused like mBannerView: made on the first dashboard term that has items, then refilled by
     * notifyDataSetChanged.
     */
    private MainDashboardView mDashboardView;

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_main;
    }

    @Override
    protected void initView() {
        mPtrFrameLayout = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        mScrollView = (ScrollView) mainView.findViewById(R.id.mScrollView);
        mainContainer = (LinearLayout) mainView.findViewById(R.id.main_container);
        mAlertView = (PageAlertView) mainView.findViewById(com.velnorel.base.R.id.alert);
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(R.string.app_name));
        toolbar.addTextMenuItem(Menu.NONE, MENU_SEARCH, 1, "搜索");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_SEARCH) {
                    SearchDialogActivity.show(getActivity(), FragmentGlobalSearch.newInstance(),
                            getString(com.velnorel.base.R.string.search));
                }
                // Returns false for every item, the search item included.
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when mScrollView is at its top, so a downward drag lower
                // on the page scrolls the content instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull asks the network first, unlike the first load.
                loadData("network_else_cache");
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingView();
        loadData("cache_then_network");
    }

    private void loadData(String cachePolicyType) {
        YbqApiClient.getHomePageData(getActivity(), cachePolicyType, new ResponseListener<DataResponse<List<Term>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Term>> response) {
                // The reply can come after the fragment left its activity.
                if (getActivity() == null) {
                    return;
                }
                if (response.success()) {
                    // A successful reply with no terms hides the alert and leaves the page empty,
                    // because refreshTerms clears it first.
                    mAlertView.hide();
                    refreshTerms(response.getData());
                } else if (mainContainer.getChildCount() == 0) {
                    mAlertView.showServerDown();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // With sections already shown, a failed reload keeps them.
                if (mainContainer.getChildCount() == 0) {
                    // An empty page tells apart a lost connection from a server fault.
                    if (NetworkUtils.isConnected(getActivity())) {
                        mAlertView.showServerDown();
                    } else {
                        mAlertView.showNetErr();
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Ends both the first-load spinner and any pull-to-refresh.
                hideLoadingView();
                mPtrFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Rebuilds the page from the terms. Terms of an unknown type, and sections without items,
     * are left out.
     */
    private void refreshTerms(List<Term> terms) {
        // Removing every child also detaches the reused banner and dashboard views; adding a view
        // that still has a parent would throw an IllegalStateException.
        mainContainer.removeAllViews();
        if (CollectionsUtils.isEmpty(terms)) {
            return;
        }
        for (Term term : terms) {
            if (term == null || term.getTermType() == null) {
                continue;
            }
            View termView = null;
            String termType = term.getTermType();
            // For example, terms [advertisement with 3 items, a type not listed here, hot groups]
            // give the banner followed by the groups section; the unknown term leaves termView
            // null and is skipped.
            if (TermItemTypeDef.ADVERTISEMENT.getValue().equals(termType)) {
                if (!CollectionsUtils.isEmpty(term.getTermItems())) {
                    if (mBannerView == null) {
                        mBannerView = new MainTermBannerView(getActivity());
                    }
                    mBannerView.refreshView(term.getTermItems());
                    termView = mBannerView;
                }
            } else if (TermItemTypeDef.DASHBOARD.getValue().equals(termType)) {
                if (!CollectionsUtils.isEmpty(term.getTermItems())) {
                    if (mDashboardView == null) {
                        mDashboardView = new MainDashboardView(getActivity());
                    }
                    mDashboardView.notifyDataSetChanged(term.getTermItems());
                    termView = mDashboardView;
                }
            } else if (TermItemTypeDef.GROUP.getValue().equals(termType)) {
                // Whatever MainUtils returns is checked for null below before it is added.
                termView = MainUtils.getGroupView(getActivity(), term);
            } else if (TermItemTypeDef.TOPIC.getValue().equals(termType)) {
                termView = MainUtils.getTopicView(getActivity(), term);
            } else if (TermItemTypeDef.TRUSTEESHIP.getValue().equals(termType)) {
                termView = MainUtils.getTrusteeshipView(getActivity(), term);
            } else if (TermItemTypeDef.BAO_TUOGUAN.getValue().equals(termType)) {
                termView = MainUtils.getBaoTuoGuanView(getActivity(), term);
            }
            if (termView != null) {
                // Reused views keep the layout params they were given on the first rebuild; new
                // ones get full width and their own height.
                if (termView.getLayoutParams() == null) {
                    termView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                mainContainer.addView(termView);
            }
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        // Sent when the tab that is already selected is tapped again.
        filter.addAction("action_tab_current_click");
    }

    @Override
    protected void doReceiver(Intent intent) {
        // The tag "main" limits this to this tab's button.
        if ("action_tab_current_click".equals(intent.getAction()) && "main".equals(intent.getStringExtra("tag"))
                && mScrollView != null) {
            // A tap scrolls to the top; a double tap also reloads.
            mScrollView.smoothScrollTo(0, 0);
            if (intent.getBooleanExtra("is_double", false)) {
                mPtrFrameLayout.autoRefresh();
            }
        }
    }
}
