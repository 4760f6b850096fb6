/*
 * Shows one HostStockProductMeta per row: names, prices formatted by BigDecimalUtils, the cost
 * with a "- -" placeholder, and an opening-date line only when a date string exists. Tapping a row
 * starts an activity by an action string read from resources, passing the stock code, name and
 * market id as extras. Rows whose publish date is null are disabled.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BigDecimalUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trusteeship.R;
import com.zx.datamodels.store.entity.HostStockProductMeta;

public class TrusteeshipRecordsListAdapter extends LibraryBaseAdapter<HostStockProductMeta, TrusteeshipRecordsListAdapter.ViewHolder> {

	public TrusteeshipRecordsListAdapter(Context context) {
		super(context, ResourceIdUtils.getLayoutId(context, "trusteeship_row_records_item"), ViewHolder.class);
	}

	@Override
	public void populateHolder(int position, final View view, ViewGroup parent, final HostStockProductMeta item , ViewHolder holder) {
        holder.stockNameTv.setText(item.getStockName());
        holder.exchangeNameTv.setText(item.getMarketName());
        holder.publishPriceTv.setText(BigDecimalUtils.parseToStr(item.getShengouPrice()));
        holder.newestPriceTv.setText(BigDecimalUtils.parseToStr(item.getNewestPrice()));
        holder.kaibanPriceTv.setText(BigDecimalUtils.parseToStr(item.getKaibanPrice()));
        // The "- -" placeholder is passed to StringUtils.parseToStr along with the cost.
        holder.costTv.setText(StringUtils.parseToStr(item.getTuoguanCost(), "- -"));
        // Both branches set visibility, so a recycled row never keeps the date line from a
        // previous item. GONE also removes the line's space.
        if (!TextUtils.isEmpty(item.getKaibanDateStr())) {
            holder.kaibanTimeTv.setText(item.getKaibanDateStr());
            holder.kaibanTimeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.kaibanTimeLayout.setVisibility(View.GONE);
        }

		// The intent action is a string resource found by name, and the market id is converted to
		// an int before being added as an extra.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Intent intent = new Intent(getContext().getString(ResourceIdUtils.getStringId(getContext(), "base_action_CollectionDetailActivity")));
                intent.putExtra("extra_stock_code", item.getStockCode());
                intent.putExtra("extra_stock_name", item.getStockName());
                intent.putExtra("extra_market_id", IntegerUtils.parseToInt(item.getMarketId()));

                ActivityStartMananger.startActivity(getContext(), intent);
			}
		});

        // A disabled view does not react to taps, so only rows with a publish date open the detail
        // screen. Setting both states clears the flag left on a recycled row.
        if(item.getPublishDate() == null){
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
	}

	public static class ViewHolder{
		private TextView stockNameTv;
		private TextView exchangeNameTv;
		private TextView publishPriceTv;
		private TextView kaibanPriceTv;
		private TextView costTv;
		private TextView newestPriceTv;
        private View kaibanTimeLayout;
        private TextView kaibanTimeTv;


		public ViewHolder(View itemView) {
            this.kaibanTimeLayout = itemView.findViewById(R.id.kaiban_time_layout);
			this.kaibanTimeTv = (TextView) itemView.findViewById(R.id.kaiban_time_tv);
			this.stockNameTv = (TextView) itemView.findViewById(R.id.stock_name_tv);
			this.exchangeNameTv = (TextView) itemView.findViewById(R.id.exchange_name_tv);
			this.publishPriceTv = (TextView) itemView.findViewById(R.id.publish_price_tv);
			this.kaibanPriceTv = (TextView) itemView.findViewById(R.id.trusteeship_kaiban_price_tv);
			this.costTv = (TextView) itemView.findViewById(R.id.trusteeship_cost_tv);
			this.newestPriceTv = (TextView) itemView.findViewById(R.id.trusteeship_newest_price_tv);
		}
	}
}
