/*
 * Extends the shared user-row adapter with no follow button, for lists whose rows only respond to
 * taps. Bit 2 of the type flags highlights the user name before the parent bind; after it the
 * button is hidden. A row tap sends a mention broadcast on bit 8, starts a RongIM chat on bit 4
 * when RongIM is available, and otherwise opens the user's profile.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.user.bean.BizUser;

import io.rong.imkit.RongIM;

import java.util.Map;
import java.util.Set;

/**
 * 没有按钮的用户adapter
 */
public class NoButtonUserCommonListAdapter extends UserCommonListAdapter {
	/**
	 * Bit flags tested with AND: 2 for highlighting, 4 for chat, 8 for mention.
	 */
	private int type;

	public NoButtonUserCommonListAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			final BizUser item, final UserCommonListAdapter.ViewHolder holder) {

		// Keywords sent with the user for "userName" win over splitWords; this runs before the
		// parent's populateHolder.
		if ((type & 2) != 0) {
			Map<String, Set<String>> highLightField = item.getUser()
					.getHighLightField();
			if (highLightField != null
					&& highLightField.containsKey("userName")
					&& !CollectionsUtils.isEmpty(highLightField.get("userName"))) {
				holder.userInfoView.setUser(item.getUser(),
						highLightField.get("userName"));
			} else {
				holder.userInfoView.setUser(item.getUser(), splitWords);
			}
		}
		super.populateHolder(position, view, parent, item, holder);
		// Set after the parent's bind, so this adapter's rows always end with the button hidden.
		holder.followBtn.setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The mention flag is checked first, so a type with both bits 8 and 4 set never
				// starts a chat.
				if ((type & 8) != 0) {
					// 艾特用户
					Intent intent = new Intent("action_at_user");
					intent.putExtra("extra_user", item.getUser());
					LocalBroadcastManager.getInstance(getContext())
							.sendBroadcast(intent);
				} else if ((type & 4) != 0 && RongIM.getInstance() != null) {
					// 开始聊天
					RongIM.getInstance().startPrivateChat(getContext(),
							String.valueOf(item.getUser().getUserId()),
							item.getUser().getUserName());
					// The chat opens first, then a local broadcast reports the entry into it.
					LocalBroadcastManager.getInstance(getContext())
							.sendBroadcast(
									new Intent("action_enter_chat"));
				} else {
					// 跳转到用户详情
					UserProfilesActivity.enterActivity(getContext(), item
							.getUser().getUserId(), false);
				}

			}
		});

	}

}
