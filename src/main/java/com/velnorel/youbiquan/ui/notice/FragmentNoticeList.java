/*
 * Shows one page of notices for a single exchange inside a FragmentNoticesMain parent, which it
 * asks for the current page index and the current notice type. Data loads lazily: initData loads
 * only when this page is current, and initContent handles later visits by retrying after a network
 * failure or by reloading when the parent's type has changed. loadData maps the parent's type to a
 * request argument and feeds results into the NoticeAdapter through the base class listener.
 * Refresh, load-more, type switching and the delete-notice broadcast all go through loadData, each
 * with its own cache policy.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.notice.NoticeAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Notice;

import java.util.List;

public class FragmentNoticeList extends ListBaseFragment implements
        MainActivity.OnChangeListener {
    private static final String CUR_PAGE = "cur_page";
    private static final String EXCHANGE_ID = "exchangeId";

    /**
     * Index of this fragment among the parent's pages. It is compared with the parent's current
     * page to decide whether to load at once.
     */
    private int curPage;
    private NoticeAdapter mAdapter;
    /**
     * Set once loadContent has run, even when the activity was already gone, so later initContent
     * calls take the revisit path.
     */
    private boolean isInit;
    /**
     * True when the last loadContent found no connection. initContent uses it to retry once the
     * device is online again.
     */
    private boolean isNetworkExp;
    private RelativeLayout container;
    /**
     * Type used by the most recent request, read from the parent in loadData. initContent compares
     * it with the parent's type to detect a switch.
     */
    private int curType;
    // 交易所
    private int exchangeId;



    /**
     * The page index and exchange id are stored as fragment arguments, so they survive recreation
     * and are read back in onCreate.
     */
    public static FragmentNoticeList newInstance(int curPage, int exchangeId) {
        FragmentNoticeList fragment = new FragmentNoticeList();
        Bundle bundle = new Bundle();
        bundle.putInt(CUR_PAGE, curPage);
        bundle.putInt(EXCHANGE_ID, exchangeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            curPage = args.getInt(CUR_PAGE);
            exchangeId = args.getInt(EXCHANGE_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_list;
    }

    @Override
    protected int getLoadingViewId() {
        return com.velnorel.base.R.id.page_loading_view;
    }

    @Override
    protected void initView() {
        super.initView();
        container = (RelativeLayout) mainView
                .findViewById(io.rong.imkit.R.id.container);
        // Inflating with attachToRoot true returns the container, so the loading view is looked up
        // inside it. The view starts hidden and is shown only while reloadingForChangeType runs.
        filterChooseLoadingView = (LoadingImageView) LayoutInflater
                .from(getActivity())
                .inflate(com.velnorel.base.R.layout.app_include_refresh_loading, container, true).findViewById(com.velnorel.base.R.id.loading_view);
        hideLoadingView(filterChooseLoadingView);
        mListView.setClipToPadding(false);
        mAdapter = new NoticeAdapter(getActivity(), 1);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingView();
        // Only the page the parent currently shows loads here; other pages keep the loading view
        // until initContent runs. The cast requires the parent to be a FragmentNoticesMain.
        if (curPage == ((FragmentNoticesMain) getParentFragment())
                .getCurrentPage()) {
            loadContent();
        }
    }

    public void initContent() {
        if (isInit) {
            hideLoadingView();
            // On a revisit, a load that earlier found no network is repeated once a connection
            // exists. Otherwise the list reloads only if the parent's type differs from the one
            // last requested.
            if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
                loadContent();
            } else {
                if (curType != ((FragmentNoticesMain) getParentFragment())
                        .getCurType()) {
                    reloadingForChangeType();
                }
            }
        } else {
            loadContent();
        }
    }

    private void loadContent() {
        // Set before the activity check, so a call made while detached still counts as
        // initialized.
        isInit = true;
        if (getActivity() == null) {
            return;
        }
        if (NetworkUtils.isNotConnected(getActivity())) {
            isNetworkExp = true;
        } else {
            isNetworkExp = false;
        }
        loadData("network_else_cache");
    }

    @Override
    protected void doReceiver(final Intent intent) {
        // 公告删除更新
        if ("action_delete_notice_success".equals(intent
                .getAction())) {
            // The broadcast is registered in addReceiver, so deleting a notice elsewhere makes
            // this list request its data again through updateLoad.
            updateLoad();
        }
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_delete_notice_success");
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Next pages are requested with a null cache policy; page and pos are the base class's
        // paging state.
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    private void loadData(String cachePolicyType) {
        ListBaseFragment.CustomResponseListener<DataResponse<List<Notice>>> responseListener =
                new ListBaseFragment.CustomResponseListener<DataResponse<List<Notice>>>(mAdapter,
                        "没有发布公告",
                        com.velnorel.base.R.drawable.app_alert_common) {
                    @Override
                    public void onFinish() {
                        // Hides the type-switch loading view whenever a request finishes, after
                        // the base listener's own handling.
                        super.onFinish();
                        FragmentNoticeList.this.hideLoadingView(FragmentNoticeList.this.filterChooseLoadingView);
                    }
                };
        // Stored before the request so that initContent can later tell whether the parent's type
        // has moved on. Types 100, 101, 102 and 103 are sent as 0, 2, 3 and 1; any other type
        // sends no request.
        curType = ((FragmentNoticesMain) getParentFragment()).getCurType();
        switch (curType) {
            case 100:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 0, page, pos, cachePolicyType, responseListener);
                break;
            case 101:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 2, page, pos, cachePolicyType, responseListener);
                break;
            case 102:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 3, page, pos, cachePolicyType, responseListener);
                break;
            case 103:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 1, page, pos, cachePolicyType, responseListener);
                break;
            default:
                break;
        }
    }

    // 切换分类数据懒加载
    public void reloadingForChangeType() {
        if (mainView != null) {
            // Resetting page and pos makes the request start from the first page. It uses
            // network_only rather than the network_else_cache policy used elsewhere, and nothing
            // happens before the view exists.
            page = 0;
            pos = null;
            showLoadingView(filterChooseLoadingView);
            loadData("network_only");
        }
    }

    @Override
    public void onChange(boolean needRefresh) {
    }

    @Override
    public void onTabClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    @Override
    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }
}
