package com.zx.datamodels.store.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.store.entity.Order;

/**
 * Carries an Order whose state or remarks are to be changed (order/status/*, order/refund/*).
 */
public class ModifyOrderRequest extends Request {

	private static final long serialVersionUID = -6120373630236679771L;

	private Order order;

	public ModifyOrderRequest() {
		super();
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
