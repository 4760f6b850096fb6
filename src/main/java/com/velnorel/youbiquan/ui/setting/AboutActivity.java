/*
 * Deprecated swipe-back screen that shows the about-us layout under a back button and the title
 * "关于我们" ("About us").
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.Intent;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;

/**
 * @Description 关于我们
 */
@Deprecated
public class AboutActivity extends SwipeBackActivity {

	/**
	 * Entry point for other screens, which goes through ActivityStartMananger instead of calling
	 * startActivity directly.
	 */
	public static void enterActivity(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("关于我们");
	}
}
