package com.velnorel.youbiquan.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;

/**
 * The category tiles of the global search page (行情, 用户, 话题 ...): an icon and a title each,
 * and a tap runs the tile's own listener.
 */
public class SearchCategoryAdapter extends CommonListBaseAdapter<SearchCategoryAdapter.SearchCategoryModel, SearchCategoryAdapter.ViewHolder> {

    public SearchCategoryAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View convertView, ViewGroup parent,
                               SearchCategoryModel item, ViewHolder holder) {
        holder.iconIv.setImageResource(item.getIcon());
        holder.titleTv.setText(item.getTitle());
        convertView.setOnClickListener(item.getListener());
    }

    /**
     * One tile: a drawable resource id, its title and what a tap does.
     */
    public static class SearchCategoryModel {

        private int icon;
        private String title;
        private View.OnClickListener listener;

        public SearchCategoryModel(int icon, String title, View.OnClickListener listener) {
            this.icon = icon;
            this.title = title;
            this.listener = listener;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public View.OnClickListener getListener() {
            return listener;
        }
    }

    /**
     * The same icon-over-title cell as the post category grid.
     */
    @Layout(R.layout.send_category_grid_item)
    public static class ViewHolder {

        @ResourceId(R.id.menu_icon)
        ImageView iconIv;

        @ResourceId(R.id.menu_title)
        TextView titleTv;
    }
}
