package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the ViewPagerIndicator fork's IconPageIndicator (the fork is not served by any
 * registry): a row of icons, one per page of a pager whose adapter is an
 * {@link IconPagerAdapter}, centred, with the current page's icon selected.
 */
public class IconPageIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private int mInterval;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentIcon(position);
        }
    };

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets the gap between two neighbouring icons, in pixels; applies from the next
     * {@link #notifyDataSetChanged()} or {@link #setViewPager(ViewPager)}.
     */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Follows pager from now on and builds the icons from its current adapter, which must be set
     * already.
     */
    public void setViewPager(ViewPager pager) {
        if (mViewPager != pager) {
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(mPageListener);
            }
            mViewPager = pager;
            pager.addOnPageChangeListener(mPageListener);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the icons after the adapter's page count changed.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = getIconCount(adapter);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(getIconResId(adapter, i));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = mInterval;
            }
            addView(icon, params);
        }
        setCurrentIcon(mViewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * The number of icons for adapter.
     */
    protected int getIconCount(PagerAdapter adapter) {
        return ((IconPagerAdapter) adapter).getCount();
    }

    /**
     * The drawable of the icon at index.
     */
    protected int getIconResId(PagerAdapter adapter, int index) {
        return ((IconPagerAdapter) adapter).getIconResId(index);
    }

    /**
     * The index of the icon that stands for the pager's position.
     */
    protected int getIconIndex(int position) {
        return position;
    }

    private void setCurrentIcon(int position) {
        int selected = getChildCount() == 0 ? -1 : getIconIndex(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }
}
