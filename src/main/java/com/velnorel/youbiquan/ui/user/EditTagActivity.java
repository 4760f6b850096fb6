/*
 * Lets the user choose their own tags from the ones the server offers. initStatus reads the
 * starting tags, initData fetches the offered list, and refreshTags turns both into tagList and
 * one chip per entry. Tapping a chip flips its entry in tagList. The toolbar's OK item runs
 * saveTags, which joins the selected entries and either closes at once when nothing changed or
 * sends the profile update. tagList is the only state that the chips, their click listener and
 * saveTags all share.
 */
package com.velnorel.youbiquan.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.BisTag;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.widget.FlowLayout;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.user.utils.UserTagsAndMarketContainerUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the own user tags from the tags the server offers (account/tags). 完成 saves the chosen
 * ones, comma-separated, to the profile, keeps them in pref_tags and sends action_user_tag_change.
 */
public class EditTagActivity extends SwipeBackActivity {

    private static final String EXTRA_TAGS = "extra_tags";

    private FlowLayout tagsContainer;

    private PageAlertView mAlertView;

    /**
     * The tags the screen was opened with, comma-separated; "" for none.
     */
    private String startTags;

    /**
     * Holds the offered tags in server order, then any current tags the server no longer offers;
     * refreshTags rebuilds it. Chips look up their entry by index, so the list order must match
     * the chip order.
     */
    private List<BisTag> tagList = new ArrayList<>();

    /**
     * @param tags the current tags, comma-separated (may be null)
     */
    public static void enterActivity(Activity activity, String tags) {
        Intent intent = new Intent(activity, EditTagActivity.class);
        intent.putExtra(EXTRA_TAGS, tags);
        ActivityStartMananger.startActivity(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_tag;
    }

    @Override
    protected boolean initStatus() {
        // A missing extra becomes "", so the screen opens with nothing selected.
        startTags = getIntent().getStringExtra(EXTRA_TAGS);
        if (startTags == null) {
            startTags = "";
        }
        return true;
    }

    @Override
    protected void initView() {
        tagsContainer = (FlowLayout) findViewById(R.id.tags_container);
        mAlertView = (PageAlertView) findViewById(com.velnorel.base.R.id.alert);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("编辑标签");
        toolbar.inflateMenu(R.menu.update_user_info_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_ok_btn) {
                    saveTags();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingView();
        UserApiClient.getTags(this, new ResponseListener<DataResponse<List<String>>>() {
            @Override
            protected void onSuccess(DataResponse<List<String>> response) {
                // The alert is hidden only on a successful response. A failed response or a
                // network error leaves the chips unbuilt and the alert showing, while onFinish
                // hides the loading view.
                if (response.success()) {
                    mAlertView.hide();
                    refreshTags(response.getData());
                } else {
                    mAlertView.showServerDown();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                mAlertView.showNetErr();
            }

            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * Shows the offered tags, the current ones selected. A current tag the server no longer
     * offers is kept, selected, at the end so saving does not drop it unasked.
     */
    private void refreshTags(List<String> allTags) {
        // Example: startTags "a,,b,a" with offered [b, c] gives tagList b (selected), c, then a
        // (selected, appended by the loop below).
        List<String> selected = splitTags(startTags);
        tagList.clear();
        if (!CollectionsUtils.isEmpty(allTags)) {
            for (String tag : allTags) {
                if (!TextUtils.isEmpty(tag)) {
                    BisTag bisTag = new BisTag();
                    bisTag.setTag(tag);
                    bisTag.setSelected(selected.contains(tag));
                    tagList.add(bisTag);
                }
            }
        }
        for (String tag : selected) {
            // With a null list from the server, every current tag is appended, so the screen shows
            // only the user's own tags, all selected.
            if (allTags == null || !allTags.contains(tag)) {
                BisTag bisTag = new BisTag();
                bisTag.setTag(tag);
                bisTag.setSelected(true);
                tagList.add(bisTag);
            }
        }
        // Each chip's view tag is its index in tagList.
        UserTagsAndMarketContainerUtils.refreshTagView(tagsContainer, tagList, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped first and the view copies it, because saveTags reads only
                // tagList.
                BisTag bisTag = tagList.get((Integer) v.getTag());
                bisTag.setSelected(!bisTag.isSelected());
                v.setSelected(bisTag.isSelected());
            }
        });
    }

    /**
     * Drops empty pieces and repeats and keeps the first-seen order: "a,,b,a" gives [a, b]; null
     * or "" gives an empty list.
     */
    private static List<String> splitTags(String tags) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split(",")) {
                if (!TextUtils.isEmpty(tag) && !list.contains(tag)) {
                    list.add(tag);
                }
            }
        }
        return list;
    }

    private void saveTags() {
        StringBuilder sb = new StringBuilder();
        // Tags are joined in tagList order, so offered tags come first and kept-only tags last.
        for (BisTag bisTag : tagList) {
            if (bisTag.isSelected()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(bisTag.getTag());
            }
        }
        // If every chip is unselected this is "", which is sent as the new value unless the start
        // was also empty.
        final String tags = sb.toString();
        // Nothing changed: close without a request.
        if (tags.equals(TextUtils.join(",", splitTags(startTags)))) {
            finish();
            return;
        }
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        request.setTags(tags);
        tipDialog.showLoadingDialog("修改中..");
        UserApiClient.updateUserInfo(this, request, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("修改成功");
                    // The pref is written and the broadcast is sent only after the server accepts
                    // the change. On a failure the screen stays open with the message shown.
                    UserPrefManager.saveStringInfo(mActivity, "pref_tags", tags);
                    localBroadcast.sendBroadcast(new Intent("action_user_tag_change"));
                    ActivityDelayActionUtils.delayFinish(mActivity);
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
}
