/*
 * Binds each SendCategoryModel in a grid to one cell, showing the model's icon resource and its
 * title text. The holder class passed to the superclass carries the cell layout and view ids as
 * annotations, and populateHolder fills one holder per position.
 */
package com.velnorel.youbiquan.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.model.common.SendCategoryModel;

/**
 * <p/>
 * GridViewAdapter <br/>
 * <br/>
 * GridView 菜单适配器
 * <p/>
 */
public class GridViewAdapter extends CommonListBaseAdapter<SendCategoryModel, GridViewAdapter.ViewHolder> {

    public GridViewAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(final int position, final View convertView, final ViewGroup parent,
                               final SendCategoryModel item, final ViewHolder holder) {
        // getIcon() must return a drawable resource id, because it goes straight to
        // setImageResource.
        holder.menuIconIv.setImageResource(item.getIcon());
        holder.menuTitleTv.setText(item.getTitle());
    }


    @Layout(R.layout.send_category_grid_item)
    public static class ViewHolder {

        /**
         * 筛选类别图标
         */
        @ResourceId(R.id.menu_icon)
        ImageView menuIconIv;

        /** 筛选类别标题 */
        @ResourceId(R.id.menu_title)
        TextView menuTitleTv;

    }

}
