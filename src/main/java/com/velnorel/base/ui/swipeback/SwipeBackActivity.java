package com.velnorel.base.ui.swipeback;

import android.os.Bundle;

import com.velnorel.base.ui.BaseActivity;

/**
 * Base activity that the user can close by dragging from the left edge of the screen. Subclasses
 * return false from isSwipeBackAble() to keep the gesture off.
 */
public abstract class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

    /**
     * Null when isSwipeBackAble() returned false.
     */
    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Asked once, after onCreate.
     */
    protected boolean isSwipeBackAble() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After onCreate, so the content view set there is what gets wrapped.
        if (isSwipeBackAble()) {
            mSwipeBackLayout = new SwipeBackLayout(this);
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    @Override
    public void scrollToFinishActivity() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.scrollToFinishActivity();
        } else {
            finish();
        }
    }
}
