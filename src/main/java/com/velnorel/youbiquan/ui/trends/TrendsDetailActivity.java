/*
 * Fills one screen from two independent requests. loadTrendsDetail fills the list header and the
 * toolbar menu, while loadCommentList pages comments into CommentAdapter using the base list's
 * page and pos. initData runs both with cache_then_network; pull-to-refresh and comment broadcasts
 * rerun both with network_else_cache, and load-more fetches only comments. bizFeed stays null
 * until the first successful detail, and praise, the menu and deletion all read it. The
 * empty-comment alert is kept as a list footer, tracked by isAddFooterView.
 */
package com.velnorel.youbiquan.ui.trends;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.trends.CommentAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.text.HashTagForumTextView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Feed;
import com.zx.datamodels.user.bean.entity.User;

import java.util.Arrays;
import java.util.List;

/**
 * One trend (feed) with its comments: the trend as the list header (feed/detail), the comments
 * below (comment/pull with objType 99), a bar to comment and to like. The author or an admin may
 * delete the trend, everyone else may report it. Type 2 (opened from a row's reply button) scrolls
 * to the comments once they are shown.
 */
public class TrendsDetailActivity extends ListBaseActivity {

    /**
     * Intent keys shared by enterActivity and initStatus.
     */
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_FEED_ID = "extra_feed_id";

    /**
     * Content type of a trend (ContentTypeDef.FEED): its comments are kept under it.
     */
    private static final int OBJ_TYPE_FEED = 99;

    /**
     * Item ids are used both when refreshMenu adds or removes the items and when the toolbar
     * listener dispatches them.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_REPORT = 2;

    /**
     * Opened from the reply button: show the comments.
     */
    private static final int TYPE_REPLY = 2;

    /**
     * Defaults to 1 when absent; it is only compared with TYPE_REPLY.
     */
    private int type;

    private long feedId;

    /**
     * Null until the first successful detail response, and replaced on each reload; isAuthor and
     * the praise button check it for null first.
     */
    private BizFeed bizFeed;

    private CommentAdapter mAdapter;

    private View headView;
    private PersonHeadImageView avatarIv;
    private RowUserInfoView mRowUserInfoView;
    private TextView timeTv;
    private HashTagForumTextView contentTv;
    private ShowGridImgView imgGridView;
    private ForumTextView quoteContentTv;
    private TextView commentCountTv;

    private View replyBtn;
    private View praiseBtn;
    private TextView praiseTv;

    /**
     * Tracks whether mAlertView is currently a footer, so addFooterView and removeFooterView each
     * run only when the alert's shown state changes.
     */
    private boolean isAddFooterView;

    /**
     * Whether a type 2 screen still has to scroll to the comments.
     */
    private boolean scrollToComments;

    /**
     * @param type 1 open the trend, 2 opened from the reply button
     */
    public static void enterActivity(Context context, int type, long feedId) {
        // This form never adds the new-task flag.
        enterActivity(context, type, feedId, false);
    }

    /**
     * @param isAddFlag true when the context is not an Activity (a push click), so the screen
     *                  starts in a new task
     */
    public static void enterActivity(Context context, int type, long feedId, boolean isAddFlag) {
        Intent intent = new Intent(context, TrendsDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FEED_ID, feedId);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_trends_detail;
    }

