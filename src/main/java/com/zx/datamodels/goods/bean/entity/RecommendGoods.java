/*
 * Pairs a display name with a list of GoodsMeta entries, forming one recommendation group.
 */
package com.zx.datamodels.goods.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of recommended 百科 entries.
 */
public class RecommendGoods implements Serializable {
	private static final long serialVersionUID = -4095902286267638601L;

	private String recommendName;
	/**
	 * Left null until set; no empty list is created by default, so check for null before
	 * iterating.
	 */
	private List<GoodsMeta> goodsMetas;

	public String getRecommendName() {
		return recommendName;
	}

	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}

	public List<GoodsMeta> getGoodsMetas() {
		return goodsMetas;
	}

	public void setGoodsMetas(List<GoodsMeta> goodsMetas) {
		this.goodsMetas = goodsMetas;
	}
}
