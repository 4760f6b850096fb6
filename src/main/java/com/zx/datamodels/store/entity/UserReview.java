/*
 * Plain serializable holder for one review of a user, where each getter and setter reads or writes
 * its field with no checks, so any field may be null.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;

/**
 * 用户评价: a review of a user (as buyer) written by the seller.
 */
public class UserReview implements Serializable {

	private static final long serialVersionUID = -776448854689784673L;

	/**
	 * An id only, while the user field holds a full User; the two refer to different people and
	 * are set independently.
	 */
	private Long reviewTarget;//被评价用户ID
	/**
	 * A boxed Float, so a missing rating stays null rather than 0, unlike the primitive stars of
	 * ReviewRequest.
	 */
	private Float reviewsRating;//评分
	private String reviewDescription;//评价内容
	/**
	 * The time is kept as text, so nothing here parses or checks its format.
	 */
	private String reviewDateStr;//评价时间
	private ProductDescription productDescription;//所评订单的商品描述
	private User user;//评价用户(卖方)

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
