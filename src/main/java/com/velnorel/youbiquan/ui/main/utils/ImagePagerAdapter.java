/*
 * Feeds the home banner pager with one new ImageView per page, removed again in destroyItem. In
 * loop mode getCount reports Integer.MAX_VALUE and getRealPosition maps each page back to an item
 * by remainder, while getRealCount gives the indicator the true number of dots. For example, with
 * 3 items page 7 shows item 7 % 3 = 1.
 */
package com.velnorel.youbiquan.ui.main.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.viewpagerindicator.InfiniteIconPageIndicator;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home banner (MainTermBannerView): one full-size picture per TermItem, a tap opens
 * the item's target through CustomJumpManager. In infinite-loop mode the pager reports
 * Integer.MAX_VALUE pages and page p shows item p % size, so it can be swiped endlessly both ways.
 */
public class ImagePagerAdapter extends PagerAdapter implements InfiniteIconPageIndicator.InfiniteIconPagerAdapter {

    private Context mContext;
    private List<TermItem> termItems;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<TermItem> termItems) {
        this.mContext = context;
        // A null list becomes an empty one, so the count and position methods can use termItems
        // without null checks.
        this.termItems = termItems == null ? new ArrayList<TermItem>() : termItems;
    }

    /**
     * Turns the endless mode on or off; returns this adapter so it can be set on the pager in one
     * expression.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages even in loop mode, so instantiateItem never runs and the
        // remainder by 0 in getRealPosition is never reached.
        if (termItems.isEmpty()) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : termItems.size();
    }

    @Override
    public int getRealCount() {
        // The number of dots the indicator draws, whatever getCount reports.
        return termItems.size();
    }

    @Override
    public int getIconResId(int index) {
        // Every dot uses the same selector, whichever index is asked for.
        return R.drawable.selector_dashboard_indicator;
    }

    private int getRealPosition(int position) {
        // With 3 items, page 1000 shows item 1000 % 3 = 1.
        return isInfiniteLoop ? position % termItems.size() : position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final TermItem item = termItems.get(getRealPosition(position));
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(item.getItemImage(), imageView,
                DisplayImageOptionsUtil.getNormalImageOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner's name is sent with the click event only when it has one.
                if (!TextUtils.isEmpty(item.getItemName())) {
                    UmengEvent.s(mContext, UmengEvent.CLICK_BANNER_210, item.getItemName());
                } else {
                    UmengEvent.s(mContext, UmengEvent.CLICK_BANNER_210);
                }
                // objType is stored as text and turned into an int for CustomJumpManager.
                CustomJumpManager.handleCommon(mContext, IntegerUtils.parseToInt(item.getObjType()),
                        item.getObjId());
            }
        });
        // The view must be in the container before it is returned as the page key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
