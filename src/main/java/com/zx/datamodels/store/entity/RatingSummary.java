/*
 * Keeps running review statistics for one target, named by reviewType and targetId: a count for
 * each star level from one to five, plus stored rating, average and total fields. The factory
 * methods build a summary with all five star counts at 0, copy the review's rating and choose the
 * target id from the review type. plusStar and minusStar then add or remove single reviews in the
 * star counts. The counts are Integer objects, so they must be set before plusStar or minusStar
 * runs; the factories do this.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 评分统计对象
 */
public class RatingSummary implements Serializable{
	
	
	private static final long serialVersionUID = -5851899211418040504L;

	private Long ratingSumId;//评价统计ID
	
	private Date dateCreated;

    private Date dateModified;

    private String updtId;

    /**
     * Like reviewAvg and reviewCount, this changes only through its setter or the factories;
     * plusStar and minusStar leave it alone.
     */
    private Float reviewsRating;//真实评价累计

    private Integer reviewAvg;//评价平均分值

    private Integer reviewCount;//评价总数

    private Integer oneStarCount;//一星数

    private Integer twoStarCount;//两星数

    private Integer threeStarCount;//三星数

    private Integer fourStarCount;//四星数

    private Integer fiveStarCount;//五星数

    private Byte reviewType;//评价类型,商品、商户、用户(托管)

    private Long targetId;//评价目标ID

	public Long getRatingSumId() {
		return ratingSumId;
	}

	public void setRatingSumId(Long ratingSumId) {
		this.ratingSumId = ratingSumId;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateModified() {
		return dateModified;
	}

	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}

	public String getUpdtId() {
		return updtId;
	}

	public void setUpdtId(String updtId) {
		// Trims surrounding whitespace; null stays null.
		this.updtId = updtId == null ? null : updtId.trim();
	}

	public Float getReviewsRating() {
		return reviewsRating;
	}

	public void setReviewsRating(Float reviewsRating) {
		this.reviewsRating = reviewsRating;
	}

	public Integer getReviewAvg() {
		return reviewAvg;
	}

	public void setReviewAvg(Integer reviewAvg) {
		this.reviewAvg = reviewAvg;
	}

	public Integer getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(Integer reviewCount) {
		this.reviewCount = reviewCount;
	}

	public Integer getOneStarCount() {
		return oneStarCount;
	}

	public void setOneStarCount(Integer oneStarCount) {
		this.oneStarCount = oneStarCount;
	}

	public Integer getTwoStarCount() {
		return twoStarCount;
	}

	public void setTwoStarCount(Integer twoStarCount) {
		this.twoStarCount = twoStarCount;
	}

	public Integer getThreeStarCount() {
		return threeStarCount;
	}

	public void setThreeStarCount(Integer threeStarCount) {
		this.threeStarCount = threeStarCount;
	}

	public Integer getFourStarCount() {
		return fourStarCount;
	}

	public void setFourStarCount(Integer fourStarCount) {
		this.fourStarCount = fourStarCount;
	}

	public Integer getFiveStarCount() {
		return fiveStarCount;
	}

	public void setFiveStarCount(Integer fiveStarCount) {
		this.fiveStarCount = fiveStarCount;
	}

	public Byte getReviewType() {
		return reviewType;
	}

