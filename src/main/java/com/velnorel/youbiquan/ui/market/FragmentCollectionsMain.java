/*
 * Shows the user's followed exchanges as swipeable pages, one child fragment per followed market,
 * with a slide-down panel for editing that list. The full market list is fetched through
 * UserApiClient and filtered by the followed ids, which come from the user preferences when logged
 * in and from the common preferences otherwise. The filtered list goes into mFollowMarketList, and
 * fragmentAry is then rebuilt at the same length; the adapter uses that length as its page count.
 * Broadcasts about order changes, login and logout either rebuild the pages at once or set a flag
 * that onResume acts on. isAniming guards the edit panel's open and close animations, and
 * isEditing records whether the panel is open.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.CustomViewPager;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.market.utils.MarketUtils;
import com.velnorel.youbiquan.ui.search.FragmentCollectionsSearch;
import com.velnorel.youbiquan.utils.TitlePromptMonitor;
import com.velnorel.youbiquan.widget.ExpandingPagerTabView;
import com.velnorel.youbiquan.widget.TitlePromptView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Market;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自选股
 *
 */
public class FragmentCollectionsMain extends BaseFragment implements IContainEditFragment {

    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;
    @ViewInject(R.id.main_alertView)
    private PageAlertView mAlertView;
    @ViewInject(R.id.pagerTabView)
    private ExpandingPagerTabView expandingPagerTabView;
    @ViewInject(com.velnorel.base.R.id.titlePromptView)
    private TitlePromptView titlePromptView;
    @ViewInject(R.id.edit_market_container)
    private FrameLayout editMarketFragmentContainer;
    @ViewInject(R.id.more_arrow_layout)
    private View moreArrowLayout;

    // 当前viewpager选择的index
    private int currentIndex;
    /**
     * Every market returned by the server, kept for later filtering in refreshViewPager and handed
     * to the edit panel. It stays empty until the first load succeeds, and the edit panel refuses
     * to open while it is empty.
     */
    private ArrayList<Market> allMarkets = new ArrayList<>();
    /**
     * The followed subset in page order, so entry i backs page i of the pager and tab i of the tab
     * view.
     */
    private ArrayList<BisMarketModel> mFollowMarketList = new ArrayList<>();
    /**
     * Cache of page fragments, one slot per followed market; its length is the adapter's page
     * count. Each rebuild replaces it with an all-null array so the adapter builds fresh
     * fragments. A slot may also be cleared by the soft reference, and getItem then recreates that
     * page.
     */
    private SoftReference<Fragment>[] fragmentAry;

    private ViewPagerAdapter mAdapter;

    /**
     * Created on the first opening of the edit panel and reused afterwards through updateData.
     */
    private FragmentEditMarkets fragmentEditMarkets;

    // 是否正在编辑交易所列表
    private boolean isEditing;
    // 标记正在动画
    private boolean isAniming;
    // 是否因登录、注销后，数据恢复
    private boolean isNeedRefreshViewPager;
    /**
     * True from view creation until onDestroyView; decides whether a market-order broadcast
     * rebuilds the pages now or defers the rebuild to onResume.
     */
    private boolean isShowing;
    // 选中的交易所
    private int choosedMarketId;
    private TitlePromptMonitor mTitlePromptMonitor;

    public boolean isEditing() {
        return isEditing;
    }

    public FragmentEditMarkets getFragmentEditMarkets() {
        return fragmentEditMarkets;
    }

    public static FragmentCollectionsMain newInstance() {
        return new FragmentCollectionsMain();
    }

    /**
     * 获取当前页面显示的编号
     */
    public int getCurrentPage() {
        // Returns -1 before the views have been injected.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh is pending after login, logout or a list change received while the view was
        // gone; the edit panel is closed first so it does not show the old list.
        if (isNeedRefreshViewPager) {
            closeEditWindow();
            refreshViewPager();
        }
    }

