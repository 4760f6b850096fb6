/*
 * Binds BizComment entries to comment rows with author info, avatar, text, an image grid, a like
 * control and, for the author or an admin, a delete control. Likes are optimistic: clickPraiseBtn
 * starts an animation and sends the like or unlike request at once, and the count and icon flip
 * when the animation ends. The request callbacks undo the flip through praiseSuccess or
 * cancelPraiseSuccess when the server rejects it or the call fails, unless
 * TrendsUtils.dropPendingToggle returns true. Deletes and reports show their progress in the
 * shared tipsDialog, and a successful delete only sends a local broadcast.
 */
package com.velnorel.youbiquan.adapter.trends;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsUtils;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.text.HashTagForumTextView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.user.bean.entity.User;

import java.util.Arrays;

public class CommentAdapter extends
		CommonListBaseAdapter<BizComment, CommentAdapter.ViewHolder> {

	/**
	 * Shared dialog for the loading, success, failure and network-error feedback of deletes and
	 * reports. It is supplied by the caller, so every row uses the same instance.
	 */
	private TipsBaseDialog tipsDialog;

	/**
	 * Screen width in pixels, read once in the constructor and used to size the image grid.
	 */
	private int mWidth;

	/**
	 * Optional; while it is null, tapping reply does nothing.
	 */
	private OnCommentAdapterHandler mOnCommentAdapterHandler;

	public void setOnCommentAdapterHandler(
			OnCommentAdapterHandler mOnCommentAdapterHandler) {
		this.mOnCommentAdapterHandler = mOnCommentAdapterHandler;
	}

	public CommentAdapter(Context context, TipsBaseDialog tipsDialog) {
		super(context, CommentAdapter.ViewHolder.class);
		this.tipsDialog = tipsDialog;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			final BizComment item, final CommentAdapter.ViewHolder holder) {
		// Rows whose BizComment carries no comment are not bound at all.
		if (null != item.getComment()) {
			holder.mRowUserInfoView.setUser(item.getComment().getUser());
			// These casts need the avatar and the grid to sit inside a LinearLayout; with any
			// other parent they throw ClassCastException.
			LinearLayout.LayoutParams avatarLp = (LinearLayout.LayoutParams) holder.avatarIv
					.getLayoutParams();
			LinearLayout.LayoutParams imgGridViewLp = (LinearLayout.LayoutParams) holder.imgGridView
					.getLayoutParams();
			String imgStr = item.getComment().getImages();
			// Images arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two entries.
			// The grid gets the width left beside the avatar. With a 1080 px screen, a 120 px
			// avatar with 16 px side margins and 8 px grid margins, it gets 1080-120-16-16-8-8 =
			// 912 px.
			if (!TextUtils.isEmpty(imgStr)) {
				String imgAry[] = imgStr.split(",");
				holder.imgGridView.initImgs(Arrays.asList(imgAry), mWidth
						- avatarLp.width - avatarLp.leftMargin
						- avatarLp.rightMargin - imgGridViewLp.leftMargin
						- imgGridViewLp.rightMargin, true);
				holder.imgGridView.setVisibility(View.VISIBLE);
			} else {
				holder.imgGridView.setVisibility(View.GONE);
			}
			if (item.getComment().getUser() != null) {
				holder.avatarIv.refreshHeadImg(
						OwnUtils.getAvatarThumbnaiUrl(item.getComment()
								.getUser().getAvatar()), OwnUtils
								.isVerified(item.getComment().getUser()));
			}

			holder.timeTv.setText(item.getComment().getPostDateStr());
			// An empty or null content hides the text view rather than leaving a blank line.
			if (TextUtils.isEmpty(item.getComment().getPostContent())) {
				holder.contentTv.setVisibility(View.GONE);
			} else {
				holder.contentTv.setVisibility(View.VISIBLE);
				holder.contentTv.setText(item.getComment().getPostContent(),
						item.getComment().getResourceList());
			}

			// Returning false leaves the long press unconsumed. The report passes the comment id
			// with content code 991, the same code the admin delete sends.
			holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The long-press menu needs an Activity, so with any other Context the press
					// does nothing.
					if (getContext() instanceof Activity) {
						TextLongClickManager.doTextLongClick((Activity) getContext(),
								item.getComment().getPostContent(),
								new TextLongClickManager.OnReportListener() {

									@Override
									public void onReport(int index) {
										OwnUtils.report(getContext(), 991,
												LongUtils.parseToStr(item.getComment().getCommentId()), index, tipsDialog);
									}
								});
					}
					return false;
				}
			});
			if (item != null && item.isLiked()) {
				holder.praiseTv.setTextColor(getContext().getResources()
						.getColor(R.color.orange));
				holder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.trends_praise_icon_28_selected, 0, 0, 0);
			} else {
				holder.praiseTv.setTextColor(getContext().getResources()
						.getColor(com.velnorel.base.R.color.c_888));
				holder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.trends_praise_icon_28_normal, 0, 0, 0);

			}

			// With zero likes the label 赞 is shown instead of a number. The icon and text color
			// above follow the liked flag.
			holder.praiseTv
					.setText(IntegerUtils.isZero(item.getComment()
									.getPraiseNum()) ? "赞"
									: String.valueOf(item.getComment()
											.getPraiseNum()));
			holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When isLogin returns false, the tap sends no request and plays no animation.
					if (LoginUtils.getInstance().isLogin(getContext())) {
						clickPraiseBtn(holder, item);
					}
				}
			});
			holder.avatarIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != item && null != item.getComment() && null != item.getComment().getUser()) {
						UserProfilesActivity.enterActivity(getContext(), item.getComment()
								.getUser().getUserId().longValue(), false);
					}

				}
			});
			holder.replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnCommentAdapterHandler != null) {
						mOnCommentAdapterHandler.clickComment(item);
					}
				}
			});

			// Delete is offered to admins and to the comment's author, with the author matched by
			// user id.
			User selfInfo = UserPrefManager.getUserInfo(getContext());
			if (selfInfo != null
					&& (User.isAdmin(selfInfo) || (item.getComment().getUser() != null && selfInfo
							.getUserId().equals(
									item.getComment().getUser().getUserId())))) {
				holder.delBtn.setVisibility(View.VISIBLE);
				holder.delBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogBuilderUtils
								.build(getContext())
								.setMessage("确定删除吗？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The current user is read again when the dialog is
												// confirmed. An admin who wrote the comment takes
												// the author path, and only an admin who is not the
												// author goes through the admin removal API.
												User selfInfo = UserPrefManager
														.getUserInfo(getContext());
												if (selfInfo != null
														&& item.getComment().getUser() != null
														&& selfInfo.getUserId()
																.equals(item
																		.getComment()
																		.getUser()
																		.getUserId())) {
													delComment(item
															.getComment()
															.getCommentId());
												} else if (selfInfo != null && User.isAdmin(selfInfo)) {
													delCommentByAdmin(item.getComment().getCommentId());
												}
											}
										}).show();

					}
				});
			} else {
				holder.delBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Removes the comment through the admin content API with content code 991. The row stays in
	 * this adapter; the action_delete_comment_success local broadcast is the only signal sent.
	 */
	private void delCommentByAdmin(long objId) {
		tipsDialog.showLoadingDialog("删除中..");
		UserApiClient.removeContentByAdmin(getContext(), 991,
				objId, new ResponseListener<Response>() {

					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							tipsDialog.showSuccess("删除成功");
							LocalBroadcastManager.getInstance(getContext())
									.sendBroadcast(
											new Intent(
													"action_delete_comment_success"));
						} else {
							tipsDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						tipsDialog.showNetError();
					}
				});

	}

	/**
	 * Author delete through YbqApiClient. Feedback and broadcast match delCommentByAdmin, and a
	 * rejected request shows the server's message in the dialog.
	 */
	private void delComment(long commentId) {
		tipsDialog.showLoadingDialog("删除中..");
		YbqApiClient.delComment(getContext(), commentId,
				new ResponseListener<Response>() {

					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							tipsDialog.showSuccess("删除成功");
							LocalBroadcastManager.getInstance(getContext())
									.sendBroadcast(
											new Intent(
													"action_delete_comment_success"));
						} else {
							tipsDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						tipsDialog.showNetError();
					}
				});

	}

	/**
	 * The flip happens in onAnimationEnd, and only if praiseBtn still holds an animation at that
	 * point; if it was cleared first, no flip happens. The request below is chosen from isLiked
	 * before any flip, so an already liked comment sends an unlike.
	 */
	private void clickPraiseBtn(final ViewHolder holder, final BizComment item) {
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.praise_scale_fade_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (holder.praiseBtn.getAnimation() != null) {
					if (item.isLiked()) {
						cancelPraiseSuccess(item, holder.praiseTv);
					} else {
						praiseSuccess(item, holder.praiseTv);
					}
					holder.praiseBtn.clearAnimation();
				}
			}
		});
		holder.praiseBtn.startAnimation(anim);

		if (item.isLiked()) {
			cancelPraiseComment(holder.praiseBtn, holder.praiseTv, item);
		} else {
			praiseComment(holder.praiseBtn, holder.praiseTv, item);
		}
	}

	/**
	 * Marks the comment liked and adds one to the count, so 4 becomes 5. The count label then gets
	 * the new number, the selected icon and orange text.
	 */
	private void praiseSuccess(BizComment item, TextView praiseBtn) {
		item.setLiked(true);
		int admires = IntegerUtils.parseToInt(item.getComment().getPraiseNum()) + 1;
		item.getComment().setPraiseNum(admires);
		praiseBtn.setText(String.valueOf(admires));
		praiseBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.trends_praise_icon_28_selected, 0, 0, 0);
		praiseBtn.setTextColor(getContext().getResources().getColor(
				R.color.orange));
	}

	/**
	 * A null item or comment sends no request. Otherwise the like is rolled back through
	 * cancelPraiseSuccess on rejection, per the rule in the callback.
	 */
	private void praiseComment(final View animView, final TextView praiseBtn,
			final BizComment bizComment) {
		if (null == bizComment || null == bizComment.getComment()) {
			return;
		}
		YbqApiClient.praiseComment(getContext(), bizComment.getComment()
				.getCommentId(), new ResponseListener<Response>() {

			@Override
			protected void onSuccess(Response response) {
				// If the server rejects the like or the request fails before the animation ends,
				// the pending flip is dropped; later, the unlike toggle is applied as a rollback.
				if (!response.success() && !TrendsUtils.dropPendingToggle(animView)) {
					cancelPraiseSuccess(bizComment, praiseBtn);
				}
			}

			// A network failure follows the same rollback rule as a rejected response.
			@Override
			protected void onFail(VolleyError error) {
				if (!TrendsUtils.dropPendingToggle(animView)) {
					cancelPraiseSuccess(bizComment, praiseBtn);
				}
			}
		});

	}

	/**
	 * Clamps at zero: a count of 0 gives -1, which is stored as 0 and shown as the 赞 label, while
	 * a count of 5 gives 4.
	 */
	private void cancelPraiseSuccess(BizComment bizComment, TextView praiseBtn) {
		bizComment.setLiked(false);
		int admires = IntegerUtils.parseToInt(bizComment.getComment().getPraiseNum()) - 1;
		admires = admires < 0 ? 0 : admires;
		bizComment.getComment().setPraiseNum(admires);
		praiseBtn.setText(admires == 0 ? "赞" : String.valueOf(admires));
		praiseBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.trends_praise_icon_28_normal, 0, 0, 0);
		praiseBtn.setTextColor(getContext().getResources().getColor(
				com.velnorel.base.R.color.c_888));
	}

	/**
	 * Mirror of praiseComment: a rejected or failed unlike re-applies the like through
	 * praiseSuccess unless dropPendingToggle returns true.
	 */
	private void cancelPraiseComment(final View animView, final TextView praiseBtn,
			final BizComment bizComment) {
		if (null == bizComment || null == bizComment.getComment()) {
			return;
		}
		YbqApiClient.cancelPraiseComment(getContext(), bizComment.getComment()
				.getCommentId(), new ResponseListener<Response>() {

			@Override
			protected void onSuccess(Response response) {
				if (!response.success() && !TrendsUtils.dropPendingToggle(animView)) {
					praiseSuccess(bizComment, praiseBtn);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				if (!TrendsUtils.dropPendingToggle(animView)) {
					praiseSuccess(bizComment, praiseBtn);
				}
			}
		});
	}

	@Layout(R.layout.row_comment_item)
	public static class ViewHolder {
		@ResourceId(R.id.avatar_iv)
		PersonHeadImageView avatarIv;
		@ResourceId(R.id.content_tv)
		HashTagForumTextView contentTv;
		@ResourceId(R.id.ctime_tv)
		TextView timeTv;
		@ResourceId(R.id.praise_btn)
		View praiseBtn;
		@ResourceId(R.id.del_btn)
		View delBtn;
		@ResourceId(R.id.reply_btn)
		View replyBtn;
		@ResourceId(R.id.praise_tv)
		TextView praiseTv;
		@ResourceId(R.id.img_gridView)
		ShowGridImgView imgGridView;
		@ResourceId(R.id.img_gridView)
		ShowGridImgView mImgGridView;
		@ResourceId(R.id.mRowUserInfoView)
		RowUserInfoView mRowUserInfoView;
	}

	/**
	 * Called from the reply button with the row's BizComment.
	 */
	public interface OnCommentAdapterHandler {
		/**
		 * 点击留言者
		 */
		void clickComment(BizComment bizComment);
	}

}
