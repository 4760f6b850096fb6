/*
 * Backs a RecyclerView with per-product trade statistics that the caller loads in pages. clear
 * empties the list and addItems appends a page, and both redraw all rows. Each bound row turns one
 * TradeStatistics into text. The name and title are shown as given, and the traded and delivered
 * totals go through IntegerUtils. The average price and final turnover use DoubleUtils.parsePrice,
 * and the pass rate uses DoubleUtils.parseRatio. Rows stay in the order the pages arrive.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.trusteeship.R;
import com.zx.datamodels.store.entity.TradeStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户清算统计: one row per TradeStatistics (a product's traded and delivered quantities, average
 * price, pass rate and turnover) in TrusteeshipMerchantClearingActivity's paged list.
 */
public class TrusteeshipClearingItemAdapter extends RecyclerView.Adapter<TrusteeshipClearingItemAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    /**
     * Filled only by addItems and emptied only by clear; its size is what getItemCount reports.
     */
    private final List<TradeStatistics> items = new ArrayList<TradeStatistics>();

    public TrusteeshipClearingItemAdapter(Context context) {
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
    public void addItems(List<TradeStatistics> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Redraws even when the page is null, leaving the rows unchanged.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView attaches the
        // row when it lays it out.
        return new ViewHolder(mInflater.inflate(R.layout.trusteeship_new_row_clearing_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so this index is within the
        // list.
        TradeStatistics item = items.get(position);
        holder.productNameTv.setText(item.getProductName());
        holder.productTitleTv.setText(item.getProductTitle());
        holder.quantityTv.setText(IntegerUtils.parseToStr(item.getProductQuantityTotal()));
        holder.deliveryQuantityTv.setText(IntegerUtils.parseToStr(item.getDeliveryQuanlityTotal()));
        // The average price and the final turnover share the price format, while the pass rate on
        // the next line uses the ratio format instead.
        holder.averagePriceTv.setText(DoubleUtils.parsePrice(item.getAveragePrice()));
        // The pass rate is taken as a percentage value, e.g. 95.5 shows "95.50%".
        holder.passRateTv.setText(DoubleUtils.parseRatio(item.getPassRate()));
        holder.turnoverTv.setText(DoubleUtils.parsePrice(item.getFinalTurnover()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the seven text views once per created row, so onBindViewHolder only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView productNameTv;
        TextView productTitleTv;
        TextView quantityTv;
        TextView deliveryQuantityTv;
        TextView averagePriceTv;
        TextView passRateTv;
        TextView turnoverTv;

        public ViewHolder(View itemView) {
            super(itemView);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            productTitleTv = (TextView) itemView.findViewById(R.id.product_title_tv);
            quantityTv = (TextView) itemView.findViewById(R.id.quantity_tv);
            deliveryQuantityTv = (TextView) itemView.findViewById(R.id.delivery_quantity_tv);
            averagePriceTv = (TextView) itemView.findViewById(R.id.average_price_tv);
            passRateTv = (TextView) itemView.findViewById(R.id.pass_rate_tv);
            turnoverTv = (TextView) itemView.findViewById(R.id.turnover_tv);
        }
    }
}
