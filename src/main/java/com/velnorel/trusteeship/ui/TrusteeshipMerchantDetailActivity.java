/*
 * Hosts TrusteeshipMerchantDetailFragment in a base fragment container for the merchant whose uid
 * is read from the "extra_uid" extra. The toolbar starts with a fixed merchant title, and
 * setToolbarTitle lets other code replace it.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;

public class TrusteeshipMerchantDetailActivity extends BaseFragmentContainerActivity {

	private long uid;
	
	public static void enterActivity(Context context, long uid) {
		Intent intent = new Intent(context, TrusteeshipMerchantDetailActivity.class);
		intent.putExtra("extra_uid", uid);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	public Fragment factoryFragment() {
		// The fragment receives the uid read in initStatus.
		return TrusteeshipMerchantDetailFragment.newInstance(uid);
	}


	@Override
	protected boolean initStatus() {
		// A missing extra gives uid 0.
		uid = getIntent().getLongExtra("extra_uid", 0);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_merchant")));
		createBackView();
	}

	public void setToolbarTitle(String title) {
		toolbar.setExtendsTitle(title);
	}
}
