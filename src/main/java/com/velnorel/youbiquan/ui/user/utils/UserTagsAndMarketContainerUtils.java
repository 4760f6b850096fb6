/*
 * Rebuilds two FlowLayout containers from data: one gets a tag chip per non-empty BisTag, the
 * other a chip per followed market. Each refresh method clears its container, inflates one row
 * view per item through its private builder, and adds only the non-null results, so calling
 * refresh again replaces the chips rather than appending to them.
 */
package com.velnorel.youbiquan.ui.user.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.model.BisTag;
import com.velnorel.base.widget.FlowLayout;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.market.utils.MarketUtils;
import com.zx.datamodels.market.bean.entity.Market;

import java.util.List;

public class UserTagsAndMarketContainerUtils {

	/**
	 * 刷新标签栏
	 * 
	 * @param tagsContainer
	 * @param tagList
	 * @param isSelected
	 * @param listener
	 */
	public static void refreshTagView(FlowLayout tagsContainer, List<BisTag> tagList,
			boolean isSelected, View.OnClickListener listener) {
		tagsContainer.removeAllViews();

		if (!CollectionsUtils.isEmpty(tagList)) {
			LayoutInflater inflater = LayoutInflater.from(tagsContainer.getContext());
			for (int i = 0; i < tagList.size(); i++) {
				BisTag bisTag = tagList.get(i);
				// Blank tags are skipped, yet i still counts them, so the index stored on each
				// view is the position in tagList, not the position in the container.
				if(!TextUtils.isEmpty(bisTag.getTag())){
					View tagItemView = getTagItemView(inflater, bisTag.getTag(), isSelected);

					if (tagItemView != null) {
						// The whole chip takes the tag's own selected state, while the inner text
						// view takes the shared isSelected flag set in getTagItemView.
						tagItemView.setSelected(bisTag.isSelected());

						tagsContainer.addView(tagItemView);

						tagItemView.setTag(i);
						if(bisTag.isHide()){
							// INVISIBLE rather than GONE, so a hidden tag keeps its slot and the
							// other chips do not shift.
							tagItemView.setVisibility(View.INVISIBLE);
						}else{
							tagItemView.setVisibility(View.VISIBLE);
						}
						if (listener != null) {
							tagItemView.setOnClickListener(listener);
						}
					}	
				}
			}
		}
	}

	private static View getTagItemView(LayoutInflater inflater, String tag, boolean isSelected) {
		View rowItem = null;
		if (!TextUtils.isEmpty(tag)) {
			rowItem = inflater.inflate(R.layout.row_tag_item, null);

			TextView tagTv = (TextView) rowItem.findViewById(R.id.tag_name_tv);
			tagTv.setSelected(isSelected);
			tagTv.setText(tag);
		}

		return rowItem;
	}

	/**
	 * 刷新关注市场
	 * 
	 * @param marketsContainer
	 * @param allMarkets
	 * @param followedMarkets
	 */
	public static void refreshMarketsView(FlowLayout marketsContainer, List<Market> allMarkets,
			String followedMarkets) {
		marketsContainer.removeAllViews();

		if (!CollectionsUtils.isEmpty(allMarkets)) {
			LayoutInflater inflater = LayoutInflater.from(marketsContainer.getContext());
			// Only the markets that getFollowedMarkets picks from allMarkets and the
			// followedMarkets string are shown; an empty allMarkets leaves the container empty.
			List<BisMarketModel> addedMarkets = MarketUtils.getFollowedMarkets(
					marketsContainer.getContext(), allMarkets, followedMarkets, false);
			for (int i = 0; i < addedMarkets.size(); i++) {
				View marketItemView = getMarketItemView(inflater, addedMarkets.get(i));
				if (marketItemView != null) {
					marketsContainer.addView(marketItemView);
				}
			}
		}
	}

	private static View getMarketItemView(LayoutInflater inflater, BisMarketModel bisMarketModel) {
		View rowItem = null;
		// Models without price data yield null, and the caller leaves them out.
		if (bisMarketModel != null && bisMarketModel.getMarketPriceHD() != null) {
			rowItem = inflater.inflate(com.velnorel.base.R.layout.app_row_market_simple_item, null);
			TextView marketTv = (TextView) rowItem.findViewById(com.velnorel.base.R.id.market_name);
			marketTv.setText(bisMarketModel.getMarketPriceHD().getMarketInfo().getShortName());
			rowItem.setSelected(true);
		}
		return rowItem;
	}

}
