/*
 * Lists the price alerts of the user whose id arrives in the extra_uid intent extra, paged through
 * the list base activity. The first load asks for cache then network. Pull-to-refresh and the
 * broadcast sent after an alert is set ask for network first, and loadMore passes no cache flag.
 * After a load finishes with items in the adapter, an 编辑 menu item is added once; it toggles the
 * adapter between edit and normal mode.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velnorel.base.R;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.youbiquan.adapter.market.EarlyWarningAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.PriceAlert;

import java.util.List;

/**
 * 预警列表
 * 
 */
public class EarlyWarningListActivity extends ListBaseActivity {

	private EarlyWarningAdapter mAdapter;

	private long uid;
	private boolean isAddedMenu;

	public static void enterActivity(Context context, long uid) {
		Intent intent = new Intent(context, EarlyWarningListActivity.class);
		intent.putExtra("extra_uid", uid);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected boolean initStatus() {
		// A missing extra leaves uid at 0, which is still loaded rather than rejected.
		uid = getIntent().getLongExtra("extra_uid", 0L);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		// The title reads 我的预警 for the signed-in user's own id and TA的预警 for anyone else.
		if (UserPrefManager.isSelf(EarlyWarningListActivity.this, uid)) {
			toolbar.setExtendsTitle("我的预警", mListView);
		} else {
			toolbar.setExtendsTitle("TA的预警", mListView);
		}
		createBackView();
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new EarlyWarningAdapter(EarlyWarningListActivity.this,
				tipDialog);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		loadData("cache_then_network_2");
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
		case "action_set_early_warning_success":
			updateLoad();
			break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter intentFilter) {
		// Registering this action routes the alert-set broadcast to doReceiver, which reloads the
		// list from the network.
		intentFilter.addAction("action_set_early_warning_success");
		return true;
	}

	private void loadData(String cacheFlag) {
		YbqApiClient.getColectionAlertList(this, page, pos, cacheFlag,
				new CustomResponseListener<DataResponse<List<PriceAlert>>>(
						mAdapter, "还没有设置过预警",
						R.drawable.app_alert_common) {

					@Override
					public void onFinish() {
						super.onFinish();
						// Checked after super.onFinish; the menu is added only when the adapter
						// holds at least one alert.
						if (EarlyWarningListActivity.this.mAdapter.getCount() > 0) {
							addRightMenu();
						}
					}
				});
	}

	private void addRightMenu() {
		// The flag stops repeated loads from adding a second edit item. Once added, the item stays
		// even if later loads return nothing.
		if (!isAddedMenu) {
			isAddedMenu = true;
			toolbar.addTextMenuItem(0,1,1, "编辑");
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Only the item with id 1, the edit item added above, toggles editing, and its
					// title flips between 编辑 and 完成 to match.
					if (item.getItemId() == 1) {
						mAdapter.setEditing(!mAdapter.isEditing());
						if (mAdapter.isEditing()) {
							toolbar.setMenuItemTitle(item, "完成");
						} else {
							toolbar.setMenuItemTitle(item, "编辑");
						}
						// Redraws the rows so they switch between edit and normal display.
						mAdapter.notifyDataSetChanged();
					}
					return false;
				}
			});

		}
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadData("network_else_cache");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadData(null);
	}

}
