/*
 * Shows a swipeable list of notices for each exchange the user follows, one FragmentNoticeList
 * page per exchange, with four filter buttons and a slide-in panel for editing the followed
 * exchanges. initView wires the adapter and tab strip, then initData fetches the full exchange
 * list. The followed ids are read from UserPrefManager when logged in and from
 * CommonStatusPrefManager otherwise, and ExchangeUtils turns them into mFollowedExchanges.
 * fragmentAry is then reallocated to that size; its length is the page count, so the list and the
 * array must be replaced together. Broadcasts for reorder, login and logout either rebuild the
 * pages at once or defer the rebuild to onResume.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.CustomViewPager;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.market.FragmentEditExchange;
import com.velnorel.youbiquan.ui.market.IContainEditFragment;
import com.velnorel.youbiquan.ui.market.utils.ExchangeUtils;
import com.velnorel.youbiquan.widget.PagerTabView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentNoticesMain extends BaseFragment implements IContainEditFragment {

    /**
     * Filter types held in curType; changeTab paints the matching button background and pages can
     * read the choice through getCurType.
     */
    public static final int TYPE_ALL = 100;
    public static final int TYPE_SHEN_GOU = 101;
    public static final int TYPE_TUO_GUAN = 102;
    public static final int TYPE_TONG_ZHI = 103;

    public boolean isEditing() {
        return isEditing;
    }

    public int getCurType() {
        return curType;
    }

    /**
     * Starts at TYPE_ALL, so changeTab highlights the All button when the view is first built.
     */
    private int curType = TYPE_ALL;

    @ViewInject(R.id.more_arrow_layout)
    private View moreArrowLayout;
    private ViewPagerAdapter mAdapter;
    /**
     * Becomes true only when the slide-in animation ends and false only when the slide-out
     * animation ends, so it stays at its old value while either animation runs.
     */
    private boolean isEditing;

    public FragmentEditExchange getFragmentEditExchange() {
        return fragmentEditExchange;
    }

    /**
     * Created once in showEditMarketsLayout and reused afterwards through updateData.
     */
    private FragmentEditExchange fragmentEditExchange;
    @ViewInject(R.id.edit_market_container)
    private FrameLayout editMarketFragmentContainer;
    /**
     * Full exchange list from the last successful load; refreshViewPager recomputes followed pages
     * from it without refetching, and the edit panel stays closed while it is empty.
     */
    private ArrayList<Exchange> allExchange = new ArrayList<>();
    /**
     * Followed exchanges in page order: entry i supplies page i's title and exchange id.
     */
    private ArrayList<BisExchangeModel> mFollowedExchanges = new ArrayList<>();
    /**
     * Page the pager last settled on, as recorded by onPageScrolled; it picks the tab after a load
     * and the preselected exchange in the edit panel.
     */
    private int currentIndex;
    /**
     * Exchange id to select on the next refreshViewPager; 0 means no choice, and the value is
     * reset to 0 after every refresh.
     */
    private int chooseExchange;

    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;
    @ViewInject(R.id.pagerTabView)
    private PagerTabView pagerTabView;

    public static FragmentNoticesMain newInstance() {
        return new FragmentNoticesMain();
    }

    /**
     * Set by the login and logout broadcasts; the actual rebuild waits until onResume.
     */
    private boolean isNeedRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // After a login or logout, the followed ids come from the other preference store, so the
        // edit panel is closed and the pages are rebuilt.
        if (isNeedRefresh) {
            closeEditWindow();
            refreshViewPager();
        }
    }

    /**
     * Linear search on the parsed exchange id; a match jumps there without animation, and no match
     * leaves the current page unchanged.
     */
    public void setCurrentViewPager(int marketId) {
        if (mViewPager != null) {
            for (int i = 0; i < mFollowedExchanges.size(); i++) {
                if (marketId == IntegerUtils.parseToInt(mFollowedExchanges.get(i).getExchange().getExchangeId())) {
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the pages from the cached allExchange. Example: with chooseExchange 7 and exchange
     * 7 third in the list, tab 2 is selected; with 0 or no match, tab 0 is selected.
     */
    private void refreshViewPager() {
        isNeedRefresh = false;
        // 获取已关注的交易所id列表
        String followedExchangeId = null;
        if (UserPrefManager.isLogin(getActivity())) {
            followedExchangeId = UserPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
        } else {
            followedExchangeId = CommonStatusPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
        }
        List<BisExchangeModel> followededExchanges = ExchangeUtils.getNoticeFollowedExchanges(getActivity(),
                allExchange, followedExchangeId);
        // A null result keeps the old list and the old fragmentAry, so the pages stay as they were
        // apart from the tab notify.
        if (followededExchanges != null) {
            mFollowedExchanges.clear();
            mFollowedExchanges.addAll(followededExchanges);
            // A fresh array of empty soft references discards every cached page, so getItem
            // creates new ones at their new positions.
            fragmentAry = new SoftReference[followededExchanges.size()];
        }
        boolean selected = false;
        if (chooseExchange != 0) {
            for (int i = 0; i < mFollowedExchanges.size(); i++) {
                if (chooseExchange == IntegerUtils.parseToInt(mFollowedExchanges.get(i).getExchange().getExchangeId())) {
                    pagerTabView.notifyDataSetChanged(i);
                    mAdapter.notifyDataSetChanged();
                    selected = true;
                    break;
                }
            }
        }
        // Falls back to the first tab when no exchange was chosen or the chosen one is no longer
        // followed.
        if (!selected) {
            pagerTabView.notifyDataSetChanged(0);
            mAdapter.notifyDataSetChanged();
        }
        // Cleared so that a later refresh does not reuse a stale choice.
        chooseExchange = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notices_main;
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this, mainView);
        initFilterView();
        // Keeps up to three pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(3);
        // Uses the child manager because the pages are nested inside this fragment.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        pagerTabView.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        loadMarketList();
    }

    private View filterAllBtn;
    private View filterSgBtn;
    private View filterTgBtn;
    private View filterQtBtn;

    private View filterAllBg;
    private View filterSgBg;
    private View filterTgBg;
    private View filterTzBg;

    private void initFilterView() {

        filterAllBg = mainView.findViewById(R.id.notice_filter_all_bg);
        filterSgBg = mainView.findViewById(R.id.notice_filter_shengou_bg);
        filterTgBg = mainView.findViewById(R.id.notice_filter_tuoguan_bg);
        filterTzBg = mainView.findViewById(R.id.notice_filter_tongzhi_bg);

        filterAllBtn = mainView.findViewById(R.id.notice_filter_all_btn);
        filterSgBtn = mainView.findViewById(R.id.notice_filter_shengou_btn);
        filterTgBtn = mainView.findViewById(R.id.notice_filter_tuoguan_btn);
        filterQtBtn = mainView.findViewById(R.id.notice_filter_other_btn);

        // Applies the highlight for the initial curType before any click.
        changeTab();
    }

    /**
     * Fetches exchanges with the cache-else-network policy. A failed response only shows its
     * message, and a detached fragment skips the update.
     */
    private void loadMarketList() {

        UserApiClient.getExchangesList(getActivity(), "cache_else_network",
                new ResponseListener<DataResponse<List<Exchange>>>() {

                    @Override
                    protected void onSuccess(DataResponse<List<Exchange>> response) {
                        if (!response.success()) {
                            ToastUtils.showMsgByShort(getActivity(),
                                    response.getMsg());
                        } else if (getActivity() != null) {
                            List<Exchange> marketList = response.getData();
                            if (marketList != null) {
                                allExchange.clear();
                                allExchange.addAll(marketList);
                                // 获取已关注的交易所id列表
                                String followedExchangeId = null;
                                if (UserPrefManager.isLogin(getActivity())) {
                                    followedExchangeId = UserPrefManager.getStringValue(getActivity(),
                                            "pref_exchange_ids");
                                } else {
                                    followedExchangeId = CommonStatusPrefManager.getStringValue(getActivity(),
                                            "pref_exchange_ids");
                                }
                                List<BisExchangeModel> addedExchange = ExchangeUtils.getNoticeFollowedExchanges(getActivity(), marketList,
                                        followedExchangeId);
                                if (addedExchange != null) {
                                    mFollowedExchanges.clear();
                                    mFollowedExchanges.addAll(addedExchange);
                                }
                                // Unlike refreshViewPager, the array is reallocated even when
                                // addedExchange is null, sized to whatever list is kept, and the
                                // tab restored is currentIndex.
                                fragmentAry = new SoftReference[mFollowedExchanges.size()];
                                pagerTabView.notifyDataSetChanged(currentIndex);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    public int getCurrentPage() {
        // Returns -1 until the pager has been injected.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_exchange_order_change");
        filter.addAction("action_login_success");
        filter.addAction("action_logout");
    }

    /**
     * For a reorder broadcast: if the ids are null and a selection is given, the pager only jumps
     * to that exchange, for example selected 5 calls setCurrentViewPager(5). Otherwise the
     * selection is stored and the pages are rebuilt only when the ids are non-empty. An empty id
     * string stores the selection without any refresh.
     */
    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_exchange_order_change":
                String changedMarketIds = intent
                        .getStringExtra("tag_exchange_ids");
                int selectedExchange = intent.getIntExtra(
                        "tag_exchange_selected_exchange",
                        -1);
                if (changedMarketIds == null && selectedExchange != -1) {
                    setCurrentViewPager(selectedExchange);
                } else {
                    chooseExchange = selectedExchange;
                    if (!TextUtils.isEmpty(changedMarketIds)) {
                        refreshViewPager();
                    }
                }
                break;
            case "action_login_success":
            // Login and logout share one path; both clear the pending choice and defer the
            // rebuild.
            case "action_logout":
                chooseExchange = 0;
                isNeedRefresh = true;
                break;

            default:
                break;
        }
    }

    @Override
    protected void initEvent() {
        // The fragment itself is the click listener; onClick dispatches on the view id.
        filterAllBtn.setOnClickListener(this);
        filterQtBtn.setOnClickListener(this);
        filterSgBtn.setOnClickListener(this);
        filterTgBtn.setOnClickListener(this);

        moreArrowLayout.setOnClickListener(this);
        mViewPager
                .addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                        // An offset of 0 means the page has settled, and the index check keeps one
                        // settle from firing twice. The new page is told to load its content if
                        // its soft reference still holds it.
                        if (positionOffset == 0 && currentIndex != position) {
                            L.i("onPageScrolled-0: " + position); //$NON-NLS-1$
                            currentIndex = position;
                            Fragment fragment = fragmentAry[currentIndex].get();
                            if (fragment != null) {
                                ((FragmentNoticeList) fragment).initContent();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }
                });
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("公告", new CustomToolbar.OnTitleClickListener() {
            @Override
            public void singleClick() {
                // All four checks must pass before forwarding: the array exists, is non-empty, has
                // a reference at the current item, and that reference's fragment implements the
                // listener. instanceof is false for a cleared reference.
                if (fragmentAry != null &&
                        fragmentAry.length > 0 &&
                        fragmentAry[mViewPager.getCurrentItem()] != null &&
                        fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabClick();
                    }
                }
            }

            @Override
            public void doubleClick() {
                // Same guard as singleClick, but forwards the double-click instead.
                if (fragmentAry != null &&
                        fragmentAry.length > 0 &&
                        fragmentAry[mViewPager.getCurrentItem()] != null &&
                        fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabDoubleClick();
                    }
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.app_titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back first closes an open edit panel and only otherwise finishes the activity.
                if (isEditing) {
                    closeEditWindow();
                } else {
                    getActivity().finish();
                }
            }
        });

        toolbar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                L.i("onTouch"); //$NON-NLS-1$
                // Only logs; returning false leaves the touch unconsumed, so the toolbar behaves
                // normally.
                return false;
            }
        });
    }

    /**
     * Pages come from fragmentAry, and the count is its length, not the size of
     * mFollowedExchanges.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-request every page on
            // notifyDataSetChanged, which is how a replaced fragmentAry takes effect.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFollowedExchanges.get(position).getExchange().getShortName();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentAry == null) {
                fragment = null;
            } else if (fragmentAry[position] != null
                    && fragmentAry[position].get() != null) {
                fragment = fragmentAry[position].get();
            } else {
                FragmentNoticeList _fragment = FragmentNoticeList.newInstance(position,
                        mFollowedExchanges.get(position).getExchange().getExchangeId());
                fragment = _fragment;
                fragmentAry[position] = new SoftReference<Fragment>(_fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentAry == null ? 0 : fragmentAry.length;
        }

    }

    @Override
    public void closeEditWindow() {
        if (!isAniming) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    com.velnorel.trade.R.anim.app_slide_out_top);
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

                    Fragment discardedFragmentMarkets = getChildFragmentManager()
                            .findFragmentById(R.id.edit_market_container);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    if (discardedFragmentMarkets != null) {
                        fragmentTransaction.remove(discardedFragmentMarkets);
                        fragmentTransaction.commit();
                    }
                    isEditing = false;
                    isAniming = false;
                }
            });
            animation.setDuration(300);
            editMarketFragmentContainer.startAnimation(animation);
            // Set right after starting the animation so that a second call during the animation is
            // ignored.
            isAniming = true;
        }
    }

    /**
     * Guards both panel animations; only one can run at a time.
     */
    private boolean isAniming;

    private void showEditMarketsLayout() {
        // Any fragment already in the container is removed before fragmentEditExchange is added in
        // the same transaction, so the container holds one panel. isEditing turns true only after
        // the 300 ms slide-in ends.
        if (!isAniming) {
            Fragment discardedFragmentMarkets = getChildFragmentManager().findFragmentById(
                    R.id.edit_market_container);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (discardedFragmentMarkets != null) {
                fragmentTransaction.remove(discardedFragmentMarkets);
            }
            int selectedId = -1;
            try {
                // An empty list or an out-of-range index throws here, and the panel then opens
                // with -1 as the selection.
                selectedId = mFollowedExchanges.get(currentIndex).getExchange().getExchangeId();
            } catch (Exception e) {
                // ignore exception
            }
            if (fragmentEditExchange == null) {
                fragmentEditExchange = FragmentEditExchange.newInstance(allExchange, selectedId);
            } else {
                fragmentEditExchange.updateData(selectedId);
            }

            fragmentTransaction.add(R.id.edit_market_container, fragmentEditExchange);
            fragmentTransaction.commit();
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
                // Before the exchange list has loaded, the arrow does nothing.
                if (CollectionsUtils.isEmpty(allExchange)) {
                } else {
                    // Records an analytics event labelled with this screen's title before opening
                    // the panel.
                    UmengEvent.s(getActivity(), "click_edit_market_210", "公告");
                    showEditMarketsLayout();
                }
                break;
            case R.id.notice_filter_all_btn:
                clickFilterBtn(TYPE_ALL);
                break;
            case R.id.notice_filter_shengou_btn:
                clickFilterBtn(TYPE_SHEN_GOU);
                break;
            case R.id.notice_filter_tuoguan_btn:
                clickFilterBtn(TYPE_TUO_GUAN);
                break;
            case R.id.notice_filter_other_btn:
                clickFilterBtn(TYPE_TONG_ZHI);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all four backgrounds to white and then paints the current type orange; a type outside
     * the four constants leaves all of them white.
     */
    public void changeTab() {
        filterAllBg.setBackgroundColor(getResources().getColor(
                com.velnorel.trade.R.color.white));
        filterTzBg.setBackgroundColor(getResources().getColor(
                com.velnorel.trade.R.color.white));
        filterSgBg.setBackgroundColor(getResources().getColor(
                com.velnorel.trade.R.color.white));
        filterTgBg.setBackgroundColor(getResources().getColor(
                com.velnorel.trade.R.color.white));
        switch (curType) {
            case TYPE_ALL:
                //选中状态
                filterAllBg.setBackgroundColor(getResources().getColor(
                        com.velnorel.base.R.color.orange_selected));

                break;

            case TYPE_SHEN_GOU:
                filterSgBg.setBackgroundColor(getResources().getColor(
                        com.velnorel.base.R.color.orange_selected));
                break;

            case TYPE_TUO_GUAN:
                filterTgBg.setBackgroundColor(getResources().getColor(
                        com.velnorel.base.R.color.orange_selected));
                break;

            case TYPE_TONG_ZHI:
                filterTzBg.setBackgroundColor(getResources().getColor(
                        com.velnorel.base.R.color.orange_selected));
                break;

            default:
                break;
        }
    }

    /**
     * Soft references to the page fragments, indexed by page position; the garbage collector may
     * clear them, and getItem recreates a page when its reference is empty.
     */
    private SoftReference<Fragment>[] fragmentAry;

    /**
     * Clicking even the type already selected still repaints and reloads the visible page; the
     * reload is skipped if that page's reference has been cleared.
     */
    private void clickFilterBtn(int type) {
        curType = type;
        changeTab();
        if (fragmentAry != null && fragmentAry.length > 0) {
            SoftReference<Fragment> softReference = fragmentAry[mViewPager.getCurrentItem()];
            Fragment fragment = softReference.get();
            if (fragment != null) {
                ((FragmentNoticeList) fragment).reloadingForChangeType();
            }
        }
    }
}
