/*
 * Binds Product offers into rows. The sale/buy flag picks the price label and colour, the product
 * description supplies name and title, and availability supplies date, remark, price and quantity.
 * The row layout is resolved by name at construction, and the holder class is handed to the base
 * adapter.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.zx.datamodels.store.entity.Product;

public class TrusteeshipOfferListAdapter extends LibraryBaseAdapter<Product, TrusteeshipOfferListAdapter.ViewHolder> {


    public TrusteeshipOfferListAdapter(Context context) {
        super(context, ResourceIdUtils.getLayoutId(context, "trusteeship_row_offer_item"), ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, Product product, ViewHolder holder) {

        // A null flag counts as a sale, and the null check comes first so the Boolean is never
        // unboxed when null. Sale rows get the blue sell-price label; false gives orange buy-price
        // styling. Colours are looked up by resource name on every bind.
        if(product.getSaleBuyFlag()==null||product.getSaleBuyFlag()){
            holder.trusteeshipPriceLabelTv.setText("出售价");
            int blue = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "blue"));

            holder.trusteeshipPriceTv.setTextColor(blue);
            holder.trusteeshipPriceLabelTv.setTextColor(blue);
            holder.trusteeshipSymbolTv.setTextColor(blue);
        }else{

            holder.trusteeshipPriceLabelTv.setText("求购价");
            int orangeColor = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "orange"));

            holder.trusteeshipPriceTv.setTextColor(orangeColor);
            holder.trusteeshipPriceLabelTv.setTextColor(orangeColor);
            holder.trusteeshipSymbolTv.setTextColor(orangeColor);
        }
        // Name and title are set only when a description exists; otherwise this step is skipped.
        if (product.getProductDesc() != null) {
            holder.trusteeshipProductNameTv.setText(product.getProductDesc().getName());
            holder.exchangeNameTv.setText(product.getProductDesc().getTitle());
        }

        // Applies the same flag rule again to the label text and to the price and label colours.
        // The currency symbol colour is set only by the block above.
        if (product.getSaleBuyFlag()==null||product.getSaleBuyFlag()){
            holder.trusteeshipPriceLabelTv.setText("出售价");
            int blue = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "blue"));

            holder.trusteeshipPriceTv.setTextColor(blue);
            holder.trusteeshipPriceLabelTv.setTextColor(blue);
            holder.trusteeshipPriceLabelTv.setTextColor(blue);
        }else{
            holder.trusteeshipPriceLabelTv.setText("求购价");
            int orange = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "orange"));

            holder.trusteeshipPriceTv.setTextColor(orange);
            holder.trusteeshipPriceLabelTv.setTextColor(orange);
            holder.trusteeshipPriceLabelTv.setTextColor(orange);
        }

        // Every availability field is set only when availability is present.
        if (product.getProductAvailability() != null) {
            holder.deadlineTv.setText(product.getProductAvailability().getDateAvailableStr());

            // TextUtils.isEmpty treats null and "" alike, so either value hides the remark row.
            if (TextUtils.isEmpty(product.getProductAvailability().getRemark())) {
                holder.remarkLayout.setVisibility(View.GONE);
            } else {
                holder.remarkLayout.setVisibility(View.VISIBLE);
                holder.remarkTv.setText(product.getProductAvailability().getRemark());
            }

            // The same formatted price goes into both the visible price view and the hold-place
            // view.
            holder.trusteeshipPriceTv.setText(DoubleUtils.parsePrice(product.getProductAvailability().getProductPrice()));
            holder.trusteeshipOfferTvHoldPlace.setText(DoubleUtils.parsePrice(product.getProductAvailability().getProductPrice()));
            // The quantity row is hidden when quantity is null. Otherwise it shows the value, with
            // "- -" as the fallback text.
            if (product.getProductAvailability().getQuantity() == null) {
                holder.trusteeshipQuantityLayout.setVisibility(View.GONE);
            } else {
                holder.trusteeshipQuantityLayout.setVisibility(View.VISIBLE);
                holder.trusteeshipQuantityTv.setText(IntegerUtils.parseToStr(product.getProductAvailability().getQuantity(), "- -"));
            }
        }
    }

    /**
     * Holds the row's views, resolved by name once per inflated row.
     */
    public static class ViewHolder {
        private View itemView;

        /**
         * Each id is looked up through ResourceIdUtils with the row's own context, so all views
         * must exist in the offer item layout.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
            trusteeshipProductNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(
                    itemView.getContext(), "trusteeship_product_name_tv"));
            exchangeNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "exchange_name_tv"));
            deadlineTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "deadline_tv"));
            remarkLayout = itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "remark_layout"));
            remarkTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "remark_tv"));
            trusteeshipSymbolTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "trusteeship_symbol_tv"));
            trusteeshipPriceLabelTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "trusteeship_price_label"));
            trusteeshipPriceTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "trusteeship_price_tv"));
            trusteeshipOfferTvHoldPlace = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "trusteeship_price_tv_hold_place"));
            trusteeshipQuantityLayout = itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "trusteeship_quantity_layout"));
            trusteeshipQuantityTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(),
                    "trusteeship_quantity_tv"));

        }

        private TextView trusteeshipProductNameTv;
        private TextView exchangeNameTv;
        private TextView deadlineTv;
        private View remarkLayout;
        private TextView remarkTv;
        private TextView trusteeshipSymbolTv;
        private TextView trusteeshipPriceLabelTv;
        private TextView trusteeshipPriceTv;
        private TextView trusteeshipOfferTvHoldPlace;
        private View trusteeshipQuantityLayout;
        private TextView trusteeshipQuantityTv;

    }


}
