/*
 * Hosts the review tabs for one user on a screen with a toolbar. enterActivity packs the opening
 * tab index and the user id into the intent, initStatus reads them back, and factoryFragment hands
 * both to the tab container fragment.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;

/**
 * Desc:评论总入口
 */
public class TrusteeshipCommentListActivity extends BaseFragmentContainerActivity {

    private int openIndex;
    private long uid;

    public static void enterActivity(Context activity, int openIndex, long uid) {
        Intent intent = new Intent(activity, TrusteeshipCommentListActivity.class);
        intent.putExtra("extra_open_tab_index", openIndex);
        intent.putExtra("extra_uid", uid);
        ActivityStartMananger.startActivity(activity, intent);
    }


    @Override
    public Fragment factoryFragment() {
        // Reads fields that are set only in initStatus, so it depends on that having run first;
        // otherwise both values are 0.
        return TrusteeshipCommentListFragment.newInstance(openIndex, uid);
    }

    @Override
    protected boolean initStatus() {
        openIndex = getIntent().getIntExtra("extra_open_tab_index", 0);
        uid = getIntent().getLongExtra("extra_uid", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_order_comment")));
        createBackView();
    }

    /**
     * Lets other code replace the title set in initNavigationBar.
     */
    public void setToolbarTitle(String title) {
        toolbar.setExtendsTitle(title);
    }
}
