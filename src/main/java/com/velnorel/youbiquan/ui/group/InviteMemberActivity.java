/*
 * Lists fans who are not yet in a group and lets them be invited one by one or all at once. Every
 * load goes through loadData; after a successful load that leaves rows in the adapter,
 * addRightMenu adds an invite-all toolbar item, guarded by isAddedMenu so later pages do not add
 * it again. Picking that item calls inviteAllFans, which closes the screen after a delay on
 * success. A search header opens a fan search dialog, and an invite-success broadcast from another
 * screen reloads the list.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.adapter.user.InviteMemberUserCommonListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.search.FragmentInviteFansSearch;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

/**
 * 群邀请成员
 *
 */
public class InviteMemberActivity extends ListBaseActivity {

	private long groupId;
	private InviteMemberUserCommonListAdapter mAdapter;
	private boolean isAddedMenu;
	private View searchView;

	public static void enterActivity(Context mContext, long groupId) {
		Intent mIntent = new Intent(mContext, InviteMemberActivity.class);
		mIntent.putExtra("extra_group_id", groupId);
		ActivityStartMananger.startActivity(mContext, mIntent);
	}

	@Override
	protected boolean initStatus() {
		// Defaults to 0 when the launching intent carries no group id.
		this.groupId = getIntent().getLongExtra("extra_group_id", 0);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("邀请未加入的粉丝");

	}

	/**
	 * 邀请全部粉丝
	 */
	private void inviteAllFans() {
		// The loading dialog is replaced by the success, failure or network-error tip in whichever
		// callback runs.
		tipDialog.showLoadingDialog("邀请中..");
		IMApiClient.inviteAllFans(this, groupId, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("邀请成功");
					// Only a successful response ends the screen; a failed one stays open and
					// shows the server message.
					ActivityDelayActionUtils.delayFinish(mActivity);
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError volleyError) {
				tipDialog.showNetError();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new InviteMemberUserCommonListAdapter(this, groupId, tipDialog, 16);
		// Inflated with no parent, then attached as a list header below.
		searchView = LayoutInflater.from(this).inflate(R.layout.include_search_view, null);
		searchView.setOnClickListener(this);
		// Passing false for selectable keeps the header from acting as a list row; its taps reach
		// onClick through the listener set just above.
		mListView.addHeaderView(searchView, null, false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's user id is converted with LongUtils before the profile screen is
				// opened.
				UserProfilesActivity.enterActivity(mActivity, LongUtils.parseToLong(mAdapter.getItem(position).getUserId()));
			}
		});
	}

	@Override
	protected void initData() {
		loadData();
	}

	private void loadData() {
		// page and pos are inherited paging fields; the null argument is passed as is.
		IMApiClient.getGroupToInviteFans(this, groupId, null, page, pos, new CustomResponseListener<DataResponse<List<User>>>(mAdapter, "没有可邀请的用户", com.velnorel.base.R.drawable.app_alert_user) {
			@Override
			public void onSuccess(DataResponse<List<User>> response) {
				// The base listener runs first, so the adapter already holds this page when its
				// count is checked below.
				super.onSuccess(response);
				// An empty result never adds the menu, so there is no invite-all action while
				// nobody can be invited.
				if (mAdapter.getCount() > 0) {
					addRightMenu();
				}
			}
		});
	}

	private void addRightMenu() {
		if (!isAddedMenu) {
			// Set before the item is added, so repeated successful loads, such as load-more pages,
			// add the menu at most once.
			this.isAddedMenu = true;
			toolbar.addTextMenuItem(0, 1, 1, "全部邀请");
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					// 1 is the item id given to addTextMenuItem above.
					if (menuItem.getItemId() == 1) {
						inviteAllFans();
					}
					// Returns false even when the item was handled.
					return false;
				}
			});
		}
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadData();
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadData();
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
		case "action_invite_member_success":
			// 如果不是发送邀请成功通知那个Activity就更新邀请列表
			if (!InviteMemberActivity.this.getClass().getName().equals(intent.getStringExtra("extra_activity")))
				updateLoad();
			break;
		}

	}

	@Override
	protected boolean addReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("action_invite_member_success");
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == searchView) {
			SearchDialogActivity.show(this, FragmentInviteFansSearch.newInstance(groupId), "搜索粉丝");
		}
	}
}
