/*
 * Lets many listeners observe one ViewPager. The constructor installs a single page-change
 * listener that forwards each callback, in registration order, to every listener in listenerList,
 * and addPageChangeListener and removePageChangeListener manage that list.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewPager {


    /**
     * Duplicates are allowed, so a listener added twice is called twice. remove drops only the
     * first matching entry.
     */
    private List<OnCustomPageChangeListener> listenerList = new ArrayList<>();

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Any later setOnPageChangeListener call on this pager replaces this forwarding listener,
        // after which registered listeners stop receiving events.
        setOnPageChangeListener(new OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < listenerList.size(); i++) {
                    listenerList.get(i).onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (int i = 0; i < listenerList.size(); i++) {
                    listenerList.get(i).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (int i = 0; i < listenerList.size(); i++) {
                    listenerList.get(i).onPageScrollStateChanged(state);
                }

            }
        });
    }


    public void addPageChangeListener(OnCustomPageChangeListener customPageChangeListener) {
        listenerList.add(customPageChangeListener);
    }

    public void removePageChangeListener(OnCustomPageChangeListener customPageChangeListener) {
        listenerList.remove(customPageChangeListener);
    }


    /**
     * Mirrors the three ViewPager callbacks so that listeners get the same arguments, unchanged.
     */
    public interface OnCustomPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }


}
