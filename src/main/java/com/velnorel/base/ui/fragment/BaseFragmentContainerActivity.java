/*
 * Activity that hosts a single fragment inside a shared container layout. During initView it puts
 * whatever factoryFragment returns into the view named container and commits right away; a null
 * result leaves the container empty.
 */
package com.velnorel.base.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ResourceIdUtils;

public abstract class BaseFragmentContainerActivity extends SwipeBackActivity {

	private Fragment fragment;

	@Override
	protected int getLayoutId() {
		return ResourceIdUtils.getLayoutId(this, "app_layout_activity_container");
	}

	@Override
	protected void initView() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragment = factoryFragment();
		if (fragment != null) {
			// replace removes any fragment already in that container before adding the new one.
			fragmentTransaction.replace(ResourceIdUtils.getViewId(this, "container"), fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Creates the fragment shown in the container.
	 */
	public abstract Fragment factoryFragment();

}
