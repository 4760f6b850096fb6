/*
 * Hosts the trends screen: a six-page ViewPager whose pages are fixed by index, with a tab strip
 * in the toolbar that both mirrors and drives the pager. Index 0 and index 5 use their own
 * fragment types, and indexes 1 to 4 get a topic-category list built with the matching code from
 * typeList. The last page is gated by login, both from tab clicks and from swipes. When a page
 * settles, the previous page gets hidePage and the new one gets showPage, which is how the
 * category lists defer their first load. The pages are cached in soft references, and getItem
 * rebuilds any that were cleared.
 */
package com.velnorel.youbiquan.ui.trends;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import cc.quanhai2.jiuzhou.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.IFragmentShowListener;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.common.SendCategoryActivity;
import com.velnorel.youbiquan.utils.TitlePromptMonitor;
import com.velnorel.youbiquan.widget.CustomTabAnimView;
import com.velnorel.youbiquan.widget.TitlePromptView;

import java.lang.ref.SoftReference;

/**
 * 动态主页
 */
public class FragmentTrendsMain extends BaseFragment {
	// 视图管理器
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	// 轻提示
	@ViewInject(com.velnorel.base.R.id.titlePromptView)
	private TitlePromptView titlePromptView;
	// 滚动视图
	private HorizontalScrollView mScrollView;
	// 导航条
	private CustomTabAnimView mNavigationTab;
	// 轻提示监听器
	private TitlePromptMonitor mTitlePromptMonitor;
	// 当前索引
	private int currentIndex;
	// Fragment队列
	private SoftReference<Fragment>[] fragmentAry = new SoftReference[6];
	// 页面标题
	private String[] titleList = new String[6];
	// 页面类型码
	private int[] typeList = new int[6];

	public static FragmentTrendsMain newInstance() {
		return new FragmentTrendsMain();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_trends_main;
	}

	public int getCurrentPage() {
		// Returns -1 before the pager is injected, which matches no page index, so a child page
		// asking this early skips its immediate load.
		return mViewPager == null ? -1 : mViewPager.getCurrentItem();
	}

	@Override
	protected boolean initStatus() {
		titleList[0] = "所有";
		titleList[1] = "包托管";
		titleList[2] = "现货";
		titleList[3] = "问答";
		titleList[4] = "话题";
		titleList[5] = "关注";
		// Entries at the same index describe one page. The type codes for pages 1 to 4 are passed
		// to the category lists, while those at 0 and 5 are never read because those pages use
		// other fragment types.
		typeList[0] = 0;
		typeList[1] = 70;
		typeList[2] = 100;
		typeList[3] = 110;
		typeList[4] = 120;
		typeList[5] = 0;
		return true;
	}

	@Override
	protected void initView() {
		// 布局注入
		ViewUtils.inject(this, mainView);
		// 轻提示监听器
		mTitlePromptMonitor = new TitlePromptMonitor(getActivity(), titlePromptView);
		mTitlePromptMonitor.monitor();
		// 视图管理器
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
	}