    @Override
    protected boolean initStatus() {
        // A missing feed id arrives as 0 and is rejected here before any request runs; the toast
        // and delayed finish close the screen, and false goes back to the base class.
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        feedId = getIntent().getLongExtra(EXTRA_FEED_ID, 0);
        if (feedId <= 0) {
            ToastUtils.showMsgByShort(this, "动态不存在或者已被删除");
            ActivityDelayActionUtils.delayFinish(this);
            return false;
        }
        // Set only here and cleared after the first scroll, so later refreshes do not jump to the
        // comments again.
        scrollToComments = type == TYPE_REPLY;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The alert for an empty comment list goes below the header as a footer, not over it.
        mAlertView = new PageAlertView(this);
        // Adds 30 dp of vertical padding, converted to pixels for this display, so the alert sits
        // clear of the header.
        mAlertView.setPadding(0, DipUtils.dip2px(this, 30), 0, DipUtils.dip2px(this, 30));
        // Inflated without a parent, because the list takes it as a header view.
        headView = LayoutInflater.from(this).inflate(R.layout.app_include_trends_detail_head_view, null, false);
        avatarIv = (PersonHeadImageView) headView.findViewById(R.id.avatar_iv);
        mRowUserInfoView = (RowUserInfoView) headView.findViewById(R.id.mRowUserInfoView);
        timeTv = (TextView) headView.findViewById(R.id.time_tv);
        contentTv = (HashTagForumTextView) headView.findViewById(R.id.content_tv);
        imgGridView = (ShowGridImgView) headView.findViewById(R.id.img_gridView);
        quoteContentTv = (ForumTextView) headView.findViewById(R.id.quote_content_tv);
        commentCountTv = (TextView) headView.findViewById(R.id.comment_count_tv);
        // Hidden until the trend is loaded.
        headView.setVisibility(View.INVISIBLE);
        // The header is added before setAdapter, the order older ListView versions require.
        // Passing false makes it unselectable, and it counts in getHeaderViewsCount, which the
        // comment scroll relies on.
        mListView.addHeaderView(headView, null, false);

        // The adapter shares this screen's tipDialog for its own dialogs.
        mAdapter = new CommentAdapter(this, tipDialog);
        mListView.setAdapter(mAdapter);

        replyBtn = findViewById(R.id.reply_btn);
        praiseBtn = findViewById(R.id.praise_btn);
        praiseTv = (TextView) findViewById(R.id.praise_tv);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("动态详情", mListView);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each dispatch takes the item id that refreshMenu gave the visible item; only one
                // of the two is present at a time.
                switch (item.getItemId()) {
                    case MENU_DELETE:
                        confirmDelete();
                        break;
                    case MENU_REPORT:
                        TextLongClickManager.doShowReportDialog(mActivity, new TextLongClickManager.OnReportListener() {
                            @Override
                            public void onReport(int which) {
                                // The report goes in under the trend's content type with the
                                // chosen reason index.
                                OwnUtils.report(mActivity, OBJ_TYPE_FEED, String.valueOf(feedId), which, tipDialog);
                            }
                        });
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        replyBtn.setOnClickListener(this);
        praiseBtn.setOnClickListener(this);
        mAdapter.setOnCommentAdapterHandler(new CommentAdapter.OnCommentAdapterHandler() {
            // Replies to a comment go to the trend, addressed to the comment's author.
            @Override
            public void clickComment(final BizComment item) {
                // Both branches open the same reply screen: directly when isLogin returns true, or
                // later from the listener's success callback.
                if (LoginUtils.getInstance().isLogin(mActivity, new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isReg) {
                        SendActivity.enterActivity(mActivity, OBJ_TYPE_FEED, 2, String.valueOf(feedId),
                                item.getComment().getUser());
                    }
                })) {
                    SendActivity.enterActivity(mActivity, OBJ_TYPE_FEED, 2, String.valueOf(feedId),
                            item.getComment().getUser());
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingView();
        // The two requests run side by side, and their replies may arrive in either order; only
        // the detail request's onFinish hides the loading view.
        loadTrendsDetail("cache_then_network");
        loadCommentList("cache_then_network");
    }

    private void loadTrendsDetail(String cachePolicyType) {
        YbqApiClient.getTrendsDetail(this, feedId, cachePolicyType, new ResponseListener<DataResponse<BizFeed>>() {
            @Override
            protected void onSuccess(DataResponse<BizFeed> response) {
                // Both the data and its feed must be non-null, because refreshHeadView and
                // refreshMenu dereference getFeed.
                if (response.success() && response.getData() != null && response.getData().getFeed() != null) {
                    bizFeed = response.getData();
                    refreshHeadView();
                    refreshMenu();
                } else {
                    // A deleted or unknown trend closes the screen.
                    ToastUtils.showMsgByShort(mActivity, TextUtils.isEmpty(response.getMsg()) ? "动态不存在或者已被删除"
                            : response.getMsg());
                    ActivityDelayActionUtils.delayFinish(mActivity);
                }
            }

            @Override
            protected void onFinish() {
                // Pull-to-refresh is ended here, after the detail reply, whether it succeeded or
                // not.
                hideLoadingView();
                mListView.stopUpdate();
            }
        });
    }

    private void loadCommentList(String cachePolicyType) {
        // The page and pos come from ListBaseActivity; the listener is given the empty-list text
        // and icon for mAlertView.
        YbqApiClient.getCommentList(this, OBJ_TYPE_FEED, String.valueOf(feedId), page, pos, cachePolicyType,
                new CustomResponseListener<DataResponse<List<BizComment>>>(mAdapter, "还没有评论，快来抢沙发", com.velnorel.base.R.drawable.app_alert_common) {
                    @Override
                    public void onFinish() {
                        // super.onFinish runs first, so mAlertView.isShow reflects this response's
                        // result.
                        super.onFinish();
                        // The empty alert is a footer under the header; it is added or removed
                        // only once each way.
                        if (mAlertView.isShow() && !isAddFooterView) {
                            mListView.addFooterView(mAlertView, null, false);
                            isAddFooterView = true;
                        } else if (!mAlertView.isShow() && isAddFooterView) {
                            mListView.removeFooterView(mAlertView);
                            isAddFooterView = false;
                        }
                        // The scroll waits until comments exist; with one header, the selection is
                        // 1, which is the first comment row.
                        if (scrollToComments && mAdapter.getCount() > 0) {
                            scrollToComments = false;
                            mListView.setSelection(mListView.getHeaderViewsCount());
                        }
                    }
                });
    }

    private void refreshHeadView() {
        final Feed feed = bizFeed.getFeed();
        // The header becomes visible only after the first successful detail.
        headView.setVisibility(View.VISIBLE);
        final User user = feed.getUser();
        if (user != null) {
            mRowUserInfoView.setUser(user);
            avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), OwnUtils.isVerified(user));
            // One listener serves both the avatar and the name, capturing this load's user.
            View.OnClickListener userListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfilesActivity.enterActivity(mActivity, user.getUserId(), false);
                }
            };
            avatarIv.setOnClickListener(userListener);
            mRowUserInfoView.getUnameTv().setOnClickListener(userListener);
        } else {
            // The listeners are cleared so that, after a reload without a user, no previous
            // author's profile link remains.
            mRowUserInfoView.setUser(null);
            avatarIv.refreshHeadImg(com.velnorel.base.R.drawable.app_generic_avatar_default, false);
            avatarIv.setOnClickListener(null);
            mRowUserInfoView.getUnameTv().setOnClickListener(null);
        }
        // The row view's name colour defaults to white; the header is white.
        mRowUserInfoView.getUnameTv().setTextColor(getResources().getColor(R.color.c_333));
        timeTv.setText(feed.getDatelineStr());

