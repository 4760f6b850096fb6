package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.utils.DipUtils;

/**
 * A scrollable row of tabs over a ViewPager, one per page, titled by the adapter's page titles.
 * The selected tab's text takes its own colour and an indicator bar under it follows the pager's
 * scrolling; a thin line runs along the bottom. When all tabs fit, they share the width equally,
 * otherwise the row scrolls to keep the selected tab in view. A place can be kept free at the right
 * end (setRightHoldPlaceWidth) for a view laid over it, such as a "more" button; getPlaceHolderView()
 * gives a view that covers that place.
 * <p>
 * After the adapter's pages change, call notifyDataSetChanged(position) with the page to select,
 * then the adapter's own notifyDataSetChanged(); the pager is moved to that page once the adapter
 * has been notified.
 */
public class PagerTabView extends HorizontalScrollView {

    private final LinearLayout tabsContainer;

    private ViewPager pager;
    private PagerAdapter observedAdapter;

    private int tabCount;
    /** The page the pager shows (or is settling on). */
    private int currentPosition;
    private float currentPositionOffset;
    /** The tab shown as selected. */
    private int selectedPosition;
    /** The page to move the pager to once the adapter has been notified; -1 for none. */
    private int pendingPosition = -1;

    private int indicatorColor;
    private int lineColor;
    private int tabTextColor;
    private int selectedTabTextColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int tabTextSize;
    private int rightHoldPlaceWidth;
    /** How far from the left edge the selected tab is kept when the row scrolls. */
    private final int scrollOffset;

    private final Paint rectPaint;

    private RelativeLayout placeHolderView;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                View tab = tabsContainer.getChildAt(position);
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Runs after the pager has taken in the new page count, so it may move now.
            if (pendingPosition >= 0 && pager != null && pager.getAdapter() != null
                    && pendingPosition < pager.getAdapter().getCount()
                    && pager.getCurrentItem() != pendingPosition) {
                pager.setCurrentItem(pendingPosition, false);
            }
            pendingPosition = -1;
        }
    };

    public PagerTabView(Context context) {
        this(context, null);
    }

    public PagerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        int orange = getResources().getColor(R.color.orange);
        indicatorColor = orange;
        lineColor = orange;
        selectedTabTextColor = orange;
        tabTextColor = getResources().getColor(com.velnorel.base.R.color.c_666);
        indicatorHeight = DipUtils.dip2px(context, 4);
        underlineHeight = 1;
        tabPadding = DipUtils.dip2px(context, 15);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        scrollOffset = DipUtils.dip2px(context, 52);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Follows pager from now on; its adapter must be set already. The tabs are built from the
     * adapter's current pages.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        if (pager.getAdapter() != null) {
            observedAdapter = pager.getAdapter();
            observedAdapter.registerDataSetObserver(adapterObserver);
        }
        buildTabs(pager.getCurrentItem());
    }

    /**
     * Rebuilds the tabs from the adapter's pages and selects the tab at position; the pager moves
     * to that page when the adapter next calls notifyDataSetChanged().
     */
    public void notifyDataSetChanged(int position) {
        if (pager == null) {
            return;
        }
        pendingPosition = position;
        buildTabs(position);
    }

    private void buildTabs(int position) {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        tabsContainer.setPadding(0, 0, rightHoldPlaceWidth, 0);
        currentPosition = position;
        currentPositionOffset = 0;
        updateTabStyles(position);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // A weight lets the tabs share the spare width when they all fit.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles(int selected) {
        selectedPosition = selected;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextColor(i == selected ? selectedTabTextColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // the line along the bottom
        rectPaint.setColor(lineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // the indicator under the current tab, sliding towards the next one while scrolling
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    /**
     * A view to lay over this one that covers the place kept free at the right end, in the
     * background colour of the row; the same view on every call.
     */
    public RelativeLayout getPlaceHolderView() {
        if (placeHolderView == null) {
            placeHolderView = new RelativeLayout(getContext());
            View cover = new View(getContext());
            Drawable background = getBackground();
            cover.setBackgroundColor(background instanceof ColorDrawable
                    ? ((ColorDrawable) background).getColor() : Color.WHITE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rightHoldPlaceWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            placeHolderView.addView(cover, lp);
        }
        return placeHolderView;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
        updateTabStyles(selectedPosition);
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
        updateTabStyles(selectedPosition);
    }

    /** In pixels. */
    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }

    /** In pixels. */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    /** Space left and right of each tab's title, in pixels. */
    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        updateTabStyles(selectedPosition);
    }

    /** In pixels. */
    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        updateTabStyles(selectedPosition);
    }

    /** Width kept free after the last tab, in pixels. */
    public void setRightHoldPlaceWidth(int rightHoldPlaceWidth) {
        this.rightHoldPlaceWidth = rightHoldPlaceWidth;
        tabsContainer.setPadding(0, 0, rightHoldPlaceWidth, 0);
        if (placeHolderView != null) {
            View cover = placeHolderView.getChildAt(0);
            cover.getLayoutParams().width = rightHoldPlaceWidth;
            cover.requestLayout();
        }
    }
}
