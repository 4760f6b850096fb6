/*
 * Holds the two texts that name a product, its name and a title; Product and ProductReview each
 * carry one, and unset fields are null.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 商品描述
 */
public class ProductDescription implements Serializable {

	private static final long serialVersionUID = 2806351219169253942L;

	private String name;//商品名称
	private String title;//商品标题(交易所名称)

	public ProductDescription() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