	@Override
	protected void initEvent() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mNavigationTab.setCurrentIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// A settled scroll (offset 0) on a different page than the last one handled marks
				// a real page change. currentIndex starts at 0, matching the pager's first page.
				if (positionOffset == 0 && currentIndex != position) {
					L.i("onPageScrolled-0: " + position);
					// Without a login, the pager and tab snap back to the previous page and the
					// method returns before currentIndex changes, so no hide or show runs. A later
					// successful login moves both to page 5.
					if(position == 5){
						if(LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
							@Override
							public void success(boolean isLoginSuccess) {
								mViewPager.setCurrentItem(5);
								mNavigationTab.setCurrentIndex(5);
							}
						})){
							mNavigationTab.setCurrentIndex(position);
						}else{
							mViewPager.setCurrentItem(currentIndex);
							mNavigationTab.setCurrentIndex(currentIndex);
							L.i("select -" + currentIndex);
							return;
						}
					}else{
						mNavigationTab.setCurrentIndex(position);
						L.i("select -" + position);
					}
					// 隐藏之前的页面
					if (fragmentAry != null && fragmentAry.length > currentIndex && fragmentAry[currentIndex]!=null) {
						Fragment f = fragmentAry[currentIndex].get();
						if (f!= null) {
							((IFragmentShowListener) f).hidePage();
						}
					}
					currentIndex = position;
					if (fragmentAry != null && fragmentAry.length > currentIndex && fragmentAry[currentIndex]!=null) {
						Fragment f = fragmentAry[currentIndex].get();
						if (f != null) {
							((IFragmentShowListener) f).showPage();
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		mNavigationTab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// The listener removes itself, so the strip highlights page 0 only once, at its
				// first draw after layout, and never overrides later selections.
				mNavigationTab.getViewTreeObserver().removeOnPreDrawListener(this);
				mNavigationTab.setCurrentIndex(0);
				return true;
			}
		});
	}

	@Override
	protected void addReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("action_tab_current_click");
	}

	@Override
	protected void doReceiver(Intent intent) {
		if ("action_tab_current_click".equals(intent.getAction())) {
			String tag = intent.getStringExtra("tag");
			boolean isDouble = intent.getBooleanExtra("is_double", false);
			// Only a reclick of the trends tab is forwarded to the visible page. instanceof is
			// false for a cleared reference, so a missing page is skipped.
			if ("trends".equals(tag) && fragmentAry != null && fragmentAry[mViewPager.getCurrentItem()] != null
					&& fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
				MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
				if (changeListener != null) {
					if (isDouble) {
						changeListener.onTabDoubleClick();
					} else {
						changeListener.onTabClick();
					}
				}
			}
		}
	}

	@Override
	protected void initNavigationBar() {
		// 滚动条
		mScrollView = new HorizontalScrollView(getActivity());
		// The tab strip is wrapped in this horizontal scroll view, with scrollbars, fading edges
		// and overscroll turned off. The scroll view, not the strip, is what gets added to the
		// toolbar.
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setHorizontalFadingEdgeEnabled(false);
		mScrollView.setVerticalFadingEdgeEnabled(false);
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 主题栏
		mNavigationTab = new CustomTabAnimView(getActivity(), titleList, mScrollView);
		mScrollView.addView(mNavigationTab);
		toolbar.addView2Toolbar(mScrollView);
		mNavigationTab.setCheckListener(new CustomTabAnimView.OnCheckListener() {	
			@Override
			public void check(final int index) {
				// Without a login, tab 5 puts the highlight back on the current page. A
				// later successful login switches the pager to 5.
				if(index == 5){
					if(LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
						@Override
						public void success(boolean isLoginSuccess) {
							mViewPager.setCurrentItem(index);
						}
					})){
						mViewPager.setCurrentItem(index, true);
					}else{
						mNavigationTab.setCurrentIndex(mViewPager.getCurrentItem());
					}
				}else{
					mViewPager.setCurrentItem(index, true);
				}
			}
		});
		// 菜单
		toolbar.inflateMenu(R.menu.menu_trends_main);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Returning false reports the click as not handled, even after the post item has
				// started SendCategoryActivity.
				if (menuItem.getItemId() == R.id.menu_post_trends) {
					SendCategoryActivity.enterActivity(getActivity());
				}
				return false;
			}
		});
	}

	/**
	 * 视图加载器
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (fragmentAry == null) {
				return fragment;
			}
			// A page is built only when it has no cached fragment or its soft reference was
			// cleared. The new fragment is cached again so that showPage and tab reclicks can
			// reach it.
			if (fragmentAry[position] == null || fragmentAry[position].get() == null) {
				switch (position) {
				case 0:
					fragment = FragmentTrends.newInstance(position);
					fragmentAry[position] = new SoftReference<Fragment>(fragment);
					break;
				case 5:
					fragment = FragmentFocusTrends.newInstance(position);
					fragmentAry[position] = new SoftReference<Fragment>(fragment);
					break;
				default:
					fragment = FragmentTrendsListByTopicCategory.newInstance(position, typeList[position]);
					fragmentAry[position] = new SoftReference<Fragment>(fragment);
					break;
				}
			} else {
				fragment = fragmentAry[position].get();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The count follows the array length, so the six titles, type codes and fragment slots
			// must stay the same size.
			return fragmentAry.length;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the prompt monitor started in initView when the fragment is destroyed.
		if (mTitlePromptMonitor != null) {
			mTitlePromptMonitor.release();
		}
	}
}
