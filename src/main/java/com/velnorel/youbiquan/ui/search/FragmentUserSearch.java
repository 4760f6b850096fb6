/*
 * Searches for users and lists them, with the int field type used as a set of bit flags.
 * initStatus loads the arguments and always sets bit 2. initView adds 0x20 when a keyword is
 * present, then picks the adapter without follow buttons if bit 8 or 0x20 is set. Broadcast
 * receivers reload the list after a login or a follow-count change, and they close the activity on
 * chat or @-user actions. onPause turns a stored following-changed preference into a single
 * broadcast.
 */
package com.velnorel.youbiquan.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.Request;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.BaseSearchFragment;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.youbiquan.adapter.user.FollowButtonUserCommonListAdapter;
import com.velnorel.youbiquan.adapter.user.NoButtonUserCommonListAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.response.DataResponse;

public class FragmentUserSearch extends BaseSearchFragment{
	/**
	 * The default of 1 only survives when there are no arguments at all.
	 */
	private int type = 1;
	
	public static FragmentUserSearch newInstance(int type) {
		FragmentUserSearch fragment = new FragmentUserSearch();
		Bundle b = new Bundle();
		b.putInt("extra_type", type);
		fragment.setArguments(b);
		return fragment;
	}
	
	public static FragmentUserSearch newInstance(int type, String keyword, boolean isShowTitle) {
		FragmentUserSearch fragment = new FragmentUserSearch();
		Bundle b = new Bundle();
		b.putInt("extra_type", type);
		b.putString("extra_keyword", keyword);
		b.putBoolean("extra_is_show_title", isShowTitle);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public boolean initStatus() {
		Bundle b = getArguments();
		if (b != null) {
			type = b.getInt("extra_type");
			keyword = b.getString("extra_keyword");
			isShowTitle = b.getBoolean("extra_is_show_title");
		}
		// Bit 2 is set whatever came in, for example type 1 becomes 3 and type 8 becomes 10.
		type |= 2;
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		initSearchAlert(R.drawable.search_user_btn, getString(com.velnorel.base.R.string.user));
		// A preset keyword forces the no-button list, for example type 3 with a keyword becomes
		// 0x23, and (0x23 & 0x20) is non-zero.
		if (!TextUtils.isEmpty(keyword)) {
			type |= 0x20;
		}
		// flag bits 0x8 and 0x20 select the list without follow buttons
		if ((type&8) != 0 ||
				(type&0x20) != 0) {
			mAdapter = new NoButtonUserCommonListAdapter(getActivity(), type);
		} else {
			mAdapter = new FollowButtonUserCommonListAdapter(getActivity(), type);
		}
        mListView.setAdapter(mAdapter);
	}

	@Override
	protected String getTitle() {
		return getString(com.velnorel.base.R.string.user);
	}

	@Override
	protected void doReceiver(Intent intent) {
	  switch (intent.getAction()) {
      case "action_login_success":
      case "action_follow_count_changed":
		// updateLoad reloads the results, so follow states shown after a login or a follow
		// elsewhere are current.
		updateLoad();
	    break;
      case "action_enter_chat":
      case "action_at_user":
        getActivity().finish();
        break;
      default:
        break;
	  }
	}
	
	@Override
	protected void addReceiver(IntentFilter myIntentFilter) {
	  // Each action here needs a matching case in doReceiver, or it is received but ignored.
	  myIntentFilter.addAction("action_login_success");
	  myIntentFilter.addAction("action_follow_count_changed");
	  myIntentFilter.addAction("action_enter_chat");
	  myIntentFilter.addAction("action_at_user");
	}

	@Override
	public Request doSearch() {
		// The object type sent is the fixed value 40, not the type flags, which only affect the
		// adapter.
		return YbqApiClient.searchSpecific(getActivity(), 40, keyword, page, pos, new ListBaseFragment.CustomSearchResponseListener<DataResponse<ZxSearchResultWithOrder>>(mAdapter, "getUsers", "没有找到相关用户", com.velnorel.base.R.drawable.app_alert_user) {
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(getActivity(), "prefs_following_total_changed");
		// The preference is reset right after broadcasting, so each change is announced once even
		// across repeated pauses.
		if (isFollowingTotalChanged) {
			localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
			UserPrefManager.saveBooleanInfo(getActivity(), "prefs_following_total_changed", false);
		}
	}
}
