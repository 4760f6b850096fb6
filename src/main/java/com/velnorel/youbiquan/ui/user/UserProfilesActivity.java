/*
 * Shows one user's profile: a header with avatar, wallpaper, counts, signature, intro, merchant
 * entries and the groups that user created, above a paged list of that user's trends. initStatus
 * reads the uid, entry type, group id and group-holder flag from the intent and stops when the uid
 * is 0. initView builds the header and adapter, then initData starts three independent requests
 * for trends, profile and groups. Each profile response is stored in mBizUser and passed to
 * refreshHeadView, which also rebuilds the single toolbar action. Scrolling fades the toolbar in
 * over the header and, on other users' profiles, slides the follow/chat bar in or out, while local
 * broadcasts and onPause keep follow counts and trends in step with other screens.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.AnimUtils;
import com.velnorel.base.utils.BooleanUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trusteeship.ui.TrusteeshipMerchantDetailActivity;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.db.UserCacheManager;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsListType;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.base.utils.CommonTypeDefUtils;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人主页
 */
public class UserProfilesActivity extends ListBaseActivity {
    /**
     * Entry types stored under "extra_type". TYPE_GROUP_ENTER, combined with the group-holder
     * extra, enables the kick action. TYPE_PRIVATE_CHATTING_ENTER makes the chat button finish
     * this screen instead of opening a new chat.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_GROUP_ENTER = 1;
    public static final int TYPE_PRIVATE_CHATTING_ENTER = 2;

    /**
     * Adapter for the trends list; CustomResponseListener in loadUserTrends fills it page by page.
     */
    private TrendsAdapter mAdapter;

    private TextView followingTv;
    private View followingBtn;

    private View chatBtn;

    private TextView chooseCollectionCountTv;
    private TextView followingCountTv;
    private TextView fansCountTv;

    private View chooseCollectionCountBtn;
    private View followingCountBtn;
    private View fansCountBtn;
    /**
     * Latest profile from loadUserInfo; it stays null until the first successful response, so
     * click handlers that need it return early until then.
     */
    private BizUser mBizUser;
    private RowUserInfoView mRowUserInfoView;
    private PersonHeadImageView mPersonHeadImageView;
    /**
     * Profile owner's id from "extra_uid"; 0 means the extra was missing and initStatus aborts the
     * screen.
     */
    private long uid;
    /**
     * Entry type, one of the TYPE_ constants; it decides which toolbar action is offered and how
     * the chat button behaves.
     */
    private int type;

    private View signLayout;
    private TextView signTv;
    private TextView intrTv;

    private TextView newAccountTv;

    private TextView trusteeshipTv;

    private View headView;
    /**
     * Whether mAlertView is currently attached as a list footer, so loadUserTrends never adds or
     * removes it twice.
     */
    private boolean isAddFooterView;

    private LayoutInflater mInflater;

    /**
     * Intent key for whether the viewer owns the group given by "extra_group_id"; it is read only
     * with TYPE_GROUP_ENTER.
     */
    private static final String EXTRA_IS_GROUP_HOLDER = "extra_is_group_holder";

