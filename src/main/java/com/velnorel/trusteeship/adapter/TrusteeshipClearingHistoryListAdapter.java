/*
 * Backs a RecyclerView with clearing-log rows that the caller loads page by page. clear empties
 * the list and addItems appends a page, and each redraws every row. A bound row shows the log's
 * period, trade count, turnover, service charges and return amount as text, plus a cleared or
 * not-cleared label. Rows stay in arrival order, and duplicates across pages are kept.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.utils.BigDecimalUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.trusteeship.R;
import com.zx.datamodels.store.entity.State;
import com.zx.datamodels.store.entity.TradeClearingAccountLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 清算历史: one row per TradeClearingAccountLog (period, trade count, turnover, charges, refunds
 * and whether it is cleared) in TrusteeshipClearingHistoryActivity's paged list.
 */
public class TrusteeshipClearingHistoryListAdapter extends RecyclerView.Adapter<TrusteeshipClearingHistoryListAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    /**
     * Owned by the adapter and changed only through clear and addItems; getItemCount and
     * onBindViewHolder read it by index.
     */
    private final List<TradeClearingAccountLog> items = new ArrayList<TradeClearingAccountLog>();

    public TrusteeshipClearingHistoryListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Drops every row and redraws.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows and redraws; a null page adds nothing.
     */
    public void addItems(List<TradeClearingAccountLog> list) {
        if (list != null) {
            items.addAll(list);
        }
        // notifyDataSetChanged runs even for a null page, which just redraws the same rows.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches the row itself.
        return new ViewHolder(mInflater.inflate(R.layout.trusteeship_new_row_clearing_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TradeClearingAccountLog item = items.get(position);
        holder.periodTv.setText(item.getPeriod());
        // The count and the money fields become strings through IntegerUtils and BigDecimalUtils,
        // and those helpers decide how a null value is shown.
        holder.tradeCountTv.setText(IntegerUtils.parseToStr(item.getTradeCount()));
        holder.turnoverTv.setText(BigDecimalUtils.parseToStr(item.getTradeTurnoverTotal()));
        holder.serviceChargesTv.setText(BigDecimalUtils.parseToStr(item.getServiceChargesTotal()));
        holder.returnAmountTv.setText(BigDecimalUtils.parseToStr(item.getReturnAmount()));
        // A null state, or any state other than CLEARED, shows 未清算; only CLEARED shows 已清算.
        boolean cleared = item.getState() != null && item.getState() == State.ClearingState.CLEARED;
        holder.stateTv.setText(cleared ? "已清算" : "未清算");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the six text views once, when the row is created, so binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView periodTv;
        TextView stateTv;
        TextView tradeCountTv;
        TextView turnoverTv;
        TextView serviceChargesTv;
        TextView returnAmountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            periodTv = (TextView) itemView.findViewById(R.id.period_tv);
            stateTv = (TextView) itemView.findViewById(R.id.state_tv);
            tradeCountTv = (TextView) itemView.findViewById(R.id.trade_count_tv);
            turnoverTv = (TextView) itemView.findViewById(R.id.turnover_tv);
            serviceChargesTv = (TextView) itemView.findViewById(R.id.service_charges_tv);
            returnAmountTv = (TextView) itemView.findViewById(R.id.return_amount_tv);
        }
    }
}