        if (TextUtils.isEmpty(feed.getFeedcontent())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            // The resource list is passed with the text to HashTagForumTextView.
            contentTv.setText(feed.getFeedcontent(), feed.getResourceList());
        }
        // Long press copies or reports the text, as on the list rows.
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextLongClickManager.doTextLongClick(mActivity, feed.getFeedcontent(),
                        new TextLongClickManager.OnReportListener() {
                            @Override
                            public void onReport(int which) {
                                OwnUtils.report(mActivity, OBJ_TYPE_FEED, String.valueOf(feedId), which, tipDialog);
                            }
                        });
                return true;
            }
        });

        String imgStr = feed.getImages();
        if (!TextUtils.isEmpty(imgStr)) {
            LinearLayout.LayoutParams gridLp = (LinearLayout.LayoutParams) imgGridView.getLayoutParams();
            // The grid's width is the screen width minus its own margins; for example, 1080 px
            // with 15 px margins on each side gives 1050.
            int width = getResources().getDisplayMetrics().widthPixels - gridLp.leftMargin - gridLp.rightMargin;
            // Images come as one comma-separated string; "a.jpg,b.jpg" becomes two grid images.
            imgGridView.initImgs(Arrays.asList(imgStr.split(",")), width, false);
            imgGridView.setVisibility(View.VISIBLE);
        } else {
            imgGridView.setVisibility(View.GONE);
        }

        // A plain trend (99) quotes nothing; any other type shows what it refers to.
        if (IntegerUtils.parseToInt(feed.getObjType()) != OBJ_TYPE_FEED) {
            // The quote shows the feed title, and TrendsUtils decides where a tap on it leads.
            ViewHelper.setTextToView(quoteContentTv, feed.getFeedTitle());
            TrendsUtils.handleTrendsQuoteContentJump(mActivity, quoteContentTv, feed);
        } else {
            quoteContentTv.setVisibility(View.GONE);
        }

        // A zero count shows the bare label; otherwise the count is formatted by getFormatDigits
        // and placed in parentheses.
        if (IntegerUtils.isZero(feed.getCommentNum())) {
            commentCountTv.setText("全部评论");
        } else {
            commentCountTv.setText("全部评论 (" + OwnUtils.getFormatDigits(feed.getCommentNum()) + ")");
        }

        // The praise bar is refreshed with every header refresh, so a reload also updates the like
        // count and state.
        refreshPraiseView();
    }

    private void refreshPraiseView() {
        // Shows "赞" for a zero count, or the count itself, such as "7".
        praiseTv.setText(IntegerUtils.isZero(bizFeed.getFeed().getPraiseNum()) ? "赞"
                : String.valueOf(bizFeed.getFeed().getPraiseNum()));
        // The liked state selects both the text colour and the icon.
        if (bizFeed.isLiked()) {
            praiseTv.setTextColor(getResources().getColor(R.color.orange));
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_praise_icon_selected, 0, 0, 0);
        } else {
            praiseTv.setTextColor(getResources().getColor(com.velnorel.base.R.color.c_888));
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_praise_icon_normal, 0, 0, 0);
        }
    }

    /**
     * The author and admins get 删除, everyone else 举报.
     */
    private void refreshMenu() {
        // Both items are removed before one is added, so repeated detail loads never stack menu
        // entries.
        toolbar.removeMenuItem(MENU_DELETE);
        toolbar.removeMenuItem(MENU_REPORT);
        if (isDeletable()) {
            toolbar.addTextMenuItem(Menu.NONE, MENU_DELETE, 1, "删除");
        } else {
            toolbar.addTextMenuItem(Menu.NONE, MENU_REPORT, 1, "举报");
        }
    }

    private boolean isAuthor() {
        // Before the detail loads, bizFeed is null, so nobody counts as the author.
        User author = bizFeed == null ? null : bizFeed.getFeed().getUser();
        return author != null && author.getUserId() != null
                && UserPrefManager.isSelf(this, author.getUserId());
    }

    private boolean isDeletable() {
        User self = UserPrefManager.getUserInfo(this);
        // Admin rights come from the user info stored on the device, checked by User.isAdmin.
        return isAuthor() || (self != null && User.isAdmin(self));
    }

    private void confirmDelete() {
        DialogBuilderUtils.build(this)
                .setMessage("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delTrends();
                    }
                }).show();
    }

    /**
     * The author deletes through feed/delete, an admin removes someone else's trend. Success is
     * broadcast as action_delete_trends_success so the lists reload, then the screen closes.
     */
    private void delTrends() {
        // One listener serves both delete endpoints.
        ResponseListener<Response> listener = new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("删除成功");
                    // The broadcast is sent before the delayed finish, so other screens learn of
                    // the deletion.
                    localBroadcast.sendBroadcast(new Intent("action_delete_trends_success"));
                    ActivityDelayActionUtils.delayFinish(mActivity);
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        };
        tipDialog.showLoadingDialog("删除中..");
        // The author check comes first, so an admin deleting their own trend goes through feed
        // delete.
        if (isAuthor()) {
            YbqApiClient.delTrends(this, feedId, listener);
        } else {
            UserApiClient.removeContentByAdmin(this, OBJ_TYPE_FEED, feedId, listener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == replyBtn) {
            if (LoginUtils.getInstance().isLogin(mActivity, new LoginUtils.OnLoginListener() {
                @Override
                public void success(boolean isReg) {
                    SendActivity.enterActivity(mActivity, OBJ_TYPE_FEED, 2, String.valueOf(feedId));
                }
            })) {
                SendActivity.enterActivity(mActivity, OBJ_TYPE_FEED, 2, String.valueOf(feedId));
            }
        } else if (v == praiseBtn) {
            // Taps before the detail loads are ignored; this isLogin call passes no listener, so
            // nothing is praised after a login prompt.
            if (bizFeed != null && LoginUtils.getInstance().isLogin(mActivity)) {
                // TrendsUtils receives the praise text view and bizFeed itself, with false as its
                // third argument.
                TrendsUtils.clickPraiseBtn(praiseTv, bizFeed, false);
            }
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Load-more fetches only the next comment page and passes a null cache policy.
        loadCommentList(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh reloads the comments and the detail, which carries the comment count, likes
        // and menu.
        loadCommentList("network_else_cache");
        loadTrendsDetail("network_else_cache");
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        // Returning true after adding the actions has the base class register this filter.
        filter.addAction("action_send_comments_success");
        filter.addAction("action_delete_comment_success");
        return true;
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_send_comments_success":
                // Only comments on this trend reload it (and its comment count).
                if (intent.getIntExtra("extra_obj_type", 0) == OBJ_TYPE_FEED
                        && String.valueOf(feedId).equals(intent.getStringExtra("extra_obj_id"))) {
                    updateLoad();
                }
                break;
            case "action_delete_comment_success":
                // Any comment deletion reloads the screen, whatever trend it belonged to.
                updateLoad();
                break;
        }
    }
}
