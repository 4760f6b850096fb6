package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * Stand-in for the ViewPagerIndicator fork's InfiniteIconPageIndicator (the fork is not served by
 * any registry): an {@link IconPageIndicator} for a looping pager, whose adapter reports a huge
 * page count and repeats its real pages. The adapter must implement
 * {@link InfiniteIconPagerAdapter}; there is one icon per real page, and pager position p selects
 * icon p % realCount.
 */
public class InfiniteIconPageIndicator extends IconPageIndicator {

    /**
     * The contract of a looping pager adapter shown by this indicator.
     */
    public interface InfiniteIconPagerAdapter {

        /**
         * The drawable shown for the real page at index (0 to getRealCount() - 1).
         */
        int getIconResId(int index);

        /**
         * The number of distinct pages the adapter repeats.
         */
        int getRealCount();
    }

    private int mRealCount;

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getIconCount(PagerAdapter adapter) {
        mRealCount = ((InfiniteIconPagerAdapter) adapter).getRealCount();
        return mRealCount;
    }

    @Override
    protected int getIconResId(PagerAdapter adapter, int index) {
        return ((InfiniteIconPagerAdapter) adapter).getIconResId(index);
    }

    @Override
    protected int getIconIndex(int position) {
        return position % mRealCount;
    }
}
