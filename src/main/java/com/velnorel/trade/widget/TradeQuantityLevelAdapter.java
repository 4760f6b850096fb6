/*
 * Binds quantity level models to a grid cell layout named by annotations. Each cell shows its
 * model's content text and forwards clicks as positions to TradeQuantityLevelView's listener.
 */
package com.velnorel.trade.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.trade.model.BizQuantityLevelModel;

public class TradeQuantityLevelAdapter extends SimpleLibraryBaseAdapter<BizQuantityLevelModel, TradeQuantityLevelAdapter.ViewHolder> {

    /**
     * 0 means no override; any other value is passed to setBackgroundResource in populateHolder.
     */
    private int itemBg;
    private TradeQuantityLevelView.OnItemClickListener listener;

    public void setOnItemClickListener(TradeQuantityLevelView.OnItemClickListener listener) {
        this.listener = listener;

    }

    protected TradeQuantityLevelAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    public void setItemBg(@ColorInt int itemBg) {
        this.itemBg = itemBg;
    }

    @Override
    public void populateHolder(final int position, View view, ViewGroup parent, BizQuantityLevelModel item, ViewHolder viewHolder) {
        viewHolder.levelTv.setText(item.getContent());
        if (itemBg != 0) {
            viewHolder.levelTv.setBackgroundResource(itemBg);
        }
        // A new click listener is set on each bind, so the captured position matches the cell
        // being reused. The listener field is read at click time, so a listener set after binding
        // still applies.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Layout("trade_row_quantity_level_item_view")
    public static class ViewHolder {

        @ResourceId(value = "level_tv")
        public TextView levelTv;

    }

}
