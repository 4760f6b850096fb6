/*
 * Extends the shared user-row adapter with a follow button that shows one of three states and, on
 * a row tap, chooses among mentioning, chatting with or opening the user. The type bit flags set
 * in the constructor drive it: bit 2 turns on name highlighting, bit 8 the mention broadcast and
 * bit 4 a RongIM private chat. Highlighting is bound before the parent's populateHolder runs; the
 * button and the row listener are set after it.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.user.bean.BizUser;

import io.rong.imkit.RongIM;

import java.util.Map;
import java.util.Set;

/**
 * 用户
 */
public class FollowButtonUserCommonListAdapter extends UserCommonListAdapter {
	/**
	 * Bit flags tested with AND: 2, 4 and 8 each change the behaviour below.
	 */
	private int type;

	public FollowButtonUserCommonListAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			final BizUser item, final UserCommonListAdapter.ViewHolder holder) {

		// Keywords sent with the user for "userName" are preferred, and splitWords is the
		// fallback; this call comes before the parent's bind.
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
		holder.followBtn.setVisibility(View.VISIBLE);
		// The mutual case is tested first, since isIfollowed alone also holds for it and the
		// else-if would otherwise never reach it.
		if (item.isIfollowed() && item.isFollowMe()) {
			holder.followBtn.setImageResource(R.drawable.user_each_other_followed_btn);
			holder.followBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 是否已经登录
					if (LoginUtils.getInstance().isLogin(getContext())) {
						// The follow flag is read again when the click happens, so the choice
						// between unFollow and follow matches the item's state at that moment.
						if (item.isIfollowed()) {
							unFollow(item);
						}
					}
				}
			});

		} else if (item.isIfollowed()) {
			holder.followBtn.setImageResource(R.drawable.user_followed_btn);
			holder.followBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 是否已经登录
					if (LoginUtils.getInstance().isLogin(getContext())) {
						if (item.isIfollowed()) {
							unFollow(item);
						}
					}
				}
			});

		} else {
			holder.followBtn.setImageResource(R.drawable.user_follow_btn);
			holder.followBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 是否已经登录
					if (LoginUtils.getInstance().isLogin(getContext())) {
						if (!item.isIfollowed()) {
							follow(item);
						}
					}
				}
			});
		}
		// Bit 8 is checked before bit 4, so type 12 only sends the mention broadcast; chat needs
		// bit 4 and a RongIM instance, and anything else opens the profile.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 艾特用户
				if ((type & 8) != 0) {
					Intent intent = new Intent("action_at_user");
					intent.putExtra("extra_user", item.getUser());
					LocalBroadcastManager.getInstance(getContext())
							.sendBroadcast(intent);
					// 融云发起聊天
				} else if ((type & 4) != 0 && RongIM.getInstance() != null) {
					// 开始聊天
					RongIM.getInstance().startPrivateChat(getContext(),
							String.valueOf(item.getUser().getUserId()),
							item.getUser().getUserName());
					// After the chat opens, a local broadcast reports it to listeners in the app.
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
