/*
 * A vertical layout that spreads a list of TermItem menu entries over swipeable pages of up to
 * eight, with an icon indicator below the pager. notifyDataSetChanged copies the new list, empties
 * the page cache and clears the stored height; the inner adapter then builds each page on demand
 * with MainUtils.getDashboardLayout. The first page built after each reset is measured, and a
 * registered OnMeasureListener receives that height plus the indicator height.
 * getDashboardIconView searches the page currently shown for a child by tag and optional title.
 */
package com.velnorel.youbiquan.ui.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.velnorel.base.widget.conflict.ConflictViewPager;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.youbiquan.ui.main.utils.MainUtils;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.ArrayList;
import java.util.List;

public class MainDashboardView extends LinearLayout {

	private LayoutInflater mInflater;
	private ConflictViewPager mViewPager;
	private IconPageIndicator mIndicator;
	private ViewPagerAdapter mAdapter;

	/**
	 * Each page holds up to this many terms, and half of it, 4, is passed as the third argument of
	 * MainUtils.getDashboardLayout.
	 */
	private static final int MENU_COUNT = 8;
	private OnMeasureListener mOnMeasureListener;
	/**
	 * Pixel height of the indicator, converted from 16dp in init; it is reported to the listener
	 * only when there is more than one page.
	 */
	private int indicatorHeight;

	/**
	 * Private copy of the caller's list, so changes the caller makes to its own list do not reach
	 * the pages until the next notifyDataSetChanged.
	 */
	private List<TermItem> termItemList = new ArrayList<TermItem>();

	public MainDashboardView(Context context) {
		super(context);
		init();
	}

	public MainDashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainDashboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.mOnMeasureListener = onMeasureListener;
	}

	/**
	 * 根据contentType和content查出相应的view
	 * 
	 * @param contentType
	 *            子view的tag
	 * @param content
	 *            子view需要显示的内容
	 * @return 当前页中找到的view，找不到时为null
	 */
	public View getDashboardIconView(int contentType, String content) {
		View view = null;
		// Before any page has been instantiated the cache is empty, so null is returned.
		if (mAdapter == null || CollectionsUtils.isEmpty(mAdapter.mViews)) {
			return null;
		}
		LinearLayout linearLayout = mAdapter.mViews.get(mViewPager
				.getCurrentItem());

		// The int is boxed to an Integer, so a child matches only if its tag is an Integer equal
		// to contentType.
		view = linearLayout.findViewWithTag(contentType);
		if (view != null) {
			// A non-empty content also requires the match's menu_title text to equal it; otherwise
			// the found view is discarded and null is returned.
			if (!StringUtils.isEmpty(content)
					&& !content.equals(((TextView) view
							.findViewById(R.id.menu_title)).getText())) {
				view = null;
			}
		}
		return view;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		setOrientation(LinearLayout.VERTICAL);
		mInflater.inflate(R.layout.include_dashboard_layout, this, true);
		indicatorHeight = DipUtils.dip2px(getContext(), 16);
		mViewPager = (ConflictViewPager) findViewById(R.id.dashboard_viewPager);
		mIndicator = (IconPageIndicator) findViewById(R.id.dashboard_indicator);
		// The indicator's height is fixed to the 16dp value, with 5dp of top and bottom padding
		// inside it.
		mIndicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				indicatorHeight));
		mIndicator.setBackgroundColor(getResources().getColor(
				com.velnorel.trade.R.color.white));
		int padding = DipUtils.dip2px(getContext(), 5);
		mIndicator.setPadding(0, padding, 0, padding);

		// The adapter keeps the indicator so that each data change refreshes the pager and the
		// indicator together.
		mAdapter = new ViewPagerAdapter(mIndicator);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setInterval(DipUtils.dip2px(getContext(), 6));
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * 若一个menu的term的集合作为参数传入，则会自动生成一个dashboard
	 * 
	 * @param termItemList
	 *            menu的term集合，为null时不做处理
	 */
	public void notifyDataSetChanged(List<TermItem> termItemList) {
		// A null list changes nothing: the current terms and pages stay.
		if (termItemList != null) {
			this.termItemList.clear();
			this.termItemList.addAll(termItemList);

			if (mAdapter != null) {
				// Emptying the cache and zeroing the height makes every page get rebuilt and the
				// first new one measured again.
				mAdapter.mViews.clear();
				mAdapter.containerHeight = 0;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ViewPagerAdapter extends PagerAdapter implements
			IconPagerAdapter {

		public List<LinearLayout> mViews = new ArrayList<LinearLayout>();
		private int containerHeight;
		private IconPageIndicator indicator;

		public ViewPagerAdapter(IconPageIndicator indicator) {
			this.indicator = indicator;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Ceiling division: 17 terms gives 17 / 8 + 1 = 3 pages, 16 gives 2, and an empty list
			// gives 0.
			int pageCount = termItemList.size() % MENU_COUNT != 0 ? termItemList
					.size() / MENU_COUNT + 1 : termItemList.size() / MENU_COUNT;
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page on a data change, so the
			// new pages come from the emptied cache.
			return POSITION_NONE;
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.selector_dashboard_indicator;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is built once and stored in mViews at its page position. destroyItem keeps
			// the cached page for reuse.
			while (mViews.size() <= position) {
				// Null slots are added so that set(position) works even when a later page is
				// instantiated before an earlier one.
				mViews.add(null);
			}
			if (mViews.get(position) == null) {

				// With 17 terms, page 1 gives 16 < 17 and takes terms 8 to 15, while page 2 gives
				// 24, so it takes only term 16 through the else branch.
				if ((position + 1) * MENU_COUNT < termItemList.size()) {
					LinearLayout linearLayout = MainUtils.getDashboardLayout(
							getContext(), termItemList.subList(position
									* MENU_COUNT, (position + 1) * MENU_COUNT),
							MENU_COUNT / 2);
					mViews.set(position, linearLayout);
				} else {
					LinearLayout linearLayout = MainUtils.getDashboardLayout(
							getContext(), termItemList.subList(position
									* MENU_COUNT, termItemList.size()),
							MENU_COUNT / 2);
					mViews.set(position, linearLayout);
				}
			}
			// Only the first page instantiated after a data change is measured, at screen width and
			// unbounded height. Its height is kept as the pager height, so the listener is told once
			// per data change.
			if (containerHeight == 0) {
				int width = View.MeasureSpec.makeMeasureSpec(getContext()
						.getResources().getDisplayMetrics().widthPixels,
						View.MeasureSpec.EXACTLY);
				int height = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				mViews.get(position).measure(width, height);
				containerHeight = mViews.get(position).getMeasuredHeight();
				if (MainDashboardView.this.mOnMeasureListener != null) {

					// A single page reports an indicator height of 0 and hides the indicator; with
					// several pages it is shown.
					if (getCount() == 1) {
						MainDashboardView.this.mOnMeasureListener
								.onMeasureFinish(containerHeight, 0);
						indicator.setVisibility(View.GONE);
					} else {
						MainDashboardView.this.mOnMeasureListener
								.onMeasureFinish(containerHeight,
										indicatorHeight);
						indicator.setVisibility(View.VISIBLE);
					}
				}
			}

			// A cached page is added again here, so destroyItem must have removed it from the
			// container first.
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	/**
	 * Called with the measured page height and the indicator height in pixels, the latter 0 when
	 * only one page exists.
	 */
	public interface OnMeasureListener {
		public void onMeasureFinish(int viewPagerHeight, int indicatorHeight);
	}

}
