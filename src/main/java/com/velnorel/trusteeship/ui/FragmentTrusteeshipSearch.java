/*
 * Keyword search over trusteeships that lists the product metas they contain, without paging.
 * doSearch flattens the meta lists of every returned MarketHostStockProduct into one adapter list
 * and replaces the previous results. Tapping an item opens the offer list for that meta. The alert
 * view shows an empty, no-network or server-down state only while the adapter holds no items.
 */
package com.velnorel.trusteeship.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipMetaAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.MarketHostStockProduct;

import java.util.ArrayList;
import java.util.List;

public class FragmentTrusteeshipSearch extends BaseSearchFragment {

	public static FragmentTrusteeshipSearch newInstance() {
		return new FragmentTrusteeshipSearch();
	}

	@Override
	protected String getTitle() {
		return getString(ResourceIdUtils.getStringId(getActivity(), "collections"));
	}

	@Override
	protected boolean isPaging() {
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		initSearchAlert(ResourceIdUtils.getDrawableId(getActivity(),"trusteeship_search_trusteeship_btn"), getString(ResourceIdUtils.getStringId(getActivity(),"trusteeship")));
		// The adapter is created here, which is why the item-click handler in initEvent can cast
		// mAdapter to TrusteeshipMetaAdapter.
		mAdapter = new TrusteeshipMetaAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrusteeshipOfferListByProductActivity.enterActivity(getActivity(), ((TrusteeshipMetaAdapter)mAdapter).getItem(position));
			}
		});
	}

	@Override
	public Request doSearch() {
		return TrusteeshipApiClient.getTrusteeships(getActivity(), 3, null, keyword, new ResponseListener<DataResponse<List<MarketHostStockProduct>>>() {
			@Override
			public void onSuccess(DataResponse<List<MarketHostStockProduct>> response) {
				if (response.success()) {
					List<MarketHostStockProduct> marketHostStockProductList = response.getData();

					// Products whose meta list is null or empty add nothing; for example, two
					// products with 2 and 0 metas give a list of 2.
					List<HostStockProductMeta> productMetaList = new ArrayList<HostStockProductMeta>();
					if (!CollectionsUtils.isEmpty(marketHostStockProductList)){
						for (int i = 0; i < marketHostStockProductList.size(); i++) {
							if(!CollectionsUtils.isEmpty(marketHostStockProductList.get(i).getHostStockProductMetas())) {
								productMetaList.addAll(marketHostStockProductList.get(i).getHostStockProductMetas());
							}
						}
					}
					// The adapter is cleared even when the new list is empty, so a search with no
					// hits removes the old items and leads to the empty alert below.
					mAdapter.clear();
					if (!CollectionsUtils.isEmpty(productMetaList)) {
						mAdapter.addItems(productMetaList);
						mAdapter.notifyDataSetChanged();
					}
				}

				// The activity check guards getString and the resource lookups once the fragment
				// is detached.
				if (mAdapter.getCount() == 0 && getActivity() != null) {
					mAlertView.show(getString(ResourceIdUtils.getStringId(getActivity(), "app_list_is_empty")), ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common"));
				} else {
					mAlertView.hide();
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				// On failure, existing results stay visible. Only an empty list shows an alert: a
				// network error when there is no connection, otherwise server down.
				if (mAdapter.getCount() == 0) {
					if (!NetworkUtils.isConnected(getActivity())) {
						mAlertView.showNetErr();
					} else {
						mAlertView.showServerDown();
					}

					mAlertView.setClickable(false);
				} else {
					mAlertView.hide();
				}
			}

			@Override
			protected void onFinish() {
				hideLoadingView();
			}
		});
	}
}
