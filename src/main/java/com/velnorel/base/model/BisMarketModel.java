/*
 * Wraps a MarketPriceHD price quote together with two UI flags, selected and hideable, on top of
 * DragParamsModel, and is marked Serializable. Both flags start false until set, and the flag
 * setters use a setIs prefix rather than plain setSelected or setHide.
 */
package com.velnorel.base.model;

import com.velnorel.base.common.drag.DragParamsModel;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.io.Serializable;

public class BisMarketModel extends DragParamsModel implements Serializable {
	private boolean isSelected;                 // 是否选择
	private boolean isHide;                     // 是否可以隐藏
	private MarketPriceHD marketPriceHD;        // 价格行情

	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean isHide() {
		return isHide;
	}
	public void setIsHide(boolean isHide) {
		this.isHide = isHide;
	}
	public MarketPriceHD getMarketPriceHD() {
		return marketPriceHD;
	}
	public void setMarketPriceHD(MarketPriceHD marketPriceHD) {
		this.marketPriceHD = marketPriceHD;
	}
}
