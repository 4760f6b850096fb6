/*
 * Represents one review left by a user: the product and merchant it concerns, by ID, a rating, the
 * text and time as display strings, plus the product's description and the reviewer in full.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;

/**
 * 商品评价: a review of a product (and of its merchant as seller) written by a user.
 */
public class ProductReview implements Serializable {

	private static final long serialVersionUID = -6907145164057095462L;

	/**
	 * The review points at product and merchant by ID only; productDescription supplies the names
	 * to show beside it.
	 */
	private Long productId;//商品ID
	private Long merchantId;//商户ID
	/**
	 * reviewsRating is a boxed Float, so null means no rating was set; unboxing it without a check
	 * throws NullPointerException.
	 */
	private Float reviewsRating;//评分
	private String reviewDescription;//评价内容
	private String reviewDateStr;//评价时间
	private ProductDescription productDescription;//商品描述
	private User user;//评价用户

	public ProductReview() {
		super();
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}

	public Float getReviewsRating() {
		return reviewsRating;
	}

	public void setReviewsRating(Float reviewsRating) {
		this.reviewsRating = reviewsRating;
	}

	public String getReviewDescription() {
		return reviewDescription;
	}

	public void setReviewDescription(String reviewDescription) {
		this.reviewDescription = reviewDescription;
	}

	public String getReviewDateStr() {
		return reviewDateStr;
	}

	public void setReviewDateStr(String reviewDateStr) {
		this.reviewDateStr = reviewDateStr;
	}

	public ProductDescription getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(ProductDescription productDescription) {
		this.productDescription = productDescription;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
