/*
 * Binds one social feed entry (BizFeed) into each recycled list row: the author's avatar and name,
 * the post text with keyword highlighting, an image grid, a quoted-content line and the reply and
 * praise counters. The screen width, the list-type bit flags and the tips dialog are fixed in the
 * constructor and read on every bind. The type flags decide which parts appear: profile lists get
 * no author jump, and search lists hide the action bar and thin the divider. Click and long-click
 * listeners are rebuilt on every bind so that each one refers to the row's current item.
 */
package com.velnorel.youbiquan.adapter.trends;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.base.R;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.velnorel.youbiquan.ui.trends.utils.TrendsUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.text.EllipsizingTextView;
import com.zx.datamodels.content.bean.BizFeed;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * 动态adapter
 */
public class TrendsAdapter extends CommonListBaseAdapter<BizFeed, TrendsAdapter.ViewHolder> {

	/**
	 * Screen width in pixels, read once in the constructor and used to size the image grid.
	 */
	private int mWidth;
	/**
	 * Bit flags from TrendsListType, each tested with a bitwise AND, so one value can turn on
	 * several behaviours.
	 */
	private int type;
	/**
	 * Passed on to the report call when a user long-presses the post text.
	 */
	private TipsBaseDialog tipDialog;

	public TrendsAdapter(Context context,int type, TipsBaseDialog tipDialog) {
		super(context, ViewHolder.class);
		this.type = type;
		this.tipDialog=tipDialog;
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			final BizFeed item, final ViewHolder holder) {
		// The whole bind runs only when the feed is present; otherwise the recycled holder keeps
		// whatever an earlier row put into it.
		if(item.getFeed() !=null){
		// The holder is recycled, so the verified icon and the avatar and row listeners are reset
		// first; the branches below only switch the icon on and only set listeners in some cases.
		holder.trusteeshipVerifiedIv.setVisibility(View.GONE);
		holder.avatarIv.setOnClickListener(null);
		holder.mRowUserInfoView.setOnClickListener(null);

		LinearLayout.LayoutParams avatarLp = (LinearLayout.LayoutParams) holder.avatarIv
				.getLayoutParams();
		LinearLayout.LayoutParams imgGridViewLp = (LinearLayout.LayoutParams) holder.imgGridView
				.getLayoutParams();

		String imgStr = item.getFeed().getImages();
		if (!TextUtils.isEmpty(imgStr)) {
			String[] imgAry = imgStr.split(",");
			// Grid width is the screen width less the avatar's width and margins and the grid's
			// own margins, e.g. 1080 - 120 - 20 - 20 - 10 - 10 = 900 px; the image field is a
			// comma-separated list.
			holder.imgGridView.initImgs(
					Arrays.asList(imgAry),
					mWidth - avatarLp.width - avatarLp.leftMargin
							- avatarLp.rightMargin - imgGridViewLp.leftMargin
							- imgGridViewLp.rightMargin, false);
			holder.imgGridView.setVisibility(View.VISIBLE);
		} else {
			holder.imgGridView.setVisibility(View.GONE);
		}

		// user SetData
		if (item.getFeed().getUser() != null) {
			if(item.getFeed().getUser().getHsMct()){
				holder.trusteeshipVerifiedIv.setVisibility(View.VISIBLE);
			}
			holder.mRowUserInfoView.setUser(item.getFeed().getUser());
			holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(item.getFeed().getUser()
					.getAvatar()), OwnUtils.isVerified(item.getFeed().getUser()));
			// The author jump is added only when the profile flag is clear, which keeps a profile
			// page from opening itself.
			if ((type & TrendsListType.TYPE_USER_PROFILES) == 0) {// 非用户详情页面
				// 用户详情跳转
				View.OnClickListener userListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserProfilesActivity.enterActivity(getContext(),
								item.getFeed().getUser().getUserId(), false);
					}
				};

				holder.avatarIv.setOnClickListener(userListener);
				// The listener goes on the name TextView inside the row view, not on the row view
				// whose listener was cleared above.
				holder.mRowUserInfoView.getUnameTv()
						.setOnClickListener(userListener);
			}
		} else {
			// 默认头像
			holder.mRowUserInfoView.setUser(null);
			holder.avatarIv.refreshHeadImg(R.drawable.app_generic_avatar_default,false);
			holder.avatarIv.setOnClickListener(null);
			holder.mRowUserInfoView.getUnameTv().setOnClickListener(null);
		}
		holder.timeTv.setText(item.getFeed().getDatelineStr());
		// The line limit and ellipsis are set again on every bind because a recycled view may
		// carry other settings.
		holder.contentTv.setMaxLines(3);// 最大行数3
		holder.contentTv.setEllipsize(TextUtils.TruncateAt.valueOf(TextUtils.TruncateAt.END
				.toString()));
		if (TextUtils.isEmpty(item.getFeed().getFeedcontent())) {
			holder.contentTv.setVisibility(View.GONE);
		} else {
			holder.contentTv.setVisibility(View.VISIBLE);
			Map<String, Set<String>> highLightField = item.getFeed()
					.getHighLightField();
			// Keywords sent with the feed for "feedcontent" take priority; when they are absent or
			// empty, the adapter's splitWords are highlighted instead.
			if (highLightField != null
					&& highLightField.containsKey("feedcontent")
					&& !CollectionsUtils.isEmpty(highLightField
							.get("feedcontent"))) {
				holder.contentTv.setHighlightKeyword(highLightField
						.get("feedcontent"));
			} else {
				holder.contentTv.setHighlightKeyword(splitWords);
			}

			// The resource list is passed along with the text, so the view receives both together.
			holder.contentTv.setText(item.getFeed().getFeedcontent(), item
					.getFeed().getResourceList());
		}

		// 动态长按操作
		holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only an Activity context can open the long-press menu; returning false leaves
				// the long press unconsumed.
				if (getContext() instanceof Activity) {
					TextLongClickManager
							.doTextLongClick(
									(Activity) getContext(),
									item.getFeed().getFeedcontent(),
									new TextLongClickManager.OnReportListener() {
										@Override
										public void onReport(int which) {
											OwnUtils.report(
													getContext(),
													99,
													String.valueOf(item.getFeed().getFeedId()),
													which,tipDialog);
					
										}
									});
					return true;
				} else {
					return false;
				}
			}
		});

		// In search mode the action bar is made INVISIBLE, so it still takes up its space, and the
		// divider is given new params: full width and 1 px high.
		if ((type & TrendsListType.TYPE_SEARCH) != 0) {//搜索
			holder.bisLayout.setVisibility(View.INVISIBLE);

			LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			holder.divider.setLayoutParams(dividerLp);
			holder.divider.setBackgroundColor(getContext().getResources()
					.getColor(R.color.divider));
		} else {
			holder.bisLayout.setVisibility(View.VISIBLE);
			// A zero comment count shows the label "评论" instead of "0"; the praise counter below
			// follows the same rule.
			holder.replyTv
					.setText(IntegerUtils.isZero(item.getFeed().getCommentNum()) ? "评论"
							: String.valueOf(item.getFeed().getCommentNum()));
			holder.replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The feed is checked again at click time, not at bind time.
					if(item.getFeed() !=null){
						//是动态
					TrendsDetailActivity.enterActivity(getContext(),2,item
							.getFeed().getFeedId());
					}
				}
			});
			// 初始化赞
			if (item.isLiked()) {
				// Liked rows get the orange colour and the selected icon; the else branch restores
				// the grey and normal icon so recycled rows do not keep the liked look.
				holder.praiseTv.setTextColor(getContext().getResources()
						.getColor(cc.quanhai2.jiuzhou.R.color.orange));
				holder.praiseTv
						.setCompoundDrawablesWithIntrinsicBounds(
								cc.quanhai2.jiuzhou.R.drawable.trends_praise_icon_28_selected, 0,
								0, 0);
			} else {
				holder.praiseTv.setTextColor(getContext().getResources()
						.getColor(R.color.c_888));
				holder.praiseTv
						.setCompoundDrawablesWithIntrinsicBounds(
								cc.quanhai2.jiuzhou.R.drawable.trends_praise_icon_28_normal, 0, 0,
								0);
			}
			holder.praiseTv.setText(IntegerUtils.isZero(item.getFeed()
					.getPraiseNum()) ? "赞" : String.valueOf(item.getFeed()
					.getPraiseNum()));

			// 赞
			holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing happens unless the user is logged in; TrendsUtils then updates the
					// praise TextView for this item.
					if (LoginUtils.getInstance().isLogin(getContext())) {
						TrendsUtils.clickPraiseBtn(holder.praiseTv, item,true);
					}
				}
			});

		}
		// 引用点赞内容

		int feedType =	IntegerUtils.parseToInt(item.getFeed().getObjType());
		// The object type is parsed from the feed; only the value 99 hides the quote line, and any
		// other value fills it with the feed title and wires its jump.
		if (feedType != 99) {
			ViewHelper.setTextToView(holder.quoteContentTv,
					(item.getFeed().getFeedTitle()));

			TrendsUtils.handleTrendsQuoteContentJump(getContext(),
					holder.quoteContentTv,item.getFeed());// 点赞引用文章
		} else {
			holder.quoteContentTv.setVisibility(View.GONE);
		}

		// 动态跳转
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole row opens the detail screen with mode 1, while the reply button above
				// passes 2.
				if(item.getFeed() !=null){
				TrendsDetailActivity.enterActivity(getContext(),1,item
						.getFeed().getFeedId());
				}
			}
		});
		}
	}

	@Layout(cc.quanhai2.jiuzhou.R.layout.row_trends_item)
	public static class ViewHolder {
		@ResourceId(cc.quanhai2.jiuzhou.R.id.avatar_iv)
		PersonHeadImageView avatarIv;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.content_tv)
		EllipsizingTextView contentTv;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.quote_content_tv)
		ForumTextView quoteContentTv;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.reply_btn)
		View replyBtn;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.reply_tv)
		TextView replyTv;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.praise_btn)
		View praiseBtn;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.praise_tv)
		TextView praiseTv;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.bis_layout)
		View bisLayout;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.mRowUserInfoView)
		RowUserInfoView mRowUserInfoView;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.img_gridView)
		ShowGridImgView imgGridView;
		@ResourceId(cc.quanhai2.jiuzhou.R.id.trusteeship_verified_iv)
		ImageView  trusteeshipVerifiedIv;
		@ResourceId(R.id.divider)
		View divider;
		@ResourceId(com.velnorel.trade.R.id.time_tv)
		TextView timeTv;
	}
}
