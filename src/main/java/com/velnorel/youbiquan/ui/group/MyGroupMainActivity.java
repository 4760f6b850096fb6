/*
 * Shows the groups the user created and the groups the user joined as two sections of one
 * sticky-header list. Created groups come from one unpaged request that replaces mCreatedGroupList
 * each time; joined groups are paged with page and pos and appended to mJoinedGroupList. Each
 * request's onFinish sets its own flag and calls loadFinished, and the list is rebuilt from both
 * lists only once both flags are true. Create, dismiss and quit broadcasts reset paging and reload
 * both lists, and the type extra chooses the adapter mode and whether the create-group menu
 * appears.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.widget.FootView;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.group.MyGroupListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Usergroup;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 我的圈子
 *
 */
public class MyGroupMainActivity extends SwipeBackActivity {

	/**
	 * 普通的显示模式
	 */
	public static final int TYPE_COMMON = 1;
	/**
	 * 聊天的显示模式
	 */
	public static final int TYPE_CHAT = 2;

	/**
	 * TYPE_COMMON or TYPE_CHAT; it is passed to the adapter and decides whether the create menu is
	 * shown.
	 */
	private int type;

	private StickyListHeadersListView mListView;
	private MyGroupListAdapter mAdapter;

	private List<Usergroup> mCreatedGroupList = new ArrayList<Usergroup>();
	private List<Usergroup> mJoinedGroupList = new ArrayList<Usergroup>();
	private PageAlertView mAlertView;

	/**
	 * page counts load-more requests for joined groups and pos is the start position returned by
	 * the last joined response; updateData resets both.
	 */
	private int page;
	private String pos;
	private FootView mFootView;
	/**
	 * Taken only from the joined-groups response, so only that list drives the footer state.
	 */
	private boolean isEnded;
	/**
	 * These flags are set in onFinish and never cleared, so after the first pair of requests
	 * completes each later callback refreshes on its own; that is how a load-more, which only
	 * fetches joined groups, redraws the list.
	 */
	private boolean isLoadCreatedGroupFinished;
	private boolean isLoadJoinedGroupFinished;

	public static void enterActivity(Context mContext, int type) {
		Intent mIntent = new Intent(mContext, MyGroupMainActivity.class);
		mIntent.putExtra("extra_type", type);
		ActivityStartMananger.startActivity(mContext, mIntent);
	}

	public static void enterActivity(Context mContext) {
		enterActivity(mContext, TYPE_COMMON);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_main;
	}

	@Override
	protected boolean initStatus() {
		// A missing extra falls back to the common mode.
		this.type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
		return true;
	}

