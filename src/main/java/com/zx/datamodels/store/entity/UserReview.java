package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 用户评价: a review of a user (as buyer) written by the seller.
 */
public class UserReview implements Serializable {

	private static final long serialVersionUID = -776448854689784673L;

	private Long reviewTarget;//被评价用户ID
	private Float reviewsRating;//评分

	public UserReview() {
		super();
	}

	public Long getReviewTarget() {
		return reviewTarget;
	}

	public void setReviewTarget(Long reviewTarget) {
		this.reviewTarget = reviewTarget;
	}

	public Float getReviewsRating() {
		return reviewsRating;
	}

	public void setReviewsRating(Float reviewsRating) {
		this.reviewsRating = reviewsRating;
	}
}
