/*
 * Builds a list-style header row in code. The row has a category name on the left, a "more" label
 * with an arrow on the right, and a one-pixel divider along the bottom. refreshView sets the name
 * and switches the right label and the row's click handling on or off together.
 */
package com.velnorel.youbiquan.ui.search.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.base.R;
import com.velnorel.common.utils.DipUtils;

public class SearchBarView extends RelativeLayout{
	/**
	 * Field initializers run after the RelativeLayout constructor, so getContext() is already
	 * valid here.
	 */
	private TextView leftTv = new TextView(getContext());
	private TextView rightTv;
	
	public SearchBarView(Context context) {
		super(context);
		
		leftTv.setTextColor(getResources().getColor(R.color.c_aaa));
		// getDimensionPixelSize already returns pixels, so the size is set in PX to avoid scaling
		// it twice.
		leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_15sp));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		leftTv.setLayoutParams(lp);
		addView(leftTv);
		// 12 dp is converted to pixels once and reused as padding on all sides of both labels.
		int padding = DipUtils.dip2px(getContext(), 12);
		leftTv.setPadding(padding, padding, padding, padding);
		
		rightTv = new TextView(getContext());
		rightTv.setTextColor(getResources().getColor(R.color.c_aaa));
		rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, cc.quanhai2.jiuzhou.R.drawable.main_group_more_arrow, 0);
		rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_15sp));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rightTv.setCompoundDrawablePadding(DipUtils.dip2px(getContext(), 3));
		rightTv.setText("更多");
		rightTv.setLayoutParams(lp);
		rightTv.setPadding(padding, padding, padding, padding);
		addView(rightTv);
		
		View line = new View(getContext());
		line.setBackgroundColor(getResources().getColor(R.color.divider));
		// The height of 1 is a raw pixel, not dp, so the divider stays one pixel thick at any
		// density.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lp);
		addView(line);
		
		setBackgroundResource(R.drawable.app_selector_list_item_white_gray);
	}
	
	public void refreshView(String categoryName, boolean isShowMoreBtn, OnClickListener listener) {
		leftTv.setText(categoryName);
		if (isShowMoreBtn) {
			rightTv.setVisibility(View.VISIBLE);
			setOnClickListener(listener);
			setClickable(true);
		} else {
			rightTv.setVisibility(View.GONE);
			// The listener is cleared and the row is marked not clickable, so the selector
			// background no longer reacts to presses.
			setOnClickListener(null);
			setClickable(false);
		}
	}
}