	@Override
	protected void initView() {
		mAlertView = (PageAlertView) findViewById(com.velnorel.base.R.id.alert);
		mListView = (StickyListHeadersListView) findViewById(R.id.groups_listView);
		mAdapter = new MyGroupListAdapter(this, type);
		// The footer is attached to the wrapped inner list, not the sticky wrapper.
		mFootView = new FootView(this, mListView.getWrappedList());
		mFootView.setOnMoreListener(new FootView.OnMoreListener() {
			@Override
			public void getMore() {
				// page is bumped before the request so the page == 0 check in onSuccess appends
				// rather than clears; the first tap makes page 1 and sends the pos saved from page
				// 0.
				MyGroupMainActivity.this.page++;
				loadJoinedGroup(null);
			}
		});
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("圈子", mListView.getWrappedList());
		if (type == TYPE_COMMON) {
			toolbar.inflateMenu(R.menu.menu_group_main);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					if (menuItem.getItemId() == R.id.menu_create_group) {
						CreateGroupActivity.enterActivity(mActivity);
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void initData() {
		showLoadingView();
		// Both requests start together; hideLoadingView runs only in refreshListView, after both
		// have finished.
		loadCreatedGroup("network_else_cache");
		loadJoinedGroup("network_else_cache");
	}

	private void updateData() {
		// Resetting page to 0 and pos to null makes the next joined response clear the old rows
		// instead of appending, for example after two load-mores page drops from 2 back to 0.
		page = 0;
		pos = null;
		loadCreatedGroup("network_else_cache");
		loadJoinedGroup("network_else_cache");
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
		case "action_create_group":
		case "action_dismiss_group":
		case "action_quit_group": // sent by GroupDetailActivity after quitting
			updateData();
			break;

		case "action_enter_chat":
			// Entering a chat from this screen closes it.
			finish();
			break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("action_create_group");
		intentFilter.addAction("action_dismiss_group");
		intentFilter.addAction("action_quit_group");
		intentFilter.addAction("action_enter_chat");
		return true;
	}

	/**
	 * 加载我加入的圈子列表
	 */
	private void loadJoinedGroup(String cacheType) {
		IMApiClient.getMyGroupList(this, 1, page, pos, cacheType, new ResponseListener<DataResponse<List<Usergroup>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Usergroup>> response) {
				if (response.success()) {
					List<Usergroup> joinedGroupList = response.getData();
					// 如果是加载第一页就清除数据再填充
					if (page == 0) {
						mJoinedGroupList.clear();
						mAdapter.clear();
					}
					// 非空才添加
					if (!CollectionsUtils.isEmpty(joinedGroupList))
						mJoinedGroupList.addAll(joinedGroupList);
					// The end flag and next start position come only from a successful joined
					// page; on failure they keep their previous values.
					MyGroupMainActivity.this.isEnded = response.isEnded();
					MyGroupMainActivity.this.pos = response.getStartPos();
				}
			}

			@Override
			protected void onFinish() {
				isLoadJoinedGroupFinished = true;
				loadFinished();
			}

		});
	}

	/**
	 * 加载我创建的圈子列表
	 */
	private void loadCreatedGroup(String cacheType) {
		// Always asks for page 0 with no position, so created groups are never paged.
		IMApiClient.getMyGroupList(this, 0, 0, null, cacheType, new ResponseListener<DataResponse<List<Usergroup>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Usergroup>> response) {
				if (response.success()) {
					List<Usergroup> createdGroupList = response.getData();
					// 每次都清除再填充
					mCreatedGroupList.clear();
					// 只有非空才添加
					if (!CollectionsUtils.isEmpty(createdGroupList))
						mCreatedGroupList.addAll(createdGroupList);

				}
			}

			@Override
			protected void onFinish() {
				isLoadCreatedGroupFinished = true;
				loadFinished();
			}
		});
	}

	/**
	 * 两个接口都加载完成后才刷新列表
	 */
	private void loadFinished() {
		if (isLoadCreatedGroupFinished && isLoadJoinedGroupFinished)
			refreshListView();
	}

	/**
	 * 刷新ListView，设置是否显示空页面
	 */
	private void refreshListView() {
		// 如果为page=0，并且我创建的和我加入的都为空就显示空错误页面
		if (page == 0 && CollectionsUtils.isEmpty(mCreatedGroupList) && CollectionsUtils.isEmpty(mJoinedGroupList))
			mAlertView.show("没有圈子", com.velnorel.base.R.drawable.app_alert_common);
		else
			mAlertView.hide();
		// 刷新ListView
		mAdapter.all.clear();
		// A section is added only for a non-empty list, so a user who created nothing sees just
		// the joined section.
		if (!CollectionsUtils.isEmpty(mCreatedGroupList)) {
			// The first element is the section title and the second is the field's list object
			// itself, so later changes to that list show up on the next notify.
			Pair<String, List<Usergroup>> createdGroupPair = new Pair<String, List<Usergroup>>("我创建的圈子", mCreatedGroupList);
			mAdapter.all.add(createdGroupPair);
		}
		if (!CollectionsUtils.isEmpty(mJoinedGroupList)) {
			Pair<String, List<Usergroup>> joinedGroupPair = new Pair<String, List<Usergroup>>("我加入的圈子", mJoinedGroupList);
			mAdapter.all.add(joinedGroupPair);
		}
		mAdapter.notifyDataSetChanged();
		// 设置加载更多提示
		if (!NetworkUtils.isConnected(mActivity)) {
			// With no connection and an empty adapter, the full-page network error replaces the
			// empty-state alert set above and the footer is hidden; with rows present, the footer
			// offers a tap to reload instead.
			if (mAdapter.getCount() == 0) {
				mAlertView.showNetErr();
				mFootView.refreshMoreOverHideFoot();
			} else {
				mFootView.refreshMoreOver("点击重新加载", true);
			}
		} else if (isEnded) {
			// 到底部了隐藏
			mFootView.refreshMoreOverHideFoot();
		} else {
			// Otherwise the footer stays available for another page.
			mFootView.refreshMoreOver(false);
		}
		hideLoadingView();
	}

}
