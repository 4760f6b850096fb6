/*
 * A list view that adds load-more paging, scroll-event fan-out, header-adjusted item clicks and a
 * bottom-only bounce on top of the pull-to-refresh base. The view registers itself as its own
 * scroll and item-click listener. onScroll records whether the end of the list is near, and
 * onScrollStateChanged calls the load-more callback when scrolling goes idle with that flag set,
 * loading enabled and no refresh flagged. Each scroll event is then forwarded to every listener
 * added through addCustomScrollListener. The refreshing flag changes only through setRefreshing,
 * so callers must set and clear it around their own loads.
 */
package com.velnorel.base.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.AbsListViewOverScrollDecorAdapter;

public class PullRefreshListView extends YbqBasePullToRefreshListView
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Updated in onScroll only while a loadingMoreListener is attached, and read when scrolling
     * becomes idle.
     */
    private boolean mLastItemVisible;

    private boolean mEnableDownLoad = true;

    /**
     * While true, load-more is suppressed, which stops repeated idle events near the bottom from
     * starting overlapping loads.
     */
    private boolean isRefreshing;

    public interface LoadingMoreListener {
        public void onLoadMore();
    }

    public interface OnScrollOnTop {
        public void scrollOnTop(int top);
    }

    /**
     * 滑动回调接口
     */
    public interface CustomScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);
    }

    public interface CustomItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private LoadingMoreListener loadingMoreListener;

    private OnScrollOnTop onScrollOnTop;

    private OnTouchCallBack touchCallBackListener;

    private OnPullHeaderListener onPullHeaderListener;

    private boolean isNestScrollableView;

    private boolean isOverScroll;

    private CustomItemClickListener mOnItemClickListener;

    /**
     * Null until the first addCustomScrollListener call creates it.
     */
    public List<CustomScrollListener> scrollListenerList;

    private View contentHeadView;


    public interface OnTouchCallBack {
        public void touchCallBack();
    }

    public void setIsOverScroll(boolean isOverScroll) {
        this.isOverScroll = isOverScroll;
    }

    public void setIsNestScrollableView(boolean isNestScrollableView) {
        this.isNestScrollableView = isNestScrollableView;
    }

    public void setOnPullHeaderListener(OnPullHeaderListener onPullHeaderListener) {
        this.onPullHeaderListener = onPullHeaderListener;
    }

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext();
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    private void initWithContext() {
        // The header background colour is looked up by resource name at runtime.
        mListHeaderView.setBackgroundColor(getResources().getColor(
                ResourceIdUtils.getColorId(getContext(), "page_bg")));

        // 滚动监听
        setOnScrollListener(this);
        // 设置点击
        setOnItemClickListener(this);
        // 仅在底部回弹，且需开启 isOverScroll
        new VerticalOverScrollBounceEffectDecorator(new AbsListViewOverScrollDecorAdapter(this){
            // Always false, so the bounce never starts at the top and pulls there stay with the
            // refresh header.
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }

            @Override
            public boolean isInAbsoluteEnd() {
                // The bottom bounce is active only after setIsOverScroll(true).
                if(!isOverScroll){
                    return false;
                }
                return super.isInAbsoluteEnd();
            }
        } , 1.5f , 1 , -2);
    }

    /**
     * Load-more is tried only on the change to idle, not during the scroll, so a fling that stops
     * near the end asks once per stop.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 可以在此处动态加载更多内容
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && loadingMoreListener != null) {
            // 是否可以翻页加载更多
            if (mLastItemVisible && mEnableDownLoad && !isRefreshing) {
                loadingMoreListener.onLoadMore();
            }
        }

        // Forwarding happens whether or not load-more fired.
        if (!CollectionsUtils.isEmpty(scrollListenerList)) {
            for (int i = 0; i < scrollListenerList.size();i++) {
                scrollListenerList.get(i).onScrollStateChanged(view, scrollState);
            }
        }
    }

    public void setCustomItemClickListener(CustomItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (null != onScrollOnTop) {
            // Receives the adapter position of the first visible row, headers included, not a
            // pixel offset.
            onScrollOnTop.scrollOnTop(firstVisibleItem);
        }
        if (loadingMoreListener != null) {
            // True once the second-to-last row is on screen, for example total 20, first 12,
            // visible 7 gives 19 >= 19. The counts include header and footer rows, and an empty
            // list always gives false.
            mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }

        if (!CollectionsUtils.isEmpty(scrollListenerList)) {
            for (int i = 0; i < scrollListenerList.size();i++) {
                scrollListenerList.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }


    }

    //设置滑动时候不加载图片
    public void PauseLoadImageOnScroll(boolean isPauseOnScroll , boolean isPauseOnFling){
        // Replaces the listener set at init with the image loader's pause wrapper, which is given
        // this view as its delegate so load-more and forwarding keep receiving events.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), isPauseOnScroll, isPauseOnFling, this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The callback fires only on ACTION_DOWN, during interception and before child views
        // handle the touch; the result from super is returned unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchCallBackListener != null) {
            touchCallBackListener.touchCallBack();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isNestScrollableView) {
            return super.onTouchEvent(ev);
        } else {
            // When nested and every row fits on screen, for example count 5 with positions 0 to 4
            // visible, the list takes the touch only if head pull is enabled and otherwise returns
            // false so the parent can scroll.
            int totalItemCount = this.getCount();
            if (totalItemCount <= getLastVisiblePosition()
                    - getFirstVisiblePosition() + 1) {
                return getHeadPullEnabled() ? super.onTouchEvent(ev) : false;
            } else {
                return super.onTouchEvent(ev);
            }
        }
    }

    public void setLoadingMoreListener(LoadingMoreListener loadingMoreListener) {
        this.loadingMoreListener = loadingMoreListener;
    }

    public void setOnScrollOnTop(OnScrollOnTop onScrollOnTop) {
        this.onScrollOnTop = onScrollOnTop;
    }

    public void setTouchCallBackListener(OnTouchCallBack touchCallBackListener) {
        this.touchCallBackListener = touchCallBackListener;
    }

    /**
     * 手动修改是否可以加载更多开关
     * 
     */
    public void setmEnableDownLoad(boolean mEnableDownLoad) {
        // Defaults to true.
        this.mEnableDownLoad = mEnableDownLoad;
    }


    /**
     * @title 是否处于刷新状态，避免连续下拉加载更多数据
     * 
     */

    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    public View getRefreshHeadView() {
        return mListHeaderView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 此处的position包含了headview占据的位置
        // 所以需要减去headview的数量
        if (mOnItemClickListener != null) {
            // Positions inside the header range are dropped; for example with 2 headers, position
            // 2 is reported as 0. The id is passed on unchanged.
            int headerViewsSize = getHeaderViewsCount();
            if (position < headerViewsSize) {
                // headerview
            } else {
                // 实际使用
                mOnItemClickListener.onItemClick(parent, view, position - headerViewsSize, id);
            }
        }
    }

    public void setContentHeadView(View contentHeadView) {
        this.contentHeadView = contentHeadView;
    }

    @Override
    protected void onPullDistance(boolean isUpdating, int top) {
        // Relays pull distance reported by the base header callbacks to the outside listener.
        if (onPullHeaderListener != null) {
            onPullHeaderListener.onPullHeader(isUpdating, top);
        }
    }

    /**
     * Gives 0 when no content head view is set. With row 0 first it returns that child's top; with
     * row 1 first it adds the list header height to the content head view's top; for any later row
     * it returns a very large negative value.
     */
    public int getScroll(int firstVisibleItem) {
        int top = 0;
        if (null != contentHeadView) {
            if (firstVisibleItem == 0) {
                if (null != getChildAt(firstVisibleItem)) {
                    top = getChildAt(firstVisibleItem).getTop();
                }
            } else if (firstVisibleItem == 1) {
                top = contentHeadView.getTop() + getListHeaderView().getHeight();
            } else {
                top = -Integer.MAX_VALUE;
            }
        }
        return top;
    }

    public interface OnPullHeaderListener {
        public void onPullHeader(boolean isUpdating, int top);
    }

    /**
     * Null is ignored, and duplicates are not checked, so a listener added twice receives each
     * event twice.
     */
    public void addCustomScrollListener(CustomScrollListener scrollListener) {
        if (null != scrollListener) {
            if (null == scrollListenerList) {
                scrollListenerList = new ArrayList<>();
            }
            scrollListenerList.add(scrollListener);
        }
    }
}
