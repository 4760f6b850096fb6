package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 订单状态历史: one step of an order's state history, as listed by order/state/history.
 */
public class OrderStatusHistory implements Serializable {

	private static final long serialVersionUID = -158092847045414605L;

	public OrderStatusHistory() {
		super();
	}
}
