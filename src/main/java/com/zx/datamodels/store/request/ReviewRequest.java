package com.zx.datamodels.store.request;

import com.zx.datamodels.common.request.IDRequest;

/**
 * 评价: the rating of the order given in idText (order/review/post).
 */
public class ReviewRequest extends IDRequest {

	private static final long serialVersionUID = 7893788405184598860L;

	private String reviewComment;//评价内容
	private float stars;//星数

	public ReviewRequest() {
		super();
	}

	public String getReviewComment() {
		return reviewComment;
	}

	public void setReviewComment(String reviewComment) {
		this.reviewComment = reviewComment;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}
}
