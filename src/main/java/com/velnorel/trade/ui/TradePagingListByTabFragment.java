/*
 * Supplies tab fragments that show paged lists with a response listener that fills the shared list
 * adapter from any successful DataResponse. A successful response is unwrapped by reflection and
 * its items are appended to the adapter. The listener also drives the empty or error alert view
 * and the "load more" footer, and it records the next start position. It reads and writes state
 * inherited from the enclosing fragment: page, pos, mAlertView, mFootView and mListView. onFinish
 * always ends the loading and pull-to-refresh indicators, whether the request succeeded or failed.
 */
package com.velnorel.trade.ui;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.Method;
import java.util.List;

public abstract class TradePagingListByTabFragment extends PagingListByTabFragment {


	public abstract class TradeCustomResponseListener<T extends DataResponse> extends TradeResponseListener<T> {

		private ListBaseAdapter mAdapter;
		private String alertStr;
		private int alertIcon;

		public TradeCustomResponseListener(Context context,ListBaseAdapter adapter,String alertStr,int alertIcon) {
			super(context);
			this.mAdapter = adapter;
			this.alertStr = alertStr;
			this.alertIcon = alertIcon;
		}

		@Override
		public void onSuccess(T result) {
			super.onSuccess(result);
			if (result.success()) {

				// The payload type varies per response class, so the public methods are searched
				// for the first one named getData and invoked; if none exists or the call throws,
				// obj stays null and nothing below runs.
				Class<?> resultCls = result.getClass();
				Object obj = null;
				try {
					String methodName = "getData";
					Method[] methods = resultCls.getMethods();
					for (int i = 0; i < methods.length; i++) {
						Method method = methods[i];
						if (methodName.equals(method.getName())) {
							obj = method.invoke(result);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (obj instanceof List && mAdapter != null) {
					List list = (List) obj;

					// Page 0 is a fresh load, so old rows are dropped before appending; later
					// pages only append.
					if (page == 0) {
						mAdapter.clear();
					}
					if (mAlertView != null) {
						// The empty alert appears only for an empty first page; an empty later
						// page just hides it.
						if (page == 0 && CollectionsUtils.isEmpty(list)) {
							mAlertView.show(alertStr, alertIcon);
						} else {
							mAlertView.hide();
						}
					}
					if (list != null) {
						mAdapter.addItems(list);
						mAdapter.notifyDataSetChanged();
					}

					// An ended response hides the footer; otherwise the footer is reset so the
					// next page can be requested.
					if (isPaging() && mFootView != null) {
						if (result.isEnded()) {
							mFootView.refreshMoreOverHideFoot();
						} else {
							mFootView.refreshMoreOver(false);
						}
					}
					// Stores the server's start position in the enclosing fragment for the next
					// page request.
					pos = result.getStartPos();
				}
			}
		}

		@Override
		public void onFail(VolleyError error) {
			// Full-screen error views are shown only when nothing is listed yet, so a failed later
			// page keeps the rows already shown.
			if (mAlertView != null && mAdapter.getCount() == 0) {

				if (!NetworkUtils.isConnected(getActivity())) {

					mAlertView.showNetErr();
				} else {
					mAlertView.showServerDown();
				}

				mAlertView.setClickable(false);
			}

			// With rows present, the footer turns into a tap-to-retry prompt; with none, the alert
			// view already explains the error, so the footer is hidden.
			if (mFootView != null && isPaging()) {
				if (mAdapter.getCount() == 0) {
					mFootView.refreshMoreOverHideFoot();
				} else {
					mFootView.refreshMoreOver("点击重新加载", true);
				}
			}
		}

		@Override
		public void onFinish() {
			hideLoadingView();
			if (mListView != null) {
				mListView.stopUpdate();
			}
		}
	}
}
