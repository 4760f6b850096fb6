package com.viewpagerindicator;

/**
 * Stand-in for the ViewPagerIndicator fork's adapter contract (the fork is not served by any
 * registry): a pager adapter that also names the icon {@link IconPageIndicator} shows for
 * each page.
 */
public interface IconPagerAdapter {

    /**
     * The drawable shown for the page at index; usually a selector whose selected state marks
     * the current page.
     */
    int getIconResId(int index);

    /**
     * The number of pages, so the number of icons.
     */
    int getCount();
}
