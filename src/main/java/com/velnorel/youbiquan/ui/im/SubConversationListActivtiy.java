/*
 * Hosts RongIM's SubConversationListFragment in a base container activity whose toolbar gets a
 * back button and the title "聊天列表".
 */
package com.velnorel.youbiquan.ui.im;

import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;

import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivtiy extends BaseFragmentContainerActivity {

    @Override
    public Fragment factoryFragment() {
        return new SubConversationListFragment();
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("聊天列表");
    }
}
