/*
 * Shows a list of groups with logo, name and introduction, and lets the user join a group or open
 * it from its row. The constructor's type is a bit mask read in populateHolder: bit 4 turns on
 * name highlighting and bit 2 hides the join/chat button. The join button calls joinGroup, which
 * posts to IMApiClient, marks the item as joined on success and refreshes the list so the row
 * rebinds as joined. A row tap opens either the group chat or the detail screen, depending on
 * membership.
 */
package com.velnorel.youbiquan.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.R;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * GroupCommonListAdapter <br/>
 * <br/>
 * 通用圈子列表
 * <p/>
 */
public class GroupCommonListAdapter
        extends CommonListBaseAdapter<BizUserGroup, GroupCommonListAdapter.ViewHolder> {

    /**
     * One dialog per adapter, built from the constructor's context, shows progress and the result
     * of every join request.
     */
    private TipsBaseDialog tipDialog;

    /**
     * Bit mask of display options; populateHolder tests bits 2 and 4.
     */
    private int type;

    public GroupCommonListAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
        tipDialog = new TipsBaseDialog(context);
    }

    @Override
    public void populateHolder(final int position, final View convertView, final ViewGroup parent,
                               final BizUserGroup bizUserGroup, final ViewHolder holder) {

        // Rows without a group entity are left unbound, because every later step reads from
        // getUserGroup().
        if (bizUserGroup == null || bizUserGroup.getUserGroup() == null) {
            return;
        }
        final Usergroup userGroup = bizUserGroup.getUserGroup();

        /** 关键字高亮 **/
        if ((type & 4) != 0) {
            // Highlight words from the server's groupName field take priority; when that field is
            // missing or empty, the inherited splitWords are used instead.
            Map<String, Set<String>> highLightField = bizUserGroup.getUserGroup().getHighLightField();
            if (highLightField != null && highLightField.containsKey("groupName")
                    && !CollectionsUtils.isEmpty(highLightField.get("groupName"))) {
                holder.groupNameTv.setHighlightKeyword(highLightField.get("groupName"));
            } else {
                holder.groupNameTv.setHighlightKeyword(splitWords);
            }
        }

        ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(userGroup.getPortraituri()),
                holder.groupImgIv,
                DisplayImageOptionsUtil.getGroupLogoOptions(getContext()));

        holder.groupNameTv.setText(userGroup.getGroupname());
        holder.groupIntrTv.setText(userGroup.getIntroduce());

        if ((type & 2) != 0) {
            holder.chatBtn.setVisibility(View.GONE);
        } else {
            holder.chatBtn.setVisibility(View.VISIBLE);

            /** 显示正确，突破Selector 运行效果，手动设置 **/
            if (bizUserGroup.isInGroup()) {
                // Members see an orange "chat" label with clicking and focus turned off, so a tap
                // falls through to the row's own click listener.
                holder.chatBtn.setText("聊天");
                holder.chatBtn.setBackgroundResource(R.drawable.app_selector_orange_small_round_bg);
                holder.chatBtn.setClickable(false);
                holder.chatBtn.setFocusable(false);
            } else {
                // Non-members get a green "join" button whose click calls joinGroup only when
                // LoginUtils reports a logged-in user.
                holder.chatBtn.setText("加入");
                holder.chatBtn.setBackgroundResource(cc.quanhai2.jiuzhou.R.drawable.selector_green_small_round_bg);
                holder.chatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginUtils.getInstance().isLogin(getContext())) {
                            joinGroup(bizUserGroup);
                        }
                    }
                });
                // These are set back to true because a recycled row may have had them turned off
                // in the member branch.
                holder.chatBtn.setClickable(true);
                holder.chatBtn.setFocusable(true);
            }

        }

        // Membership is read at click time, so after a successful join the same row opens the chat
        // instead of the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bizUserGroup == null || bizUserGroup.getUserGroup() == null) {
                    return;
                }
                // Chat opens only for members while RongIM has an instance; otherwise, including a
                // member when RongIM is unavailable, the detail screen opens with the id converted
                // to long.
                if (bizUserGroup.isInGroup() && RongIM.getInstance() != null) {
                    RongIM.getInstance()
                            .startGroupChat(getContext(),
                                    LongUtils.parseToStr(bizUserGroup.getUserGroup().getUsergroupid()),
                                    bizUserGroup.getUserGroup().getGroupname());
                } else {
                    GroupDetailActivity.enterActivity(getContext(),
                            LongUtils.parseToLong(bizUserGroup.getUserGroup().getUsergroupid()),
                            false);
                }
            }
        });
    }

    /**
     * 加入圈子
     */
    private void joinGroup(final BizUserGroup bizUserGroup) {
        // The same tipDialog first shows loading, then replaces it with success, the server's
        // failure message or a network error.
        tipDialog.showLoadingDialog("加入中..");
        IMApiClient.joinGroup(getContext(),
                bizUserGroup.getUserGroup().getUsergroupid(), new ResponseListener<Response>() {
                    @Override
                    protected void onSuccess(Response response) {
                        if (response.success()) {
                            tipDialog.showSuccess("加入成功");
                            // The item is changed in place, and notifyDataSetChanged rebinds the
                            // row so its button switches to the joined style.
                            bizUserGroup.setInGroup(true);
                            notifyDataSetChanged();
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

    @Layout(cc.quanhai2.jiuzhou.R.layout.row_group_item)
    public static class ViewHolder {

        @ResourceId(cc.quanhai2.jiuzhou.R.id.group_img_iv)
        ImageView groupImgIv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.group_name_tv)
        ForumTextView groupNameTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.group_intr_tv)
        TextView groupIntrTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.chat_btn)
        TextView chatBtn;

    }

}
