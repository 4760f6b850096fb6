/*
 * Binds HostStockProductMeta entities into simple rows showing stock name, market, floor price and
 * end date. The base adapter takes the holder class, reads the row layout from its Layout
 * annotation and finds each field's view through its ResourceId annotation.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.zx.datamodels.store.entity.HostStockProductMeta;

public class TrusteeshipMetaAdapter extends SimpleLibraryBaseAdapter<HostStockProductMeta, TrusteeshipMetaAdapter.ViewHolder> {


    public TrusteeshipMetaAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    /**
     * Every value comes from the entity as a ready-made string, so no formatting or null
     * placeholder is applied here.
     */
    @Override
    public void populateHolder(int position, View view, ViewGroup parent, HostStockProductMeta hostStockProductMeta, ViewHolder holder) {
        holder.stockNameTv.setText(hostStockProductMeta.getStockName());
        holder.exchangeTv.setText(hostStockProductMeta.getMarketName());
        holder.floorPriceTv.setText(hostStockProductMeta.getBaotuoPriceStr());
        holder.deadlineTv.setText(hostStockProductMeta.getTuoguanEndDateStr());
    }


    /**
     * The annotation names the layout resource, and each ResourceId names the view id bound to the
     * field below it.
     */
    @Layout("trusteeship_row_meta_item")
    public static class ViewHolder {

        @ResourceId("stock_name_tv")
        private TextView stockNameTv;
        @ResourceId("exchange_name_tv")
        TextView exchangeTv;
        @ResourceId("floor_price_tv")
        TextView floorPriceTv;
        @ResourceId("deadline_tv")
        private TextView deadlineTv;
        @ResourceId("content_layout")
        private View contentLayout;
    }
}
