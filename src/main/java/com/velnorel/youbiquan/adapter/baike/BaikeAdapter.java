/*
 * Binds goods entries into list rows showing a cover image, name, publication time, serial number
 * and category, and opens a detail screen when a row is tapped. CommonListBaseAdapter inflates the
 * layout named on ViewHolder and fills its fields from their ResourceId annotations before it
 * calls populateHolder for each position. The bit flags passed to the constructor decide whether
 * names get keyword highlighting.
 */
package com.velnorel.youbiquan.adapter.baike;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;

import java.util.Map;
import java.util.Set;

public class BaikeAdapter extends CommonListBaseAdapter<GoodsMeta, BaikeAdapter.ViewHolder> {
	
	/**
	 * Bit flags chosen by the caller; populateHolder only tests bit 2.
	 */
	private int type;

	@Layout(R.layout.row_baike_item)
	public static class ViewHolder {
		@ResourceId(R.id.goods_img_iv)
		private ImageView imgIv;

		@ResourceId(R.id.goods_name_tv)
		private ForumTextView nameTv;
		
		@ResourceId(R.id.goods_category_tv)
		private TextView categoryTv;
		
		@ResourceId(com.velnorel.trade.R.id.time_tv)
		private TextView timeTv;
		
		@ResourceId(R.id.time_divider)
		private View timeDivider;
		
		@ResourceId(R.id.code_tv)
		private TextView codeTv;
		
		@ResourceId(com.velnorel.base.R.id.divider)
		private View divider;

	}

	public BaikeAdapter(Context context, int type) {
		super(context, ViewHolder.class);
		this.type = type;
	}

	@Override
	public void populateHolder(int position, View view,
			ViewGroup parent, final GoodsMeta item, ViewHolder holder) {
		
		ImageLoader.getInstance().displayImage(item.getCover(), holder.imgIv,
				DisplayImageOptionsUtil.getNormalImageOptions());
		
		// search mode: highlight matched keywords in the name
		if((type & 2) != 0){
			Map<String, Set<String>> highLightField = item.getHighLightField();
			// The highlight set for gdName is used when the map has one that is non-empty. A
			// missing map, a missing key or an empty set falls back to splitWords.
			if(highLightField == null || !highLightField.containsKey("gdName")
					|| CollectionsUtils.isEmpty(highLightField.get("gdName"))){
				holder.nameTv.setHighlightKeyword(splitWords);
			}else{
				holder.nameTv.setHighlightKeyword(highLightField.get("gdName"));
			}
		}
		holder.nameTv.setText(item.getGdName());
		holder.timeTv.setText(item.getGdPubTime());
		holder.codeTv.setText(item.getGdSerialNo());
		// The divider between time and serial number shows only when both are non-empty. For
		// example, a time with no serial number hides it.
		if(TextUtils.isEmpty(item.getGdPubTime()) || TextUtils.isEmpty(item.getGdSerialNo())){
			holder.timeDivider.setVisibility(View.GONE);
		}else{
			holder.timeDivider.setVisibility(View.VISIBLE);
		}
		ViewHelper.setTextToView(holder.categoryTv, item.getGdClassName());
		
		// The last row hides its bottom divider, so the list has no trailing line.
		if(position == getCount() - 1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The time passed on is the item's last update time, or the current time when that
				// is null.
				long updateTime = System.currentTimeMillis();
				if(item.getLastUpdateTime() != null){
					updateTime = item.getLastUpdateTime().getTime();
				}
				WebInfoDetailActivity.enterActivity(getContext(), 140, LongUtils.parseToLong(item.getGdId()),updateTime);
			}
		});
	}

}
