/*
 * Provides a "load more" footer for a ListView with a progress bar and a message. Loading starts
 * in two ways: when the list stops scrolling with its last row visible, if auto mode is on, or
 * when the footer is tapped, if click mode is on. Either way, refreshMore shows the loading state
 * and then OnMoreListener.getMore is called. The caller ends a load with refreshMoreOver, which
 * sets the message and the next trigger mode, or with refreshMoreOverHideFoot, which detaches the
 * footer. isRefreshing blocks a second automatic load until one of these is called.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.DipUtils;

public class FootView extends LinearLayout {

    private OnMoreListener mOnMoreListener;

    private ListView mListView;
    private Context context;

    private LinearLayout footView;
    private ProgressBar footProgressBar;
    private TextView footTipsTextView;
    /**
     * True only after refreshMoreOverHideFoot has removed this view from the list's footers; used
     * so that add and remove happen at most once each.
     */
    private boolean isFootViewHide = false;// 底部是否隐藏
    /**
     * Set by refreshMore and cleared by either refreshMoreOver variant or refreshMoreOverHideFoot;
     * while set, the scroll trigger does nothing.
     */
    private boolean isRefreshing = false;
    private boolean isAutoRefreshMore = true;// 是否自动加载更多
    private boolean isClickRefreshMore = false;



    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public FootView(Context context, int res) {
        super(context);
        init(context, res);
    }

    private void init(Context context, int res) {
        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout params are set by hand just below.
        footView = (LinearLayout) layoutInflater.inflate(ResourceIdUtils.getLayoutId(context, "app_widget_list_foot_view"), null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(footView);
        // Stays invisible until the first refreshMore or refreshMoreOver call.
        footView.setVisibility(View.GONE);

        footTipsTextView = (TextView) footView.findViewById(ResourceIdUtils.getViewId(context, "moreTextView"));
        footProgressBar = (ProgressBar) footView.findViewById(ResourceIdUtils.getViewId(context, "moreProgress"));
        // res of 0 keeps the background defined in the layout.
        if (res != 0) {
            footView.findViewById(ResourceIdUtils.getViewId(context, "bg")).setBackgroundResource(res);
        }
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Taps only load more in click mode; refreshMoreOver also disables the footer when
                // click mode is off.
                if (isClickRefreshMore) {
                    refreshMore();

                    if (mOnMoreListener != null) {
                        mOnMoreListener.getMore();
                    }
                }
            }
        });
    }


    /**
     * Attaching this view as the list's footer is left to the caller; the methods here only re-add
     * it after refreshMoreOverHideFoot has removed it.
     */
    public FootView(Context context, ListView listView) {
        this(context, 0, listView);

    }


    public FootView(Context context, int res, ListView listView) {
        this(context, res);
        setListView(listView);
    }

    public FootView(Context context, int res, int color, ListView listView) {
        this(context, res);
        footTipsTextView.setTextColor(color);
        setListView(listView);
    }

    public void setListView(final ListView listView) {
        mListView = listView;
        // A PullRefreshListView gets an extra scroll listener. Any other ListView gets
        // setOnScrollListener, which replaces a listener already set on it.
        if (listView instanceof PullRefreshListView) {
            ((PullRefreshListView) listView).addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    if (isAutoRefreshMore) {
                        // All four must hold: no load in progress, last row visible, more rows
                        // than headers plus footers (real data present), and scrolling stopped.
                        // Example: with 1 header, 1 footer and 20 items, the count is 22, so the
                        // load fires when position 21 is visible and the state is idle.
                        if (!isRefreshing
                                && mListView.getLastVisiblePosition() == (mListView.getCount() - 1)
                                && mListView.getCount() > mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                            refreshMore();
                            if (mOnMoreListener != null) {
                                mOnMoreListener.getMore();
                            }
                        }
                    }


                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });
        } else {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    if (isAutoRefreshMore) {
                        // Same trigger as the PullRefreshListView branch.
                        if (!isRefreshing
                                && mListView.getLastVisiblePosition() == (mListView.getCount() - 1)
                                && mListView.getCount() > mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            refreshMore();

                            if (mOnMoreListener != null) {
                                mOnMoreListener.getMore();
                            }
                        }
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }


    /**
     * The size is taken in pixels, not sp.
     */
    public void setFootViewTextSize(int textSize) {
        footTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    public void setFootViewBackground(int resid) {
        footView.setBackgroundResource(resid);
        // Also overrides the layout's vertical padding with 15 dp at the top and bottom.
        footView.setPadding(0, DipUtils.dip2px(getContext(), 15), 0, DipUtils.dip2px(getContext(), 15));
    }

    public void setOnMoreListener(OnMoreListener _onMoreListener) {
        mOnMoreListener = _onMoreListener;
    }

    public interface OnMoreListener {
        abstract void getMore();
    }


    /**
     * Marks the load as running, so the scroll trigger stays blocked until refreshMoreOver or
     * refreshMoreOverHideFoot is called.
     */
    public void refreshMore() {

        isRefreshing = true;
        footTipsTextView.setText("正在加载更多");
        footProgressBar.setVisibility(View.VISIBLE);
        footView.setVisibility(View.VISIBLE);
        if (isFootViewHide && mListView != null) {
            mListView.addFooterView(this);
            isFootViewHide = false;
        }
    }


    /**
     * Auto mode becomes the opposite of click mode. For example, refreshMoreOver(msg, false)
     * disables taps but turns automatic loading on.
     */
    public void refreshMoreOver(String msg, boolean isClickRefreshMore) {
        refreshMoreOver(msg, isClickRefreshMore, !isClickRefreshMore);
    }


    /**
     * The footer's enabled state and the click flag always match after this call; isRefreshing is
     * cleared last.
     */
    public void refreshMoreOver(String msg, boolean isClickRefreshMore, boolean isAutoRefreshMore) {

        footTipsTextView.setText(msg);
        footProgressBar.setVisibility(View.GONE);
        footView.setVisibility(View.VISIBLE);
        if (isFootViewHide && mListView != null) {
            mListView.addFooterView(this);
            isFootViewHide = false;
        }
        if (!isClickRefreshMore) {
            footView.setEnabled(false);
        } else {
            footView.setEnabled(true);
        }

        this.isAutoRefreshMore = isAutoRefreshMore;
        this.isClickRefreshMore = isClickRefreshMore;
        isRefreshing = false;


    }


    /**
     * Shows the default prompt and switches to tap-to-load with auto loading off.
     */
    public void refreshMoreOver() {

        refreshMoreOver("查看更多", true);
    }


    public void refreshMoreOver(boolean isClickRefreshMore) {

        refreshMoreOver("查看更多", isClickRefreshMore);
    }


    /**
     * Turns off all three flags, so neither scrolling nor tapping can start a load until
     * refreshMoreOver is called again; the removal runs only if the footer is not already hidden
     * and a list is set.
     */
    public void refreshMoreOverHideFoot() {

        isClickRefreshMore = false;
        isAutoRefreshMore = false;
        isRefreshing = false;
        if (!isFootViewHide && mListView != null) {
            mListView.removeFooterView(this);
            isFootViewHide = true;
        }
    }


}
