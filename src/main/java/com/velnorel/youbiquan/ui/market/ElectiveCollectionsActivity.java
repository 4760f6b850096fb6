/*
 * Container with its own title bar hidden that hosts ElectiveCollectionsFragment for the user id
 * passed as extra_uid. Launches without a valid id close at once.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;

/**
 * 自选列表
 * 
 */
public class ElectiveCollectionsActivity extends BaseFragmentContainerActivity {

	private long uid;

	public static void enterActivity(Context context, long uid) {
		enterActivity(context, uid, false);
	}

	public static void enterActivity(Context context, long uid,
			boolean isAddFlag) {
		Intent intent = new Intent(context, ElectiveCollectionsActivity.class);
		intent.putExtra("extra_uid", uid);
		if (isAddFlag) {
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
			// non-Activity context; callers ask for it through isAddFlag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected boolean initStatus() {
		uid = getIntent().getLongExtra("extra_uid", 0L);

		// A missing extra reads as 0, so the screen finishes and returns false instead of building
		// a fragment for no user.
		if (uid == 0L) {
			finish();
			return false;
		}

		return true;
	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	public Fragment factoryFragment() {
		// The fragment receives the uid already checked in initStatus.
		return ElectiveCollectionsFragment.newInstance(1, uid);
	}

}