    /**
     * Linear search by market id that jumps straight to the matching page without a scroll
     * animation; nothing happens when no followed market matches.
     */
    public void setCurrentViewPager(int marketId) {
        if (mViewPager != null) {
            for (int i = 0; i < mFollowMarketList.size(); i++) {
                if (marketId == IntegerUtils.parseToInt(mFollowMarketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId())) {
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    public void refreshViewPager() {
        // Cleared first so that a refresh already done here is not repeated by the next onResume.
        isNeedRefreshViewPager = false;

        // 交易所
        String followedMarketId;
        // Logged-in users keep their followed ids in the user preferences, and guests keep them in
        // the common preferences under the same key.
        if (UserPrefManager.isLogin(getActivity())) {
            followedMarketId = UserPrefManager.getStringValue(getActivity(), "pref_market_ids");
        } else {
            followedMarketId = CommonStatusPrefManager.getStringValue(getActivity(), "pref_market_ids");
        }
        List<BisMarketModel> followedMarketList = MarketUtils.getCollectionsFollowedMarkets(getActivity(), allMarkets,
                followedMarketId);
        // 交易所
        mFollowMarketList.clear();
        mFollowMarketList.addAll(followedMarketList);
        if (!CollectionsUtils.isEmpty(mFollowMarketList)) {
            mAlertView.hide();
        } else {
            mAlertView.show("点击添加文交所", com.velnorel.base.R.drawable.app_alert_common);
        }
        // A fresh all-null array sized to the new list, so getCount changes and every page is
        // rebuilt lazily.
        fragmentAry = new SoftReference[mFollowMarketList.size()];

        // Defaults to the first tab. For example, if choosedMarketId is 5 and the followed markets
        // have ids 3, 5, 8, the loop picks tab 1; an id that is not followed falls back to 0.
        int selectedTab = 0;
        if (choosedMarketId != 0) {
            for (int i = 0; i < mFollowMarketList.size(); i++) {
                if (choosedMarketId == IntegerUtils.parseToInt(mFollowMarketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId())) {
                    selectedTab = i;
                    break;
                }
            }
        }
        // The tab view is told the selected tab before the adapter rebuilds its pages.
        expandingPagerTabView.notifyDataSetChanged(selectedTab);
        mAdapter.notifyDataSetChanged();
        // Reset so a later refresh without a new selection starts on the first tab again.
        choosedMarketId = 0;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        isShowing = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collections_main;
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this, mainView);

        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        expandingPagerTabView.getPagerTabView().setViewPager(mViewPager);

        mTitlePromptMonitor = new TitlePromptMonitor(getActivity(), titlePromptView);
        mTitlePromptMonitor.monitor();
    }

    @Override
    protected void initData() {
        loadMarketList();
    }

    @Override
    protected void initEvent() {
        moreArrowLayout.setOnClickListener(this);
        mAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-list alert opens the edit panel only once the market list has
                // loaded and the panel is not already open.
                if (!CollectionsUtils.isEmpty(allMarkets) && !isEditing) {
                    showEditMarketsLayout();
                }
            }
        });

        mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Page switching is detected here rather than in onPageSelected: only calls where
                // the pager has fully settled (offset exactly 0) on a page other than currentIndex
                // pass. For example, a swipe from page 0 to 1 produces calls with nonzero offsets
                // that return early, then one with position 1 and offset 0 that hides page 0 and
                // shows page 1.
                if (positionOffset != 0 || currentIndex == position) {
                    // pagers正在移动时不触发
                    return;
                }

                L.i("onPageScrolled-0: " + position);

                // The index is checked against the array length because fragmentAry may have been
                // replaced by a shorter array since currentIndex was set, and the soft reference
                // may have been cleared.
                if (fragmentAry != null && fragmentAry.length > currentIndex && fragmentAry[currentIndex] != null) {
                    Fragment fragment = fragmentAry[currentIndex].get();
                    if (fragment != null) {
                        ((IFragmentShowListener) fragment).hidePage();
                    }
                }
                currentIndex = position;
                if (fragmentAry != null && fragmentAry.length > currentIndex && fragmentAry[currentIndex] != null) {
                    Fragment fragment = fragmentAry[currentIndex].get();
                    if (fragment != null) {
                        ((IFragmentShowListener) fragment).showPage();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int status) {
            }
        });
    }

    @Override
    protected void initNavigationBar() {

        toolbar.setExtendsTitle("  行情", new CustomToolbar.OnTitleClickListener() {
            @Override
            public void singleClick() {
                // A title tap goes to the current page's fragment only when it implements
                // OnChangeListener; instanceof is false for a cleared reference, so a collected
                // fragment is skipped.
                if (fragmentAry != null && fragmentAry.length > mViewPager.getCurrentItem()
                        && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
                            .getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabClick();
                    }
                }
            }

            @Override
            public void doubleClick() {
                if (fragmentAry != null && fragmentAry.length > mViewPager.getCurrentItem()
                        && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
                            .getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabDoubleClick();
                    }
                }
            }
        });

        toolbar.inflateMenu(R.menu.menu_market);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_market_search) {
                    // While the edit panel is open, the search button only closes the panel.
                    if (isEditing) {
                        closeEditWindow();
                    } else {
                        UmengEvent.s(getActivity(), "click_search_stock_btn_210", "行情");
                        SearchDialogActivity.show(getActivity(), FragmentCollectionsSearch.newInstance(4), "输入名称或编号搜索");
                    }
                }
                return false;
            }
        });
        // 点击标题以外空白区域，关闭编辑文交所
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch release on the toolbar closes the open edit panel. Returning false
                // lets the toolbar still handle the touch itself.
                if (MotionEvent.ACTION_UP == event.getAction() && isEditing) {
                    closeEditWindow();
                }
                return false;
            }
        });
    }

    private void loadMarketList() {
        // Fetches the market list with the given cache mode. On success it fills allMarkets and
        // then repeats the filtering of refreshViewPager on the freshly received list.
        UserApiClient.getMarketList(getActivity(), "cache_else_network",
                new ResponseListener<DataResponse<List<Market>>>() {

                    @Override
                    protected void onSuccess(DataResponse<List<Market>> response) {
                        // On a failed response the server message is shown and the current pages
                        // stay unchanged; a null data list also leaves everything as it was.
                        if (!response.success()) {
                            ToastUtils.showMsgByShort(getActivity(), response.getMsg());
                        } else {
                            List<Market> marketList = response.getData();

                            if (marketList != null) {
                                allMarkets.clear();
                                allMarkets.addAll(marketList);

                                String followedMarketId;
                                if (UserPrefManager.isLogin(getActivity())) {
                                    followedMarketId = UserPrefManager.getStringValue(getActivity(),
                                            "pref_market_ids");
                                } else {
                                    followedMarketId = CommonStatusPrefManager.getStringValue(getActivity(),
                                            "pref_market_ids");
                                }
                                List<BisMarketModel> followedMarketList = MarketUtils.getCollectionsFollowedMarkets(
                                        getActivity(), marketList, followedMarketId);
                                // 交易所
                                mFollowMarketList.clear();
                                mFollowMarketList.addAll(followedMarketList);
                                if (!CollectionsUtils.isEmpty(mFollowMarketList)) {
                                    mAlertView.hide();
                                } else {
                                    mAlertView.show("点击添加文交所", com.velnorel.base.R.drawable.app_alert_common);
                                }
                                // Unlike refreshViewPager, the tab that stays selected is the
                                // current index rather than a chosen market id.
                                fragmentAry = new SoftReference[mFollowMarketList.size()];

                                expandingPagerTabView.notifyDataSetChanged(currentIndex);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void addReceiver(IntentFilter filter) {

        // Tab re-taps, changes to the followed list, login and logout all drive this fragment
        // through broadcasts.
        filter.addAction("action_tab_current_click");
        filter.addAction("action_market_order_change"); // 交易所次序、增减
        filter.addAction("action_login_success"); // 登录成功
        filter.addAction("action_logout"); // 退出登录
    }

    @Override
    protected void doReceiver(Intent intent) {

        switch (intent.getAction()) {
            case "action_tab_current_click": {
                String tag = intent.getStringExtra("tag");
                boolean isDouble = intent.getBooleanExtra("is_double", false);
                // Re-taps of the "market" tab are forwarded to the current page as a single or
                // double click, under the same checks as the title click.
                if ("market".equals(tag) && fragmentAry != null && fragmentAry.length > mViewPager.getCurrentItem()
                        && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
                            .getCurrentItem()].get();
                    if (changeListener != null) {
                        if (isDouble) {
                            changeListener.onTabDoubleClick();
                        } else {
                            changeListener.onTabClick();
                        }
                    }
                }
                break;
            }
            case "action_market_order_change": {
                String changedMarketIds = intent.getStringExtra("tag_market_ids");
                int selectedMarket = intent.getIntExtra("tag_market_selected_market", 0);

                // 添加收藏时，发出的广播
                if (changedMarketIds == null && selectedMarket != 0) {
                    setCurrentViewPager(selectedMarket);
                } else {
                    choosedMarketId = selectedMarket;
                    if (!TextUtils.isEmpty(changedMarketIds)) {
                        if (isShowing) {
                            refreshViewPager();
                        } else {
                            isNeedRefreshViewPager = true;
                        }
                    }
                }
                break;
            }
            case "action_login_success":
            case "action_logout": {
                // The followed list depends on the login state, so the rebuild is deferred to
                // onResume and any earlier selection is dropped.
                choosedMarketId = 0;
                isNeedRefreshViewPager = true;
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
        // Cleared so that an animation cut off with the old view cannot keep the rebuilt view from
        // opening or closing the panel.
        isAniming = false;
    }

    @Override
    public void onDestroy() {
        if (mTitlePromptMonitor != null) {
            mTitlePromptMonitor.release();
        }
        super.onDestroy();
    }

    /**
     * 关闭编辑用户交易所
     */
    @Override
    public void closeEditWindow() {

        // Ignored while an open or close animation is running. The container slides out over 300
        // ms, and only when the animation ends is it hidden, the panel fragment removed and both
        // flags cleared. isEditing stays true until then. The animation runs whether or not the
        // panel is open.
        if (!isAniming) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), com.velnorel.trade.R.anim.app_slide_out_top);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    editMarketFragmentContainer.setVisibility(View.INVISIBLE);

                    Fragment fragmentMarkets = getChildFragmentManager().findFragmentById(R.id.edit_market_container);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    if (fragmentMarkets != null) {
                        fragmentTransaction.remove(fragmentMarkets);
                        fragmentTransaction.commit();
                    }

                    isEditing = false;
                    isAniming = false;
                }
            });
            animation.setDuration(300);
            editMarketFragmentContainer.startAnimation(animation);

            isAniming = true;
        }
    }

    /**
     * 显示编辑用户交易所
     */
    private void showEditMarketsLayout() {

        // Any leftover panel fragment is removed before a new one is added, so the container holds
        // at most one.
        if (!isAniming) {
            Fragment discardedFragmentMarkets = getChildFragmentManager().findFragmentById(R.id.edit_market_container);
            FragmentTransaction delTransaction = getChildFragmentManager().beginTransaction();
            if (discardedFragmentMarkets != null) {
                delTransaction.remove(discardedFragmentMarkets);
                delTransaction.commit();
            }

            // Stays -1 when currentIndex is outside the followed list or any link in the chain is
            // missing, since every exception is ignored.
            int selectedId = -1;
            try {
                selectedId = IntegerUtils.parseToInt(mFollowMarketList.get(currentIndex).getMarketPriceHD()
                        .getMarketInfo().getMarketId());
            } catch (Exception ignore) {
            }

            // The panel fragment keeps the market list it was created with; later openings only
            // update the selected id.
            if (fragmentEditMarkets == null) {
                fragmentEditMarkets = FragmentEditMarkets.newInstance(allMarkets, selectedId);
            } else {
                fragmentEditMarkets.updateData(selectedId);
            }

            FragmentTransaction addTransaction = getChildFragmentManager().beginTransaction();
            addTransaction.add(R.id.edit_market_container, fragmentEditMarkets);
            addTransaction.commit();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), com.velnorel.trade.R.anim.app_slide_in_top);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // isEditing becomes true only after the slide-in ends, so toolbar taps during
                    // the animation do not close the panel.
                    editMarketFragmentContainer.setVisibility(View.VISIBLE);
                    isEditing = true;
                    isAniming = false;
                }
            });
            animation.setDuration(300);
            editMarketFragmentContainer.startAnimation(animation);

            isAniming = true;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.more_arrow_layout:
                // The arrow opens the edit panel only once the market list has loaded.
                if (!CollectionsUtils.isEmpty(allMarkets)) {
                    UmengEvent.s(getActivity(), "click_edit_market_210", "行情");
                    showEditMarketsLayout();
                }
                break;
        }
    }

    /**
     * Builds the pages from fragmentAry and mFollowMarketList. The state-saving adapter lets pages
     * far from the current one be destroyed and rebuilt through getItem.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle;
            try {
                // An empty title is used when the entry or its nested market info is missing.
                pageTitle = mFollowMarketList.get(position).getMarketPriceHD().getMarketInfo().getShortName();
            } catch (Exception e) {
                pageTitle = "";
            }
            return pageTitle;
        }

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            // Page 0 is always a FragmentMarketList that is given no market id. Every other page
            // is a FragmentCollectionList built from its position and its followed market's id. A
            // live cached fragment is reused instead of creating a new one.
            if (fragmentAry == null) {
                fragment = null;
            } else if (fragmentAry[position] == null || fragmentAry[position].get() == null) {
                if (position == 0) {
                    FragmentMarketList fragmentMarketList = FragmentMarketList.newInstance();
                    fragmentAry[position] = new SoftReference<Fragment>(fragmentMarketList);
                    fragment = fragmentMarketList;
                } else {
                    FragmentCollectionList fragmentCollectionList = FragmentCollectionList.newInstance(position,
                            IntegerUtils.parseToInt(mFollowMarketList.get(position).getMarketPriceHD().getMarketInfo()
                                    .getMarketId()));
                    fragmentAry[position] = new SoftReference<Fragment>(fragmentCollectionList);
                    fragment = fragmentCollectionList;
                }
            } else {
                fragment = fragmentAry[position].get();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages until the first load or refresh has created fragmentAry.
            return fragmentAry == null ? 0 : fragmentAry.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged drop all pages and ask
            // getItem again, which matches the all-null array each rebuild installs.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
