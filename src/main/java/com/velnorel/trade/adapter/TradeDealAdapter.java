/*
 * Binds DealInfoVo deal records into rows in one of two modes, fixed at construction.
 * TYPE_INTRADAY puts the business time, with seconds, in the time column. Any other type value,
 * including TYPE_HISTORY, puts the trade date there instead. Name, unit price, amount, business
 * balance and business name are filled the same way in both modes.
 */
package com.velnorel.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.zx.datamodels.trade.common.vo.DealInfoVo;

/**
 * 当日成交 和 历史成交Adapter
 */

public class TradeDealAdapter extends SimpleLibraryBaseAdapter<DealInfoVo, TradeDealAdapter.ViewHolder> {
    public final static int TYPE_INTRADAY = 1;
    public final static int TYPE_HISTORY = 2;

    /**
     * Set once in the constructor and compared only with TYPE_INTRADAY, so an unknown value
     * behaves like history.
     */
    private int type;

    public TradeDealAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(int i, View view, ViewGroup viewGroup, DealInfoVo revocableOrderVo, ViewHolder holder) {
        holder.stockNameTv.setText(revocableOrderVo.getOtcName());

        // Example: with type 2 the time column holds formatDateStr(tradeDate), and getBusinessTime
        // is never read.
        if (type == TYPE_INTRADAY) {
            holder.dealTimeTv.setText(TimeFormatUtils.formatTimeWithSecondStr(revocableOrderVo.getBusinessTime()));
        } else {
            holder.dealTimeTv.setText(TimeFormatUtils.formatDateStr(revocableOrderVo.getTradeDate()));
        }

        holder.dealUnitPriceTv.setText(DoubleUtils.parsePrice(revocableOrderVo.getBusinessPrice()));
        holder.dealAmountTv.setText(String.valueOf(revocableOrderVo.getBusinessAmount()));
        // The money column gets the business balance, formatted through parsePrice like the unit
        // price.
        holder.dealMoneyTv.setText(DoubleUtils.parsePrice(revocableOrderVo.getBusinessBalance()));
        holder.dealTypeTv.setText(revocableOrderVo.getBusinessName());
    }

    /**
     * The fields are private, yet populateHolder can set them because Java lets an outer class
     * access a nested class's private members.
     */
    @Layout(value = "trade_row_deal_item")
    public static class ViewHolder {
        @ResourceId("stock_name_tv")
        private TextView stockNameTv;

        @ResourceId("deal_time_tv")
        private TextView dealTimeTv;

        @ResourceId("deal_unit_price_tv")
        private TextView dealUnitPriceTv;

        @ResourceId("deal_amount_tv")
        private TextView dealAmountTv;

        @ResourceId("deal_money_tv")
        private TextView dealMoneyTv;

        @ResourceId("deal_type_tv")
        private TextView dealTypeTv;
    }
}
