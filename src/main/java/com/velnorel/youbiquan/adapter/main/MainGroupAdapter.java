/*
 * RecyclerView adapter that shows TermItem groups as cells of fixed width, each a fifth of the
 * screen wide, with a name and a logo. updateGroups replaces the backing list. A tap logs an
 * analytics event carrying the item's name. It then passes the item's parsed object type and its
 * object id to CustomJumpManager.handleCommon.
 */
package com.velnorel.youbiquan.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.ArrayList;
import java.util.List;

public class MainGroupAdapter extends RecyclerView.Adapter<MainGroupAdapter.ViewHolder> {

    /**
     * Divisor for the cell width, so five cells together span the display.
     */
    public static final int GROUP_COLUMN = 5;

    /**
     * Computed once in the constructor and never updated afterwards.
     */
    private int perWidth;

    private Context context;

    private final LayoutInflater layoutInflater;

    private List<TermItem> items = new ArrayList<>();


    public MainGroupAdapter(Activity context) {
        this.context = context;
        // Integer division drops the remainder. For example, a 1081 px wide display gives 1081 / 5
        // = 216 px per cell.
        perWidth = context.getWindowManager().getDefaultDisplay().getWidth() / GROUP_COLUMN;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents without notifying observers, so the caller must call a notify method
     * afterwards or the RecyclerView keeps its old count. A null list makes addAll throw.
     */
    public void updateGroups(List<TermItem> groups){
        items.clear();
        items.addAll(groups);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are not applied. The next
        // lines set the width explicitly instead.
        View rowView = layoutInflater.inflate(R.layout.row_main_group_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(perWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(layoutParams);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TermItem usergroup = items.get(position);
        holder.groupNameTv.setText(usergroup.getItemName());
        ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(usergroup.getItemImage()), holder.groupImg, DisplayImageOptionsUtil.getSquareGroupLogoOptions(context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when the name is non-empty, but the jump below runs
                // either way.
                if(!TextUtils.isEmpty(usergroup.getItemName())){
                    UmengEvent.s(context, "click_main_group_210", usergroup.getItemName());
                }
                CustomJumpManager.handleCommon(context, IntegerUtils.parseToInt(usergroup.getObjType()), usergroup.getObjId());
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupNameTv;

        private ImageView groupImg;

        public ViewHolder(View itemView) {
            super(itemView);
            groupNameTv = (TextView)itemView.findViewById(R.id.group_name);
            groupImg = (ImageView)itemView.findViewById(R.id.group_img);
        }
    }

}
