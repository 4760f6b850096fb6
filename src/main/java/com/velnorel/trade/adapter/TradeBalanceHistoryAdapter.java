/*
 * Binds each BankTransferWaterVo record into a row that shows the trade date, the entrust time,
 * the business name, the occurred balance and the bank name, followed by one alert line. The alert
 * line shows msg in orange when it is present, otherwise errorInfo in red, and it is hidden when
 * both are empty.
 */
package com.velnorel.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.trade.R;
import com.zx.datamodels.trade.common.vo.BankTransferWaterVo;

/**
 * 银证转账流水Adapter
 */
public class TradeBalanceHistoryAdapter extends SimpleLibraryBaseAdapter<BankTransferWaterVo, TradeBalanceHistoryAdapter.ViewHolder> {
    public TradeBalanceHistoryAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int i, View view, ViewGroup viewGroup, BankTransferWaterVo bankTransferWaterVo, ViewHolder holder) {
        holder.dateTv.setText(TimeFormatUtils.formatDateStr(bankTransferWaterVo.getTradeDate()));
        holder.timeTv.setText(TimeFormatUtils.formatTimeWithSecondStr(bankTransferWaterVo.getEntrustTime()));
        holder.statusTv.setText(bankTransferWaterVo.getBusinessName());
        holder.moneyTv.setText(DoubleUtils.parsePrice(bankTransferWaterVo.getOccurBalance()));
        holder.bankTv.setText(bankTransferWaterVo.getBankName());

        // msg takes priority over errorInfo, so a record that has both shows only msg, in orange.
        if (!TextUtils.isEmpty(bankTransferWaterVo.getMsg())) {
            holder.alertTv.setText(bankTransferWaterVo.getMsg());
            holder.alertTv.setTextColor(getContext().getResources().getColor(R.color.orange));
            holder.alertTv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bankTransferWaterVo.getErrorInfo())) {
            holder.alertTv.setText(bankTransferWaterVo.getErrorInfo());
            holder.alertTv.setTextColor(getContext().getResources().getColor(R.color.red));
            holder.alertTv.setVisibility(View.VISIBLE);
        } else {
            // Hiding is needed here because a reused row view may still show the alert from a
            // previous record.
            holder.alertTv.setVisibility(View.GONE);
        }
    }

    /**
     * The fields are package-private, unlike in the other adapters, but the outer adapter can
     * still set them.
     */
    @Layout(value = "trade_row_balance_history_item")
    public static class ViewHolder {
        @ResourceId("date_tv")
        TextView dateTv;

        @ResourceId("time_tv")
        TextView timeTv;

        @ResourceId("status_tv")
        TextView statusTv;

        @ResourceId("money_tv")
        TextView moneyTv;

        @ResourceId("bank_tv")
        TextView bankTv;

        @ResourceId("alert_tv")
        TextView alertTv;
    }
}
