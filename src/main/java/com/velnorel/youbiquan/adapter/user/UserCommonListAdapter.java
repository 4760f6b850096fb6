/*
 * Binds a list of BizUser items into user rows and handles following or unfollowing the user
 * behind a row. populateHolder fills a row from the item's User and makes a tap on the row open
 * that user's profile. follow and unFollow first flip the item's followed flag and redraw the list
 * so the change shows at once. They then call the user API and restore the old flag if the server
 * refuses or the request fails. The list state they touch is the BizUser item itself, which each
 * later bind reads again.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;

/**
 * ViewHolder.class is handed to the base adapter so it knows which holder type to create for each
 * row; the annotations on that class give its layout and the view ids of its fields.
 */
public abstract class UserCommonListAdapter extends CommonListBaseAdapter<BizUser, UserCommonListAdapter.ViewHolder>{

    public UserCommonListAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Layout(R.layout.row_user_item)
    public static class ViewHolder {
        @ResourceId(R.id.avatar_iv)
        public PersonHeadImageView avatarIv;
        @ResourceId(R.id.user_info_view)
        public RowUserInfoView userInfoView;
        @ResourceId(R.id.fans_count_tv)
        public TextView fansCountTv;
        @ResourceId(R.id.signture_tv)
        public TextView signtureTv;
        @ResourceId(R.id.choose_coll_count_tv)
        public TextView choseCollectionCountTv;
        @ResourceId(R.id.optional_collections_tag)
        public TextView electiveCollectionsTag;
        @ResourceId(R.id.follow_btn)
        public ImageView followBtn;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final BizUser item, ViewHolder holder) {
        // The item must carry a non-null User, because every line below dereferences it without a
        // check.
        final User user = item.getUser();
        holder.userInfoView.setUser(user);
        holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), OwnUtils.isVerified(user));
        // Both views are set to VISIBLE on every bind, so a row's visibility never depends on what
        // was shown in it before.
        holder.electiveCollectionsTag.setVisibility(View.VISIBLE);
        holder.choseCollectionCountTv.setVisibility(View.VISIBLE);
        // String.valueOf turns each count into text; a bare int passed to setText would be read as
        // a string resource id instead.
        holder.choseCollectionCountTv.setText(String.valueOf(user.getStockfollownum()));
        holder.fansCountTv.setText(String.valueOf(user.getFansnum()));
        ViewHelper.setTextToView(holder.signtureTv, user.getSigniture());

        // The listener is replaced on every bind and reads item.getUser() when tapped, so it
        // always opens the user of the item bound to this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfilesActivity.enterActivity(getContext(), item.getUser().getUserId(), false);
            }
        });
    }

    /***
     * 关注
     */
    protected void follow(final BizUser item) {
        // The flag is set before the request is sent so the row redraws as followed at once; the
        // callbacks below undo it if the call does not succeed.
        item.setIfollowed(true);
        notifyDataSetChanged();
        UserApiClient.follow(getContext(), item.getUser().getUserId(),  new ResponseListener<Response>() {

            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    // The locally kept following total is raised only once the server confirms the
                    // follow.
                    UserPrefManager.followingTotalAdded(getContext());
                } else {
                    ToastUtils.showMsgByShort(getContext(), response.getMsg());
                    // On a refusal the server's message is shown and the flag goes back to not
                    // followed, with a redraw so the row matches.
                    item.setIfollowed(false);
                    notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // A transport failure shows a network error and rolls the row back in the same way
                // as a refusal.
                ToastUtils.showNetError(getContext());
                item.setIfollowed(false);
                notifyDataSetChanged();
            }
        });
    }

    /***
     * 取消关注
     */
    protected void unFollow(final BizUser item) {
        // Mirror of follow: the row is shown as not followed before the request, and the callbacks
        // restore the followed state on failure.
        item.setIfollowed(false);
        notifyDataSetChanged();
        UserApiClient.unfollow(getContext(), item.getUser().getUserId(),  new ResponseListener<Response>() {

            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    // The following total is lowered only after a confirmed unfollow, so a failed
                    // call leaves it unchanged.
                    UserPrefManager.followingTotalReduced(getContext());
                } else {
                    ToastUtils.showMsgByShort(getContext(), response.getMsg());
                    item.setIfollowed(true);
                    notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                ToastUtils.showNetError(getContext());
                // For unfollow, rolling back means marking the item as followed again.
                item.setIfollowed(true);
                notifyDataSetChanged();
            }
        });
    }
}
