/*
 * Shows one group's details (blurred header, logo, name, introduction, member count, creator and a
 * row of members) and offers chat, join, quit, dismiss, invite or edit depending on membership and
 * ownership. The group id and entry type arrive as intent extras written by enterActivity.
 * initData then starts the detail and member requests, and each successful detail response is
 * stored in mBizUserGroup and drawn by refreshView. Most click handlers read mBizUserGroup, so
 * they do nothing until the first detail load succeeds. Join and quit reload the page, while quit
 * and dismiss also drop the RongIM conversation and send a local broadcast, and dismiss closes the
 * screen.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.model.ImageModel;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.OverScrollView;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.group.utils.GroupMemebersUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class GroupDetailActivity extends SwipeBackActivity
{
	/**
	 * Entry types are read back into type; TYPE_GROUP_CHATTING_ENTER makes the chat button finish
	 * this screen instead of starting another group chat.
	 */
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_GROUP_CHATTING_ENTER = 1;

	@ViewInject(R.id.mScrollView)
	private OverScrollView mScrollView;

	@ViewInject(R.id.group_top_layout)
	private RelativeLayout groupTopLayout;

	@ViewInject(R.id.group_bg_iv)
	private ImageView groupBgIv;
	@ViewInject(R.id.group_img_iv)
	private ImageView groupImgIv;
	@ViewInject(R.id.group_name_tv)
	private TextView groupNameTv;
	@ViewInject(R.id.group_intr_tv)
	private TextView groupIntrTv;
	@ViewInject(R.id.group_member_num_tv)
	private TextView groupMemberNumTv;

	@ViewInject(R.id.group_holder_btn)
	private View groupHolderBtn;
	@ViewInject(R.id.group_holder_avatar_iv)
	private PersonHeadImageView groupHolderAvatar;
	@ViewInject(R.id.group_holder_tv)
	private TextView groupHolderTv;

	@ViewInject(R.id.invite_fans_btn)
	private View inviteFansBtn;

	@ViewInject(R.id.group_members_btn)
	private View groupMembersBtn;
	@ViewInject(R.id.group_members_container)
	private LinearLayout groupMembersContainer;

	@ViewInject(R.id.join_group_btn_parent)
	private LinearLayout joinGroupBtnParentLayout;
	@ViewInject(R.id.group_chat_btn)
	private View chatBtn;
	@ViewInject(R.id.join_group_btn)
	private View joinGroupBtn;
	@ViewInject(R.id.join_group_tv)
	private TextView joinGroupTv;


	@ViewInject(com.velnorel.trade.R.id.hold_place_view)
	private View holdPlaceView;

	/**
	 * Display width in pixels, set in initView; it sets the header height and is passed to the
	 * members row layout.
	 */
	private int screenWidth;

	/**
	 * Read from the extra_group_id extra, defaulting to 0 when absent; every API call, RongIM
	 * removal and broadcast uses it.
	 */
	private long groupId;
	/**
	 * Latest group detail from the server; it is null until the first successful load, which is
	 * why the click handlers check it first.
	 */
	private BizUserGroup mBizUserGroup;

	private int type;

	private DisplayImageOptions mGroupBgOptions;

	/**
	 * The three shorter overloads fill in TYPE_COMMON and/or isAddFlag=false and delegate to the
	 * four-argument form.
	 */
	public static void enterActivity(Context context, long groupId)
	{
		enterActivity(context, TYPE_COMMON, groupId, false);
	}

	public static void enterActivity(Context context, int type, long groupId)
	{
		enterActivity(context, type, groupId, false);
	}

	public static void enterActivity(Context context, long groupId,
			boolean isAddFlag)
	{
		enterActivity(context, TYPE_COMMON, groupId, isAddFlag);
	}

	public static void enterActivity(Context context, int type, long groupId,
			boolean isAddFlag)
	{
		Intent intent = new Intent(context, GroupDetailActivity.class);

		intent.putExtra("extra_group_id", groupId);
		intent.putExtra("extra_type", type);

		// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
		// application or service context.
		if (isAddFlag)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_group_detail;
	}

	@Override
	protected boolean initStatus()
	{
		// Missing extras fall back to TYPE_COMMON and group id 0.
		type = getIntent().getIntExtra("extra_type",
				TYPE_COMMON);
		groupId = getIntent().getLongExtra(
				"extra_group_id", 0);

		// Disk and memory caching let the blurred header reappear without a new download; one
		// default wallpaper covers the empty, loading and failed states.
		mGroupBgOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(
						com.velnorel.base.R.drawable.app_profiles_wallpaper_default)
				.showImageOnLoading(com.velnorel.base.R.drawable.app_profiles_wallpaper_default)
				.showImageOnFail(com.velnorel.base.R.drawable.app_profiles_wallpaper_default)
				.build();

		return true;
	}

	@Override
	protected void initView()
	{
		// Must run before any field access below, since it fills every @ViewInject view field from
		// the inflated layout.
		ViewUtils.inject(this);

		mScrollView.setIsOverStart(false);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams wallpaperLp = (LinearLayout.LayoutParams) groupTopLayout
				.getLayoutParams();
		// Header height is a fixed fraction of screen width, about 20:27; a 1080-pixel screen
		// gives roughly 800 pixels, and the int cast drops any fraction.
		wallpaperLp.height = (int) (screenWidth * 0.7407407f);
		groupTopLayout.setLayoutParams(wallpaperLp);

		// Match the placeholder height to the bottom button bar once it is measured
		joinGroupBtnParentLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener()
				{
					@Override
					public boolean onPreDraw()
					{
						// Removing the listener first makes this run only on the first draw pass,
						// when the bar already has its measured height; returning true lets that
						// frame draw.
						joinGroupBtnParentLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);

						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holdPlaceView
								.getLayoutParams();
						layoutParams.height = joinGroupBtnParentLayout
								.getHeight();
						holdPlaceView.setLayoutParams(layoutParams);

						return true;
					}
				});

	}

	@Override
	protected void initNavigationBar()
	{
		toolbar.setNavigationIcon(R.drawable.titlebar_back_with_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		toolbar.inflateMenu(R.menu.menu_group_detail);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Edit opens CreateGroupActivity with the loaded Usergroup and 2, and does nothing
				// until the detail has loaded.
				if (item.getItemId() == R.id.menu_edit_group)
				{
					if (mBizUserGroup != null
							&& mBizUserGroup.getUserGroup() != null)
					{
						CreateGroupActivity.enterActivity(mActivity,
								mBizUserGroup.getUserGroup(),
								2);
					}
				}
				return false;
			}
		});

		// Stays hidden until refreshView finds that the current user is both a member and the
		// creator.
		toolbar.getMenu().findItem(R.id.menu_edit_group).setVisible(false);
	}

	@Override
	protected void initEvent()
	{
		groupImgIv.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		joinGroupBtn.setOnClickListener(this);
		groupHolderBtn.setOnClickListener(this);
		groupMembersBtn.setOnClickListener(this);
		inviteFansBtn.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		// The two requests start together and are independent; each callback updates only its own
		// part of the screen.
		loadGroupDetail("cache_then_network_2");
		loadGroupMembers("cache_then_network_2");
	}

	private void loadGroupMembers(String cachePolicyType)
	{
		IMApiClient.getGroupMembers(this, groupId, 0, null,
				cachePolicyType,
				new ResponseListener<DataResponse<List<Groupuser>>>()
				{
					@Override
					protected void onSuccess(
							DataResponse<List<Groupuser>> response)
					{
						if (response.success())
						{
							List<Groupuser> groupUserList = response.getData();
							// An empty list leaves the container as it was, so members from an
							// earlier load stay visible.
							if (!CollectionsUtils.isEmpty(groupUserList))
							{
								GroupMemebersUtils.refreshGroupMembersLayout(
										groupMembersContainer, groupUserList,
										screenWidth, 5);
							}
						}
					}
				});
	}

	private void loadGroupDetail(String cachePolicyType)
	{
		IMApiClient.getGroupDetail(this, groupId, cachePolicyType,
				new ResponseListener<DataResponse<BizUserGroup>>()
				{
					@Override
					protected void onSuccess(
							DataResponse<BizUserGroup> response)
					{
						// On success the group is stored and redrawn. Code 20 shows a toast and
						// closes after a delay. Any other failure shows the server message and
						// keeps the screen open.
						if (response.success())
						{
							mBizUserGroup = response.getData();
							refreshView();
						} else if (response.getCode() == 20)
						{
							// The group no longer exists
							ToastUtils.showMsgByShort(mActivity, "群组已解散");
							ActivityDelayActionUtils.delayFinish(mActivity);
						} else
						{
							ToastUtils.showMsgByShort(mActivity,
									response.getMsg());
						}
					}
				});
	}

	private void refreshView()
	{
		// Does nothing without both the wrapper and its Usergroup, so a partial response leaves
		// the previous display untouched.
		if (mBizUserGroup != null && mBizUserGroup.getUserGroup() != null)
		{
			Usergroup userGroup = mBizUserGroup.getUserGroup();

			if (mBizUserGroup.isInGroup())
			{
				chatBtn.setVisibility(View.VISIBLE);
			} else
			{
				chatBtn.setVisibility(View.GONE);
			}

			// The same portrait URI feeds both images: a blurred variant for the header and a
			// thumbnail for the logo.
			ImageLoader.getInstance().displayImage(
					OwnUtils.getBlurUrl(userGroup.getPortraituri()),
					groupBgIv, mGroupBgOptions);
			ImageLoader.getInstance().displayImage(
					OwnUtils.getGroupThumbnaiUrl(userGroup.getPortraituri()),
					groupImgIv,
					DisplayImageOptionsUtil.getGroupLogoOptions(this));

			groupNameTv.setText(userGroup.getGroupname());
			// Four non-breaking spaces indent the first line, because HTML rendering would
			// collapse ordinary leading spaces.
			groupIntrTv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
					+ userGroup.getIntroduce()));
			// Shows current over maximum members, for example 12/50, each converted through
			// IntegerUtils.
			groupMemberNumTv.setText(IntegerUtils.parseToStr(userGroup.getNumber()) + "/"
					+ IntegerUtils.parseToStr(userGroup.getMaxnumber()));

			// Invite shows only when the group has room and the viewer is its creator: 49 of 50
			// shows it, 50 of 50 hides it, and a non-creator never sees it.
			if (IntegerUtils.parseToInt(userGroup.getMaxnumber()) > IntegerUtils.parseToInt(userGroup
					.getNumber())
					&& UserPrefManager.isSelf(
							this,
							LongUtils.parseToLong(mBizUserGroup.getUserGroup()
									.getCreatorid())))
			{
				inviteFansBtn.setVisibility(View.VISIBLE);
			} else
			{
				inviteFansBtn.setVisibility(View.GONE);
			}

			// The bottom button follows three cases. A creator who is a member gets the dismiss
			// label and the edit menu, other members get the quit label, and non-members get the
			// join label with the follow icon. Clearing the drawables removes that icon after a
			// join.
			if (mBizUserGroup.isInGroup())
			{
				if (UserPrefManager.isSelf(this,
						LongUtils.parseToLong(mBizUserGroup.getUserGroup().getCreatorid())))
				{
					joinGroupTv.setText("删除并解散");
					toolbar.getMenu().findItem(R.id.menu_edit_group)
							.setVisible(true);
				} else
				{
					joinGroupTv.setText("删除并退出");
				}
				joinGroupTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else
			{
				joinGroupTv.setText("加入圈子");
				joinGroupTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.user_follow_icon, 0, 0, 0);

			}

			// Creator name and avatar are set only when the server included the creator object;
			// otherwise the layout's defaults stay.
			if (userGroup.getCreator() != null)
			{
				groupHolderTv.setText(userGroup.getCreator().getUserName());
				groupHolderAvatar.refreshHeadImg(OwnUtils
						.getAvatarThumbnaiUrl(userGroup.getCreator()
								.getAvatar()),
						OwnUtils.isVerified(userGroup.getCreator()));
			}
		}
	}

	@Override
	protected void doReceiver(Intent intent)
	{
		// Login and group updates refresh the detail network-first; a kicked member changes both
		// the roster and the count, so both reloads run.
		switch (intent.getAction())
		{
			case "action_login_success":
				loadGroupDetail("network_else_cache");
				break;
			case "action_update_group":
				loadGroupDetail("network_else_cache");
				break;
			case "action_kick_out_member":
				loadGroupMembers("network_else_cache");
				loadGroupDetail("network_else_cache");
				break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter)
	{
		// These are the three actions doReceiver handles; an action added here without a matching
		// case there is ignored.
		filter.addAction("action_kick_out_member");
		filter.addAction("action_login_success");
		filter.addAction("action_update_group");

		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Opens the full portrait, passing the thumbnail's on-screen rectangle as the starting
			// bounds; skipped when the group has no portrait URI.
			case R.id.group_img_iv:
				if (mBizUserGroup != null
						&& mBizUserGroup.getUserGroup() != null
						&& !TextUtils.isEmpty(mBizUserGroup.getUserGroup()
								.getPortraituri()))
				{
					int[] avatarLoc = new int[2];
					groupImgIv.getLocationOnScreen(avatarLoc);

					ImageModel imageModel = new ImageModel();

					imageModel.setThumbnaiUrl(OwnUtils
							.getGroupThumbnaiUrl(mBizUserGroup.getUserGroup()
									.getPortraituri()));
					imageModel.setUrl(mBizUserGroup.getUserGroup()
							.getPortraituri());

					ShowPicsActivity.enterActivity(this, imageModel,
							new Rect(avatarLoc[0], avatarLoc[1], avatarLoc[0]
									+ groupImgIv.getWidth(), avatarLoc[1]
									+ groupImgIv.getHeight()));
				}
				break;
			case R.id.group_holder_btn:
				if (mBizUserGroup != null
						&& mBizUserGroup.getUserGroup() != null)
				{
					UserProfilesActivity.enterActivity(this, mBizUserGroup.getUserGroup().getCreatorid().longValue());
				}

				break;
			case R.id.invite_fans_btn:
				// Uses groupId from the intent, so unlike the other buttons it does not wait for
				// loaded detail.
				InviteMemberActivity.enterActivity(this, groupId);
				break;
			case R.id.group_members_btn:
				if (mBizUserGroup != null
						&& mBizUserGroup.getUserGroup() != null)
				{
					GroupMemberActivity.enterActivity(this, mBizUserGroup
							.getUserGroup().getUsergroupid(), LongUtils.parseToLong(mBizUserGroup
							.getUserGroup().getCreatorid()));
				}
				break;
			case R.id.group_chat_btn:
				if (mBizUserGroup != null && mBizUserGroup.isInGroup())
				{
					// When entered with TYPE_GROUP_CHATTING_ENTER the screen just finishes rather
					// than starting another group chat.
					if (type == TYPE_GROUP_CHATTING_ENTER)
					{
						finish();
					} else
					{
						if (RongIM.getInstance() != null)
						{
							RongIM.getInstance().startGroupChat(
									mActivity,
									LongUtils.parseToStr(mBizUserGroup.getUserGroup()
											.getUsergroupid()),
									mBizUserGroup.getUserGroup().getGroupname());
						}
					}
				}
				break;
			case R.id.join_group_btn:
				// Nothing happens for a logged-out user or before the detail loads. Members who
				// created the group dismiss it, other members quit, and non-members join.
				if (mBizUserGroup != null
						&& LoginUtils.getInstance().isLogin(this))
				{
					if (mBizUserGroup.isInGroup())
					{
						if (mBizUserGroup.getUserGroup() != null
								&& LongUtils.parseToLong(mBizUserGroup.getUserGroup()
										.getCreatorid()) == UserPrefManager
										.getUserId(this))
						{
							dismissGroup();
						} else
						{
							quitGroup();
						}
					} else
					{
						joinGroup();
					}
				}
				break;
		}
	}

	private void dismissGroup()
	{
		// The loading dialog stays up until onSuccess or onFail replaces it with a result.
		tipDialog.showLoadingDialog("解散中..");
		IMApiClient.dismissGroup(this, groupId,
				new ResponseListener<Response>()
				{
					@Override
					protected void onSuccess(Response response)
					{
						if (response.success())
						{
							tipDialog.showSuccess("解散成功");

							// Only schedules the finish; the conversation removal and broadcast
							// below still run immediately in this callback.
							ActivityDelayActionUtils.delayFinish(mActivity);

							// Drops the local group conversation, keyed by the group id as a
							// string, when the RongIM client is available.
							if (RongIM.getInstance() != null
									&& RongIM.getInstance().getRongIMClient() != null)
							{
								RongIM.getInstance()
										.getRongIMClient()
										.removeConversation(
												Conversation.ConversationType.GROUP,
												String.valueOf(groupId));
							}

							// GroupListActivity listens for action_dismiss_group and reloads its
							// list.
							Intent intent = new Intent(
									"action_dismiss_group");
							intent.putExtra("tag_group_id",
									groupId);
							localBroadcast.sendBroadcast(intent);
						} else
						{
							tipDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error)
					{
						tipDialog.showNetError();
					}
				});
	}

	private void quitGroup()
	{
		tipDialog.showLoadingDialog("退出中..");
		IMApiClient.quitGroup(this, groupId,
				new ResponseListener<Response>()
				{
					@Override
					protected void onSuccess(Response response)
					{
						if (response.success())
						{
							tipDialog.showSuccess("退出成功");

							// Flips the local flag at once, so a repeat tap before the reload
							// completes is handled as a join rather than another quit.
							mBizUserGroup.setInGroup(false);
							updateData();

							if (RongIM.getInstance() != null
									&& RongIM.getInstance().getRongIMClient() != null)
							{
								RongIM.getInstance()
										.getRongIMClient()
										.removeConversation(
												Conversation.ConversationType.GROUP,
												String.valueOf(groupId));
							}

							// Other screens learn of the quit through action_quit_group carrying
							// the group id.
							Intent intent = new Intent(
									"action_quit_group");
							intent.putExtra("tag_group_id",
									groupId);
							localBroadcast.sendBroadcast(intent);
						} else
						{
							tipDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error)
					{
						tipDialog.showNetError();
					}
				});
	}

	/**
	 * Passes null as the cache policy to both loads after a join or quit.
	 */
	private void updateData()
	{
		loadGroupDetail(null);
		loadGroupMembers(null);
	}

	private void joinGroup()
	{
		tipDialog.showLoadingDialog("加入中..");
		IMApiClient.joinGroup(this, groupId,
				new ResponseListener<Response>()
				{

					@Override
					protected void onSuccess(Response response)
					{
						if (response.success())
						{
							tipDialog.showSuccess("加入成功");

							updateData();

							// Opens the group chat 300 ms after the join succeeds; it reads id and
							// name from the already-held mBizUserGroup and does not wait for the
							// reload.
							mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									if (RongIM.getInstance() != null)
									{
										RongIM.getInstance().startGroupChat(
												mActivity,
												LongUtils.parseToStr(mBizUserGroup
														.getUserGroup()
														.getUsergroupid()),
												mBizUserGroup.getUserGroup()
														.getGroupname());
									}
								}
							}, 300);


						} else
						{
							tipDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error)
					{
						tipDialog.showNetError();
					}
				});
	}

	/**
	 * Created with the activity on the thread that builds it; used only for the delayed chat
	 * launch after joining.
	 */
	private Handler mHandler = new Handler();
}
