/*
 * Shows a swipeable strip of encyclopedia category pages, with a right-side drawer that holds a
 * filter menu for the current category. initData fetches the categories; on success a first entry
 * with id 0 is prepended, fragmentAry is sized to the list, and the tab strip and adapter are
 * notified. Until then getCount is 0 and no page exists. When a scroll settles on a new page,
 * onPageScrolled switches the filter item and drawer lock, pushes that category's children to the
 * drawer fragment, and asks the page to load. The drawer fragment calls reloadData with its
 * selection, which is applied to the current list page.
 */
package com.velnorel.youbiquan.ui.baike;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.widget.CustomViewPager;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.search.FragmentBaikeSearch;
import com.velnorel.youbiquan.widget.PagerTabView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.goods.bean.entity.GoodsCategory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BaikeActivity extends BaseActivity {

	@ViewInject(R.id.drawerLayout)
	private DrawerLayout mDrawerLayout;

	@ViewInject(R.id.right_menu_layout)
	private View rightMenuLayout;

	@ViewInject(R.id.viewpager)
	private CustomViewPager mViewPager;

	@ViewInject(R.id.pagerTabView)
	private PagerTabView mPagerTabView;

	@ViewInject(R.id.searchBtn)
	private View searchBtn;

	/**
	 * Index of the page the pager last settled on. It starts at 0, so settling on page 0 at
	 * start-up does not run the page-switch logic. FragmentBaikeList.initData compares its own
	 * index with this to decide whether to load at once.
	 */
	private int currentIndex;

	/**
	 * Read in initStatus and used by initView to size the drawer, so initView depends on
	 * initStatus having run first.
	 */
	private int screenWidth;

	/**
	 * Position i in this list is pager page i. Entry 0 is the locally built recommend category,
	 * not a server category.
	 */
	private ArrayList<GoodsCategory> mGoodsCategoryList = new ArrayList<GoodsCategory>();

	/**
	 * Soft references to page fragments, indexed by page. The array is null until categories
	 * arrive, which keeps getCount at 0. An entry the collector has cleared is rebuilt by getItem.
	 */
	private SoftReference<Fragment>[] fragmentAry;
	private ViewPagerAdapter mAdapter;

	private FragmentBaikeRightMenu categoryFragment;

	public static void enterActivity(Context context) {
		enterActivity(context, false);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as a service or
	 * the application context.
	 */
	public static void enterActivity(Context context, boolean isAddFlag) {
		Intent intent = new Intent(context, BaikeActivity.class);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mGoodsCategoryList.get(position).getCateName();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null only before categories load; getCount is 0 then, so the pager should
			// not ask for items.
			if (fragmentAry == null) {
				return null;
			}
			// 恢复Fragment
			if (fragmentAry[position] != null
					&& fragmentAry[position].get() != null) {
				return fragmentAry[position].get();
			}
			// 缓存销毁，重新生成新的
			if (position == 0) {
				// Page 0 is the prepended recommend entry, so it gets a recommendation page rather
				// than a list for id 0.
				FragmentRecommendBaike fragmentRecommendBaike = FragmentRecommendBaike
						.newInstance(position);
				fragmentAry[position] = new SoftReference<Fragment>(
						fragmentRecommendBaike);
				return fragmentRecommendBaike;
			}
			// Any other page gets a list keyed by its category id, parsed from the category to an
			// int.
			FragmentBaikeList baikeListFragment = FragmentBaikeList
					.newInstance(position,
							IntegerUtils.parseToInt(mGoodsCategoryList.get(
									position).getCateId()));
			fragmentAry[position] = new SoftReference<Fragment>(
					baikeListFragment);
			return baikeListFragment;
		}

		@Override
		public int getCount() {
			return fragmentAry == null ? 0 : fragmentAry.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop every existing page. After categories
			// reload, all pages are rebuilt through getItem, together with the new fragmentAry.
			return POSITION_NONE;
		}
	}

	public int getCurrentPage() {
		return currentIndex;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_baike;
	}

	@Override
	protected boolean initStatus() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initNavigationBar() {
		// A title tap is forwarded to the current page only if it implements OnChangeListener. A
		// cleared reference yields null, and null fails instanceof, so those taps do nothing. A
		// single tap calls onTabClick and a double tap calls onTabDoubleClick.
		toolbar.setExtendsTitle("邮币百科", new CustomToolbar.OnTitleClickListener() {

			@Override
			public void singleClick() {
				if (fragmentAry == null
						|| fragmentAry[mViewPager.getCurrentItem()] == null
						|| !(fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener)) {
					return;
				}
				MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
						.getCurrentItem()].get();
				if (changeListener != null) {
					changeListener.onTabClick();
				}
			}

			@Override
			public void doubleClick() {
				if (fragmentAry == null
						|| fragmentAry[mViewPager.getCurrentItem()] == null
						|| !(fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener)) {
					return;
				}
				MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
						.getCurrentItem()].get();
				if (changeListener != null) {
					changeListener.onTabDoubleClick();
				}
			}
		});
		createBackView();

		// Menu item id 1 is the filter button that the listener below and onPageScrolled look up
		// with findItem(1).
		toolbar.addTextMenuItem(0, 1, 1, "筛选");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 1:
					// Opening the drawer also unlocks it, so it can then be swiped or tapped
					// closed.
					if (!mDrawerLayout.isDrawerOpen(rightMenuLayout)) {
						mDrawerLayout.openDrawer(rightMenuLayout);
						mDrawerLayout
								.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					} else {
						mDrawerLayout.closeDrawer(rightMenuLayout);
					}
					break;
				default:
					break;
				}
				// Returning false means the click is not reported as handled.
				return false;
			}
		});

		// Hidden at start because page 0, the recommend page, has no filter. onPageScrolled shows
		// it on the other pages.
		toolbar.getMenu().findItem(1).setVisible(false);

	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		// Locked closed to match page 0, the first page shown.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		ViewGroup.LayoutParams drawerLayoutLp = rightMenuLayout.getLayoutParams();
		// The drawer is 8/9 of the screen width. For example, 1080 px gives 1080 * 8 / 9 = 960 px.
		drawerLayoutLp.width = screenWidth * 8 / 9;
		rightMenuLayout.setLayoutParams(drawerLayoutLp);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		categoryFragment = FragmentBaikeRightMenu.newInstance();
		transaction.replace(R.id.right_menu_layout, categoryFragment);
		// Allowing state loss keeps the commit from throwing if the activity state has already
		// been saved.
		transaction.commitAllowingStateLoss();

		// With a limit of 1, neighbouring pages are created early. A list page therefore loads
		// only when it is the current page, and otherwise waits for initContent.
		mViewPager.setOffscreenPageLimit(1);
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mPagerTabView.setViewPager(mViewPager);
	}

	@Override
	protected void initEvent() {
		searchBtn.setOnClickListener(this);
		// Settling is detected here, rather than in onPageSelected, by a zero offset at a new
		// position.
		mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				/**
				 * positionOffset==0代表偏移量为0也就是处理完成 并且
				 * position！=currentIndex防止(用户快速滑动也许会导致多个重复的position返回)
				 **/
				if (positionOffset == 0) {
					if (currentIndex != position) {
						L.i("onPageScrolled-0: " + position);
						currentIndex = position;
						// Page 0 hides the filter and locks the drawer closed. Every other page
						// shows the filter and unlocks the drawer.
						if (currentIndex == 0) {
							toolbar.getMenu().findItem(1).setVisible(false);
							mDrawerLayout
									.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						} else {
							toolbar.getMenu().findItem(1).setVisible(true);
							mDrawerLayout
									.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						}
						// Rebuilds the drawer for this category, which also clears any earlier
						// filter choice there.
						refreshFilter(currentIndex);
						// If the page's fragment has been collected, nothing is called here. A
						// rebuilt fragment decides on loading in its own initData.
						if (fragmentAry[currentIndex] != null) {
							Fragment fragment = fragmentAry[currentIndex].get();
							if (fragment != null) {
								if (fragment instanceof FragmentRecommendBaike) {
									((FragmentRecommendBaike) fragment)
											.initContent();
								} else if (fragment instanceof FragmentBaikeList) {
									((FragmentBaikeList) fragment)
											.initContent();
								}
							}
						}
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int status) {
			}
		});
	}

	/**
	 * Called by the drawer's confirm and reset buttons. The filter is applied only when the
	 * current page is a FragmentBaikeList; on the recommend page the call only closes the drawer.
	 */
	public void reloadData(int cateId, String selectedCateLocate) {
		mDrawerLayout.closeDrawer(rightMenuLayout);
		if (fragmentAry != null
				&& fragmentAry[mViewPager.getCurrentItem()] != null
				&& fragmentAry[mViewPager.getCurrentItem()].get() instanceof FragmentBaikeList) {
			FragmentBaikeList currentFragment = (FragmentBaikeList) fragmentAry[mViewPager
					.getCurrentItem()].get();
			currentFragment.setSelectedCateId(cateId);
			currentFragment.setSelectedCateLocate(selectedCateLocate);
			currentFragment.updateLoadWidthAnimation();
		}
	}

	private void refreshFilter(int position) {
		// The index is checked against the category list. A category without children gives the
		// menu an empty list.
		if (mGoodsCategoryList.size() > position && categoryFragment != null) {
			List<GoodsCategory> childCategories = mGoodsCategoryList.get(
					position).getChildCategories();
			if (CollectionsUtils.isEmpty(childCategories)) {
				childCategories = new ArrayList<GoodsCategory>();
			}
			// The drawer receives the category id and its children (possibly empty), and resets
			// its selection on receipt.
			categoryFragment.notifyData(IntegerUtils
					.parseToInt(mGoodsCategoryList.get(position)
							.getCateId()), childCategories);
		}

	}

	@Override
	protected void initData() {
		showLoadingView();
		loadBaikeClasses();
	}

	private void loadBaikeClasses() {
		// "network_else_cache" is passed through as the cache policy string for the client.
		YbqApiClient.getBaikeCategories(this,
				"network_else_cache",
				new ResponseListener<DataResponse<List<GoodsCategory>>>() {

					@Override
					protected void onSuccess(
							DataResponse<List<GoodsCategory>> response) {
						// On failure or null data nothing changes: the category list, the array
						// and the pages stay as they were.
						if (response.success()) {
							List<GoodsCategory> goodsCategoryList = response
									.getData();
							if (goodsCategoryList != null) {
								// Prepended entry with id 0 that backs the recommend page at
								// position 0.
								GoodsCategory recommendGoodsCategory = new GoodsCategory();
								recommendGoodsCategory.setCateName("推荐");
								recommendGoodsCategory.setCateId(0);
								// Clearing first means a repeated success does not duplicate
								// categories.
								mGoodsCategoryList.clear();
								mGoodsCategoryList
										.add(recommendGoodsCategory);
								mGoodsCategoryList.addAll(goodsCategoryList);
								// A raw array is needed because Java cannot create generic arrays.
								// Each new array drops all old fragment references.
								fragmentAry = new SoftReference[mGoodsCategoryList
										.size()];
								// The current index is passed so the tab strip keeps the selected
								// tab when it redraws.
								mPagerTabView
										.notifyDataSetChanged(currentIndex);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					protected void onFinish() {
						// Hides the loading view shown by initData.
						hideLoadingView();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			// The search button opens the dialog activity with an encyclopedia search fragment and
			// the hint string.
			SearchDialogActivity.show(mActivity,
					FragmentBaikeSearch.newInstance(),
					getString(R.string.search_baike_hint));
			break;
		default:
			break;
		}
	}

}
