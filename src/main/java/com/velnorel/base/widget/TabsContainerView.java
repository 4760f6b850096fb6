/*
 * Shows a row of text tabs with a 2 dp sliding indicator under them. refreshTabs(List) only stores
 * the titles; the row is built once onMeasure knows the width, because each tab's width and the
 * indicator's width come from it, and it is built again whenever the measured width changes. A tab
 * click asks the optional listener, then the indicator slides by translationX, and only when that
 * animation ends do the tab selection and curIndex change. curIndex is written to and read back
 * from the saved instance state.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class TabsContainerView extends FrameLayout {

    private LinearLayout container;
    private View indicator;
    /**
     * The index whose selection last finished; switchBtnStatus is the only method that sets it
     * while the view runs.
     */
    private int curIndex;
    private LayoutInflater mInflater;
    /**
     * Read only while the row is being built, so it has to be set before the tabs are built to
     * take effect.
     */
    private boolean isShowDivider;
    private List<View> tabBtns = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private OnTabItemClickListener mOnTabItemClickListener;
    /**
     * The measured width used for the layout; it stays 0 until a measure pass happens with tabs
     * present.
     */
    private int width;


    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mOnTabItemClickListener = listener;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
    }

    public TabsContainerView(Context context) {
        this(context, null);
    }

    public TabsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabsContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLp);
        addView(container);

        // The indicator starts with WRAP_CONTENT width and gets its real width when the row is
        // built.
        indicator = new View(getContext());
        indicator.setBackgroundColor(getResources().getColor(ResourceIdUtils.getColorId(getContext(), "orange")));
        int dp10 = DipUtils.dip2px(getContext(), 10);
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                DipUtils.dip2px(getContext(), 2));
        // These margins, 10 dp on each side, are also added to the step size in animIndicator.
        indicatorLp.leftMargin = dp10;
        indicatorLp.rightMargin = dp10;
        indicatorLp.gravity = Gravity.BOTTOM;
        indicator.setLayoutParams(indicatorLp);
        addView(indicator);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selectedIndex = curIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state is the one this view created in onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        curIndex = ss.selectedIndex;
    }

    public static class SavedState extends BaseSavedState {
        int selectedIndex;


        SavedState(Parcelable superState) {
            super(superState);
        }


        private SavedState(Parcel in) {
            super(in);
            // Must read the fields in the order writeToParcel writes them.
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }


        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private void refreshTabs() {
        // Old tabs are cleared first so a rebuild does not add the views twice.
        tabBtns.clear();
        container.removeAllViews();
        if (!CollectionsUtils.isEmpty(mTabs)) {
            for (int i = 0; i < mTabs.size(); i++) {
                String tab = mTabs.get(i);
                // Inflated with no parent, so the layout params of the XML root are dropped and
                // replaced by lp below.
                View tabItemView = mInflater.inflate(ResourceIdUtils.getLayoutId(getContext(), "app_include_tab_item"), null);
                // One pixel is taken off for each of the n - 1 one-pixel dividers, even when
                // dividers are off: width 721 with 3 tabs gives (721 - 3 + 1) / 3 = 239 px per
                // tab.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - mTabs.size() + 1) / mTabs.size(),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tabItemView.setLayoutParams(lp);
                ((TextView) tabItemView.findViewById(ResourceIdUtils.getViewId(getContext(), "tab_tv")))
                        .setText(tab);
                container.addView(tabItemView);

                // Dividers go only between tabs, never after the last one.
                if (isShowDivider && i != mTabs.size() - 1) {
                    View line = new View(getContext());
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    lineLp.gravity = Gravity.CENTER_VERTICAL;
                    int dp8 = DipUtils.dip2px(getContext(), 8);
                    lineLp.setMargins(0, dp8, 0, dp8);
                    line.setLayoutParams(lineLp);
                    line.setBackgroundColor(getResources().getColor(ResourceIdUtils.getColorId(getContext(), "divider")));
                    container.addView(line);
                }

                final int finalI = i;
                tabItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When curIndex is 0, clicking any tab goes on, even tab 0 itself;
                        // otherwise clicking the current tab does nothing.
                        if (curIndex == 0 || curIndex != finalI) {
                            if (mOnTabItemClickListener != null) {
                                // A listener returning false leaves the indicator and the
                                // selection where they are.
                                if (mOnTabItemClickListener.onTabItemClick(finalI)) {
                                    animIndicator(finalI);
                                }
                            } else
                                animIndicator(finalI);
                        }
                    }
                });
                tabBtns.add(tabItemView);
            }

            int dp10 = DipUtils.dip2px(getContext(), 10);
            FrameLayout.LayoutParams indicatorLp =
                    (FrameLayout.LayoutParams) indicator.getLayoutParams();
            // The tab share minus both margins: width 720 with 3 tabs and dp10 = 20 px gives 240 -
            // 40 = 200 px, so width plus margins makes a step of 240 px, one per tab.
            int itemWidth = width / tabBtns.size() - dp10 * 2;
            indicatorLp.width = itemWidth;
            indicator.setLayoutParams(indicatorLp);
            // Each rebuild selects the first tab and resets curIndex to 0.
            switchBtnStatus(0);
        }
    }

    public void setSelection(final int index) {
        // 宽度尚未测量时，等到绘制前再执行动画
        if (indicator.getWidth() != 0) {
            animIndicator(index);
        } else {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the put-off animation runs a single time.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    animIndicator(index);
                    return true;
                }
            });
        }
    }

    public void refreshTabs(List<String> tabs) {
        mTabs.clear();
        mTabs.addAll(tabs);
        // When width is still 0, onMeasure builds the row later from the stored titles.
        if (width != 0) {
            refreshTabs();
        }
    }

    private void animIndicator(final int position) {
        FrameLayout.LayoutParams indicatorLp =
                (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Moves by one step per position: with a 200 px indicator and 20 px margins, position 2
        // gives (200 + 40) * 2 = 480 px.
        ViewCompat.animate(indicator).setDuration(300).translationX(
                (indicator.getWidth() + indicatorLp.leftMargin + indicatorLp.rightMargin)
                        * position).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // Selection changes only when the animation ends, so a cancelled animation leaves
                // the old tab selected.
                switchBtnStatus(position);

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }


    private void switchBtnStatus(int position) {
        for (int i = 0; i < tabBtns.size(); i++) {
            tabBtns.get(i).setSelected(false);
        }
        // The position must be a valid index into tabBtns, or this call throws.
        tabBtns.get(position).setSelected(true);
        curIndex = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 第一次初始化页面 并且 view宽度变更
        int measuredWidth = getMeasuredWidth();
        // The row is rebuilt only when there are tabs and the width has changed, so repeated
        // measures at the same width do nothing.
        if (!CollectionsUtils.isEmpty(mTabs) && width != measuredWidth) {
            width = measuredWidth;
            refreshTabs();
        }
    }

    public static interface OnTabItemClickListener {
        /**
         * Returning true lets the indicator move to the tab that was clicked.
         */
        boolean onTabItemClick(int position);
    }

}
