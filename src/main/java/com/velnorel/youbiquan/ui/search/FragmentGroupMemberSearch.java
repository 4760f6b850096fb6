/*
 * Searches the members of one group. The group and holder ids arrive as fragment arguments;
 * initStatus copies them into fields, initView hands them to the list adapter, and doSearch sends
 * groupId with the keyword and paging state to the member search call. Login and follow-count
 * broadcasts trigger updateLoad, and onPause turns a stored preference flag into a follow-count
 * broadcast.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.youbiquan.adapter.group.GroupMemberCommonListAdapter;
import com.velnorel.youbiquan.api.SearchApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Groupuser;

import java.util.List;

public class FragmentGroupMemberSearch extends BaseSearchFragment {
	private static final String EXTRA_GROUP_HOLDER_ID = "extra_group_holder_id";
	private long groupId;
	private long groupHolderId;

	/**
	 * Both ids are stored under the keys that initStatus reads back. The keys must stay in sync,
	 * or the fields silently remain 0.
	 */
	public static FragmentGroupMemberSearch newInstance(long groupId, long groupHolderId) {
		FragmentGroupMemberSearch fragment = new FragmentGroupMemberSearch();
		Bundle args = new Bundle();
		args.putLong("extra_group_id", groupId);
		args.putLong(EXTRA_GROUP_HOLDER_ID, groupHolderId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean initStatus() {
		// With no arguments both ids stay 0, yet setup still continues because true is always
		// returned.
		Bundle args = getArguments();
		if (args != null) {
			groupId = args.getLong("extra_group_id");
			groupHolderId = args.getLong(EXTRA_GROUP_HOLDER_ID);
		}
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		initSearchAlert(R.drawable.search_user_btn, getString(com.velnorel.base.R.string.member));
		// groupId and groupHolderId must already be filled by initStatus, since the adapter
		// receives their values at construction.
		mAdapter = new GroupMemberCommonListAdapter(getActivity(), 1, groupId,
				groupHolderId,
				tipDialog);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()){
			case "action_login_success":
			case "action_follow_count_changed":
				updateLoad();
				break;
		}
	}

	@Override
	protected void addReceiver(IntentFilter filter) {
		filter.addAction("action_login_success");
		filter.addAction("action_follow_count_changed");
	}

	@Override
	public Request doSearch() {
		// groupId, keyword, page and pos are read when the request is built, so each call reflects
		// the current search state; the listener gets the adapter, a not-found message and a user
		// icon.
		return SearchApiClient.searchMember(getActivity(), groupId, keyword, page, pos, new ListBaseFragment.CustomResponseListener<DataResponse<List<Groupuser>>>(mAdapter, "没有找到该成员", com.velnorel.base.R.drawable.app_alert_user) {
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag is consumed here: after broadcasting, it is reset to false so the next pause
		// does not send the same broadcast again.
		boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(getActivity(), "prefs_following_total_changed");
		if (isFollowingTotalChanged){
			localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
			UserPrefManager.saveBooleanInfo(getActivity(), "prefs_following_total_changed", false);
		}
	}
}
