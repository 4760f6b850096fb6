/*
 * Shows a swipe-back screen of news list pages, one per topic category, in a view pager with a tab
 * strip. initData requests the "blogType" dictionary and puts a local "推荐" entry with key "0" in
 * front of the results. It then sizes a soft-reference fragment cache to that list and refreshes
 * the tabs and adapter. The adapter builds FragmentInformationList pages lazily from the cache and
 * the category list, and the page-change listener and the toolbar title taps read the same cache
 * to reach the current page. A "more" arrow slides a category-picker fragment in over the pager,
 * and isAniming keeps slide-in and slide-out from overlapping.
 */
package com.velnorel.youbiquan.ui.information;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.BisDictModel;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.CustomViewPager;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.widget.PagerTabView;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯首页
 */
public class InformationsMainActivity extends SwipeBackActivity {

    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;

    @ViewInject(R.id.pagerTabView)
    private PagerTabView pagerTabView;

    /**
     * Order here defines page positions: index 0 is the locally added recommend entry and the
     * server entries follow. Tab titles and each page's key value are read from this list by
     * position.
     */
    private ArrayList<BisDictModel> mTopicCategoryList = new ArrayList<>();//话题分类列表

    /**
     * One soft-reference slot per page, parallel to mTopicCategoryList. It stays null until
     * categories load, which keeps getCount at 0. If the system clears a reference, getItem builds
     * a new page for that slot.
     */
    private SoftReference<Fragment>[] fragmentAry;

    @ViewInject(R.id.topic_category_layout)
    private View editMarketFragmentContainer;//话题分类列表容器

    @ViewInject(R.id.more_arrow_layout)
    private View moreArrowLayout;

    /**
     * 主页Adapter
     */
    private ViewPagerAdapter mAdapter;
    /**
     * Position of the last page the pager settled on. It selects the tab after a reload and
     * preselects the category in the picker.
     */
    private int currentIndex;
    /**
     * Set true only when the slide-in animation ends and false when the slide-out ends, so a back
     * press while the panel is still sliding in leaves the screen.
     */
    private boolean isTopicCateFragmentOpened;

    /**
     * True from the start of a slide until its end; show and close both do nothing while it is
     * set.
     */
    private boolean isAniming;

    /**
     * Adds no flags; the two-argument form with true adds FLAG_ACTIVITY_NEW_TASK, which Android
     * needs when starting from a non-activity context.
     */
    public static void enterActivity(Context context) {
        enterActivity(context, false);
    }

