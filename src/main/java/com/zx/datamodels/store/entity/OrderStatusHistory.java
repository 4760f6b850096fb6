package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 订单状态历史: one step of an order's state history, as listed by order/state/history and shown
 * as one entry of the order's time line.
 */
public class OrderStatusHistory implements Serializable {

	private static final long serialVersionUID = -158092847045414605L;

	private String orderStatusStr;//订单状态描述
	private String dateCreatedStr;//变更时间
	private String remark;//变更说明

	public OrderStatusHistory() {
		super();
	}

	public String getOrderStatusStr() {
		return orderStatusStr;
	}

	public void setOrderStatusStr(String orderStatusStr) {
		this.orderStatusStr = orderStatusStr;
	}

	public String getDateCreatedStr() {
		return dateCreatedStr;
	}

	public void setDateCreatedStr(String dateCreatedStr) {
		this.dateCreatedStr = dateCreatedStr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
