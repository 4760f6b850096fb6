/*
 * Renders MarketWuDangModel levels as rows of title, amount and price, and passes a tapped row's
 * item to a listener. Setters store four values that populateHolder reads on each bind.
 * decimalDigits picks the price formatter, preClosePrice picks the RISE or FALL color,
 * showDividerPosition picks the single row whose divider shows, and the click listener receives
 * taps. A changed value affects only rows bound after the setter call.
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
import com.velnorel.trade.R;
import com.velnorel.trade.model.MarketWuDangModel;
import com.velnorel.trade.ui.market.FragmentWuDang;

public class MarketWuDangAdapter extends SimpleLibraryBaseAdapter<MarketWuDangModel, MarketWuDangAdapter.ViewHolder> {

    /**
     * -1 means the price uses parsePrice's default formatting. Any other value is passed to
     * parsePriceWithDecimalDigits. The check is an exact double comparison against -1.
     */
    private double decimalDigits = -1;

    public void setDecimalDigits(double decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * May be null. The click handler reads this field at tap time, so setting the listener after
     * the rows are bound still takes effect.
     */
    private FragmentWuDang.OnWuDangItemClickListener mOnWuDangItemClickListener;

    public void setOnWuDangItemClickListener(FragmentWuDang.OnWuDangItemClickListener onWuDangItemClickListener) {
        mOnWuDangItemClickListener = onWuDangItemClickListener;
    }

    /**
     * Defaults to 0, and 0 turns the divider off on every row, position 0 included. For example,
     * setShowDividerPosition(5) shows a divider on row 5 only.
     */
    private int showDividerPosition;

    public void setShowDividerPosition(int showDividerPosition) {
        this.showDividerPosition = showDividerPosition;
    }

    /**
     * Defaults to 0.0. Every nonzero price compares as RISE until it is set.
     */
    private double preClosePrice;

    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public MarketWuDangAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final MarketWuDangModel item, ViewHolder holder) {
        // The divider shows only when the position matches a nonzero showDividerPosition. Every
        // other row sets GONE explicitly, so a holder does not keep a VISIBLE state from an
        // earlier position.
        if (showDividerPosition != 0 && position == showDividerPosition) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        holder.titleTv.setText(item.getTitle());
        holder.amountTv.setText(DoubleUtils.format(item.getAmount(), true));
        // A price of 0 means no quote. It shows a gray dash placeholder, and neither preClosePrice
        // nor decimalDigits is consulted.
        if (item.getPrice() == 0) {
            holder.priceTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
            holder.priceTv.setText("- -");
        } else if (item.getPrice() > preClosePrice) {
            holder.priceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.RISE));
            // The formatter choice is the same in both color branches. Only the color differs.
            if (decimalDigits == -1) {
                holder.priceTv.setText(DoubleUtils.parsePrice(item.getPrice()));
            } else {
                holder.priceTv.setText(DoubleUtils.parsePriceWithDecimalDigits(item.getPrice(), decimalDigits));
            }
        } else {
            holder.priceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), MarketColorUtils.ColorState.FALL));
            if (decimalDigits == -1) {
                holder.priceTv.setText(DoubleUtils.parsePrice(item.getPrice()));
            } else {
                holder.priceTv.setText(DoubleUtils.parsePriceWithDecimalDigits(item.getPrice(), decimalDigits));
            }
        }

        // A new listener is attached on every bind and captures the final item of this position. A
        // view bound again reports the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWuDangItemClickListener != null) {
                    mOnWuDangItemClickListener.onItemClick(item);
                }
            }
        });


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
