/*
 * Binds each OrderInfoVo historical order into a row. Alongside the entrusted price and amount,
 * the row shows the price and amount actually transacted, plus the entrust time, the business name
 * and the status text. Prices go through DoubleUtils.parsePrice and amounts through
 * String.valueOf. The annotations name the views in trade_row_entrust_history_item that the base
 * adapter's holder provides.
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
import com.zx.datamodels.trade.common.vo.OrderInfoVo;

/**
 * 历史委托
 */

public class TradeEntrustHistoryAdapter extends SimpleLibraryBaseAdapter<OrderInfoVo, TradeEntrustHistoryAdapter.ViewHolder> {
    public TradeEntrustHistoryAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int i, View view, ViewGroup viewGroup, OrderInfoVo revocableOrderVo, ViewHolder holder) {
        holder.entrustCollectionsNameTv.setText(revocableOrderVo.getOtcName());
        // Only the time with seconds is shown, and no trade date is set for these history rows.
        holder.entrustTimeTv.setText(TimeFormatUtils.formatTimeWithSecondStr(revocableOrderVo.getEntrustTime()));
        holder.entrustPriceTv.setText(DoubleUtils.parsePrice(revocableOrderVo.getEntrustPrice()));
        holder.entrustCountTv.setText(String.valueOf(revocableOrderVo.getEntrustAmount()));
        // The cj fields receive the business price and amount, shown after the entrusted values so
        // the two can be compared.
        holder.entrustCjPriceTv.setText(DoubleUtils.parsePrice(revocableOrderVo.getBusinessPrice()));
        holder.entrustCjCountTv.setText(String.valueOf(revocableOrderVo.getBusinessAmount()));
        holder.entrustTypeTv.setText(revocableOrderVo.getBusinessName());
        holder.entrustStatusTv.setText(revocableOrderVo.getEntrustStatusStr());
    }

    @Layout(value = "trade_row_entrust_history_item")
    public static class ViewHolder {
        @ResourceId("entrust_collections_name_tv")
        public TextView entrustCollectionsNameTv;

        @ResourceId("entrust_time_tv")
        public TextView entrustTimeTv;

        @ResourceId("entrust_price_tv")
        public TextView entrustPriceTv;

        @ResourceId("entrust_count_tv")
        public TextView entrustCountTv;

        @ResourceId("entrust_cj_price_tv")
        public TextView entrustCjPriceTv;

        @ResourceId("entrust_cj_count_tv")
        public TextView entrustCjCountTv;

        @ResourceId("entrust_type_tv")
        public TextView entrustTypeTv;

        @ResourceId("entrust_status_tv")
        public TextView entrustStatusTv;
    }
}
