/*
 * Builds a row of text tabs with a sliding background block behind the selected one, for use
 * inside a horizontal scroll view. The constructor creates the block and one TextView per
 * non-empty tab label, and a one-time pre-draw listener sizes and places the block under the first
 * selected tab once widths are known. A click or setCurrentIndex goes through refershTabView,
 * which calls animTo to slide and resize the block from the old tab to the new one and scroll it
 * into view, then moves the selected state. currentIndex stays -1 until that first pre-draw pass,
 * and setCurrentIndex ignores calls until then.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.DipUtils;

/**
 * 动画RadioGroup
 */
public class CustomTabAnimView extends FrameLayout {

	private String[] tabs;
	private LinearLayout btnGroup;
	private View itemBg;
	private int currentIndex = -1;
	/**
	 * Also offsets btnGroup inside this frame, so a tab's x inside btnGroup plus leftMargin gives
	 * its x in this view.
	 */
	private int leftMargin;// 相对父试图的边距
	private ColorStateList color;
	private OnCheckListener checkListener;
	private HorizontalScrollView mScrollView;

	/**
	 * @param tabs 选项卡
	 */
	public CustomTabAnimView(Context context, String[] tabs, HorizontalScrollView mScrollView) {
		super(context);
		this.tabs = tabs;
		this.mScrollView = mScrollView;
		init();
	}

	private void init() {
		if (tabs != null) {
			color = getResources().getColorStateList(R.color.selector_custom_tab_text);
			int padding = DipUtils.dip2px(getContext(), 10);
			// This is one fifth of 10dp in pixels; at density 3, padding is 30 and leftMargin is
			// 60 / 10 = 6.
			leftMargin = padding * 2 / 10;
			// 背景，小滑块
			itemBg = new View(getContext());
			itemBg.setBackgroundResource(R.drawable.navigation_tab_bg);
			addView(itemBg);
			// 选项按钮组
			btnGroup = new LinearLayout(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
		                    FrameLayout.LayoutParams.MATCH_PARENT);
		    params.leftMargin = leftMargin;
		    params.rightMargin = padding;
		    btnGroup.setLayoutParams(params);
		    btnGroup.setOrientation(LinearLayout.HORIZONTAL);
			addView(btnGroup);
			for (int i = 0; i < tabs.length; i++) {
				createChildRB(tabs[i], i);
			}
			// Tab widths are only known after layout, so the block is sized here, just before the
			// first draw.
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// A setCurrentIndex call made before this point does nothing, so the block
					// always starts under tab 0.
					int index = currentIndex == -1 ? 0 : currentIndex;
					currentIndex = index;
					int width = getBtnChildAt(index).getWidth();// 这时候，字符已经撑开radioBtn了
					FrameLayout.LayoutParams itemBgParams = new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.MATCH_PARENT);
					itemBg.setLayoutParams(itemBgParams);
					// getLeft is relative to btnGroup, so leftMargin is added to line the block up
					// with the tab in this frame's coordinates.
					itemBg.setX(getBtnChildAt(index).getLeft() + leftMargin);
					// The listener removes itself so this placement runs once; later moves go
					// through animTo.
					getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}

	/**
	 * 使用线性布局
	 */
	private void createChildRB(String btnText, final int index) {
		// An empty label adds no view, so child positions after it no longer match the array index
		// captured for the click.
		if (!TextUtils.isEmpty(btnText)) {
			int padding = DipUtils.dip2px(getContext(), 10);
			TextView btn = new TextView(getContext());
			btn.setText(btnText);
			btn.setPadding(padding, 0, padding, 0);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.g_text_size_16sp));
			btn.setTextColor(color);
			btn.setGravity(Gravity.CENTER);
			btn.setCompoundDrawables(null, null, null, null);
			btn.setBackgroundColor(getResources().getColor(R.color.transparent));
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			btn.setLayoutParams(layoutParams);

			if (index == 0) {
				btn.setSelected(true);
			}
			btnGroup.addView(btn);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the tab that is already selected does nothing and does not notify
					// the listener.
					if (!v.isSelected()) {
						refershTabView(index);
						if (checkListener != null) {
							checkListener.check(index);
						}
					}
				}
			});
		}
	}

	private void refershTabView(int position) {
		// animTo must run before currentIndex changes, because it reads the old index to find
		// where the slide starts.
		animTo(position);
		View currentSelectView = btnGroup.getChildAt(currentIndex);
		if (currentSelectView != null) {
			currentSelectView.setSelected(false);
		}
		View view = btnGroup.getChildAt(position);
		if (view != null) {
			view.setSelected(true);
		}
		currentIndex = position;
	}

	/**
	 * The width animator in animTo calls this on every frame. A null lp means the block has no
	 * layout params yet, and the call is skipped.
	 */
	private void setItemBgWidth(int width) {// 滑块
		ViewGroup.LayoutParams lp = itemBg.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			itemBg.setLayoutParams(lp);
		}
	}

	private void animTo(int id) {
		if (currentIndex != id) {
			View curView = getBtnChildAt(currentIndex);
			View nextView = getBtnChildAt(id);

			AnimatorSet animatorSet = new AnimatorSet();

			// The width grows or shrinks from the old tab's width to the new tab's width.
			ObjectAnimator scaleXAnim = ObjectAnimator.ofInt(this, "itemBgWidth",
					new int[] { curView.getWidth(), nextView.getWidth() });
			scaleXAnim.setInterpolator(new OvershootInterpolator());
			scaleXAnim.setDuration(300);

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(itemBg, "x",
					new float[] { itemBg.getX(), nextView.getX() + leftMargin });
			xAnim.setInterpolator(new OvershootInterpolator());
			scaleXAnim.setDuration(300);

			animatorSet.playTogether(scaleXAnim, xAnim);
			animatorSet.start();
			// 滚动外层容器，使选中项完整可见
			if (mScrollView!=null) {
				// If the block's left edge is left of the visible window, scroll so that edge sits
				// at the window's left.
				if (nextView.getX()+leftMargin<mScrollView.getScrollX()) {// 选中项在左边，start需要调整
					mScrollView.smoothScrollTo((int)nextView.getX()+leftMargin, 0);
				}else if (nextView.getX()+leftMargin+nextView.getWidth()>mScrollView.getScrollX()+mScrollView.getMeasuredWidth()) {// 选中项右边，end需要调整
					mScrollView.smoothScrollTo((int)nextView.getX()+leftMargin+nextView.getWidth()-mScrollView.getMeasuredWidth(), 0);
				}
			}

		}

	}

	public void setCurrentIndex(int currentIndex) {
		if (tabs == null) {
			throw new NullPointerException("传入的选择项为空");
		}
		if (currentIndex < 0 || currentIndex >= tabs.length) {
			throw new IndexOutOfBoundsException("数组越界");
		}

		// The same index, or a call made before the first pre-draw, changes nothing. The listener
		// is never called from here.
		if (currentIndex != this.currentIndex && this.currentIndex != -1) {
			refershTabView(currentIndex);
			this.currentIndex = currentIndex;
		}
	}

	public void setCheckListener(OnCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	/**
	 * Returns null for any index outside the current children, including -1.
	 */
	public View getBtnChildAt(int index) {
		if (index >= 0 && index < btnGroup.getChildCount()) {
			return btnGroup.getChildAt(index);
		} else {
			return null;
		}

	}

	public interface OnCheckListener {
		void check(int index);
	}

	
}
