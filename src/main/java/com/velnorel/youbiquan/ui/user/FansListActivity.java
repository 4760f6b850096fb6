package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.youbiquan.adapter.user.FollowButtonUserCommonListAdapter;
import com.velnorel.youbiquan.ui.user.utils.UserListType;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;

import java.util.List;

/**
 * Lists the fans of uid (follow list type 1), each row with a follow button. Shaped like
 * FollowingListActivity.
 */
public class FansListActivity extends ListBaseActivity {

    /**
     * Follow list type of the fans, as follow/mine and follow/pull take it (2 is the followings).
     */
    private static final int FOLLOW_TYPE_FANS = 1;

    private FollowButtonUserCommonListAdapter mAdapter;
    private long uid;

    public static void enterActivity(Context ctx, long uid) {
        Intent intent = new Intent(ctx, FansListActivity.class);
        intent.putExtra("extra_uid", uid);
        ActivityStartMananger.startActivity(ctx, intent);
    }

    @Override
    protected boolean initStatus() {
        uid = getIntent().getLongExtra("extra_uid", 0);
        // A uid of 0 means the extra was missing.
        if (uid == 0) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new FollowButtonUserCommonListAdapter(this, UserListType.TYPE_COMMON);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initNavigationBar() {
        if (uid == UserPrefManager.getUserId(this)) {
            toolbar.setExtendsTitle("我的粉丝", mListView);
        } else {
            toolbar.setExtendsTitle("TA的粉丝", mListView);
        }
        createBackView();
    }

    @Override
    protected void initData() {
        showLoadingView();
        loadData("cache_then_network");
    }

    private void loadData(String cachePolicyType) {
        // The own list endpoint takes no uid; other users' lists pass uid.
        if (uid == UserPrefManager.getUserId(this)) {
            UserApiClient.getMyFollowUserList(this, FOLLOW_TYPE_FANS, page, pos, cachePolicyType,
                    new CustomResponseListener<DataResponse<List<BizUser>>>(mAdapter, "还没有粉丝", com.velnorel.base.R.drawable.app_alert_user) {
                    });
        } else {
            UserApiClient.getFollowUserList(this, FOLLOW_TYPE_FANS, null, page, pos, uid, cachePolicyType,
                    new CustomResponseListener<DataResponse<List<BizUser>>>(mAdapter, "还没有粉丝", com.velnorel.base.R.drawable.app_alert_user) {
                    });
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_login_success");
        filter.addAction("action_follow_count_changed");
        return true;
    }

    @Override
    public void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_login_success":
            case "action_follow_count_changed":
                // The follow buttons show whether the viewer follows each fan.
                updateLoad();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Following a fan from a row changes the own following count; tell the other screens once.
        if (UserPrefManager.getBooleanValue(this, "prefs_following_total_changed")) {
            localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
            UserPrefManager.saveBooleanInfo(this, "prefs_following_total_changed", false);
        }
    }
}
