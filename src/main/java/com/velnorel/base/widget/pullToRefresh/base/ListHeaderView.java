package com.velnorel.base.widget.pullToRefresh.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh header of a RefreshableListView. Its height follows the pull; its content is
 * laid out at natural size and cut off by that height. Pulled to the content's full height (the
 * update height) or more, a release starts an update. The listener hears every height change and
 * the start and end of an update.
 */
public class ListHeaderView extends LinearLayout {

    /**
     * Used as update height while there is no content to measure.
     */
    private static final int DEFAULT_UPDATE_HEIGHT_DP = 60;

    private static final long SLIDE_DURATION = 250;

    RefreshableListView.OnHeaderViewChangedListener mOnHeaderViewChangedListener;

    private final RefreshableListView mListView;
    private int mHeight;
    private boolean mIsUpdating;
    private ValueAnimator mAnimator;

    public ListHeaderView(Context context, RefreshableListView listView) {
        super(context);
        mListView = listView;
        setOrientation(VERTICAL);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get their natural height; the header itself is only as tall as the pull.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), mHeight);
    }

    /**
     * The height a release must reach to start an update: the content's natural height.
     */
    public int getUpdateHeight() {
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            if (content.getMeasuredHeight() == 0) {
                content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            height = content.getMeasuredHeight();
        }
        if (height <= 0) {
            height = (int) (DEFAULT_UPDATE_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    public boolean isUpdateNeeded() {
        return mHeight >= getUpdateHeight();
    }

    /**
     * Sets the shown height, not below 0, and tells the listener.
     */
    public void setHeaderHeight(int height) {
        mHeight = Math.max(0, height);
        requestLayout();
        if (mOnHeaderViewChangedListener != null) {
            int updateHeight = getUpdateHeight();
            mOnHeaderViewChangedListener.onViewChanged(this, mHeight > 0, mHeight);
            mOnHeaderViewChangedListener.onViewPullPos(this, mHeight, updateHeight,
                    mHeight >= updateHeight, mIsUpdating);
        }
    }

    public void moveToUpdateHeight() {
        setHeaderHeight(getUpdateHeight());
    }

    /**
     * Settles at the update height and tells the listener the update runs; then runs onSettled,
     * if given.
     */
    public void startUpdate(final Runnable onSettled) {
        mIsUpdating = true;
        if (mOnHeaderViewChangedListener != null) {
            mOnHeaderViewChangedListener.onViewUpdating(this);
        }
        slideTo(getUpdateHeight(), 0, onSettled);
    }

    /**
     * After delay ms, slides back to height 0. When that ends an update, the listener hears it
     * finished. Either way the list is back to its normal state and takes new pulls.
     */
    public void close(int delay) {
        slideTo(0, delay, new Runnable() {
            @Override
            public void run() {
                boolean wasUpdating = mIsUpdating;
                mIsUpdating = false;
                if (wasUpdating && mOnHeaderViewChangedListener != null) {
                    mOnHeaderViewChangedListener.onViewUpdateFinish(ListHeaderView.this, true);
                }
                // 0 is RefreshableListView's normal state.
                mListView.setState(0);
            }
        });
    }

    private void slideTo(int height, int delay, final Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mHeight, height);
        mAnimator.setDuration(SLIDE_DURATION);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator.start();
    }
}
