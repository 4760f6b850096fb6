/*
 * Binds Order items to deal-history rows that show the first ordered product's name, title, price
 * and quantity, the buyer's name, the merchant's name, the finish time, and a divider. The
 * constructor passes only the ViewHolder class; the row layout is named by its @Layout annotation
 * and each view by a @ResourceId annotation. Missing user or merchant data clears the matching
 * text so reused rows stay consistent.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.zx.datamodels.store.entity.Order;

/**
 * 商家详情-成交记录
 */
public class TrusteeshipStoreDealHistoryAdapter extends SimpleLibraryBaseAdapter<Order, TrusteeshipStoreDealHistoryAdapter.ViewHolder> {
    public TrusteeshipStoreDealHistoryAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, Order order, ViewHolder holder) {

        // Only the first order product is shown. With no products, the four product fields are
        // cleared.
        if (!CollectionsUtils.isEmpty(order.getOrderProducts())) {
            holder.productNameTv.setText(order.getOrderProducts().get(0).getProductName());
            holder.exchangeNameTv.setText(order.getOrderProducts().get(0).getProductTitle());
            // Price is formatted with DoubleUtils.parsePrice; quantity is shown through
            // String.valueOf.
            holder.dealPriceTv.setText(DoubleUtils.parsePrice(order.getOrderProducts().get(0).getProductPrice()));
            holder.dealQuantityTv.setText(String.valueOf(order.getOrderProducts().get(0).getDeliveryQuanlity()));
        } else {
            holder.productNameTv.setText("");
            holder.exchangeNameTv.setText("");
            holder.dealPriceTv.setText("");
            holder.dealQuantityTv.setText("");
        }

        // Buyer and seller texts are cleared when absent, because the row view may be reused from
        // another order.
        if (order.getUser() != null) {
            holder.buyerTv.setText(order.getUser().getUserName());
        } else {
            holder.buyerTv.setText("");
        }

        if (order.getMerchant() != null) {
            holder.sellerTv.setText(order.getMerchant().getMerchantName());
        } else {
            holder.sellerTv.setText("");
        }

        // getTime() gives milliseconds and is divided by 1000 to pass seconds; for example
        // 1,500,000,000,000 ms becomes 1,500,000,000 s, formatted as "yyyy-MM-dd HH:mm".
        holder.dealTimeTv.setText(TimeFormatUtils.formatDate(order.getOrderDateFinished().getTime()/1000l, "yyyy-MM-dd HH:mm"));

        // The divider is hidden only on the last row: with 3 orders, position 2 hides it and
        // positions 0 and 1 show it. It is set visible explicitly in the other case because views
        // are reused.
        if (position == getCount()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Layout("trusteeship_row_store_deal_history_item")
    public static class ViewHolder {

        @ResourceId("product_name_tv")
        TextView productNameTv;

        @ResourceId("exchange_name_tv")
        TextView exchangeNameTv;

        @ResourceId("deal_price_tv")
        TextView dealPriceTv;

        @ResourceId("deal_quantity_tv")
        TextView dealQuantityTv;

        @ResourceId("buyer_tv")
        TextView buyerTv;

        @ResourceId("seller_tv")
        TextView sellerTv;

        @ResourceId("deal_time_tv")
        TextView dealTimeTv;

        @ResourceId("divider")
        View divider;
    }
}
