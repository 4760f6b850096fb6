/*
 * Shows the user's followed users in a paged list to start a chat from. A header row opens the
 * group chooser, and a search button opens a user search dialog. initView builds the adapter and
 * header, and initData shows the loading view before the first fetch. loadMore and updateLoad
 * refetch through loadData with other cache policies. The screen finishes itself on an
 * "action_enter_chat" broadcast.
 */
package com.velnorel.youbiquan.ui.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.youbiquan.adapter.user.NoButtonUserCommonListAdapter;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.ui.search.FragmentUserSearch;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;

import java.util.List;

/**
 * Desc : 发起会话页面
 * Function :
 * <p>
 * 1.通过ListView
 * 2.选择群组
 * <p>
 */
public class StartAChatActivity extends ListBaseActivity {

    private View headView;

    private TextView mChooseGroupBtn;
    private NoButtonUserCommonListAdapter mAdpater;

    private View searchBtn;

    /*
     * 启动activity
     */
    public static void enterActivity(Context context) {
        Intent it = new Intent(context, StartAChatActivity.class);
        ActivityStartMananger.startActivity(context, it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_a_chat;
    }

    @Override
    protected void initView() {
        super.initView();

        searchBtn = findViewById(R.id.searchBtn);

        mAdpater = new NoButtonUserCommonListAdapter(this, 4);

        headView = LayoutInflater.from(this).inflate(R.layout.include_choose_group_view, null);
        mChooseGroupBtn = (TextView) headView.findViewById(R.id.choose_group_chat_btn);

        // The header is added before setAdapter with isSelectable false, so tapping it does not
        // fire an item click; only the button inside it reacts.
        mListView.addHeaderView(headView, null, false);

        mListView.setAdapter(mAdpater);

    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("发起聊天", mListView);
        createBackView();
    }

    @Override
    protected void initData() {
        showLoadingView();

        // Each entry point passes its own policy string to loadData: the cache-then-network policy
        // here, "network_only" for loadMore and "network_else_cache" for updateLoad.
        loadData("cache_then_network_2");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The activity itself handles this click; onClick dispatches on the view id.
        searchBtn.setOnClickListener(this);

        mChooseGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGroupMainActivity.enterActivity(mActivity, 2);
            }
        });
    }

    private void loadData(String cachePolicyType) {
        // page and pos come from the base list class and are sent as they are. The listener
        // receives the adapter together with a prompt text and an icon.
        UserApiClient.getMyFollowUserList(this, 2, page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<BizUser>>>(mAdpater, "赶快去关注圈友吧", com.velnorel.base.R.drawable.app_alert_user) {
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only "action_enter_chat", the one action added in addReceiver, is acted on; any other
        // action passes through with no effect.
        switch (intent.getAction()) {
            case "action_enter_chat":
                finish();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_enter_chat");
        return true;
    }


    @Override
    protected void loadMore() {
        // super runs before the request, so any change it makes to page or pos is already in place
        // when loadData sends them.
        super.loadMore();
        loadData("network_only");
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                UmengEvent.s(this, "click_search_user_btn_210", "发起聊天");
                // The user search fragment opens inside a dialog activity, with the search-user
                // hint string as its prompt.
                SearchDialogActivity.show(mActivity, FragmentUserSearch.newInstance(4), getString(R.string.search_user_hint));
                break;
            default:
                break;
        }
    }
}
