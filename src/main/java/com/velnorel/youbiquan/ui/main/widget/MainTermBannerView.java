/*
 * Inflates the banner layout into itself, sets up an auto-scrolling pager and its icon indicator,
 * and keeps the view at a 16:5 width-to-height ratio. refreshView must run after construction: it
 * gives the pager an infinitely looping adapter, binds the indicator and starts scrolling.
 */
package com.velnorel.youbiquan.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cc.quanhai2.jiuzhou.R;

import com.viewpagerindicator.InfiniteIconPageIndicator;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.ui.main.utils.ImagePagerAdapter;
import com.velnorel.youbiquan.widget.AutoScrollViewPager;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.List;

/**
 * 首页广告条目
 */
public class MainTermBannerView extends FrameLayout {

	private LayoutInflater mInflater;

	private AutoScrollViewPager mViewPager;
	private InfiniteIconPageIndicator mIndicator;

	private View mainView;

	public AutoScrollViewPager getViewPager() {
		return mViewPager;
	}

	public MainTermBannerView(Context context) {
		super(context);
		init();
	}

	public MainTermBannerView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public MainTermBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		mainView = mInflater.inflate(R.layout.main_banner, this, true);
		mViewPager = (AutoScrollViewPager) mainView
				.findViewById(R.id.main_ad_viewPager);

		mIndicator = (InfiniteIconPageIndicator) mainView
				.findViewById(R.id.main_ad_indicator);
		// Spacing between indicator icons: 6dp converted to pixels for the current screen density.
		mIndicator.setInterval(DipUtils.dip2px(getContext(), 6));
		// Auto-scroll moves to the next page every 5000 ms.
		mViewPager.setInterval(1000 * 5);
		mViewPager.setAutoScrollDurationFactor(3);
		mViewPager.setSwipeScrollDurationFactor(3);
	}

	public void refreshView(List<TermItem> termItems) {
		mViewPager.setAdapter(new ImagePagerAdapter(getContext(), termItems)
				.setInfiniteLoop(true));
		mIndicator.setViewPager(mViewPager);
		mViewPager.startAutoScroll();
		// Starts near the middle of a huge virtual range so the loop can be swiped both ways. The
		// start is rounded down to a multiple of the list size so it lands on the first item. The
		// % binds before the -, so with 4 items 1073741823 - 3 gives 1073741820. An empty list
		// makes the modulo divide by zero and throw ArithmeticException.
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % termItems.size());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sWidth = MeasureSpec.getSize(widthMeasureSpec);
		// super measures the children first. The next line then replaces the measured height so
		// the banner is always 5/16 of the given width: 1080 px wide gives 337 px tall.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(sWidth, (int) (sWidth * (5f / 16f)));
		// The pager is measured again within the same width and height, capped at most.
		mViewPager.measure(
				MeasureSpec.makeMeasureSpec(sWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(sWidth * 5 / 16,
						MeasureSpec.AT_MOST));

	}

}
