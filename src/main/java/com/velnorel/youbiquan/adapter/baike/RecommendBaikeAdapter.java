/*
 * Shows goods grouped under recommendation headings in a sticky-header list. The RecommendGoods
 * groups are flattened so that each group's goods take consecutive positions. getCount, getItem,
 * getSectionForPosition and getPositionForSection walk the groups in order and sum their sizes to
 * map between a flat position and a group index. getHeaderId and getHeaderView use that group
 * index, so one header titled with the recommendation name is drawn per group.
 */
package com.velnorel.youbiquan.adapter.baike;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;
import com.zx.datamodels.goods.bean.entity.RecommendGoods;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RecommendBaikeAdapter extends BaseAdapter implements StickyListHeadersAdapter,
		SectionIndexer {

	private Context mContext;
	/**
	 * Groups in display order. A group whose goods list is null takes no positions.
	 */
	public List<RecommendGoods> all = new ArrayList<>();

	public RecommendBaikeAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Appends groups without notifying the list; the caller must call notifyDataSetChanged for
	 * them to appear.
	 */
	public void addItems(List<RecommendGoods> goods){
		if(!CollectionsUtils.isEmpty(goods)){
			this.all.addAll(goods);
		}
	}
	
	/**
	 * Replaces all groups, and a null or empty list leaves the adapter empty. Like addItems, it
	 * does not notify the list.
	 */
	public void updateItems(List<RecommendGoods> goods){
		this.all.clear();
		if(!CollectionsUtils.isEmpty(goods)){
			this.all.addAll(goods);
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = View.inflate(mContext,
					R.layout.pinned_head_view_header, null);
			holder.title = (TextView) convertView.findViewById(com.velnorel.base.R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		CharSequence headerChar = all.get(getSectionForPosition(position)).getRecommendName();
		holder.title.setText(headerChar);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows in the same group share this id, which is how the sticky list knows they fall under
		// one header.
		return getSectionForPosition(position);
	}

	public View getHeaderOverlapView(int sec, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getCount() {
		// Sums the group sizes. For groups of 3, null and 2 goods, the count is 5.
		int res = 0;
		for (int i = 0; i < all.size(); i++) {
			if(all.get(i).getGoodsMetas() != null){
				res += all.get(i).getGoodsMetas().size();
			}
		}
		return res;
	}

	@Override
	public GoodsMeta getItem(int position) {
		// c is the flat position where group i starts. With groups of 3, null and 2, position 4
		// skips the null group, falls in the third group at c = 3 and returns its goods at index
		// 1. A position past the end returns null.
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getGoodsMetas() == null) continue;
			if (position >= c && position < c + all.get(i).getGoodsMetas().size()) {
				return all.get(i).getGoodsMetas().get(position - c);
			}
			c += all.get(i).getGoodsMetas().size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// New rows look up their views once in init, and recycled rows reuse the holder stored
			// in the tag.
			convertView = View.inflate(mContext, R.layout.row_baike_item,
					null);
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsMeta item = getItem(position);
		refreshView(holder,item);
		return convertView;
	}

	private void refreshView(ViewHolder holder,final GoodsMeta item){
		ImageLoader.getInstance().displayImage(item.getCover(), holder.imgIv,
				DisplayImageOptionsUtil.getNormalImageOptions());
		
		holder.nameTv.setText(item.getGdName());
		holder.timeTv.setText(item.getGdPubTime());
		holder.codeTv.setText(item.getGdSerialNo());
		if(TextUtils.isEmpty(item.getGdPubTime()) || TextUtils.isEmpty(item.getGdSerialNo())){
			holder.timeDivider.setVisibility(View.GONE);
		}else{
			holder.timeDivider.setVisibility(View.VISIBLE);
		}
		ViewHelper.setTextToView(holder.categoryTv, item.getGdClassName());
		
		// Every row hides its bottom divider, unlike BaikeAdapter, which hides it only on the last
		// row.
		holder.divider.setVisibility(View.GONE);
		
		// The listener is set again on each bind, so a recycled row opens its current item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long updateTime = System.currentTimeMillis();
				if(item.getLastUpdateTime() != null){
					updateTime = item.getLastUpdateTime().getTime();
				}
				WebInfoDetailActivity.enterActivity(mContext, 140, LongUtils.parseToLong(item.getGdId()),updateTime);
			}
		});
	}
	
	private class HeaderViewHolder {
		TextView title;
	}
	
	public static class ViewHolder {
		
		View itemView;
		ImageView imgIv;
		ForumTextView nameTv;
		TextView categoryTv;
		TextView timeTv;
		View timeDivider;
		TextView codeTv;
		View divider;
		
		public ViewHolder init(View view){
			this.itemView = view;
			this.imgIv = (ImageView) view.findViewById(R.id.goods_img_iv);
			this.nameTv = (ForumTextView) view.findViewById(R.id.goods_name_tv);
			this.categoryTv = (TextView) view.findViewById(R.id.goods_category_tv);
			this.timeTv = (TextView) view.findViewById(com.velnorel.trade.R.id.time_tv);
			this.timeDivider = view.findViewById(R.id.time_divider);
			this.codeTv = (TextView) view.findViewById(R.id.code_tv);
			this.divider = view.findViewById(com.velnorel.base.R.id.divider);
			return this;
		}
	}

	@Override
	public String[] getSections() {
		String[] res  = new String[all.size()];
		for(int i = 0 ; i < all.size() ; i ++){
			res[i] = all.get(i).getRecommendName();
		}
		return res;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last group. With an empty list the
		// loop never runs and 0 is returned. With groups of 3, null and 2, section 2 returns 3.
		if (section < 0)
			section = 0;
		if (section >= all.size())
			section = all.size() - 1;
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			if (section == i) { 
				return c;
			}
			if (all.get(i).getGoodsMetas() != null) {
				c += all.get(i).getGoodsMetas().size();
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int c = 0;
		// Inverse of getPositionForSection; a position outside every group returns -1.
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getGoodsMetas() == null) continue;
			if (position >= c && position < c + all.get(i).getGoodsMetas().size()) {
				return i;
			}
			c += all.get(i).getGoodsMetas().size();
		}
		return -1;
	}
	
	public void clear(){
		all.clear();
		notifyDataSetChanged();
	}
	
}
