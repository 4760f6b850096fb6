/*
 * Lists abnormal trusteeship orders. initData shows the loading view and starts loadData, which
 * hands the response to CustomResponseListener along with the adapter, an empty-list message and
 * an icon. The same load runs again from loadMore, from updateLoad, and whenever the order-changed
 * broadcast arrives.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.adapter.TrusteeshipOrderListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.BizOrder;

import java.util.List;

/**
 * 非正常交易记录
 */
public class TrusteeshipAbnormalOrderActivity extends ListBaseActivity {

	/**
	 * Read from the intent extra; it is 0 when the extra is absent.
	 */
	private long uid;

	private TrusteeshipOrderListAdapter adapter;

	public static void enterActivity(final Context context,final long uid) {
		Intent intent = new Intent(context, TrusteeshipAbnormalOrderActivity.class);
		intent.putExtra("extra_uid", uid);
		ActivityStartMananger.startActivity(context, intent);
	}



	@Override
	protected boolean initStatus() {
		uid = getIntent().getLongExtra("extra_uid", 0L);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this,"trusteeship_abnormal_orders")));
		createBackView();
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new TrusteeshipOrderListAdapter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		showLoadingView();
		loadData();
	}

	protected void refreshView(final BizOrder bizOrder) {

	}

	protected void loadData() {
		// CustomResponseListener gets the adapter to fill and the text and icon to show when there
		// are no orders.
		TrusteeshipApiClient.getAbnormalOrders(this, new CustomResponseListener<DataResponse<List<BizOrder>>>(adapter, "没有订单了", R.drawable.app_alert_common) {

		});
	}

	@Override
	public void onClick(final View v) {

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
	protected void doReceiver(final Intent intent) {
		// Only the order-changed action triggers a reload; any other action is ignored.
		switch (intent.getAction()) {
			case "action_trusteeship_order_changed":
				updateLoad();
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean addReceiver(final IntentFilter filter) {
		// This action must match the case in doReceiver, or order changes would never reach the
		// reload.
		filter.addAction("action_trusteeship_order_changed");
		return true;
	}

}
