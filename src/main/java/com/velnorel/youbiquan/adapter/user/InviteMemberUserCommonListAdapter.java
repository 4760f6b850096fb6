/*
 * Lists plain User entries, each with an invite button that asks the server to add that user to
 * the group fixed at construction. The tap shows a loading dialog and then calls
 * IMApiClient.inviteJoinGroup. On success the user is removed from the list, the list is redrawn
 * and a local broadcast names the hosting context's class. A server refusal shows the server's
 * message, and a network failure shows the network error.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.entity.User;

/**
 * 用户
 */
public class InviteMemberUserCommonListAdapter extends
		CommonListBaseAdapter<User, InviteMemberUserCommonListAdapter.ViewHolder> {

	/**
	 * Bit flags; only bit 2 is read here, to highlight the adapter's splitWords in the user info
	 * view.
	 */
	private int type;

	private TipsBaseDialog tipsBaseDialog;

	/**
	 * The group that every invite in this list targets.
	 */
	private long groupId;

	public InviteMemberUserCommonListAdapter(Context context, long groupId,
			TipsBaseDialog baseDialog, int type) {
		super(context, ViewHolder.class);
		this.groupId = groupId;
		this.type = type;
		this.tipsBaseDialog = baseDialog;
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			final User item,
			final InviteMemberUserCommonListAdapter.ViewHolder holder) {

		// The button image and listener are set on every bind so that recycled rows invite their
		// current user.
		holder.followBtn.setVisibility(View.VISIBLE);

		holder.followBtn.setImageResource(R.drawable.group_invite_member);
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 邀请成员
				inviteMember(item);

			}
		});

		// 是否有用户搜索
		if ((type & 2) != 0) {
			holder.userInfoView.setUser(item, splitWords);
		} else {
			holder.userInfoView.setUser(item);
		}

		// The avatar thumbnail and the verified badge both come from the same User.
		holder.avatarIv.refreshHeadImg(
				OwnUtils.getAvatarThumbnaiUrl(item.getAvatar()),
				OwnUtils.isVerified(item));
		// Both the tag and the count are made visible on every bind, along with the fans count and
		// signature filled in below.
		holder.electiveCollectionsTag.setVisibility(View.VISIBLE);
		holder.choseCollectionCountTv.setVisibility(View.VISIBLE);
		// 自选数量
		holder.choseCollectionCountTv.setText(String.valueOf(item
				.getStockfollownum()));
		// 粉丝数量
		holder.fansCountTv.setText(String.valueOf(item.getFansnum()));
		// 设置简介
		ViewHelper.setTextToView(holder.signtureTv, item.getSigniture());

	}

	/**
	 * 邀请成员
	 * 
	 * @param user
	 */
	private void inviteMember(final User user) {

		// The loading dialog opens before the request, and every outcome replaces it with a
		// success, fail or network-error message.
		tipsBaseDialog.showLoadingDialog("邀请中..");
		IMApiClient.inviteJoinGroup(getContext(), user.getUserId(), groupId,
				new ResponseListener<Response>() {
					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							tipsBaseDialog.showSuccess("邀请成功");
							// The user is removed from the backing list by object match, and
							// notifyDataSetChanged redraws it so the invited row disappears.
							getItems().remove(user);
							notifyDataSetChanged();
							Intent intent = new Intent(
									"action_invite_member_success");
							// The context's class name goes into the broadcast, so receivers can
							// tell which screen sent the invite.
							intent.putExtra("extra_activity", getContext()
									.getClass().getName());
							LocalBroadcastManager.getInstance(getContext())
									.sendBroadcast(intent);
						} else {
							// A response that is not a success shows the server's own message.
							tipsBaseDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						tipsBaseDialog.showNetError();
					}
				});

	}

	/**
	 * Row layout and view ids for the invite list; the views match the user row used elsewhere.
	 */
	@Layout(R.layout.row_user_item)
	public static class ViewHolder {
		@ResourceId(R.id.user_info_view)
		public RowUserInfoView userInfoView;

		@ResourceId(R.id.avatar_iv)
		public PersonHeadImageView avatarIv;

		@ResourceId(R.id.follow_btn)
		public ImageView followBtn;

		@ResourceId(R.id.optional_collections_tag)
		public TextView electiveCollectionsTag;

		@ResourceId(R.id.choose_coll_count_tv)
		public TextView choseCollectionCountTv;

		@ResourceId(R.id.fans_count_tv)
		public TextView fansCountTv;

		@ResourceId(R.id.signture_tv)
		public TextView signtureTv;
	}
}
