/*
 * Lists the members of one group with avatar, user info, fan count and signature, and lets the
 * group holder remove other members. The constructor fixes the group id, the holder's user id, a
 * type bit mask and a dialog owned by the caller. The remove icon calls kickOutMember, which asks
 * IMApiClient to remove the user. On success it drops the row from getItems(), refreshes the list
 * and sends a local broadcast. A row tap opens the member's profile.
 */
package com.velnorel.youbiquan.adapter.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;

/**
 * <p/>
 * GroupMemberCommonListAdapter <br/> <br/> 群成员列表适配器 支持功能 关键字搜索结果高亮
 * <p/>
 */
public class GroupMemberCommonListAdapter
        extends CommonListBaseAdapter<Groupuser, GroupMemberCommonListAdapter.ViewHolder> {

    /**
     * Supplied by the caller, so the screen that owns this adapter shares one dialog for progress
     * and results.
     */
    private TipsBaseDialog mTipsBaseDialog;


    /**
     * Target group of every removal request sent by kickOutMember.
     */
    private long groupId;
    /** 群主id **/
    private long groupHolderId;

    /**
     * Bit mask; only bit 4 is read, to choose the highlighting form of setUser with the inherited
     * splitWords.
     */
    private int type;

    public GroupMemberCommonListAdapter(Context context, int type, long groupId,
                                        long groupHolderId, TipsBaseDialog tipsBaseDialog) {
        super(context, ViewHolder.class);
        this.type = type;
        this.groupId = groupId;
        this.groupHolderId = groupHolderId;
        this.mTipsBaseDialog = tipsBaseDialog;
    }

    @Override
    public void populateHolder(final int position, final View convertView, final ViewGroup parent,
                               final Groupuser item, final ViewHolder holder) {
        final User user = item.getUser();
        // A member entry with no user gets no binding at all.
        if (user != null) {

            if ((type & 4) != 0) {
                holder.userInfoView.setUser(user, splitWords);
            } else {
                /** 基本信息 **/
                holder.userInfoView.setUser(user);
            }

            // The avatar comes from the thumbnail URL, together with a verified flag from
            // OwnUtils.isVerified.
            holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), OwnUtils.isVerified(user));
            /** 选股达人 **/
            holder.electiveCollectionsTag
                    .setVisibility(View.GONE);

            /** 选股数量 **/
            holder.choseCollectionCountTv
                    .setVisibility(View.GONE);

            /** 粉丝数 **/
            holder.fansCountTv.setText(String.valueOf(user.getFansnum()));
            /** 签名 **/
            ViewHelper.setTextToView(holder.signtureTv, user.getSigniture());

            // The remove icon image is set on every bind; whether it shows is decided just below.
            holder.kickOutBtn.setImageResource(R.drawable.group_remove_member);

            /** 自己不能踢自己且群主享有踢人的特权 **/
            if (!UserPrefManager.isSelf(getContext(), LongUtils.parseToLong(user.getUserId()))
                    && UserPrefManager.isSelf(getContext(), groupHolderId)) {
                // Visible only when the row is not the current user and the current user is the
                // group holder. For example, the holder sees the icon on every other member but
                // not on their own row, and ordinary members see it nowhere.
                holder.kickOutBtn.setVisibility(View.VISIBLE);
            } else {
                holder.kickOutBtn.setVisibility(View.GONE);
            }

            // The listener is attached even when the icon is hidden; a GONE view receives no taps,
            // so only the holder can trigger it.
            holder.kickOutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kickOutMember(item);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The profile screen gets the constant 1, the member's id, the item's user
                    // group and whether the viewer is the group holder.
                    UserProfilesActivity.enterActivity(getContext(), 1,
                            LongUtils.parseToLong(user.getUserId()),
                            item.getUserGroup(),
                            UserPrefManager.isSelf(getContext(), groupHolderId));

                }
            });
        }
    }

    /**
     * 踢出圈子
     *
     * @param groupUser 被踢者
     */
    private void kickOutMember(final Groupuser groupUser) {
        // Null entries or users return early, so no request is sent without a user id.
        if (groupUser == null || groupUser.getUser() == null) {
            return;
        }
        final User user = groupUser.getUser();
        final long uid = LongUtils.parseToLong(user.getUserId());
        mTipsBaseDialog.showLoadingDialog("踢出中..");
        IMApiClient.removeGroupMember(getContext(),
                groupId, uid,
                new ResponseListener<Response>() {
                    @Override
                    protected void onSuccess(Response response) {
                        if (response.success()) {
                            mTipsBaseDialog.showSuccess("踢出成功");
                            // The entry is taken out of getItems() and notifyDataSetChanged
                            // redraws the list without it. The "action_kick_out_member" broadcast
                            // lets receivers registered with LocalBroadcastManager react to the
                            // removal.
                            getItems().remove(groupUser);
                            notifyDataSetChanged();

                            // 发送本地广播
                            LocalBroadcastManager.getInstance(getContext())
                                    .sendBroadcast(new Intent(
                                            "action_kick_out_member"));
                        } else {
                            // On failure the row stays and the server's message is shown; a
                            // transport error shows the dialog's network-error state instead.
                            mTipsBaseDialog.showFail(response.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        mTipsBaseDialog.showNetError();
                    }
                });

    }

    @Layout(R.layout.row_user_item)
    public static class ViewHolder {

        /** 用户头像 **/
        @ResourceId(R.id.avatar_iv)
        public PersonHeadImageView avatarIv;

        /**
         * 用户信息栏
         */
        @ResourceId(R.id.user_info_view)
        public RowUserInfoView userInfoView;

        /**
         * 踢出
         */
        @ResourceId(R.id.follow_btn)
        public ImageView kickOutBtn;

        /**
         * 选股达人
         */
        @ResourceId(R.id.optional_collections_tag)
        public TextView electiveCollectionsTag;

        /**
         * 签名
         */
        @ResourceId(R.id.signture_tv)
        public TextView signtureTv;

        /**
         * 粉丝数
         */
        @ResourceId(R.id.fans_count_tv)
        public TextView fansCountTv;

        /**
         * 选股数量
         */
        @ResourceId(R.id.choose_coll_count_tv)
        public TextView choseCollectionCountTv;

    }
}
