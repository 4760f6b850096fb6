/*
 * Wraps a PagerTabView that fills the frame and sets its colors, sizes and padding once at
 * construction. After the first notifyDataSetChanged, it adds the tab view's placeholder view as a
 * second child of this frame, so the placeholder is drawn over the tab strip. Later calls only
 * forward the count, because the placeholder is added a single time.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.utils.DipUtils;

//扩展Tab,可以自适应宽度
public class ExpandingPagerTabView extends FrameLayout {

	private PagerTabView pagerTabView;
	private RelativeLayout placeHolderTabItem;
	public PagerTabView getPagerTabView() {
		return pagerTabView;
	}

	public ExpandingPagerTabView(Context context) {
		super(context);
		init();
	}

	public ExpandingPagerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandingPagerTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pagerTabView = new PagerTabView(getContext());
		pagerTabView.setLayoutParams(new FrameLayout.LayoutParams(
	             FrameLayout.LayoutParams.MATCH_PARENT,
	             FrameLayout.LayoutParams.MATCH_PARENT));
		final int tabColor = getResources().getColor(R.color.orange);
        // All three constructors run this, so inflating from XML or building in code gives the
        // same look.
        pagerTabView.setOverScrollMode(OVER_SCROLL_NEVER);
        pagerTabView.setIndicatorColor(tabColor);
        pagerTabView.setLineColor(tabColor);
        pagerTabView.setSelectedTabTextColor(tabColor);
        pagerTabView.setTabTextColor(getResources().getColor(com.velnorel.base.R.color.c_666));
        pagerTabView.setUnderlineHeight(1);
        pagerTabView.setIndicatorHeight(DipUtils.dip2px(getContext(), 4));
		pagerTabView.setTabPadding(DipUtils.dip2px(getContext(), 15));
		pagerTabView.setTabTextSize(
				getResources().getDimensionPixelSize(
						com.velnorel.base.R.dimen.g_text_size_15sp));
		// Reserves 40dp on the right, the area the placeholder view added in notifyDataSetChanged
		// later sits over.
		pagerTabView.setRightHoldPlaceWidth(DipUtils.dip2px(getContext(), 40));// tab风格配置
		addView(pagerTabView);
	}
	
	public void notifyDataSetChanged(int countOfPositionForWidth){
		pagerTabView.notifyDataSetChanged(countOfPositionForWidth);
		// The null check makes sure the placeholder is attached to this frame once, however often
		// data changes.
		if (placeHolderTabItem==null) {
			placeHolderTabItem=pagerTabView.getPlaceHolderView();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// The 1-pixel bottom margin matches the underline height of 1 set in init, leaving
			// that line visible under the placeholder.
			lp.bottomMargin = 1;
			placeHolderTabItem.setLayoutParams(lp);
			addView(placeHolderTabItem);
		}
		
	}

}
