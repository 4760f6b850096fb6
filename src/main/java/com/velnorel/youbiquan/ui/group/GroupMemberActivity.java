/*
 * Shows one group's member list page by page, with a search entry point. The group id and holder
 * id come from the launching intent and are handed to both the list adapter and the search
 * fragment, so they must be read in initStatus before initView builds the adapter. The first load,
 * pull-to-refresh and load-more all go through loadGroupMembers and differ only in the cache type
 * they pass. A kick-out broadcast reloads the list through the same refresh path.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.youbiquan.adapter.group.GroupMemberCommonListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.search.FragmentGroupMemberSearch;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Groupuser;

import java.util.List;

/**
 * 圈子成员列表
 */
public class GroupMemberActivity extends ListBaseActivity {

	private GroupMemberCommonListAdapter mAdapter;
	private long groupId;
	private long groupHolderId;
	private View searchBtn;
	private static final String EXTRA_GROUP_HOLDER_ID = "extra_group_holder_id";

	/**
	 * Puts the ids under the extra keys that initStatus reads back; the group id key is a bare
	 * literal, so both places must keep it the same.
	 */
	public static void enterActivity(Context mContext, long groupId, long groupHolderId) {
		Intent mIntent = new Intent(mContext, GroupMemberActivity.class);
		mIntent.putExtra("extra_group_id", groupId);
		mIntent.putExtra(EXTRA_GROUP_HOLDER_ID, groupHolderId);
		ActivityStartMananger.startActivity(mContext, mIntent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_member;
	}

	@Override
	protected boolean initStatus() {
		// A missing extra yields 0 for either id rather than failing.
		groupId = getIntent().getLongExtra("extra_group_id", 0);
		groupHolderId = getIntent().getLongExtra(EXTRA_GROUP_HOLDER_ID, 0);
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		searchBtn = findViewById(R.id.searchBtn);
		mAdapter = new GroupMemberCommonListAdapter(this, 1, groupId, groupHolderId, tipDialog);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		searchBtn.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("圈子成员", mListView);
	}

	@Override
	protected void initData() {
		showLoadingView();
		// The first load passes a different cache type from later refreshes, and load-more passes
		// null.
		loadGroupMembers("cache_then_network_2");
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
		case "action_kick_out_member":
			// Kicking out a member reuses the pull-to-refresh path, so the list reloads with the
			// same cache type updateLoad uses.
			updateLoad();
			break;
		}

	}

	@Override
	protected boolean addReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("action_kick_out_member");
		return true;
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadGroupMembers(null);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadGroupMembers("network_else_cache");
	}

	private void loadGroupMembers(String cacheType) {
		// page and pos are inherited paging fields passed as they stand; the listener gets the
		// adapter together with the empty-list text and image, and is subclassed with an empty
		// body.
		IMApiClient.getGroupMembers(this, groupId, page, pos, cacheType, new CustomResponseListener<DataResponse<List<Groupuser>>>(mAdapter, "没有成员", com.velnorel.base.R.drawable.app_alert_common) {});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			UmengEvent.s(mActivity, "click_search_group_member_btn_210");
			// The search fragment is built from the same two ids the adapter uses.
			SearchDialogActivity.show(mActivity, FragmentGroupMemberSearch.newInstance(groupId, groupHolderId), "请输入昵称搜索圈子成员");
			break;
		}
	}

}
