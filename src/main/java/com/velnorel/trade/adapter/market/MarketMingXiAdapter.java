/*
 * Renders DealDetail entries as rows of time, price and amount. The amount is colored by deal
 * type, and the price is colored by comparing it with a previous close price that the adapter
 * holds. Callers set that price through setPreClosePrice, and it affects rows bound afterwards.
 * Until it is set it stays 0.0, so every nonzero price takes the RISE color. Rows use the
 * trade_row_market_wudang_item layout with the divider hidden.
 */
package com.velnorel.trade.adapter.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.trade.R;
import com.zx.datamodels.quote.entity.DealDetail;

public class MarketMingXiAdapter extends SimpleLibraryBaseAdapter<DealDetail, MarketMingXiAdapter.ViewHolder> {


    /**
     * Reference price for the price color. It defaults to 0.0 and is read on every bind.
     */
    private double preClosePrice;

    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public MarketMingXiAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, DealDetail item, ViewHolder holder) {
        // The divider is hidden for every row, whatever the position.
        holder.divider.setVisibility(View.GONE);
        // The time is formatted down to seconds. The false flag is passed through unchanged.
        holder.titleTv.setText(TimeFormatUtils.formatTimeWithSecondStr(item.getTime(), false));
        // Deal type 0 colors the amount as RISE. Every other value, including negative ones,
        // colors it as FALL.
        if (item.getDealType() == 0) {
            holder.amountTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.RISE));
        } else {
            holder.amountTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.FALL));
        }
        // A current price of 0 counts as having no price. It shows a gray dash placeholder and is
        // never compared with preClosePrice.
        if (item.getCurrentPrice() == 0) {
            holder.priceTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
            holder.priceTv.setText("- -");
        } else if (item.getCurrentPrice() > preClosePrice) {
            holder.priceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.RISE));
            holder.priceTv.setText(DoubleUtils.parsePrice(item.getCurrentPrice()));
        } else {
            holder.priceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.FALL));
            holder.priceTv.setText(DoubleUtils.parsePrice(item.getCurrentPrice()));
        }
        // The amount is formatted the same way in all three price branches.
        holder.amountTv.setText(DoubleUtils.format(item.getAmount(), true));
    }

    @Layout("trade_row_market_wudang_item")
    public static class ViewHolder {

        @ResourceId("title_tv")
        private TextView titleTv;

        @ResourceId("price_tv")
        private TextView priceTv;

        @ResourceId("amount_tv")
        private TextView amountTv;

        @ResourceId("divider")
        private View divider;
    }
}