    public static void enterActivity(Context context, boolean isAddFlag) {
        Intent intent = new Intent(context, InformationsMainActivity.class);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        // Closes the picker only when it has been created and is fully open; otherwise back
        // handling falls through to the default.
        if (mFragmentInformationCategory != null && isTopicCateFragmentOpened) {
            closeTopicCategoryLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取当前页位置
     */
    public int getCurrentPage() {
        // Returns -1 if the pager has not been injected yet.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return mTopicCategoryList.get(position).getDictKeyDesc();
        }

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Before categories load, the cache is null and getCount is 0.
            if (fragmentAry == null) {
                return null;
            } else if (fragmentAry[position] != null && fragmentAry[position].get() != null) {
                return fragmentAry[position].get();
            } else { // 创建fragment
                // Builds a page from its position and the category key, e.g. position 0 gets key
                // "0" from the recommend entry, then caches it.
                FragmentInformationList fragment = FragmentInformationList.newInstance(position,
                        mTopicCategoryList.get(position).getDictKeyValue());
                fragmentAry[position] = new SoftReference<>(fragment);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return fragmentAry == null ? 0 : fragmentAry.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE for every item makes each notifyDataSetChanged discard the
            // current pages and ask getItem again, so a new category list or selection takes
            // effect.
            return POSITION_NONE;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_informations_main;
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);

        // Keeps one page on each side of the visible page alive.
        mViewPager.setOffscreenPageLimit(1);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        pagerTabView.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        showLoadingView();
        loadTopicCategoryList();
    }

    @Override
    protected void initEvent() {
        // The click is handled by this activity's onClick below.
        moreArrowLayout.setOnClickListener(this);

        mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Acts when the pager comes to rest on a different page. E.g. swiping from 0 to 2
                // ends with position 2 and offset 0, so currentIndex becomes 2 and that page's
                // initContent runs if its fragment is still cached.
                if (positionOffset == 0 && currentIndex != position) {
                    L.i("onPageScrolled-0: " + position);
                    currentIndex = position;
                    if (fragmentAry[currentIndex] != null) {
                        Fragment fragment = fragmentAry[currentIndex].get();
                        if (fragment != null) {
                            ((FragmentInformationList) fragment).initContent();
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        // Single and double taps on the title are passed to the current page only if its cached
        // fragment implements MainActivity.OnChangeListener.
        toolbar.setExtendsTitle("资讯", new CustomToolbar.OnTitleClickListener() {
            @Override
            public void singleClick() {
                if (fragmentAry != null && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    // get() is called again after the instanceof check, and the reference could
                    // have been cleared in between, hence the null test below.
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabClick();
                    }
                }
            }

            @Override
            public void doubleClick() {
                if (fragmentAry != null && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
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
                // The navigation icon closes the picker first if it is open, and finishes the
                // screen otherwise.
                if (isTopicCateFragmentOpened) {
                    closeTopicCategoryLayout();
                } else {
                    InformationsMainActivity.this.finish();
                }
            }
        });
    }

    /**
     * 加载话题分类列表
     */
    private void loadTopicCategoryList() {
        // onFinish hides the loading view that initData showed before this request.
        UserApiClient.queryDict(mActivity, "blogType", "network_else_cache",
                new ResponseListener<DataResponse<List<BisDictModel>>>() {

                    @Override
                    protected void onSuccess(DataResponse<List<BisDictModel>> response) {
                        if (!response.success()) {
                            ToastUtils.showMsgByShort(mActivity, response.getMsg());
                        } else {
                            List<BisDictModel> topicCategoryList = response.getData();
                            // A null data list leaves the current categories and pages as they
                            // are.
                            if (topicCategoryList != null) {
                                mTopicCategoryList.clear();
                                // The recommend entry is added locally at position 0 with key "0",
                                // so server category i shows up as page i + 1.
                                BisDictModel recommendDictModel = new BisDictModel();
                                recommendDictModel.setDictKeyValue("0");
                                recommendDictModel.setDictKeyDesc("推荐");
                                mTopicCategoryList.add(recommendDictModel);
                                mTopicCategoryList.addAll(topicCategoryList);
                                // A new empty cache sized to the new list replaces the old
                                // references, so every page is rebuilt on demand. It must exist
                                // before the adapter refresh because getCount reads its length.
                                fragmentAry = new SoftReference[mTopicCategoryList.size()];
                                pagerTabView.notifyDataSetChanged(currentIndex);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        hideLoadingView();
                    }
                });
    }

    public void closeTopicCategoryLayout() {
        // A second call while a slide is running is ignored.
        if (!isAniming) {
            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    com.velnorel.trade.R.anim.app_slide_out_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide-out, the container is hidden and the picker fragment is
                    // removed from it, so the next show adds it again.
                    editMarketFragmentContainer.setVisibility(View.INVISIBLE);
                    Fragment fragmentTopicCategory = getSupportFragmentManager().findFragmentById(R.id.topic_category_layout);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (fragmentTopicCategory != null) {
                        fragmentTransaction.remove(fragmentTopicCategory);
                        fragmentTransaction.commit();
                    }
                    isTopicCateFragmentOpened = false;
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(300);
            editMarketFragmentContainer.startAnimation(animation);
            isAniming = true;
        }
    }

    /**
     * Created on first open and reused afterwards; later opens only refresh its list and
     * selection. onBackPressed also checks it for null.
     */
    private FragmentInformationCategory mFragmentInformationCategory;

    /**
     * 显示话题分类列表
     */
    private void showTopicCategoryLayout() {
        if (!isAniming) {
            // Removes whatever fragment still occupies the container before the picker is added.
            Fragment discardedFragmentTopicCategory = getSupportFragmentManager().findFragmentById(R.id.topic_category_layout);
            if (discardedFragmentTopicCategory != null) {
                FragmentTransaction delTransaction = getSupportFragmentManager().beginTransaction();
                delTransaction.remove(discardedFragmentTopicCategory);
                delTransaction.commit();
            }
            // The selected id is the current category's key as an int, e.g. 0 for the recommend
            // tab. A key that does not parse, or a currentIndex outside the list, gives -1.
            int selectedId = -1;
            try {
                selectedId = Integer.parseInt(mTopicCategoryList.get(currentIndex).getDictKeyValue());
            } catch (Exception e) {
                selectedId = -1;
            }
            if (mFragmentInformationCategory == null) {
                mFragmentInformationCategory = FragmentInformationCategory.newInstance(
                        mTopicCategoryList, selectedId);
                mFragmentInformationCategory.setOnChooseTopicCategoryListener(new FragmentInformationCategory.OnChooseTopicCategoryListener() {

                    // Moves the tab strip to the chosen position and reloads all pages.
                    // currentIndex is not set here; it changes once the pager settles.
                    @Override
                    public void choose(int position) {
                        pagerTabView.notifyDataSetChanged(position);
                        mAdapter.notifyDataSetChanged();

                    }
                });
            } else {
                mFragmentInformationCategory.updateInitialValue(mTopicCategoryList, selectedId);
            }

            // The picker is added before the container animates in, and the open state is set only
            // when the animation ends.
            FragmentTransaction addTransaction = getSupportFragmentManager().beginTransaction();
            addTransaction.add(R.id.topic_category_layout, mFragmentInformationCategory);
            addTransaction.commit();

            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    com.velnorel.trade.R.anim.app_slide_in_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    editMarketFragmentContainer.setVisibility(View.VISIBLE);
                    isTopicCateFragmentOpened = true;
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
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
            case R.id.more_arrow_layout: // 点击更多
                // Opens the picker only after categories have loaded, since both the picker and
                // selectedId read the list.
                if (!CollectionsUtils.isEmpty(mTopicCategoryList)) {
                    showTopicCategoryLayout();
                }
                break;
            default:
                break;
        }
    }
}
