/*
 * Lists goods categories by name and marks one row as selected. The caller sets the selected
 * position with setCurCheckedPos, and each bind compares its own position to it. A change
 * therefore shows only once the list redraws its rows.
 */
package com.velnorel.youbiquan.adapter.baike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.zx.datamodels.goods.bean.entity.GoodsCategory;

public class BaikeCategoryAdapter extends CommonListBaseAdapter<GoodsCategory, BaikeCategoryAdapter.ViewHolder> {

	/**
	 * -1 matches no position, so no row is selected until the caller sets one.
	 */
	private int curCheckedPos = -1;
	
	@Layout(R.layout.row_baike_category_item)
	public static class ViewHolder {
		@ResourceId(R.id.category_tv)
		TextView categoryTv;
	}

	public BaikeCategoryAdapter(Context context) {
		super(context, ViewHolder.class);
	}
	
	public void setCurCheckedPos(int curCheckedPos){
		this.curCheckedPos = curCheckedPos;
	}

	@Override
	public void populateHolder(int position, View view,
			ViewGroup parent, GoodsCategory item, ViewHolder holder) {
		holder.categoryTv.setText(item.getCateName());
		// Only the row whose position matches curCheckedPos is marked selected; recycled rows are
		// unmarked.
		holder.categoryTv.setSelected(position == curCheckedPos);
	}

}
