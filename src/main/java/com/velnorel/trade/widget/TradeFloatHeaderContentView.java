/*
 * Stacks a header view, a middle layout and a container vertically inside a TradeScrollView, so
 * that the header can be scrolled away and snapped open or shut. The special sizing only applies
 * once setScrollView has been called. From then on onMeasure makes this view as tall as the scroll
 * view plus the header, and onLayout places the three children by hand from those measured
 * heights. When a scroll stops, TradeScrollView's endScroll lets this view snap a half-hidden
 * header shut through hideKline. showKline and hideKline mark the scroll as non-manual before
 * posting a smooth scroll, so the scroll view keeps polling until the position settles.
 */
package com.velnorel.trade.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnorel.trade.R;
import com.velnorel.trade.ui.market.FragmentExpandingData;

public class TradeFloatHeaderContentView extends RelativeLayout {

    private View containerLayoutScrollView;
    /**
     * Space left for the container below the middle layout, computed in onMeasure; it stays 0
     * until a scroll view is set.
     */
    private int containerLayoutScrollViewHeight;
    private View centerLayout;

    //headerView中自定的控件
    private View tradeFragmentMinK;
    private View kLineLayout;
    private TradeScrollView mScrollView;

    public void setScrollView(TradeScrollView scrollView) {
        this.mScrollView = scrollView;
        this.mScrollView.addTradeScrollListener(new TradeScrollView.OnTradeScrollListener() {
            @Override
            public void startScroll() {

            }

            @Override
            public void endScroll() {
                // Snaps shut only when at least half of the header is scrolled off but not all of
                // it. With a header 400 px tall, a stop at 250 scrolls to 400, while a stop at 150
                // or at 400 does nothing.
                if (mScrollView.getRealScrollY() >= tradeFragmentMinK.getMeasuredHeight() / 2
                        && mScrollView.getRealScrollY() < tradeFragmentMinK.getMeasuredHeight()) {
                    hideKline();
                }
            }
        });
    }

    public TradeFloatHeaderContentView(Context context) {
        this(context, null);
    }

    public TradeFloatHeaderContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeFloatHeaderContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trade_fragment_content_view, this);

        tradeFragmentMinK = findViewById(R.id.trade_fragment_mink);
        centerLayout = findViewById(R.id.center_layout);
        containerLayoutScrollView = findViewById(R.id.container_layout_scrollView);
        kLineLayout = findViewById(R.id.kLine_layout);

        // kLineLayout gets a fixed height from FragmentExpandingData and the full width.
        int centerLayoutHeight = FragmentExpandingData.getContentViewHeight(getContext());
        LinearLayout.LayoutParams centerLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, centerLayoutHeight);
        kLineLayout.setLayoutParams(centerLayoutLp);


    }


    /**
     * kline展开
     */
    public void showKline() {
        if (mScrollView == null) {
            return;
        }
        int realScrollY = mScrollView.getRealScrollY();
        if (realScrollY > 0) {
            // The scroll runs on a later pass of the current thread's message loop.
            // setIsManual(false) makes TradeScrollView poll on each scroll change until the
            // position settles, and then it calls endScroll.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.setIsManual(false);
                    mScrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * 隐藏kline
     */
    public void hideKline() {
        if (mScrollView == null) {
            return;
        }
        int realScrollY = mScrollView.getRealScrollY();
        // The target is exactly the header's measured height, which puts the middle layout at the
        // top of the viewport; the call is skipped if the view is already there.
        if (realScrollY != tradeFragmentMinK.getMeasuredHeight()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.setIsManual(false);
                    mScrollView.smoothScrollTo(0, tradeFragmentMinK.getMeasuredHeight());
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScrollView != null) {
            // Example: a 1000 px scroll view, a 200 px middle layout and 0 padding leave 800 px
            // for the container.
            containerLayoutScrollViewHeight = mScrollView.getMeasuredHeight() - centerLayout.getMeasuredHeight() - getPaddingTop();
        }

        if (mScrollView != null) {
            // The extra height equal to the header lets the header scroll out completely while the
            // rest still fills the viewport.
            setMeasuredDimension(width, mScrollView.getMeasuredHeight() + tradeFragmentMinK.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        tradeFragmentMinK.layout(0, getPaddingTop(), getMeasuredWidth(), getPaddingTop() + tradeFragmentMinK.getMeasuredHeight());
        centerLayout.layout(0, getPaddingTop() + tradeFragmentMinK.getMeasuredHeight(), getMeasuredWidth(), tradeFragmentMinK.getMeasuredHeight() + centerLayout.getMeasuredHeight() + getPaddingTop());
        int tempHeight = containerLayoutScrollViewHeight;
        // A negative remainder, from a middle layout taller than the scroll view, is laid out as
        // zero height.
        if (tempHeight < 0) {
            tempHeight = 0;
        }
        containerLayoutScrollView.layout(
                0,
                tradeFragmentMinK.getMeasuredHeight() + centerLayout.getMeasuredHeight() + getPaddingTop(),
                getMeasuredWidth(),
                tradeFragmentMinK.getMeasuredHeight() + centerLayout.getMeasuredHeight() + tempHeight + getPaddingTop()
        );
    }


}
