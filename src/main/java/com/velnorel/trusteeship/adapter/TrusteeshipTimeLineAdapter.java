package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.trusteeship.R;
import com.zx.datamodels.store.entity.OrderStatusHistory;

import java.util.List;

/**
 * 订单操作履历: the steps of an order's state history as a time line, in the order the server
 * lists them. Each entry shows the state, the time and the remark when there is one.
 */
public class TrusteeshipTimeLineAdapter extends RecyclerView.Adapter<TrusteeshipTimeLineAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    private final List<OrderStatusHistory> items;

    /**
     * Shows the given list as it is; a null list shows nothing.
     */
    public TrusteeshipTimeLineAdapter(Context context, List<OrderStatusHistory> items) {
        mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.trusteeship_new_row_time_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderStatusHistory item = items.get(position);
        holder.statusTv.setText(item.getOrderStatusStr());
        holder.timeTv.setText(item.getDateCreatedStr());
        if (TextUtils.isEmpty(item.getRemark())) {
            holder.remarkTv.setVisibility(View.GONE);
        } else {
            holder.remarkTv.setVisibility(View.VISIBLE);
            holder.remarkTv.setText(item.getRemark());
        }
        // The line runs from the first dot to the last one only.
        holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineBottom.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View lineTop;
        View lineBottom;
        TextView statusTv;
        TextView timeTv;
        TextView remarkTv;

        public ViewHolder(View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.time_line_top);
            lineBottom = itemView.findViewById(R.id.time_line_bottom);
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            remarkTv = (TextView) itemView.findViewById(R.id.remark_tv);
        }
    }
}
