/*
 * Shows a paged list of groups with a search menu that opens a group search dialog. Every request
 * goes through loadData, which binds the adapter, an empty-state message and an icon into the base
 * class's CustomResponseListener. The first load is cache-first, refreshes are network-first, and
 * load-more passes no policy. Login and group-dismiss broadcasts trigger a full refresh.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.youbiquan.adapter.group.GroupCommonListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.search.FragmentGroupSearch;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUserGroup;

import java.util.List;

public class GroupListActivity extends ListBaseActivity
{
	public static void enterActivity(Context context)
	{
		enterActivity(context, false);
	}

	public static void enterActivity(Context context, boolean isAddFlag)
	{
		Intent intent = new Intent(context, GroupListActivity.class);
		if (isAddFlag)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	private GroupCommonListAdapter mAdapter;

	@Override
	protected void initView()
	{
		super.initView();

		// loadData binds mAdapter into its listener, so the adapter must be set before any load
		// runs.
		mAdapter = new GroupCommonListAdapter(this,
				1);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData()
	{
		showLoadingView();
		loadData("cache_then_network_2");
	}

	@Override
	protected void initNavigationBar()
	{
		createBackView();

		toolbar.setExtendsTitle("热门圈子", mListView);

		toolbar.inflateMenu(R.menu.menu_group_list);

		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				if (item.getItemId() == R.id.menu_search_group)
				{
					// Logs the search tap to Umeng with the page label before opening the search
					// dialog.
					UmengEvent.s(mActivity, "click_search_group_btn_210",
							"热门圈子");
					SearchDialogActivity.show(
							mActivity,
							FragmentGroupSearch.newInstance(),
							getString(R.string.search_group_hint));
				}

				return false;
			}
		});

	}

	private void loadData(String cachePolicyType)
	{
		// page and pos come from ListBaseActivity; the anonymous listener subclass adds nothing to
		// CustomResponseListener.
		IMApiClient.getGroupList(this, null, page, pos, cachePolicyType,
				new CustomResponseListener<DataResponse<List<BizUserGroup>>>(
						mAdapter, "没有圈子", com.velnorel.base.R.drawable.app_alert_common)
				{
				});
	}

	@Override
	protected void doReceiver(Intent intent)
	{
		switch (intent.getAction())
		{
			case "action_login_success":
				updateLoad();
				break;
			// Sent by GroupDetailActivity after a successful dismiss, so the dissolved group
			// leaves the list.
			case "action_dismiss_group":
				updateLoad();
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter)
	{
		filter.addAction("action_login_success");
		filter.addAction("action_dismiss_group");

		return true;
	}

	@Override
	protected void loadMore()
	{
		super.loadMore();
		// Further pages pass no cache policy.
		loadData(null);
	}

	@Override
	protected void updateLoad()
	{
		super.updateLoad();
		// Refreshes ask the network first and fall back to cache, unlike the cache-first initial
		// load.
		loadData("network_else_cache");
	}
}
