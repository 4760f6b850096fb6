/*
 * Holds one count per order state for a status overview, as plain fields with getters and setters
 * and no logic of its own. The counts are primitive ints, so a new summary reports 0 for every
 * state until a setter fills it in.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 订单状态统计
 */
public class OrderStatusSummary implements Serializable{

	private static final long serialVersionUID = -7507518159506766774L;
	
	
	private int toPayCount;//待付款
	
	private int toDeliverCount;//待发货
	
	private int toConfirmCount;//待确认

	private int toCommentCount;//待评价

	private int toRefundCount;//退款中

	public int getToPayCount() {
		return toPayCount;
	}

	public void setToPayCount(int toPayCount) {
		this.toPayCount = toPayCount;
	}

	public int getToConfirmCount() {
		return toConfirmCount;
	}

	public void setToConfirmCount(int toConfirmCount) {
		this.toConfirmCount = toConfirmCount;
	}

	public int getToCommentCount() {
		return toCommentCount;
	}

	public void setToCommentCount(int toCommentCount) {
		this.toCommentCount = toCommentCount;
	}

	public int getToRefundCount() {
		return toRefundCount;
	}

	public void setToRefundCount(int toRefundCount) {
		this.toRefundCount = toRefundCount;
	}

	public int getToDeliverCount() {
		return toDeliverCount;
	}

	public void setToDeliverCount(int toDeliverCount) {
		this.toDeliverCount = toDeliverCount;
	}
	
}
