/*
 * Shows the list of users that one user follows, opened with a user id and a type bit mask. It
 * reads both from the launching Intent, picks an adapter and an optional search header from the
 * type, and loads pages through UserApiClient into that adapter. It uses the signed-in user's own
 * endpoint when the id matches the stored user id, and the general endpoint otherwise. Local
 * broadcasts trigger reloads, or hand a chosen user back to the caller as the activity result.
 */
package com.velnorel.youbiquan.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.youbiquan.adapter.user.FollowButtonUserCommonListAdapter;
import com.velnorel.youbiquan.adapter.user.NoButtonUserCommonListAdapter;
import com.velnorel.youbiquan.adapter.user.UserCommonListAdapter;
import com.velnorel.youbiquan.ui.search.FragmentUserSearch;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

public class FollowingListActivity extends ListBaseActivity {


    private LayoutInflater mInflater;
    /**
     * Built in initView from the type bit mask, so it is null until initView has run.
     */
    private UserCommonListAdapter mAdpater;
    private long uid;
    /**
     * Bit mask from extra_type; only bit 8 is tested here, and the whole value is passed on to the
     * adapters and the search fragment.
     */
    private int type;

    private View searchView;

    public static void enterActivity(Context ctx, long uid) {
        // Type 1 has bit 8 clear, so this launch shows follow buttons and no search header.
        enterActivity(ctx, uid, 1);
    }

    /**
     * Used when the caller expects a picked user back through the action_at_user branch of
     * doReceiver.
     */
    public static void enterActivityForResult(Activity ctx, long uid, int type, int requestCode) {
        Intent intent = new Intent(ctx, FollowingListActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_uid", uid);
        ActivityStartMananger.startActivityForResult(ctx, intent, requestCode);
    }

    /***
     * @param uid 用户id
     * @param type 列表类型
     */
    public static void enterActivity(Context ctx, long uid, int type) {
        Intent intent = new Intent(ctx, FollowingListActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_uid", uid);
        ActivityStartMananger.startActivity(ctx, intent);
    }

    @Override
    protected boolean initStatus() {
        boolean ret = true;
        // A missing extra reads as 0, which initStatus treats as invalid.
        uid = getIntent().getLongExtra("extra_uid", 0);
        type = getIntent().getIntExtra("extra_type", 1);
        mInflater = LayoutInflater.from(this);
        // Without a user id there is nothing to load, so the activity closes itself and returns
        // false to the base setup.
        if (uid == 0) {
            ret = false;
            finish();
        }
        return ret;
    }

    @Override
    protected void initView() {
        super.initView();

        // 选择用户模式：无关注按钮，顶部带搜索入口
        if((type & 8) != 0) {
            mAdpater = new NoButtonUserCommonListAdapter(this, type);
            searchView = mInflater.inflate(R.layout.include_search_view, null);
            searchView.setOnClickListener(this);
            // The header is added as not selectable, so tapping it reaches onClick and not the
            // list's item handling.
            mListView.addHeaderView(searchView, null, false);
        }else{
            mAdpater = new FollowButtonUserCommonListAdapter(this,type);
        }

        mListView.setAdapter(mAdpater);
    }


    @Override
    protected void initNavigationBar() {
        // Compares against the signed-in user's id to choose between a "mine" title and a "theirs"
        // title.
        if (uid == UserPrefManager.getUserId(this)) {
            toolbar.setExtendsTitle("我关注的", mListView);
        } else {
            toolbar.setExtendsTitle("TA关注的", mListView);
        }

        createBackView();
    }

    @Override
    protected void initData() {
        showLoadingView();
        // The first load reads the cache and then the network, after showLoadingView has shown the
        // spinner.
        loadData("cache_then_network_2");
    }


    private void loadData(String cachePolicyType) {


        // page and pos come from ListBaseActivity, and the list callback fills mAdpater or shows
        // the empty message and icon.
        if(uid == UserPrefManager.getUserId(this)){
            UserApiClient.getMyFollowUserList(this, 2,
                    page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<BizUser>>>(mAdpater, "还没有关注", com.velnorel.base.R.drawable.app_alert_user) {

                    });
        }else {
            UserApiClient.getFollowUserList(this, 2,
                    null, page, pos, uid,
                    cachePolicyType, new CustomResponseListener<DataResponse<List<BizUser>>>(mAdpater, "还没有关注", com.velnorel.base.R.drawable.app_alert_user) {

                    });
        }
    }


    @Override
    protected void loadMore() {
        super.loadMore();
        // A null policy passes no cache policy to UserApiClient for later pages.
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh prefers the network and falls back to the cache.
        loadData("network_else_cache");
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_login_success");
        filter.addAction("action_follow_count_changed");
        filter.addAction("action_at_user");
        return true;
    }

    @Override
    public void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            // A new login or a follow count change makes the shown list stale, so both reload it.
            case "action_login_success": {
                updateLoad();
            }
            break;

            case "action_follow_count_changed":
                updateLoad();
                break;

            case "action_at_user":
                // Finishes whether or not a user came with the broadcast. Without one, no result
                // is set here.
                if (intent != null) {
                    User user = (User) intent.getSerializableExtra("extra_user");
                    if (user != null) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("extra_user", user);
                        setResult(RESULT_OK, dataIntent);
                    }
                }
                finish();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The flag is raised elsewhere when the follow total changes. It is broadcast once here
        // and then cleared, so later pauses do not send it again.
        boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(this, "prefs_following_total_changed");
        if (isFollowingTotalChanged) {
            localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
            UserPrefManager.saveBooleanInfo(this,"prefs_following_total_changed",false);
        }

    }


    @Override
    public void onClick(View v) {
        if(v == searchView){
            // The search fragment gets the same type, so its results follow the same mode as this
            // list.
            SearchDialogActivity.show(FollowingListActivity.this, FragmentUserSearch.newInstance(type), getString(R.string.search_user_hint));
        }

    }
}