    /**
     * Shortest entry point: a common-type profile started without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void enterActivity(Context context, long uid) {
        enterActivity(context, uid, false);
    }

    /**
     * Puts uid and type into the intent. FLAG_ACTIVITY_NEW_TASK is only set on request, for
     * callers whose context is not an activity.
     */
    public static void enterActivity(Context context, int type, long uid, boolean isAddTaskFlag) {
        Intent intent = new Intent(context, UserProfilesActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_type", type);
        if (isAddTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }


    public static void enterActivity(Context context, long uid, boolean isAddTaskFlag) {
        enterActivity(context, TYPE_COMMON, uid, isAddTaskFlag);
    }

    /**
     * Entry point used from a group: it also passes the group id and holder flag, which
     * refreshNavigationBarMenu turns into the kick action.
     */
    public static void enterActivity(Context context, int type, long uid, long groupId, boolean isGroupHolder) {
        Intent intent = new Intent(context, UserProfilesActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra(EXTRA_IS_GROUP_HOLDER, isGroupHolder);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * True when the uid is the logged-in user. It hides the follow/chat bar, the toolbar action
     * and the scroll-driven bar animation, switches the labels to first person and registers extra
     * receivers.
     */
    private boolean isSelf;

    private ImageView wallpaperIv;

    /**
     * Guards showBisBtn and hideBisBtn so a new slide never starts before the running one calls
     * back.
     */
    private boolean isAnimtionPlaying;

    /**
     * Screen width in pixels from initStatus; initHeadView sizes the wallpaper from it.
     */
    private int screenWidth;

    private TextView groupLabelTv;

    private TextView newAccountLabelTv;

    private TextView trusteeshipLabelTv;

    private View trusteeshipDivider;

    private View newAccountBtn;

    private View trusteeshipBtn;

    private View userFunctionLayout;

    private View intrBtn;

    private View groupLayout;

    private LinearLayout groupContainer;

    /**
     * Groups created by this user; it is replaced on each group response and read by
     * refreshGroupContainer and addGroupItem.
     */
    private List<BizUserGroup> mGroupList = new ArrayList<>();

    /**
     * Group to kick the user from; it defaults to 0 when not started from a group.
     */
    private long groupId;

    /**
     * Whether the viewer owns groupId; together with TYPE_GROUP_ENTER it selects the kick menu.
     */
    private boolean isGroupHolder;

    /**
     * Runs before the views are built. Returning false after the "user does not exist" toast and
     * delayed finish stops setup for a missing uid. Otherwise it caches the inflater, the self
     * flag and the screen width that later steps need.
     */
    @Override
    protected boolean initStatus() {
        uid = getIntent().getLongExtra("extra_uid", 0);
        type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
        groupId = getIntent().getLongExtra("extra_group_id", 0);
        isGroupHolder = getIntent().getBooleanExtra(EXTRA_IS_GROUP_HOLDER, false);
        // getLongExtra falls back to 0, so a missing or zero uid both end up here.
        if (uid == 0) {
            ToastUtils.showMsgByShort(this, "此用户不存在");
            ActivityDelayActionUtils.delayFinish(this);
        } else {
            mInflater = LayoutInflater.from(this);
            isSelf = UserPrefManager.isSelf(this, uid);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            return true;
        }
        return false;
    }

    /**
     * Order matters: initBisBtn needs isSelf from initStatus, and the header must be added before
     * setAdapter so it sits above the trends.
     */
    @Override
    protected void initView() {
        super.initView();
        initBisBtn();

        mAlertView = new PageAlertView(this);
        mAlertView.setPadding(0, DipUtils.dip2px(this, 30), 0, 0);

        // The adapter gets tipDialog so trend actions can show their own loading and result
        // dialogs.
        mAdapter = new TrendsAdapter(this, TrendsListType.TYPE_USER_PROFILES, tipDialog);

        headView = mInflater.inflate(R.layout.profile_head_view, null);
        initHeadView();
        // Pull-to-refresh from the top is off, so the header scrolls freely and drives the toolbar
        // fade instead.
        mListView.setHeadPullEnabled(false);
        // The header is added as non-selectable, so taps on it go to its own views and not to the
        // list's item click.
        mListView.addHeaderView(headView, null, false);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Pixels the header must scroll up before the toolbar starts to become opaque in
     * handleNavigationBarAlpha.
     */
    private static final int PULL_UP_START_SHOW_TITLEBAR_OFFSET = 50;

    /**
     * Adds a scroll listener that fades the toolbar and, on other users' profiles, shows the
     * follow/chat bar when the list moves toward the top and hides it when it moves down.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {
            // Previous first visible position and top of child 0; the listener compares against
            // them to tell the scroll direction.
            int mLastFirstVisiblePosition;
            float top;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no children, getChildAt(0) below would be null, so both the fade and the
                // direction check are skipped.
                if (mListView.getChildCount() == 0) return;
                handleNavigationBarAlpha();
                // On one's own profile the bar stays hidden (initBisBtn set it GONE), so no
                // direction tracking is needed.
                if (isSelf) {
                    return;
                }

                L.i("" + mLastFirstVisiblePosition + "--" + firstVisibleItem + "--" + mListView.getChildAt(0).getTop());
                // A smaller first position means the user scrolled back up, so the bar is shown; a
                // larger one means scrolling down, so it is hidden.
                if (mLastFirstVisiblePosition > firstVisibleItem) {
                    showBisBtn();
                } else if (mLastFirstVisiblePosition < firstVisibleItem) {
                    hideBisBtn();
                } else {
                    // Same first row: compare its top edge. For example, if the top moved from -40
                    // to -20 the content went down, so the bar is shown; an unchanged top does
                    // nothing.
                    float tempTop = mListView.getChildAt(0).getTop();
                    if (tempTop > top) {
                        showBisBtn();
                    } else if (tempTop < top) {
                        hideBisBtn();
                    }
                }
                // Saved after every pass, so the next callback compares against this one.
                mLastFirstVisiblePosition = firstVisibleItem;
                top = mListView.getChildAt(0).getTop();
            }
        });

    }

    /**
     * Replaces the base navigation setup with a back icon that has its own background, so it stays
     * visible over the wallpaper while the toolbar is transparent.
     */
    @Override
    protected void initNavigationBar() {
        toolbar.setNavigationIcon(R.drawable.titlebar_back_with_bg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the toolbar's single text item, id 1, from the current mBizUser. A group holder
     * entering from a group gets kick; otherwise an admin viewer gets silence or unsilence; anyone
     * else gets report. The user's own profile, or one not loaded yet, gets no item.
     */
    private void refreshNavigationBarMenu() {
        // Removes any previous item 1 first, so repeated profile refreshes never stack duplicate
        // actions.
        toolbar.removeMenuItem(1);
        if (mBizUser == null || isSelf) {
            return;
        }
        User selfInfo = UserPrefManager.getUserInfo(this);
        // Kick takes priority over the admin actions, so a group holder who is also an admin sees
        // only kick here.
        if (type == TYPE_GROUP_ENTER && isGroupHolder) {
            toolbar.addTextMenuItem(0, 1, 1, "踢出圈子", true);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case 1:
                            removeGroupMember();
                            break;
                    }
                    return false;
                }
            });
        } else if (selfInfo != null && User.isAdmin(selfInfo)) {
            // isSilent is null after each profile load, so it is worked out once from the fresh
            // user and then kept in step by silence and unSilence.
            if (isSilent == null)
                isSilent = OwnUtils.isSilent(mBizUser.getUser());
            if (isSilent) {
                toolbar.addTextMenuItem(0, 1, 1, "解除禁言", true);
            } else {
                toolbar.addTextMenuItem(0, 1, 1, "禁言", true);
            }
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case 1:
                            if (isSilent) {
                                unSilence();
                            } else {
                                // Only a not-yet-silenced user gets the dialog for picking a
                                // silence duration type.
                                final SlideFromBottomDialog silenceDialog;
                                silenceDialog = DialogBuilderUtils.buildSilenceDialog(mActivity);
                                silenceDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
                                    @Override
                                    public void onClickPb(int tag) {
                                        int i = 0;
                                        // The dialog reports a position, not a key. This walk maps
                                        // tag n to the n-th entry of silenceMap in iteration
                                        // order, so the dialog rows must be listed in that same
                                        // order. A tag past the end silences nothing but still
                                        // closes the dialog.
                                        for (Map.Entry<Integer, String> item : CommonTypeDefUtils.silenceMap.entrySet()) {
                                            if (i == tag) {
                                                silence(item.getKey());
                                                break;
                                            }
                                            i++;
                                        }
                                        silenceDialog.dismiss();
                                    }
                                });

                                silenceDialog.show();
                            }
                            break;
                    }
                    return false;
                }
            });
        } else {
            // Default action for other viewers: report this profile.
            toolbar.addTextMenuItem(0, 1, 1, "举报", true);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case 1:
                            TextLongClickManager.doShowReportDialog(mActivity, new TextLongClickManager.OnReportListener() {
                                @Override
                                public void onReport(int type) {
                                    // The report only goes out for a positive uid, with the chosen
                                    // report type and tipDialog for feedback.
                                    if (uid > 0)
                                        OwnUtils.report(mActivity, 40, String.valueOf(uid), type, tipDialog);
                                }
                            });

                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Cached silence state of the viewed user. Null means not yet computed for the current
     * mBizUser, and loadUserInfo resets it to null.
     */
    private Boolean isSilent;

    /**
     * Asks the server to lift the silence. Only on success are the menu title and isSilent
     * flipped, so a failed call leaves the toolbar unchanged.
     */
    private void unSilence() {
        tipDialog.showLoadingDialog("解除禁言中..");
        UserApiClient.unsilenceUser(this, uid, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("解除禁言成功");
                    toolbar.setMenuItemTitle(1, "禁言");
                    // Keeps the menu's click branch in step with the new title without refetching
                    // the profile.
                    isSilent = false;
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Silences the user with the duration type picked from silenceMap. On success it flips the
     * title and flag and reloads trends and profile through updateLoad.
     */
    private void silence(int type) {
        tipDialog.showLoadingDialog("禁言中..");
        UserApiClient.silenceUser(this, uid, type, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("禁言成功");
                    toolbar.setMenuItemTitle(1, "解除禁言");
                    isSilent = true;
                    // updateLoad also reruns loadUserInfo, which resets isSilent to null; the menu
                    // rebuilt then recomputes it from the refreshed user.
                    updateLoad();
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * First load: the three requests run in parallel with the cache_then_network_2 policy, and
     * each one updates its own part of the screen when it answers.
     */
    @Override
    protected void initData() {
        showLoadingView();
        loadUserTrends("cache_then_network_2");
        loadUserInfo("cache_then_network_2");
        loadUserGroups("cache_then_network_2");
    }

    /**
     * Fetches the groups created by this uid. Only a successful response replaces mGroupList. This
     * listener has no failure override, so on error the old list stays.
     */
    private void loadUserGroups(String cachePolicyType) {
        IMApiClient.getGroupListByCreator(this, uid, cachePolicyType, new ResponseListener<DataResponse<List<BizUserGroup>>>() {
            @Override
            protected void onSuccess(DataResponse<List<BizUserGroup>> response) {
                if (response.success()) {
                    List<BizUserGroup> groups = response.getData();
                    // The list is cleared before adding, so a null or empty result empties it and
                    // refreshGroupContainer then hides the section.
                    mGroupList.clear();
                    if (!CollectionsUtils.isEmpty(groups)) {
                        mGroupList.addAll(groups);
                    }
                    refreshGroupContainer();
                }
            }
        });
    }

    /**
     * Rebuilds every group row from mGroupList. The whole group section is GONE when the list is
     * empty.
     */
    private void refreshGroupContainer() {
        groupContainer.removeAllViews();
        if (CollectionsUtils.isEmpty(mGroupList)) {
            groupLayout.setVisibility(View.GONE);
        } else {
            groupLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mGroupList.size(); i++) {
                addGroupItem(mGroupList.get(i), i);
            }
        }
    }

    /**
     * Inflates one compact group row. The position decides the divider. Membership decides whether
     * the button shows a passive "chat" label or an active "join" button, and what tapping the row
     * opens.
     */
    private void addGroupItem(final BizUserGroup group, int position) {
        View groupItemView = mInflater.inflate(R.layout.row_group_small_item, null);

        ImageView groupImgIv = (ImageView) groupItemView.findViewById(R.id.group_img_iv);
        TextView groupNameTv = (TextView) groupItemView.findViewById(R.id.group_name_tv);
        TextView groupIntrTv = (TextView) groupItemView.findViewById(R.id.group_intr_tv);
        TextView chatBtn = (TextView) groupItemView.findViewById(R.id.chat_btn);

        View divider = groupItemView.findViewById(com.velnorel.base.R.id.divider);

        // The last row hides its divider but keeps its space; for example, with 3 groups only
        // position 2 hides it.
        if (position == mGroupList.size() - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }


        groupIntrTv.setVisibility(View.GONE);

        final Usergroup userGroup = group.getUserGroup();
        ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(userGroup.getPortraituri()), groupImgIv, DisplayImageOptionsUtil.getGroupLogoOptions(this));

        groupNameTv.setText(userGroup.getGroupname());

        chatBtn.setVisibility(View.VISIBLE);
        // For a joined group the button is only a label. Being non-clickable, it lets taps reach
        // the row listener, which opens the group chat.
        if (group.isInGroup()) {
            chatBtn.setText("聊天");
            chatBtn.setBackgroundResource(com.velnorel.base.R.drawable.app_selector_orange_small_round_bg);
            chatBtn.setClickable(false);
            chatBtn.setFocusable(false);

        } else {
            chatBtn.setText("加入");
            chatBtn.setBackgroundResource(R.drawable.selector_green_small_round_bg);
            // Join asks for login first; if the check fails the tap does nothing further here.
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LoginUtils.getInstance().isLogin(mActivity)) {
                        joinGroup(group);
                    }
                }
            });
            chatBtn.setClickable(true);
            chatBtn.setFocusable(true);
        }

        groupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members go straight into the group chat when the RongIM instance exists;
                // everyone else, or no RongIM instance, gets the group detail screen.
                if (group.isInGroup() && RongIM.getInstance() != null) {
                    RongIM.getInstance().startGroupChat(mActivity, LongUtils.parseToStr(group.getUserGroup().getUsergroupid()), group.getUserGroup().getGroupname());
                } else {
                    GroupDetailActivity.enterActivity(mActivity, LongUtils.parseToLong(group.getUserGroup().getUsergroupid()), false);
                }
            }
        });

        groupContainer.addView(groupItemView);
    }

    /**
     * Joins the group from a row's join button. On success it marks the shared BizUserGroup as
     * joined and rebuilds all rows, which turns that row into a chat row.
     */
    private void joinGroup(final BizUserGroup group) {
        tipDialog.showLoadingDialog("加入中..");
        IMApiClient.joinGroup(this, group.getUserGroup().getUsergroupid(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("加入成功");
                    group.setInGroup(true);
                    refreshGroupContainer();
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Last alpha (0 to 243) applied to the toolbar. refreshHeadView reuses it, and
     * handleNavigationBarAlpha uses it to skip updates once fully faded in.
     */
    private int toolbarAlpha;

    /**
     * Works out toolbar opacity from how far the header has scrolled. This runs only while a
     * header is still the first visible row; after that, the last value stays.
     */
    private void handleNavigationBarAlpha() {
        L.i("firstVisiblePosition: " + mListView.getFirstVisiblePosition());
        // A first visible position at most headerCount - 1 means the profile header is still on
        // screen, so child 0 is that header and its top gives the scroll offset.
        if (mListView.getFirstVisiblePosition() <= mListView.getHeaderViewsCount() - 1) {
            int top = mListView.getChildAt(0).getTop();
            L.i("top: " + top);
            int height = getResources().getDimensionPixelSize(com.velnorel.base.R.dimen.navigationbar_height);
            // For example, with a 144 px bar height and a header top at -122: (122 - 50) / 144 =
            // 0.5, and 0.5 * 256 gives alpha 128. Any top above -50 gives a negative value, which
            // is clamped to 0.
            float scale = (float) (Math.abs(top) - PULL_UP_START_SHOW_TITLEBAR_OFFSET) / height;
            int alpha = (int) (scale * 256);
            // Alpha is capped at 243, so the toolbar never becomes fully opaque.
            if (alpha > 243) {
                alpha = 243;
            }
            if (alpha < 0) {
                alpha = 0;
            }

            // Once both the stored and the new alpha are at the 243 cap, further scrolling skips
            // redundant color updates.
            if (toolbarAlpha < 243 || alpha < 243) {
                // The divider line fades at 3/16 of the toolbar alpha; alpha 128 gives 24. The
                // title fades at alpha/256, and the background uses the orange color with the
                // alpha itself.
                toolbar.setDividerLineColor(ColorUtils.setAlphaComponent(Color.WHITE, (alpha * 3) / 16));
                if (toolbar.getTitleLayout() != null) {
                    ViewCompat.setAlpha(toolbar.getTitleLayout(), alpha / 256f);
                }
                toolbar.setBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.orange), alpha));
                toolbarAlpha = alpha;
            }
        }
    }

    /**
     * Wires the bottom follow/chat bar to onClick. The bar is shown only on other users' profiles,
     * which is why the scroll listener skips the self case.
     */
    private void initBisBtn() {
        userBisBtnLayout = findViewById(R.id.user_bis_btn_layout);
        followingBtn = findViewById(R.id.following_btn);
        followingTv = (TextView) findViewById(R.id.following_tv);
        chatBtn = findViewById(R.id.chat_btn);
        followingBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        if (isSelf) {
            userBisBtnLayout.setVisibility(View.GONE);
        } else {
            userBisBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the bar in from the bottom unless it is already visible or an animation is running;
     * isAnimtionPlaying is cleared only in the end callback.
     */
    private void showBisBtn() {
        if (isAnimtionPlaying || userBisBtnLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        isAnimtionPlaying = true;
        AnimUtils.showFromBottom(userBisBtnLayout, new AnimUtils.OnAnimEndListener() {
            @Override
            public void animEnd() {
                isAnimtionPlaying = false;
            }
        });
    }

    /**
     * Mirror of showBisBtn: slides the bar out only when it is visible and nothing is animating.
     */
    private void hideBisBtn() {
        if (isAnimtionPlaying || userBisBtnLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        isAnimtionPlaying = true;
        AnimUtils.hideFromBottom(userBisBtnLayout, new AnimUtils.OnAnimEndListener() {
            @Override
            public void animEnd() {
                isAnimtionPlaying = false;
            }
        });
    }

    /**
     * Bottom bar holding the follow and chat buttons; initBisBtn looks it up in the activity
     * layout, not in the list header.
     */
    private View userBisBtnLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profiles;
    }

    /**
     * Handles the actions registered in addReceiver. A follow-count change updates only the
     * following count from prefs; a trend deletion reloads trends and profile; a profile change
     * refetches the profile with network_else_cache.
     */
    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_follow_count_changed":
                int followingCount = UserPrefManager.getIntValue(this, "pref_user_follow_num");
                if (followingCountTv != null) {
                    followingCountTv.setText(String.valueOf(followingCount));
                }
                break;
            case "action_delete_trends_success":
                updateLoad();
                break;
            case "action_userinfo_changed":
                loadUserInfo("network_else_cache");
                break;
        }
    }

    /**
     * The follow-count and profile-change actions matter only on one's own profile. Trend
     * deletions are listened for on every profile because the list may show a removed trend.
     */
    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        if (isSelf) {
            intentFilter.addAction("action_follow_count_changed");
            intentFilter.addAction("action_userinfo_changed");
        }
        intentFilter.addAction("action_delete_trends_success");
        return true;
    }

    /**
     * Next page: passes a null cache policy, unlike the first load and refresh.
     */
    @Override
    protected void loadMore() {
        super.loadMore();
        loadUserTrends(null);
    }

    /**
     * Refresh reloads trends and profile with network_else_cache. Groups are not reloaded here,
     * only in initData.
     */
    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadUserTrends("network_else_cache");
        loadUserInfo("network_else_cache");
    }

    /**
     * Removes this user from groupId. On success the kick item is removed so it cannot be sent
     * twice, and "action_kick_out_member" is broadcast locally for other screens to react.
     */
    private void removeGroupMember() {
        tipDialog.showLoadingDialog("踢出中..");
        IMApiClient.removeGroupMember(mActivity, groupId, uid, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("踢出成功");
                    toolbar.removeMenuItem(1);
                    localBroadcast.sendBroadcast(new Intent("action_kick_out_member"));
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Looks up all header views once and routes their taps to onClick. It must run before any
     * request answers, because refreshHeadView and refreshGroupContainer write into these fields.
     */
    private void initHeadView() {
        mPersonHeadImageView = (PersonHeadImageView) headView.findViewById(R.id.avatar_iv);
        wallpaperIv = (ImageView) headView.findViewById(R.id.wallpaper_iv);

        ViewGroup.LayoutParams wallpaperIvLp = wallpaperIv.getLayoutParams();
        // The wallpaper height is a fixed fraction of the screen width, so the header keeps its
        // proportions on any screen size.
        wallpaperIvLp.height = (int) (screenWidth * 0.7407407407f);
        wallpaperIv.setLayoutParams(wallpaperIvLp);

        chooseCollectionCountTv = (TextView) headView.findViewById(R.id.choose_collections_count_tv);
        followingCountTv = (TextView) headView.findViewById(R.id.following_count_tv);
        fansCountTv = (TextView) headView.findViewById(R.id.fans_count_tv);

        chooseCollectionCountBtn = headView.findViewById(R.id.choose_collections_count_btn);
        followingCountBtn = headView.findViewById(R.id.following_count_btn);
        fansCountBtn = headView.findViewById(R.id.fans_count_btn);

        mRowUserInfoView = (RowUserInfoView) headView.findViewById(R.id.rowUserInfoView);
        signTv = (TextView) headView.findViewById(R.id.sign_tv);
        intrTv = (TextView) headView.findViewById(R.id.intr_tv);
        signLayout = headView.findViewById(R.id.sign_layout);
        intrBtn = headView.findViewById(R.id.intr_layout);

        groupLabelTv = (TextView) headView.findViewById(R.id.group_label_tv);

        userFunctionLayout = headView.findViewById(R.id.user_function_layout);

        newAccountLabelTv = (TextView) headView.findViewById(R.id.new_account_label_tv);
        newAccountTv = (TextView) headView.findViewById(R.id.new_account_tv);
        newAccountBtn = headView.findViewById(R.id.new_account_layout);

        trusteeshipDivider = headView.findViewById(R.id.trusteeship_divider);
        trusteeshipBtn = headView.findViewById(R.id.trusteeship_layout);
        trusteeshipLabelTv = (TextView) headView.findViewById(R.id.trusteeship_label_tv);
        trusteeshipTv = (TextView) headView.findViewById(R.id.trusteeship_tv);

        groupLayout = headView.findViewById(R.id.group_layout);
        groupContainer = (LinearLayout) headView.findViewById(R.id.group_container);


        // Every header button shares onClick, which tells them apart by view id.
        mPersonHeadImageView.setOnClickListener(this);
        fansCountBtn.setOnClickListener(this);
        followingCountBtn.setOnClickListener(this);
        chooseCollectionCountBtn.setOnClickListener(this);
        newAccountBtn.setOnClickListener(this);
        trusteeshipBtn.setOnClickListener(this);
        intrBtn.setOnClickListener(this);
    }

    /**
     * Writes a profile into the header and bottom bar. It does nothing when the BizUser or its
     * User is null, and it saves the User to UserCacheManager before drawing.
     */
    private void refreshHeadView(BizUser bizUser) {
        if (bizUser == null) {
            return;
        }
        User user = bizUser.getUser();
        if (user == null) {
            return;
        }
        UserCacheManager.getInstance(mActivity).saveUser(user);
        mPersonHeadImageView.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), OwnUtils.isVerified(user));
        ImageLoader.getInstance().displayImage(OwnUtils.getBlurUrl(user.getHomePic()), wallpaperIv, DisplayImageOptionsUtil.getWallpaperOptions(this));
        // The title is tied to mListView.
        toolbar.setExtendsTitle(user.getUserName(), mListView);
        // The title and divider follow the last applied toolbar alpha. handleNavigationBarAlpha
        // fades them while scrolling.
        ViewCompat.setAlpha(toolbar.getTitleLayout(), toolbarAlpha / 256f);
        toolbar.setDividerLineColor(ColorUtils.setAlphaComponent(Color.WHITE, (toolbarAlpha * 3) / 16));

        // Counts come straight from the user object; the following count may later be replaced
        // from prefs by doReceiver.
        mRowUserInfoView.setUser(user);
        chooseCollectionCountTv.setText(String.valueOf(user.getStockfollownum()));
        followingCountTv.setText(String.valueOf(user.getUserfollownum()));
        fansCountTv.setText(String.valueOf(user.getFansnum()));
        // Empty or null signature and remark hide their rows completely instead of showing blank
        // text.
        if (TextUtils.isEmpty(user.getSigniture())) {
            signLayout.setVisibility(View.GONE);
        } else {
            signLayout.setVisibility(View.VISIBLE);
            signTv.setText(user.getSigniture());
        }

        if (TextUtils.isEmpty(user.getUserRemark())) {
            intrBtn.setVisibility(View.GONE);
        } else {
            intrBtn.setVisibility(View.VISIBLE);
            intrTv.setText(user.getUserRemark());
        }

        // The divider between the two merchant entries is needed only when both flags are true.
        // Each flag is read through BooleanUtils.parseToBoolean.
        if (BooleanUtils.parseToBoolean(user.getOaMert()) && (BooleanUtils.parseToBoolean(user.getHsMct()))) {
            trusteeshipDivider.setVisibility(View.VISIBLE);
        } else {
            trusteeshipDivider.setVisibility(View.GONE);
        }

        // The function section appears if either merchant flag is set; each entry's own visibility
        // is set just below.
        if (BooleanUtils.parseToBoolean(user.getOaMert()) || BooleanUtils.parseToBoolean(user.getHsMct())) {
            userFunctionLayout.setVisibility(View.VISIBLE);
        } else {
            userFunctionLayout.setVisibility(View.GONE);
        }

        if (BooleanUtils.parseToBoolean(user.getOaMert())) {
            newAccountBtn.setVisibility(View.VISIBLE);
        } else {
            newAccountBtn.setVisibility(View.GONE);
        }

        if (BooleanUtils.parseToBoolean(user.getHsMct())) {
            trusteeshipBtn.setVisibility(View.VISIBLE);
        } else {
            trusteeshipBtn.setVisibility(View.GONE);
        }

        // Labels switch between first-person text for one's own profile and third-person text for
        // others; only the wording changes.
        if (isSelf) {
            groupLabelTv.setText("我创建的圈子");
            newAccountLabelTv.setText("我代理的文交所");
            newAccountTv.setText("我要开户");
            trusteeshipLabelTv.setText("我的包托店铺");
            trusteeshipTv.setText("管理店铺");
        } else {
            groupLabelTv.setText("TA创建的圈子");
            newAccountLabelTv.setText("TA代理的文交所");
            newAccountTv.setText("找TA开户");
            trusteeshipLabelTv.setText("TA的包托店铺");
            trusteeshipTv.setText("找TA包托");
        }

        // The follow button exists only for other users. Its text and icon are set here from
        // isIfollowed, the same way follow and unFollow set them.
        if (!isSelf) {
            if (bizUser.isIfollowed()) {
                followingTv.setText("已关注");
                followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_followed_icon, 0, 0, 0);
            } else {
                followingTv.setText("关 注");
                followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_follow_icon, 0, 0, 0);
            }
        }

        // Must run last: the toolbar action depends on mBizUser and on the freshly reset isSilent.
        refreshNavigationBarMenu();
    }

    /**
     * Fetches the profile with the given cache policy. Only a successful response replaces
     * mBizUser and repaints the header; failures keep the old data.
     */
    private void loadUserInfo(String cachePolicyType) {
        UserApiClient.getUserInfoByUid(this, uid, cachePolicyType, new ResponseListener<DataResponse<BizUser>>() {
            @Override
            public void onSuccess(DataResponse<BizUser> response) {
                if (response.success()) {
                    mBizUser = response.getData();
                    // Cleared so refreshNavigationBarMenu derives the silence state again from the
                    // new user.
                    isSilent = null;
                    refreshHeadView(mBizUser);
                }
            }
        });
    }

    /**
     * Requests the current page of this uid's trends. The base listener fills mAdapter and shows
     * mAlertView with the empty-state text when there is nothing.
     */
    private void loadUserTrends(String cachePolicyType) {
        YbqApiClient.getTrendsList(this, page, pos, uid, 0, 1,
                cachePolicyType, new CustomResponseListener<DataResponse<List<BizFeed>>>(mAdapter, "还没发表过动态", com.velnorel.base.R.drawable.app_alert_common) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The alert view is attached as a footer only while shown and detached
                        // when hidden, so the empty state sits below the header instead of
                        // replacing the list.
                        if (mAlertView.isShow() && !isAddFooterView) {
                            mListView.addFooterView(mAlertView, null, false);
                            isAddFooterView = true;
                        } else if (!mAlertView.isShow() && isAddFooterView) {
                            mListView.removeFooterView(mAlertView);
                            isAddFooterView = false;
                        }
                    }
                });
    }

    /**
     * One handler for the header and bottom-bar buttons. Actions that need the profile return
     * early while mBizUser is null. The avatar, follower, following and collection entries open
     * other screens keyed by uid.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_iv:
                if (mBizUser == null) {
                    return;
                }
                ProfilesDetailActivity.enterActivity(this, uid);
                break;
            // Unlike the avatar, the intro row does not wait for mBizUser; it is only visible
            // after a profile with a remark was drawn.
            case R.id.intr_layout:
                ProfilesDetailActivity.enterActivity(this, uid);
                break;
            case R.id.following_btn:
                if (mBizUser == null) return;
                // When the viewer is logged in, follow toggles at once. The listener passed in
                // calls updateLoad after login succeeds, so the button then reflects the refetched
                // follow state.
                if (LoginUtils.getInstance().isLogin(mActivity, new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isLoginStatus) {
                        updateLoad();
                    }
                })) {
                    if (mBizUser.isIfollowed()) {
                        unFollow();
                    } else {
                        follow();
                    }
                }
                break;
            case R.id.chat_btn:
                if (mBizUser == null) return;
                // Coming from a private chat, finishing returns to that chat instead of opening a
                // second one.
                if (type == TYPE_PRIVATE_CHATTING_ENTER) {
                    finish();
                    return;
                }
                String userName = "";
                if (mBizUser.getUser() != null) {
                    userName = mBizUser.getUser().getUserName();
                }
                final String finalUserName = userName;
                // Both paths open the same private chat: directly when already logged in, or from
                // the listener after login succeeds. The user name is copied to a final local for
                // the listener.
                if (LoginUtils.getInstance().isLogin(this, new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isLogin) {
                        RongIM.getInstance().startPrivateChat(mActivity, String.valueOf(uid), finalUserName);
                    }
                })) {
                    RongIM.getInstance().startPrivateChat(mActivity, String.valueOf(uid), userName);
                }

                break;
            case R.id.new_account_layout:
                // The page for this user is built by putting the uid into a URL template.
                CommonBrowserActivity.enterActivity(mActivity, 0, "开户", String.format("http://www.app-host.example/frontend//open/account/%d/list.html", uid));
                break;
            case R.id.choose_collections_count_btn:
                if (mBizUser == null) return;
                ElectiveCollectionsActivity.enterActivity(this, uid);
                break;
            case R.id.following_count_btn:
                if (mBizUser == null) return;
                FollowingListActivity.enterActivity(this, uid);
                break;
            case R.id.fans_count_btn:
                if (mBizUser == null) return;
                FansListActivity.enterActivity(this, uid);
                break;
            case R.id.trusteeship_layout:
                TrusteeshipMerchantDetailActivity.enterActivity(this, uid);
                break;
        }

    }

    /**
     * Follows the user. On success it updates mBizUser, the button text and icon, and the stored
     * following total; on failure or network error it only shows the dialog.
     */
    private void follow() {
        tipDialog.showLoadingDialog("关注中..");
        UserApiClient.follow(this, uid, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("关注成功");
                    mBizUser.setIfollowed(true);
                    followingTv.setText("已关注");
                    followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_followed_icon, 0, 0, 0);
                    // Adjusts the locally stored following total, so counts on other screens can
                    // change without a refetch.
                    UserPrefManager.followingTotalAdded(mActivity);
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Counterpart of follow: on success it clears isIfollowed, restores the follow button and
     * lowers the stored following total.
     */
    private void unFollow() {
        tipDialog.showLoadingDialog("取消关注中..");
        UserApiClient.unfollow(this, uid, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("取消关注成功");
                    mBizUser.setIfollowed(false);
                    followingTv.setText("关 注");
                    followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_follow_icon, 0, 0, 0);
                    UserPrefManager.followingTotalReduced(mActivity);
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * When leaving, if the "prefs_following_total_changed" flag is set, it broadcasts
     * "action_follow_count_changed" once and clears the flag, so listeners refresh a single time
     * per change.
     */
    @Override
    protected void onPause() {
        super.onPause();
        boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(this, "prefs_following_total_changed");
        if (isFollowingTotalChanged) {
            localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
            UserPrefManager.saveBooleanInfo(this, "prefs_following_total_changed", false);
        }
    }
}
