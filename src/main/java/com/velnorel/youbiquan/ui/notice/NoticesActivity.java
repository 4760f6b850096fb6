/*
 * Hosts FragmentNoticesMain without a title bar and routes back presses and touches to it while
 * its edit panel is open.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.youbiquan.ui.market.FragmentEditExchange;

public class NoticesActivity extends BaseFragmentContainerActivity {

	private FragmentNoticesMain fragmentNoticesMain;

	public static void enterActivity(Context context) {
		enterActivity(context, false);
	}

	/**
	 * With isAddFlag, FLAG_ACTIVITY_NEW_TASK is set, which Android requires when starting from a
	 * non-activity context.
	 */
	public static void enterActivity(Context context, boolean isAddFlag) {
		Intent intent = new Intent(context, NoticesActivity.class);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	public void onBackPressed() {
		// Back closes the edit panel first and leaves the screen only when no panel is open.
		if (fragmentNoticesMain != null && fragmentNoticesMain.isEditing()) {
			fragmentNoticesMain.closeEditWindow();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

    /**
     * Keeps the created fragment so the back and touch handlers can ask whether it is editing.
     */
    @Override
    public Fragment factoryFragment() {
        fragmentNoticesMain = FragmentNoticesMain.newInstance();
        return fragmentNoticesMain;
    }

    /**
     * While the panel is open, a second finger going down is consumed here, so multi-touch
     * gestures never reach the views; all other events dispatch normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragmentNoticesMain != null && fragmentNoticesMain.isEditing()) {
            FragmentEditExchange fragmentEditExchange = fragmentNoticesMain.getFragmentEditExchange();
            if (fragmentEditExchange != null) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        return true;

                    default:
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no view consumed are passed to the edit panel while it is open, then handled by
        // the default behaviour.
        if (fragmentNoticesMain != null && fragmentNoticesMain.isEditing()) {
            FragmentEditExchange fragmentEditExchange = fragmentNoticesMain.getFragmentEditExchange();
            if (fragmentEditExchange != null) {
                fragmentEditExchange.onTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }
}
