/*
 * Searches a user's fans to invite into one group. The group id comes from the fragment arguments,
 * initStatus finalizes the adapter's type flags, and initView passes both to the adapter; doSearch
 * queries fans with groupId, keyword and paging state. Tapping a row opens that user's profile,
 * and invite-success broadcasts from other classes trigger updateLoad.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.adapter.user.InviteMemberUserCommonListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

public class FragmentInviteFansSearch extends BaseSearchFragment {
    private long groupId;
    /**
     * Starts at 16; initStatus ORs in 2, so the adapter receives 18 (binary 10010).
     */
    private int type = 16;

    public static FragmentInviteFansSearch newInstance(long groupId) {
        FragmentInviteFansSearch fragment = new FragmentInviteFansSearch();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean initStatus() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments groupId stays 0, and setup still proceeds.
            groupId = args.getLong("extra_group_id");
        }
        // The OR is idempotent: a repeated call still yields 18 | 2 = 18.
        type |= 2;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        initSearchAlert(R.drawable.search_user_btn, getString(com.velnorel.base.R.string.fans));


        // groupId must be set by initStatus first, because the adapter takes its value here.
        mAdapter = new InviteMemberUserCommonListAdapter(getActivity(), groupId, tipDialog, type);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's user is looked up by position, and its id is converted with LongUtils
                // before the profile opens.
                UserProfilesActivity.enterActivity(getActivity(), LongUtils.parseToLong(((InviteMemberUserCommonListAdapter) mAdapter).getItem(position).getUserId()));
            }
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_invite_member_success":
                // Broadcasts tagged with this class's own name are skipped. A different name, or
                // no extra_activity at all (null never equals the name), triggers updateLoad.
                if (!getClass().getName().equals(intent.getStringExtra("extra_activity"))) {
                    updateLoad();
                }
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_invite_member_success");
    }

    @Override
    public Request doSearch() {
        // groupId, keyword, page and pos are read when the request is built; the listener gets the
        // adapter, a not-found message and a user icon.
        return IMApiClient.getGroupToInviteFans(getActivity(), groupId, keyword, page, pos, new ListBaseFragment.CustomResponseListener<DataResponse<List<User>>>(mAdapter, "没有找到相关用户", com.velnorel.base.R.drawable.app_alert_user) {

        });
    }
}
