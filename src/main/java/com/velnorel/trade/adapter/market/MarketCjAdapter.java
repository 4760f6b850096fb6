/*
 * Binds each MarketCjModel to one list row showing a color swatch, a label, an amount and a ratio,
 * and hides the row divider only on the last row. The ViewHolder class handed to the superclass
 * constructor carries the layout and view-id annotations for its fields, and populateHolder fills
 * those fields for one position at a time.
 */
package com.velnorel.trade.adapter.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.trade.model.MarketCjModel;

public class MarketCjAdapter extends SimpleLibraryBaseAdapter<MarketCjModel, MarketCjAdapter.ViewHolder> {


    public MarketCjAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, MarketCjModel item, ViewHolder holder) {
        holder.labelColorView.setBackgroundColor(item.getColor());
        holder.cjLabelTv.setText(item.getLabel());
        // String.valueOf puts the amount on screen as plain text, with none of the price or amount
        // formatting the other market adapters use.
        holder.cjAmountTv.setText(String.valueOf(item.getAmount()));
        holder.cjRatioTv.setText(item.getRatio());
        // Both branches set visibility, so a holder never keeps a state left from another
        // position. With four items, only position 3 hides its divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Layout("trade_row_market_cj_item")
    public static class ViewHolder {

        @ResourceId("label_color_view")
        private View labelColorView;

        @ResourceId("cj_label_tv")
        private TextView cjLabelTv;

        @ResourceId("cj_amount_tv")
        private TextView cjAmountTv;

        @ResourceId("cj_ratio_tv")
        private TextView cjRatioTv;

        @ResourceId("divider")
        private View divider;

    }
}
