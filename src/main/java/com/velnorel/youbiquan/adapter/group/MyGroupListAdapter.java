/*
 * Flattens titled sections of Usergroup into one list for a sticky-header list view. getCount sums
 * the section sizes, getItem walks the sections to turn a flat position into a section and offset,
 * and getHeaderId returns the section index. Each row shows the group's thumbnail, name and
 * introduction. A tap either starts the group chat through RongIM and sends the action_enter_chat
 * local broadcast, or opens GroupDetailActivity with the group id. The mapping is recomputed on
 * every call, so it follows whatever all holds at that moment.
 */
package com.velnorel.youbiquan.adapter.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The sectioned list of "my groups" (MyGroupMainActivity): each Pair is a section, its title
 * (first) as the sticky header and its groups (second) as rows, flattened in list order. In the
 * chat mode (MyGroupMainActivity.TYPE_CHAT) a row opens the group chat, otherwise the group's
 * detail page.
 */
public class MyGroupListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * The sections. Callers fill it and then call notifyDataSetChanged.
     */
    public List<Pair<String, List<Usergroup>>> all = new ArrayList<Pair<String, List<Usergroup>>>();

    /**
     * mContext inflates rows and starts the chat or detail screens; type decides what a tap does
     * and is fixed at construction.
     */
    private Context mContext;
    private int type;

    public MyGroupListAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Recomputed from all on every call, so the count follows any change to the sections.
        int res = 0;
        for (int i = 0; i < all.size(); i++) {
            res += all.get(i).second.size();
        }
        return res;
    }

    @Override
    public Usergroup getItem(int position) {
        // c is the flat position of the current section's first row. For example, with sections of
        // sizes 2 and 3, position 3 fails the first section, c becomes 2 at the second section,
        // and that section's row 1 is returned.
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return all.get(i).second.get(position - c);
            }
            c += all.get(i).second.size();
        }
        // Past the last row, or with no sections, the result is null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so the same group gets a different id when rows before it
        // change.
        return position;
    }

    /** The index of the section holding this position, or -1 past the end. */
    private int getSectionForPosition(int position) {
        // Same walk as getItem, but it returns the section index instead of the group.
        for (int i = 0, c = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return i;
            }
            c += all.get(i).second.size();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once for each newly inflated row and kept in its tag; a recycled row
        // takes them from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_group_item, null);
            holder = new ViewHolder();
            holder.groupImgIv = (ImageView) convertView.findViewById(R.id.group_img_iv);
            holder.groupNameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
            holder.groupIntrTv = (TextView) convertView.findViewById(R.id.group_intr_tv);
            holder.chatBtn = convertView.findViewById(R.id.chat_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Usergroup group = getItem(position);
        // With no group at this position, the row is returned showing whatever it was last bound
        // to.
        if (group == null) {
            return convertView;
        }
        // OwnUtils builds the thumbnail URL from the group's portrait URI, and Universal Image
        // Loader loads it into the view with the group logo options.
        ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(group.getPortraituri()),
                holder.groupImgIv, DisplayImageOptionsUtil.getGroupLogoOptions(mContext));
        holder.groupNameTv.setText(group.getGroupname());
        holder.groupIntrTv.setText(group.getIntroduce());
        // These are the user's own groups, so there is nothing to join.
        if (holder.chatBtn != null) {
            holder.chatBtn.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so that it captures this position's group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat path needs both the chat type and a non-null RongIM instance; if
                // getInstance returns null, the tap opens the detail page even in chat mode.
                if (type == MyGroupMainActivity.TYPE_CHAT && RongIM.getInstance() != null) {
                    // The group id goes to RongIM as a string, while GroupDetailActivity gets it
                    // as a long.
                    RongIM.getInstance().startGroupChat(mContext,
                            LongUtils.parseToStr(group.getUsergroupid()), group.getGroupname());
                    // The pickers that led here close themselves on this broadcast.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent("action_enter_chat"));
                } else {
                    GroupDetailActivity.enterActivity(mContext,
                            LongUtils.parseToLong(group.getUsergroupid()));
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pinned_head_view_header, null);
            title = (TextView) convertView.findViewById(com.velnorel.base.R.id.header);
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        // A position past the last row gives section -1 and so a null title.
        int section = getSectionForPosition(position);
        title.setText(section < 0 ? null : all.get(section).first);
        return convertView;
    }

    /** Rows of one section share one header. */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    /**
     * Empties all sections and redraws, leaving no rows and no headers.
     */
    public void clear() {
        all.clear();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView groupImgIv;
        TextView groupNameTv;
        TextView groupIntrTv;
        View chatBtn;
    }
}
