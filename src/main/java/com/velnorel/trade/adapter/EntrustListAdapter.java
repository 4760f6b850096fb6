/*
 * Renders each RevocableOrderVo as one row. populateHolder copies into the ViewHolder's TextViews
 * the order name, the entrust time formatted with seconds, the price formatted by
 * DoubleUtils.parsePrice, the entrusted and business amounts, the business name and the status
 * text. The holder's layout and view ids are declared by annotations, and the base adapter passes
 * in the holder for each position.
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
import com.zx.datamodels.trade.common.vo.RevocableOrderVo;

/**
 * 当日委托列表
 */

public class EntrustListAdapter extends SimpleLibraryBaseAdapter<RevocableOrderVo, EntrustListAdapter.ViewHolder> {
    public EntrustListAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int i, View view, ViewGroup viewGroup, RevocableOrderVo revocableOrderVo, ViewHolder holder) {
        holder.entrustStockNameTv.setText(revocableOrderVo.getOtcName());
        holder.entrustTimeTv.setText(TimeFormatUtils.formatTimeWithSecondStr(revocableOrderVo.getEntrustTime()));
        holder.entrustPriceTv.setText(DoubleUtils.parsePrice(revocableOrderVo.getEntrustPrice()));
        // Amounts go through String.valueOf, so they show unformatted, unlike the price, which
        // goes through parsePrice.
        holder.entrustAmountTv.setText(String.valueOf(revocableOrderVo.getEntrustAmount()));
        holder.entrustCjTv.setText(String.valueOf(revocableOrderVo.getBusinessAmount()));
        holder.entrustTypeTv.setText(revocableOrderVo.getBusinessName());
        holder.entrustStatusTv.setText(revocableOrderVo.getEntrustStatusStr());
    }

    /**
     * Each field's annotation names a view id inside trade_row_entrust_item; the cj field receives
     * the business amount, not the entrusted one.
     */
    @Layout(value = "trade_row_entrust_item")
    public static class ViewHolder {
        @ResourceId("entrust_stock_name_tv")
        public TextView entrustStockNameTv;

        @ResourceId("entrust_time_tv")
        public TextView entrustTimeTv;

        @ResourceId("entrust_price_tv")
        public TextView entrustPriceTv;

        @ResourceId("entrust_amount_tv")
        public TextView entrustAmountTv;

        @ResourceId("entrust_cj_tv")
        public TextView entrustCjTv;

        @ResourceId("entrust_type_tv")
        public TextView entrustTypeTv;

        @ResourceId("entrust_status_tv")
        public TextView entrustStatusTv;
    }
}
