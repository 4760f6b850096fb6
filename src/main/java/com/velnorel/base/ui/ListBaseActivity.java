/*
 * Base screen for a paged list that loads data by pull-to-refresh and by a "load more" footer.
 * Shared state is page and pos: a refresh resets both, loadMore advances page, and
 * CustomResponseListener reads them to choose between replacing and appending rows. The listener
 * then either saves the next pos or, on failure, rolls page back. initView must run before
 * initEvent, because initEvent attaches listeners to the list and footer views that initView
 * creates.
 */
package com.velnorel.base.ui;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.FootView;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.base.widget.pullToRefresh.base.RefreshableListView;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class ListBaseActivity extends SwipeBackActivity {

    protected PullRefreshListView mListView;

    /**
     * Zero-based page counter. Zero means the next response is a first page, so its rows replace
     * the current ones.
     */
    protected int page = 0;

    /**
     * Start-position cursor taken from the last successful response. A refresh sets it back to
     * null.
     */
    protected String pos;

    /**
     * Created only when isPaging() is true, so it stays null otherwise. Code that uses it checks
     * both conditions.
     */
    protected FootView mFootView;

    protected PageAlertView mAlertView;

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "app_layout_list");
    }

    protected void initView() {
        mAlertView = (PageAlertView) findViewById(getAlertViewId());
        mListView = (PullRefreshListView) findViewById(getListViewId());
        if (isPaging()) {
            // The footer gets a reference to the list it is attached to.
            mFootView = new FootView(this, mListView);
            mListView.addFooterView(mFootView);
        }
    }

    protected int getListViewId() {
        return ResourceIdUtils.getViewId(this, "listView");
    }

    protected int getAlertViewId() {
        return ResourceIdUtils.getViewId(this, "alert");
    }

    protected void initEvent() {
        mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

            @Override
            public void onUpdateStart() {
                ListBaseActivity.this.updateLoad();
            }

            @Override
            public void onUpdateFinish() {
            }
        });
        if (isPaging()) {
            mFootView.setOnMoreListener(new FootView.OnMoreListener() {

                @Override
                public void getMore() {
                    ListBaseActivity.this.loadMore();
                }
            });
        }
    }

    /**
     * Subclasses return false to run without the load-more footer.
     */
    protected boolean isPaging() {
        return true;
    }

    /**
     * 加载更多
     */
    protected void loadMore() {
        // onFail lowers this again by one, so a failed load does not skip a page.
        page++;
    };

    /**
     * 下拉刷新
     */
    protected void updateLoad() {
        // With page at 0, the next response clears the adapter instead of appending to it.
        page = 0;
        pos = null;
    }

    /**
     * Inner class, so it reads and writes the enclosing activity's page, pos, list, footer and
     * alert views.
     */
    public abstract class CustomResponseListener<T extends DataResponse> extends ResponseListener<T> {
        private ListBaseAdapter mAdapter;

        private String mMethod;

        private String alertStr;

        private int alertIcon;

        /**
         * Without a method name, onSuccess reads the rows through "getData".
         */
        public CustomResponseListener(ListBaseAdapter adapter, String alertStr, int alertIcon) {
            mAdapter = adapter;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        public CustomResponseListener(ListBaseAdapter adapter, String method, String alertStr, int alertIcon) {
            mAdapter = adapter;
            mMethod = method;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        @Override
        public void onSuccess(T response) {
            // A response that reports no success goes through the same path as a network failure,
            // with a null error.
            if (response.success()) {
                Class clazz = response.getClass();
                Object listResp = null;
                try {
                    String methodName = "getData";
                    if (!TextUtils.isEmpty(mMethod)) {
                        methodName = mMethod;
                    }
                    // getMethods lists public methods, including inherited ones. The first one
                    // whose name matches is invoked with no arguments. If no method matches,
                    // listResp stays null and nothing below runs.
                    Method[] methods = clazz.getMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (methodName.equals(method.getName())) {
                            listResp = method.invoke(response);
                            break;
                        }
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // A result that is not a List leaves the rows, footer and pos unchanged.
                if (listResp instanceof List) {
                    List list = (List) listResp;
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if (mAlertView != null) {
                        // For example, a refresh that returns an empty list shows alertStr and
                        // alertIcon. An empty page 2 hides the alert, because rows are already
                        // shown.
                        if (page == 0 && CollectionsUtils.isEmpty(list)) {
                            mAlertView.show(alertStr, alertIcon);
                        } else {
                            mAlertView.hide();
                        }
                    }
                    if (list != null) {
                        mAdapter.addItems(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (isPaging() && mFootView != null) {
                        // When the response is ended, the footer is hidden. Otherwise the footer
                        // is reset so more can be requested.
                        if (response.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }
                    }
                    pos = response.getStartPos();
                }
            } else {
                onFail(null);
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // The full-page alert appears only when no rows are shown. Connectivity decides
            // between the network-error and server-down states.
            if (mAlertView != null && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(mActivity)) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }

            // For example, loadMore moved page from 1 to 2 and the request failed, so page returns
            // to 1 and a retry asks for the same page. A failed refresh leaves page at 0.
            if (page > 0) {
                page--;
            }

            if (mFootView != null && isPaging()) {
                // If nothing is loaded, the footer is hidden. Otherwise it shows a reload prompt.
                if (mAdapter.getCount() == 0) {
                    mFootView.refreshMoreOverHideFoot();
                } else {
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
            }

        }

        @Override
        public void onFinish() {
            // Hides the loading indicator and stops the pull-to-refresh animation.
            hideLoadingView();
            if (mListView != null) {
                mListView.stopUpdate();
            }
        }
    }

}
