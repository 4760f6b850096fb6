/*
 * Base list fragment for search screens that runs the subclass's doSearch whenever the keyword
 * needs results and remembers the returned request so it can be cancelled. SearchDialogActivity
 * pushes keyword changes through onKeywordChange, which clears and hides the list on an empty
 * keyword and otherwise reloads through updateLoad. Paging and refresh both re-run doSearch, and
 * isSearchNull lets a subclass also search when the keyword is empty.
 */
package com.velnorel.base.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.adapter.ListBaseAdapter;

public abstract class BaseSearchFragment extends ListBaseFragment implements SearchDialogActivity.SearchAutoCompleteCallBack {
    protected static final String EXTRA_IS_SHOW_TITLE = "extra_is_show_title";
    protected String keyword;
    protected Request mSearchRequest;
    protected ListBaseAdapter mAdapter;
    private TextView searchAlertTv;
    protected View listTitleView;
    private TextView titleTv;
    /**
     * Must be true before initView runs for the title header to be added.
     */
    protected boolean isShowTitle;

    @Override
    protected void initView() {
        super.initView();
        searchAlertTv = (TextView) (mainView.findViewById(ResourceIdUtils.getViewId(
                getActivity(), "search_alert_tv")));

        if (isShowTitle) {
            listTitleView = LayoutInflater.from(getActivity()).inflate(
                    ResourceIdUtils.getLayoutId(getActivity(), "app_include_list_title_view"), null, false);
            titleTv = (TextView) listTitleView.findViewById(ResourceIdUtils.getViewId(getActivity(), "title_tv"));
            titleTv.setText(getTitle());
            // The header is added as not selectable, so taps on it are not treated as list item
            // clicks.
            mListView.addHeaderView(listTitleView, null, false);
        }

        // Pull-down refresh is turned off; new results come only from keyword changes and paging.
        mListView.setHeadPullEnabled(false);
    }

    protected String getTitle() {
        return null;
    }

    protected void initSearchAlert(int iocRes, String title) {
        if (searchAlertTv != null) {
            searchAlertTv.setCompoundDrawablesWithIntrinsicBounds(0, iocRes, 0, 0);
            searchAlertTv.setText(title);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Returns false so the list still handles the touch and scrolls while the keyboard is
        // hidden.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // With a keyword the list shows the loading view and highlights the keyword before
        // searching; with an empty keyword it searches only when isSearchNull is true, and without
        // the loading view.
        if (!TextUtils.isEmpty(keyword)) {
            mListView.setVisibility(View.VISIBLE);
            showLoadingView();
            if (mAdapter != null){
                mAdapter.setSplitWords(keyword);
            }
            mSearchRequest = doSearch();
        }
        if (TextUtils.isEmpty(keyword) && isSearchNull()) {
            mListView.setVisibility(View.VISIBLE);
            mSearchRequest = doSearch();
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        mSearchRequest = doSearch();
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        mSearchRequest = doSearch();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(), "app_fragment_search_layout");
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public String getkeyword() {
        return keyword;
    }

    /**
     * The in-flight request is cancelled when the new keyword is empty or different. For example,
     * "ab" then "abc" cancels the old search, stores "abc" and reloads; "ab" again returns without
     * cancelling.
     */
    @Override
    public void onKeywordChange(String keyword) {
        if (mSearchRequest != null && (TextUtils.isEmpty(keyword) || !keyword.equals(this.keyword))) mSearchRequest.cancel();
        // An empty keyword clears the adapter, footer and alert and stores the empty keyword;
        // unless isSearchNull is true it stops there, otherwise it falls through and searches with
        // the empty keyword.
        if (TextUtils.isEmpty(keyword)) {
            mListView.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            if (isPaging()) {
                mFootView.refreshMoreOverHideFoot();
            }
            mAlertView.hide();
            this.keyword = keyword;
            if (!isSearchNull()) {
                return;
            }
        } else if (keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;
        mListView.setVisibility(View.VISIBLE);
        showLoadingView();
        if (mAdapter != null) {
            mAdapter.setSplitWords(keyword);
        }
        updateLoad();
    }

    @Override
    public void onSearch(String keyword) {

    }

    /**
     * Starts the search for the current keyword and returns the request, which is kept in
     * mSearchRequest for cancellation.
     */
    public abstract Request doSearch();

    /**
     * Return true to run a search even when the keyword is empty.
     */
    public boolean isSearchNull() {
        return false;
    }
}
