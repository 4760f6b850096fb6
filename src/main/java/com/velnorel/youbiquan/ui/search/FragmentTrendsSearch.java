/*
 * Shows search results for one kind of feed item, picked by an integer object type. The factory
 * methods put the type, and optionally a keyword and a show-title flag, into the argument Bundle.
 * initStatus copies them back into fields, which initView, getTitle and doSearch then read.
 * initView picks a placeholder drawable and attaches a TrendsAdapter. doSearch maps the same type
 * to a response method name and sends the request through YbqApiClient, using the inherited page
 * and pos state.
 */
package com.velnorel.youbiquan.ui.search;

import android.os.Bundle;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

public class FragmentTrendsSearch extends BaseSearchFragment{
	private int objType;
	
	public static FragmentTrendsSearch newInstance(int objType) {
		FragmentTrendsSearch fragment = new FragmentTrendsSearch();
		Bundle b = new Bundle();
		b.putInt("extra_obj_type", objType);
		fragment.setArguments(b);
		return fragment;
	}
	
	public static FragmentTrendsSearch newInstance(int objType, String keyword, boolean isShowTitle) {
		FragmentTrendsSearch fragment = new FragmentTrendsSearch();
		Bundle b = new Bundle();
		b.putInt("extra_obj_type", objType);
		b.putString("extra_keyword", keyword);
		b.putBoolean("extra_is_show_title", isShowTitle);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected boolean initStatus() {
		Bundle b = getArguments();
		if (b != null) {
			// With the one-argument factory, keyword is never stored, so getString yields null and
			// getBoolean yields false.
			objType = b.getInt("extra_obj_type");
			keyword = b.getString("extra_keyword");
			isShowTitle = b.getBoolean("extra_is_show_title");
		}
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		int alertRes;
		// Types 100 and 70 get their own drawable, and any other type, such as 0, falls back to
		// the trends drawable.
		switch (objType) {
		// spot goods
		case 100:
			alertRes = R.drawable.search_spot_goods_btn;
			break;
		
		// trusteeship
		case 70:
			alertRes = R.drawable.trusteeship_search_trusteeship_btn;
			break;

		default:
			alertRes = R.drawable.search_trends_btn;
			break;
		}
		initSearchAlert(alertRes, OwnUtils.getFeedTypeName(objType));
		
		// The two list-type flags are ORed so the adapter runs in both common and search modes.
		mAdapter = new TrendsAdapter(getActivity(), TrendsListType.TYPE_COMMON|TrendsListType.TYPE_SEARCH, tipDialog);
        mListView.setAdapter(mAdapter);
	}

	@Override
	protected String getTitle() {
		return OwnUtils.getFeedTypeName(objType);
	}

	@Override
	public Request doSearch() {
		String methodName = "getFeeds";
		// These cases mirror the switch in initView, so a new object type has to be added to both
		// places.
		switch (objType) {
		case 100:
			methodName = "getGoods";
			break;
		
		case 70:
			methodName = "getTrusts";
			break;

		default:
			break;
		}
		// The listener fills mAdapter from the named response method, and it shows the "no related
		// content" text with the common alert drawable when nothing comes back.
		return YbqApiClient.searchSpecific(getActivity(), objType, keyword, page, pos, new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(mAdapter, methodName, "没有搜索到相关内容", com.velnorel.base.R.drawable.app_alert_common) {
		});
	}

}