	public void setReviewType(Byte reviewType) {
		this.reviewType = reviewType;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
	
	/**
	 * 增加相应的星星数
	 * @param plusStar
	 */
	public void plusStar(Float plusStar){
		// The rating is cut to an int by intValue, which truncates. 4.7 counts as a four-star
		// review, while 0.5 or 6 matches no branch and changes nothing. A null argument, or a null
		// count in the matching branch, throws NullPointerException on unboxing.
		if (5 == plusStar.intValue()) {
			this.fiveStarCount = this.fiveStarCount + 1;
		}else if (4 == plusStar.intValue()) {
			this.fourStarCount = this.fourStarCount + 1;
		}else if (3 == plusStar.intValue()) {
			this.threeStarCount = this.threeStarCount + 1;
		}else if (2 == plusStar.intValue()) {
			this.twoStarCount = this.twoStarCount + 1;
		}else if (1 == plusStar.intValue()) {
			this.oneStarCount = this.oneStarCount + 1;
		}
	}
	
	/**
	 * 减掉相应星星数
	 * @param minusStar
	 */
	public void minusStar(Float minusStar){
		// Mirrors plusStar with the same truncation. There is no lower bound, so removing a
		// three-star review while threeStarCount is 0 leaves it at -1.
		if (1 == minusStar.intValue()) {
			this.oneStarCount = this.oneStarCount - 1;
		}else if (2 == minusStar.intValue()) {
			this.twoStarCount = this.twoStarCount - 1;
		}else if (3 == minusStar.intValue()) {
			this.threeStarCount = this.threeStarCount - 1;
		}else if (4 == minusStar.intValue()) {
			this.fourStarCount = this.fourStarCount - 1;
		}else if (5 == minusStar.intValue()) {
			this.fiveStarCount = this.fiveStarCount - 1;
		}
	}
		
	/**
	 * 具体评价类型
	 */
	public static class ReviewType{
		/*********************商户基本属性***************************/
		/*********************商户为托管方时***************************/
		/**
		 * 为托管方时服务准确度评分
		 */
		public final static Byte MERCHNT_OF_HOST_STOCK = 11;
		/**
		 * 评价类型开始
		 */
		public final static Byte MERCHNT_START = 11;
		/*********************商户为卖家时***************************/
		/**
		 * 为卖家时服务准确度评分
		 */
		public final static Byte MERCHNT_OF_SPOT_GOODS = 21;
		/**
		 * 评价类型结束
		 */
		public final static Byte MERCHNT_END = 29;
		/*********************用户基本属性***************************/
		/**
		 * 卖家评价买家
		 */
		public final static Byte BUYER = 1;
		/**
		 * 买家作为卖家实物时
		 */
		public final static Byte BUYER_OF_GOODS = 2;
		/**********************商品基本属性***************************/
		/**
		 * 商品评价
		 */
		public final static Byte PRODUCT =31;

		
	}
	
	/**
	 * 
	 * <b>功能说明：</b>默认评价统计值
	 * 
	 * @param productReview
	 * @param status
	 * @return
	 */
	public static RatingSummary defaultRatingSummary(ProductReview productReview,Byte status){
		// Every star count starts at 0 so that plusStar can add to it. reviewCount, reviewAvg and
		// dateModified stay null.
		RatingSummary summary = new RatingSummary();
		summary.setOneStarCount(0);
		summary.setTwoStarCount(0);
		summary.setThreeStarCount(0);
		summary.setFourStarCount(0);
		summary.setFiveStarCount(0);
		summary.setReviewsRating(productReview.getReviewsRating());
		summary.setDateCreated(new Date());;
		// status is compared with ==, which tests Byte identity. Autoboxed and Byte.valueOf values
		// share the cached instance for each byte value and so match; a Byte built with new Byte
		// does not. Status 11 or 21 targets the review's merchant id and 31 its product id. Any
		// other value, such as 2, still returns a summary, with reviewType and targetId left null.
		if(status == ReviewType.MERCHNT_OF_HOST_STOCK || 
			status == ReviewType.MERCHNT_OF_SPOT_GOODS){
			summary.setReviewType(status);
			summary.setTargetId(productReview.getMerchantId());
		}else if(status == ReviewType.PRODUCT){
			summary.setReviewType(status);
			summary.setTargetId(productReview.getProductId());
		}
		return summary;
	}
	
	/**
	 * 
	 * <b>功能说明：</b>用户评价默认统计值，仅支持BUYER类型，其他类型返回null
	 * 
	 * @param userReview
	 * @param type
	 * @return
	 */
	public static RatingSummary defaultRatingSummary(UserReview userReview , Byte type){
		RatingSummary summary = new RatingSummary();
		summary.setOneStarCount(0);
		summary.setTwoStarCount(0);
		summary.setThreeStarCount(0);
		summary.setFourStarCount(0);
		summary.setFiveStarCount(0);
		summary.setReviewsRating(userReview.getReviewsRating());
		summary.setDateCreated(new Date());;
		// Follows the same == identity rule as the product overload. With type 2 (BUYER_OF_GOODS)
		// the zeroed summary is discarded and null is returned, so callers must check for null
		// before using the result.
		if(type == ReviewType.BUYER){
			summary.setReviewType(type);
			summary.setTargetId(userReview.getReviewTarget());
		}else{
			summary=null;
		}
		return summary;
	}
}
