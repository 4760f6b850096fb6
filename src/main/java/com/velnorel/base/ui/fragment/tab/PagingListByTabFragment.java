/*
 * Base for tab child fragments that show a pull-to-refresh list filled from paged network
 * requests, with a footer for loading more when paging is on. initView finds the list, alert and
 * loading views and adds a header placeholder row. initEvent wires the footer, pull-to-refresh,
 * scroll and header-pull callbacks, and forwards scroll and header movement to mScrollTabHolder
 * tagged with curPage. loadMore and updateLoad move the shared page and pos state, and the two
 * inner response listeners read page to decide whether to replace or append rows. The listeners
 * also save the next start position in pos and step page back by one when a load fails.
 */
package com.velnorel.base.ui.fragment.tab;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.FootView;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.base.widget.pullToRefresh.base.RefreshableListView;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.Method;
import java.util.List;

public abstract class PagingListByTabFragment extends BaseTabChildFragment {

    protected PageAlertView mAlertView;
    protected FootView mFootView;
    protected PullRefreshListView mListView;
    private View alertLoadingView;
    private View placeHolderView;
    /**
     * Zero-based index of the page being loaded; 0 means a fresh load, so the listeners clear the
     * adapter and may show the empty alert.
     */
    protected int page = 0;
    /**
     * Start position from the last successful response (getStartPos); updateLoad clears it so a
     * refresh starts over.
     */
    protected String pos;
    /**
     * Last head height given to onHeadViewResize, kept so loadContent can apply it again if the
     * views did not exist when it was reported.
     */
    private int headerHeight;

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(), "app_layout_page_list");
    }

    @Override
    protected void initView() {
        mAlertView = (PageAlertView) mainView.findViewById(getAlertViewId());
        mListView = (PullRefreshListView) mainView.findViewById(getListViewId());
        alertLoadingView = mainView.findViewById(getAlertLoadingViewId());

        // The footer is only created when paging; every later footer use is guarded by isPaging,
        // and in the listeners also by a null check.
        if (isPaging()) {
            mFootView = new FootView (getActivity(), mListView);
            mListView.addFooterView(mFootView);
        }

        // An empty header row that reserves room at the top of the list for the outer head view;
        // resizePlaceHolderView sets its height.
        placeHolderView = new FrameLayout(getActivity());
        mListView.addHeaderView(placeHolderView);
    }

    @Override
    protected void initEvent() {
        if (isPaging()) {
            mFootView.setOnMoreListener(new FootView.OnMoreListener() {
                @Override
                public void getMore() {
                    loadMore();
                }
            });
        }
        // Pull-to-refresh resets paging through updateLoad; the listeners' onFinish calls
        // stopUpdate to end the refresh.
        mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdateStart() {
                updateLoad();
            }

            @Override
            public void onUpdateFinish() {
            }
        });
        mListView.addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The holder gets the scroll position together with curPage, so one holder can
                // serve several tab pages.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, curPage);
                }
            }
        });
        mListView.setOnPullHeaderListener(new PullRefreshListView.OnPullHeaderListener() {
            @Override
            public void onPullHeader(boolean isUpdating, int top) {
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onHeaderScroll(isUpdating, top, curPage);
                }
            }
        });
    }

    @Override
    public void onHeadViewResize(int height) {
        // Stored first, because resizePlaceHolderView returns early while the views are still
        // null.
        headerHeight = height;
        resizePlaceHolderView(headerHeight);
    }

    /**
     * Chooses between two layouts: if the parent container lets the head scroll away (true by
     * default when the parent is not a BaseTabContainerFragment), the placeholder row takes the
     * head height and scrolls with the list; otherwise the placeholder collapses to 0 and the
     * whole list is pushed down by a top margin. For a height of 120, the first case gives a 120
     * px header row and the second a 120 px list margin.
     */
    private void resizePlaceHolderView(int height) {
        if (placeHolderView == null || alertLoadingView == null) return;
        Fragment parentFragment = getParentFragment();
        boolean scrollHeadViewEnable = true;
        if (parentFragment instanceof BaseTabContainerFragment) {
            scrollHeadViewEnable = ((BaseTabContainerFragment) parentFragment).getScrollHeadViewEnable();
        }
        if (scrollHeadViewEnable) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, height);
            placeHolderView.setLayoutParams(layoutParams);
        } else {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, 0);
            placeHolderView.setLayoutParams(layoutParams);

            // Requires the list's parent to be a RelativeLayout, or this cast throws.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            lp.setMargins(0, height, 0, 0);
            mListView.setLayoutParams(lp);
        }

        // -1 is MATCH_PARENT; the top margin keeps the loading view below the head in both
        // layouts.
        RelativeLayout.LayoutParams alertLoadingViewLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        alertLoadingViewLayoutParams.setMargins(0, height, 0, 0);
        alertLoadingView.setLayoutParams(alertLoadingViewLayoutParams);
    }

    @Override
    protected void loadContent() {
        super.loadContent();
        // Applies the stored head height again now that the content is being loaded.
        resizePlaceHolderView(headerHeight);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        if (mListView != null) {
            if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 2) {
            } else {
            }
        }
    }

    protected int getListViewId() {
        return ResourceIdUtils.getViewId(getActivity(), "listView");
    }

    protected int getAlertViewId() {
        return ResourceIdUtils.getViewId(getActivity(), "alert");
    }

    protected int getAlertLoadingViewId() {
        return ResourceIdUtils.getViewId(getActivity(), "alert_loading_view");
    }

    /**
     * Subclasses return false for a single-page list; then no footer is made and both listeners
     * skip footer updates.
     */
    protected boolean isPaging() {
        return true;
    }

    protected void loadMore() {
        // Advances to the next page; if that load fails, onFail steps back, e.g. 2 becomes 3 and
        // then returns to 2.
        page++;
    }

    protected void updateLoad() {
        // A refresh starts at page 0 with no start position, so the next successful response
        // replaces all rows.
        page = 0;
        pos = null;
    }

    /**
     * Handles search responses whose list sits in an ObjWithOrder returned by a getter on the
     * response data; field names that getter, which is found by reflection and called with no
     * arguments.
     */
    public abstract class CustomSearchResponseListener<T extends DataResponse<ZxSearchResultWithOrder>> extends ResponseListener<T> {
        private ListBaseAdapter mAdapter;
        private String field;
        private String alertStr;
        private int alertIcon;

        public CustomSearchResponseListener(ListBaseAdapter adapter, String field, String alertStr, int alertIcon) {
            mAdapter = adapter;
            this.field = field;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        @Override
        public void onSuccess(T response) {
            if (response.success()) {
                Object obj = null;
                try {
                    ZxSearchResultWithOrder data = response.getData();
                    // The first public method with this name is invoked; any reflection error is
                    // only printed and leaves obj null, which changes nothing on screen and does
                    // not call onFail.
                    String methodName = field;
                    Method[] methods = data.getClass().getMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (methodName.equals(method.getName())) {
                            obj = method.invoke(data);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A getter result that is not an ObjWithOrder, or one whose data is not a List,
                // leaves the rows, alert, footer and pos untouched.
                if (obj instanceof ObjWithOrder) {
                    if (obj == null) return;
                    Object data = ((ObjWithOrder) obj).getData();
                    if (data instanceof List && mAdapter != null) {
                        List result = (List) data;
                        // A fresh load drops the old rows before the new ones are added.
                        if (page == 0) {
                            mAdapter.clear();
                        }
                        if (mAlertView != null) {
                            // The empty alert only appears for an empty first page; an empty later
                            // page keeps the rows already shown.
                            if (page == 0 && CollectionsUtils.isEmpty(result)) {
                                mAlertView.show(alertStr, alertIcon);
                            } else {
                                mAlertView.hide();
                            }
                        }
                        if (result != null) {
                            mAdapter.addItems(result);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (isPaging() && mFootView != null) {
                            // When the server marks the list as ended the footer is hidden;
                            // otherwise refreshMoreOver(false) readies it for the next load.
                            if (response.isEnded()) {
                                mFootView.refreshMoreOverHideFoot();
                            } else {
                                mFootView.refreshMoreOver(false);
                            }
                        }
                        // Saved so the next request can continue from where this page ended.
                        pos = response.getStartPos();
                    }
                }
            } else {
                // A response flagged as unsuccessful goes down the failure path with no
                // VolleyError.
                onFail(null);
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // Step back so a retry requests the same page again.
            if (page > 0) {
                page--;
            }
            // The full-page error is only shown while no rows are loaded; connectivity is checked
            // at this moment to choose between a network error and a server error.
            if (mAlertView != null && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(getActivity())) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }
            // With no rows the footer is hidden; with rows it shows a retry prompt, so a failed
            // later page keeps the rows already loaded.
            if (mFootView != null && isPaging()) {
                if (mAdapter.getCount() == 0) {
                    mFootView.refreshMoreOverHideFoot();
                } else {
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Hides the loading view and ends the list's refresh state, whatever the response was.
            hideLoadingView();
            if (mListView != null) {
                mListView.stopUpdate();
            }
        }
    }

    /**
     * Same flow as CustomSearchResponseListener, except that the list is the result of the
     * response's own getData, not a field of the search data.
     */
    public abstract class CustomResponseListener<T extends DataResponse> extends ResponseListener<T> {
        private ListBaseAdapter mAdapter;
        private String alertStr;
        private int alertIcon;

        public CustomResponseListener(ListBaseAdapter adapter, String alertStr, int alertIcon) {
            mAdapter = adapter;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        @Override
        public void onSuccess(T resp) {
            if (resp.success()) {
                Class<? extends DataResponse> clazz = resp.getClass();
                Object obj = null;
                try {
                    // Looked up by name on the runtime class of the response, and the first public
                    // match is called with no arguments.
                    String methodName = "getData";
                    Method[] methods = clazz.getMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (methodName.equals(method.getName())) {
                            obj = method.invoke(resp);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Data that is not a List, or an obj left null by a reflection error, changes
                // nothing on screen.
                if (obj instanceof List && mAdapter != null) {
                    List result = (List) obj;
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if (mAlertView != null) {
                        if (page == 0 && CollectionsUtils.isEmpty(result)) {
                            mAlertView.show(alertStr, alertIcon);
                        } else {
                            mAlertView.hide();
                        }
                    }
                    if (result != null) {
                        mAdapter.addItems(result);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (isPaging() && mFootView != null) {
                        if (resp.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }
                    }
                    // Saved so the next request can continue after this page.
                    pos = resp.getStartPos();
                }
            } else {
                onFail(null);
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // For example, if page 3 fails, page drops back to 2 and the next loadMore asks for 3
            // again; page 0 stays 0.
            if (page > 0) {
                page--;
            }
            if (mAlertView != null && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(getActivity())) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }
            if (mFootView != null && isPaging()) {
                if (mAdapter.getCount() == 0) {
                    // With no rows the footer is hidden; otherwise it shows the retry prompt.
                    mFootView.refreshMoreOverHideFoot();
                } else {
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Hides the loading view and ends any pull-to-refresh, on success and on failure
            // alike.
            hideLoadingView();
            if (mListView != null) {
                mListView.stopUpdate();
            }
        }
    }
}
