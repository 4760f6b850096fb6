/*
 * Hosts the buyer remarking fragment for one order and passes it the order id and open mode from
 * the starting intent. Swipe-back is turned off, a second finger's press is swallowed, and both
 * touch events and activity results are forwarded to the fragment.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.trusteeship.R;

public class TrusteeshipOrderBuyerRemarkingActivity extends BaseFragmentContainerActivity {

    private long orderId;
    private int mode;
    private TrusteeshipOrderBuyerRemarkingFragment fragment;


    public static void enterActivity(Activity activity, Long orderId, int mode) {
        Intent intent = new Intent(activity, TrusteeshipOrderBuyerRemarkingActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_open_mode", mode);
        ActivityStartMananger.startActivityForResult(activity, intent,0);
    }

    @Override
    public boolean isSwipeBackAble() {
        return false;
    }

    @Override
    protected boolean initStatus() {

        // A missing order id reads as 0, and a missing mode reads as 0.
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        mode = getIntent().getIntExtra("extra_open_mode", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle(getString(R.string.app_buyer_remark_info));
    }

    @Override
    public Fragment factoryFragment() {
        // The fragment is kept so that touches and results can be forwarded to it; both forwards
        // are skipped while it is null.
        fragment = TrusteeshipOrderBuyerRemarkingFragment.newInstance(orderId, mode);
        return fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking strips the pointer index from the action. For example, 0x105 (second finger
        // down) becomes 5, which is ACTION_POINTER_DOWN, and it is consumed here before any view
        // sees it.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(fragment != null){
            fragment.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for requests started from this activity arrive here and are relayed to the
        // fragment after the default handling.
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment != null){
            fragment.customOnActivityResult(requestCode, resultCode, data);
        }
    }
}
