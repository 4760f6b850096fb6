/*
 * Serializable pairing of a ProductReview with a Byte review type, created either empty for setter
 * use or filled in one step by the two-argument constructor.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

public class MerchantReview implements Serializable {

	private static final long serialVersionUID = 6280427963977639800L;
	/**
	 * Package-private, so classes in the same package can read or change these fields directly
	 * without going through the accessors.
	 */
	ProductReview review;
	Byte reviewType;
	
	public MerchantReview() {
		super();
	}
	public MerchantReview(ProductReview review, Byte reviewType) {
		super();
		this.review = review;
		this.reviewType = reviewType;
	}
	public ProductReview getReview() {
		return review;
	}
	public void setReview(ProductReview review) {
		this.review = review;
	}
	public Byte getReviewType() {
		return reviewType;
	}
	public void setReviewType(Byte reviewType) {
		this.reviewType = reviewType;
	}
	
}
