/*
 * Builds a tabbed container: a row of tab buttons with a sliding indicator sits above a
 * CustomViewPager whose pages are child fragments supplied by subclasses through initTab and
 * getListFragment. initView builds the tabs and the adapter, then measures the header and the tab
 * bar on their first pre-draw; once both are known, their summed height goes as top padding to
 * each registered page. Pages report list scrolling and pull distance back through the
 * ScrollTabHolder callbacks, and the container moves the header, tab bar and divider together to
 * follow. currentIndex tracks the settled page so the page left gets hidePage and the page reached
 * gets showPage.
 */
package com.velnorel.base.ui.fragment.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.ActionButtonContainer;
import com.velnorel.base.widget.CustomViewPager;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseTabContainerFragment<T extends BaseTabChildFragment> extends BaseFragment implements ScrollTabHolder {
    private FrameLayout headView;
    private View mIndicator;
    private TabViewPagerAdapter mAdapter;
    private CustomViewPager mViewPager;

    private View tabLayout;
    private View divider;
    /**
     * One view per tab, separators excluded; its size is the adapter's page count and the divisor
     * for the indicator width.
     */
    private List<View> tabBtns = new ArrayList<>();
    private String[] titleAry;
    /**
     * Indexed by page position and filled by the adapter when a page is created or restored, so a
     * slot stays null until then.
     */
    private BaseTabChildFragment[] fragmentAry;
    private OnHeaderViewResizeListener[] headerResizeListenerAry;
    private LinearLayout tabContainer;
    private LayoutInflater mInflater;
    /**
     * Heights are measured on the first pre-draw, and the top padding is their sum plus one pixel.
     */
    private int tabHeight;
    private int headerHeight;
    private int viewPagerTopPadding;
    /**
     * Last refresh flag reported by the current page; it lets onScroll move the header during a
     * refresh and makes updateLoad fire only when it turns from false to true.
     */
    private boolean isRefreshing;
    /**
     * Together with isDrawTab, this holds resizeHead back until both views are measured; neither
     * flag is ever reset.
     */
    private boolean isDrawHead;
    private boolean isDrawTab;
    private int screenWidth;
    private int dp10;
    protected int currentIndex;
    private ActionButtonContainer mActionButtonContainer;
    /**
     * Negative pull distance, zero when no pull is active; getScrollY adds it while the first row
     * is visible.
     */
    private int headerScrollSize;
    /**
     * Header offset from list scrolling, never below -headerHeight.
     */
    private int mScrollY;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public ActionButtonContainer getActionButtonContainer() {
        return mActionButtonContainer;
    }

    /**
     * Acts only on a new index once the pager exists; it selects at once and again on the
     * indicator's next pre-draw if the pager is not yet there. currentIndex itself is updated
     * later by onPageScrolled.
     */
    public void setCurrentIndex(final int currentIndex) {
        if(currentIndex != this.currentIndex && mViewPager != null) {
            mIndicator.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mIndicator.getViewTreeObserver().removeOnPreDrawListener(this);
                    if(mViewPager.getCurrentItem() != currentIndex)
                        mViewPager.setCurrentItem(currentIndex);
                    return true;
                }
            });
            mViewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(),"app_fragment_list_by_tab");
    }

    @Override
    protected boolean initStatus() {
        // The inflater, screen width and 10dp pixel value are used by refreshTabs for tab widths
        // and indicator offsets.
        mInflater = LayoutInflater.from(getActivity());
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        dp10= DipUtils.dip2px(getActivity(),10);
        return true;
    }

    @Override
    protected void initView() {
        tabContainer = (LinearLayout) findViewByIdInLibrary("tab_container");
        headView = (FrameLayout) findViewByIdInLibrary("headView");
        tabLayout = findViewByIdInLibrary("tab_layout");
        divider=findViewByIdInLibrary("divider");
        mViewPager = (CustomViewPager) findViewByIdInLibrary("viewPager");
        mIndicator = findViewByIdInLibrary("tab_indicator");
        // The adapter must be attached before refreshTabs, which calls notifyDataSetChanged on it.
        mAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        List<String> tabs=initTab();
        // Setting currentIndex before the tabs are built makes page-change tracking start from the
        // initial page.
        currentIndex = getInitialIndex();
        refreshTabs(tabs,currentIndex);

        initHeadView(headView);
        mActionButtonContainer= (ActionButtonContainer) findViewByIdInLibrary("actionBtnContainer");
        List<ActionButtonContainer.ActionButtonModel> actionButtonModels = initActionButton();
        if(!CollectionsUtils.isEmpty(actionButtonModels)){
            mActionButtonContainer.initData(actionButtonModels);
            mActionButtonContainer.setVisibility(View.VISIBLE);
        }else{
            mActionButtonContainer.setVisibility(View.GONE);
        }

        // Runs after initHeadView has filled the header, so the measured height includes the
        // subclass content.
        onHeadViewRefresh();
    }

    /**
     * A null or empty list changes nothing. The arrays grow to fit a longer list and are never
     * shrunk.
     */
    public void refreshTabs(List<String> tabs,int initialIndex){
        if(!CollectionsUtils.isEmpty(tabs)) {
            // A limit of size minus one keeps every page alive, e.g. 3 tabs gives 2, so all
            // fragments stay registered for resize callbacks.
            mViewPager.setOffscreenPageLimit(tabs.size() - 1);
            // Arrays.copyOf keeps already registered fragments; titleAry is replaced instead
            // because every title is rewritten below.
            if (fragmentAry == null || fragmentAry.length < tabs.size()) {
                fragmentAry = fragmentAry == null ? new BaseTabChildFragment[tabs.size()] : Arrays.copyOf(fragmentAry, tabs.size());
            }
            if (headerResizeListenerAry == null || headerResizeListenerAry.length < tabs.size()) {
                headerResizeListenerAry = headerResizeListenerAry == null ? new OnHeaderViewResizeListener[tabs.size()] : Arrays.copyOf(headerResizeListenerAry, tabs.size());
            }
            if (titleAry == null || titleAry.length < tabs.size())
                titleAry=new String[tabs.size()];

            // Separators are added to tabContainer only, never to tabBtns.
            tabBtns.clear();
            tabContainer.removeAllViews();
            for (int i = 0; i < tabs.size(); i++) {
                String tab = tabs.get(i);
                titleAry[i] = tab;
                View tabItemView = mInflater.inflate(ResourceIdUtils.getLayoutId(getActivity(), "app_include_tab_item"), null);
                // Leaves room for the one-pixel separators: 1080px and 3 tabs give (1080 - 2) / 3
                // = 359 per tab, plus 2 lines, 1079 in all.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((screenWidth - tabs.size() + 1) / tabs.size(), -2);
                tabItemView.setLayoutParams(lp);
                ((TextView) tabItemView.findViewById(ResourceIdUtils.getViewId(getActivity(), "tab_tv"))).setText(tab);
                tabContainer.addView(tabItemView);
                // vertical separator between neighbouring tabs
                if (i != tabs.size() - 1) {
                    View line = new View(getActivity());
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1, -1);
                    lineLp.topMargin = dp10;
                    lineLp.bottomMargin = dp10;
                    line.setLayoutParams(lineLp);
                    lineLp.gravity = Gravity.CENTER_VERTICAL;
                    int dp8 = DipUtils.dip2px(getActivity(), 8);
                    // setMargins replaces the dp10 top and bottom margins set above with 8dp.
                    lineLp.setMargins(0, dp8, 0, dp8);
                    line.setLayoutParams(lineLp);
                    line.setBackgroundColor(getResources().getColor(ResourceIdUtils.getColorId(getActivity(), "divider")));
                    tabContainer.addView(line);
                }
                final int finalI = i;
                tabItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(finalI);
                    }
                });
                tabBtns.add(tabItemView);
            }
            // Must follow the rebuild of tabBtns, because getCount reads its size.
            mAdapter.notifyDataSetChanged();

            FrameLayout.LayoutParams indicatorLp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            // Tab slot minus 10dp on each side: 1080px, 3 tabs and dp10 = 30 give 360 - 60 = 300.
            int itemWidth = screenWidth / tabBtns.size() - dp10 * 2;
            indicatorLp.width = itemWidth;
            indicatorLp.leftMargin = 0;
            indicatorLp.rightMargin = 0;
            mIndicator.setLayoutParams(indicatorLp);
            // Offset is (2 * dp10 + width) * index + dp10; in the example, index 1 gives 360 + 30
            // = 390, 30px inside the second slot.
            ViewCompat.setTranslationX(mIndicator, (dp10 * 2 + itemWidth) * initialIndex + dp10);
            // initialIndex must lie within the tab count, because switchBtnStatus reads tabBtns at
            // that position.
            mViewPager.setCurrentItem(initialIndex);
            switchBtnStatus(initialIndex);
        }
    }

    /**
     * Uses the indicator's measured width with the same spacing formula as refreshTabs; the
     * selected state changes only when the 300ms animation ends, and a cancelled animation leaves
     * it unchanged.
     */
    private void animIndicator(final int position) {
        ViewCompat.animate(mIndicator).setDuration(300).translationX((mIndicator.getWidth() + dp10 * 2) * position + dp10)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        switchBtnStatus(position);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();

    }

    /**
     * Clears every tab and then selects one, so exactly one tab is selected; position must be a
     * valid tab index.
     */
    private void switchBtnStatus(int position) {
        for (int i = 0; i < tabBtns.size(); i++) {
            tabBtns.get(i).setSelected(false);
        }
        tabBtns.get(position).setSelected(true);
    }

    @Override
    protected void initEvent() {
        mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a fully settled page (offset 0) at a new position switches pages; either
                // fragment may still be null if the adapter has not created it.
                if(positionOffset == 0 && currentIndex !=position){
                    BaseTabChildFragment fragment = fragmentAry[currentIndex];
                    if(fragment != null)
                        ((IFragmentShowListener)fragment).hidePage();
                    currentIndex = position;
                    fragment = fragmentAry[currentIndex];
                    if(fragment != null)
                        ((IFragmentShowListener)fragment).showPage();
                }
            }

            @Override
            public void onPageSelected(final int position) {
                animIndicator(position);
                if (fragmentAry[position] != null && getScrollHeadViewEnable()) {
                    // Aligns the new page with the header's current place: padding 400 and a
                    // header moved up 150 give adjustScroll(250).
                    fragmentAry[position].adjustScroll((int) (viewPagerTopPadding+ ViewHelper.getTranslationY(headView)));
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Adds one-shot pre-draw listeners to the tab bar and the header; each records a height and
     * sets its flag, and resizeHead proceeds only when both are set.
     */
    protected void onHeadViewRefresh(){

        if (headView != null && tabLayout != null) {
            tabLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tabLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    tabHeight = tabLayout.getHeight();
                    isDrawTab = true;
                    resizeHead();
                    return true;
                }
            });
            headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    headView.getViewTreeObserver().removeOnPreDrawListener(this);
                    headerHeight = headView.getHeight();
                    isDrawHead = true;
                    resizeHead();
                    return true;
                }
            });
        }
    }

    private void resizeHead() {
        if (isDrawHead && isDrawTab) {
            viewPagerTopPadding = headerHeight + tabHeight + 1;
            if (headerResizeListenerAry!=null)
                for (int i = 0; i < headerResizeListenerAry.length; i++) {
                    if (headerResizeListenerAry[i]!=null)
                        headerResizeListenerAry[i].onHeadViewResize(viewPagerTopPadding);
                }
        }

    }

    /**
     * Estimates list scroll from the first visible child. At position 0 it adds headerScrollSize;
     * from position 2 on it assumes rows as tall as that child: position 4, top -20, height 100
     * and headerHeight 300 give 20 + 200 + 300 = 520.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int top = c.getTop();
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int scrollY = 0;
        if (firstVisiblePosition == 0)
            scrollY = -top + headerScrollSize;
        else if (firstVisiblePosition == 1)
            scrollY = -top;
        else
            scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + headerHeight;
        return scrollY;
    }

    /**
     * getItem serves new pages and instantiateItem also covers pages the fragment manager
     * restores; both need arrays sized by refreshTabs first.
     */
    class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            T fragment = getListFragment(position);
            // Registering the holder lets the page report scroll and pull events back to this
            // container.
            fragment.setScrollTabHolder(BaseTabContainerFragment.this);
            fragmentAry[position] = fragment;
            headerResizeListenerAry[position]=fragment;
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Existing pages restored by the fragment manager skip getItem, so register them here.
            if (item instanceof BaseTabChildFragment) {
                BaseTabChildFragment fragment = (BaseTabChildFragment) item;
                fragment.setScrollTabHolder(BaseTabContainerFragment.this);
                fragmentAry[position] = fragment;
                headerResizeListenerAry[position] = fragment;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleAry[position];
        }

        @Override
        public int getCount() {
            return tabBtns.size();
        }
    }

    /**
     * Must return the page for this position; the container sets its scroll holder and stores it.
     */
    protected abstract T getListFragment(int position);

    protected int getInitialIndex(){
        return 0;
    }

    protected void initHeadView(FrameLayout headView) {

    }

    protected List<ActionButtonContainer.ActionButtonModel> initActionButton(){
        return null;
    }

    /**
     * Tab titles; a null or empty list builds no tabs.
     */
    protected abstract List<String> initTab();

    /**
     * Returning false keeps the header fixed and skips scroll syncing.
     */
    public boolean getScrollHeadViewEnable() {
        return true;
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Reacts only to the current page, when enabled, and when no pull is active or a refresh
        // is running; the clamp stops the header at its own height, so 520 with headerHeight 300
        // gives -300.
        if(mViewPager.getCurrentItem() == pagePosition && getScrollHeadViewEnable() && (headerScrollSize == 0 || isRefreshing)){
            int scrollY = Math.max(-getScrollY(view), -headerHeight);
            // The hook gets the previous offset and whether the header was fully hidden, before
            // the new value is applied.
            headScroll(mScrollY == -headerHeight,mScrollY);
            if(mScrollY != scrollY) {
                mScrollY = scrollY;
                // Header, tab bar and divider move by the same amount so they stay joined.
                ViewHelper.setTranslationY(headView, mScrollY);
                ViewHelper.setTranslationY(tabLayout, mScrollY);
                ViewHelper.setTranslationY(divider,mScrollY);
                L.i("onScrollY =>"+ mScrollY);
            }
        }
    }

    /**
     * Hook called once when the current page starts refreshing.
     */
    protected void updateLoad(){}

    /**
     * Hook called on each handled scroll with the previous header offset.
     */
    protected void headScroll(boolean isScroll,int lastScroll){

    }

    @Override
    public void onHeaderScroll(boolean isRefresh, int headHeight, int pagePosition) {
        if(mViewPager.getCurrentItem() == pagePosition){
            if(isRefresh && !isRefreshing)
                updateLoad();
            isRefreshing = isRefresh;
            if (getScrollHeadViewEnable()) {
                if (headHeight <= 5)
                    headHeight = 0;
                L.i("onPullHeader" + headHeight);
                headerScrollSize= -headHeight;
                ViewHelper.setTranslationY(headView,headHeight);
                ViewHelper.setTranslationY(tabLayout,headHeight);
                ViewHelper.setTranslationY(divider,headHeight);
            }
        }
    }
}
