/*
 * Shows recommended users with follow buttons, a search header, and a follow-all button pinned
 * over the list. The button follows every unfollowed user in the PAGESIZE-sized block that holds
 * the first visible row, and then marks that block as followed in the adapter. The button stays
 * hidden until a load returns data. A follow count broadcast reloads the list, and onPause raises
 * that broadcast when a preference flag is set.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.adapter.user.FollowButtonUserCommonListAdapter;
import com.velnorel.youbiquan.ui.search.FragmentUserSearch;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;

import java.util.ArrayList;
import java.util.List;

public class RecommendedUserActivity extends ListBaseActivity {
    private View searchView;

    /**
     * Block size used to split adapter items when following all users on the current page.
     */
    private static final int PAGESIZE = 20;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, RecommendedUserActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    private FollowButtonUserCommonListAdapter mAdapter;

    private View followAllBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommended_user;
    }


    @Override
    protected void initEvent() {
        super.initEvent();

        followAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 关注当前可见位置所在页的用户
                int currentPosition = Math.max(0, mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount());
                int total = mAdapter.getCount();
                int currentPage = currentPosition / PAGESIZE;
                int toIndex = (currentPage + 1) * PAGESIZE;
                // For example, first visible 45 with one header gives position 44 and block 2, so
                // toIndex is 60. With 52 items it becomes 52, giving items 40 to 51.
                if (total < (currentPage + 1) * PAGESIZE) {
                    toIndex = total;
                }
                // The sublist holds the adapter's own BizUser objects, so marking them followed
                // later updates the shown rows.
                List<BizUser> data = mAdapter.getItems().subList(currentPage * PAGESIZE, toIndex);

                followBatchUser(data);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(mActivity,"click_search_user_btn_210", "推荐");
                SearchDialogActivity.show(mActivity, FragmentUserSearch.newInstance(1), getString(R.string.search_user_hint));
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        followAllBtn = findViewById(R.id.follow_all_btn);

        // 按钮布局完成后，给列表底部留出按钮的空间
        followAllBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so the padding is set only once, after the button has been
                // measured.
                followAllBtn.getViewTreeObserver().removeOnPreDrawListener(this);
                // This cast needs the button's parent in activity_recommended_user to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams followAllbtnLp = (RelativeLayout.LayoutParams) followAllBtn.getLayoutParams();

                // Bottom padding equals the button's height plus its vertical margins. With
                // setClipToPadding(false), the last rows can scroll up above the button and are
                // not hidden under it.
                mListView.setPadding(0, 0, 0, followAllBtn.getHeight() + followAllbtnLp.topMargin + followAllbtnLp.bottomMargin);
                mListView.setClipToPadding(false);
                return true;
            }
        });

        searchView = LayoutInflater.from(RecommendedUserActivity.this).inflate(R.layout.include_search_view, null);
        // Added as not selectable, so taps reach only the click listener set in initEvent.
        mListView.addHeaderView(searchView, null, false);

        mAdapter = new FollowButtonUserCommonListAdapter(this,1);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("推荐用户", mListView);
        toolbar.addTextMenuItem(0, 1, 1, "完成");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Menu item id 1 is the done item added just above, and it only closes the screen.
                if (item.getItemId() == 1) {
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingView();
        loadRecommendedUser();
    }


    private void followBatchUser(final List<BizUser> userList) {
        if (!CollectionsUtils.isEmpty(userList)) {
            final List<String> uidList = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                // Sends only users not already followed. The success count shown is therefore the
                // number of newly followed users.
                if (!userList.get(i).isIfollowed()) {
                    uidList.add(String.valueOf(userList.get(i).getUser().getUserId()));
                }
            }

            tipDialog.showLoadingDialog("关注中..");
            UserApiClient.followBatchUser(mActivity, uidList, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (response.success()) {
                        tipDialog.showSuccess("关注了当前页" + uidList.size() + "个用户");
                        UserPrefManager.followingTotalAdded(mActivity, uidList.size());
                        // Marks every user in the block, including those skipped as already
                        // followed, so each follow button in the block shows as followed.
                        for (int i = 0; i < userList.size(); i++) {
                            userList.get(i).setIfollowed(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    super.onFail(error);
                }
            });

        }
    }


    private void loadRecommendedUser() {
        UserApiClient.getRecommendedUserList(this, page, pos, new CustomResponseListener<DataResponse<List<BizUser>>>(mAdapter, "没有圈友推荐", com.velnorel.base.R.drawable.app_alert_user) {
                    @Override
                    public void onSuccess(DataResponse<List<BizUser>> response) {
                        // The base listener fills the adapter or shows the empty message. The
                        // follow-all button is shown only for a successful, non-empty result and
                        // is never hidden again here.
                        super.onSuccess(response);

                        if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
                            followAllBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }


    @Override
    protected void loadMore() {
        super.loadMore();
        // Both paging and refresh reuse the same loader and rely on page and pos set by
        // ListBaseActivity.
        loadRecommendedUser();
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadRecommendedUser();
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_follow_count_changed");
        return true;
    }

    @Override
    public void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_follow_count_changed":
                updateLoad();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same pattern as the following list: broadcast once when the flag is set, then clear the
        // flag.
        boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(this, "prefs_following_total_changed");
        if (isFollowingTotalChanged) {
            localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
            UserPrefManager.saveBooleanInfo(this,"prefs_following_total_changed",false);
        }
    }



}
