/*
 * Shows one trusteeship row per HostStockProductMeta. The row layout and view ids come from the
 * annotations on ViewHolder, whose class is handed to the base adapter. For each row it writes the
 * stock name, three prices and two periods, and underlines the see-price label. It hides the
 * divider on the last row, and a tap on the row opens TrusteeshipOfferListByProductActivity for
 * that item.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.BigDecimalUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trusteeship.ui.TrusteeshipOfferListByProductActivity;
import com.zx.datamodels.store.entity.HostStockProductMeta;

/**
 * The plain (ungrouped) list of trusteeship infos: one row per HostStockProductMeta, shown like a
 * row of TrusteeshipListGroupingAdapter, and a tap opens the offers for that product.
 */
public class TrusteeshipListAdapter extends SimpleLibraryBaseAdapter<HostStockProductMeta, TrusteeshipListAdapter.ViewHolder> {

    public TrusteeshipListAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final HostStockProductMeta item, ViewHolder holder) {
        holder.stockNameTv.setText(item.getStockName());
        // setFlags replaces every paint flag, so anti-aliasing is turned back on after it.
        holder.seePriceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.seePriceTv.getPaint().setAntiAlias(true);
        // The three prices go through different helpers. The trusteeship price uses the price
        // format, while the publish price and the storage cost are parsed with "- -" passed as
        // their fallback text.
        holder.priceToTrusteeshipTv.setText(DoubleUtils.parsePrice(item.getBaotuoPrice()));
        holder.priceToPublishTv.setText(BigDecimalUtils.parseToStr(item.getShengouPrice(), "- -"));
        holder.priceToRukuTv.setText(StringUtils.parseToStr(item.getTuoguanCost(), "- -"));
        holder.yuyueTimeTv.setText(item.getYuyuePeriod());
        holder.trusteeshipTimeTv.setText(item.getTuoguanPeriod());
        // The last row hides its divider.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        // A new listener is set on every populate so that it captures this row's item; item is
        // declared final for that capture.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrusteeshipOfferListByProductActivity.enterActivity(getContext(), item);
            }
        });
    }

    /**
     * Layout names the row layout, and each ResourceId names the view a field is bound to, both
     * given as resource-name strings.
     */
    @Layout("trusteeship_row_trusteeship_item")
    public static class ViewHolder {
        @ResourceId("stock_name_tv")
        TextView stockNameTv;
        @ResourceId("see_price_tv")
        TextView seePriceTv;
        @ResourceId("price_to_publish_tv")
        TextView priceToPublishTv;
        @ResourceId("price_to_trusteeship_tv")
        TextView priceToTrusteeshipTv;
        @ResourceId("price_to_ruku_tv")
        TextView priceToRukuTv;
        @ResourceId("trusteeship_time_tv")
        TextView trusteeshipTimeTv;
        @ResourceId("yuyue_time_tv")
        TextView yuyueTimeTv;
        @ResourceId("divider")
        View divider;
    }
}
