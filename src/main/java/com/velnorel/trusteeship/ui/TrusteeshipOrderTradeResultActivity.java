/*
 * Hosts the trade-result fragment for one order and forwards input and results to it. initStatus
 * reads the order id and mode from the intent, and factoryFragment builds the fragment from them
 * and keeps a reference. Touch events and activity results reaching this activity are passed to
 * that fragment. Swipe-back is turned off, and secondary-finger presses are consumed before
 * dispatch.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.trusteeship.R;

public class TrusteeshipOrderTradeResultActivity extends BaseFragmentContainerActivity {

    private long orderId;
    private int mode;
    private TrusteeshipOrderTradeResultFragment fragment;

    /**
     * Started for a result under request code 0; both extras fall back to 0 when read if absent.
     */
    public static void enterActivity(Activity context, long orderId, int mode) {
        Intent intent = new Intent(context, TrusteeshipOrderTradeResultActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_open_mode", mode);
        ActivityStartMananger.startActivityForResult(context, intent, 0);
    }

    @Override
    protected boolean initStatus() {
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        mode = getIntent().getIntExtra("extra_open_mode", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(R.string.app_baotuo_result));
        createBackView();
    }

    @Override
    protected boolean isSwipeBackAble() {
        return false;
    }

    @Override
    public Fragment factoryFragment() {
        // The reference is kept so that touch events and activity results can be forwarded to the
        // fragment later.
        fragment = TrusteeshipOrderTradeResultFragment.newInstance(orderId, mode);
        return fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 屏蔽多点触控
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // The action is masked first so the pointer-index bits are ignored; returning true
            // consumes the second finger's press so it never reaches the views.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fragment is null until factoryFragment has run, so events that arrive earlier are
        // not forwarded.
        if (fragment != null) {
            fragment.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, then the fragment receives the same request code, result
        // code and data.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.customOnActivityResult(requestCode, resultCode, data);
        }
    }
}
