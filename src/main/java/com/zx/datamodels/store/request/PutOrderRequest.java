/*
 * Request body carrying the item list of a new order; the setter stores whatever list it gets,
 * with no null or empty check.
 */
package com.zx.datamodels.store.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.store.entity.OrderItem;

import java.util.List;

/**
 * 下单: the items of a new order (order/put).
 */
public class PutOrderRequest extends Request {

	private static final long serialVersionUID = 8941522276725922151L;

	private List<OrderItem> items;

	public PutOrderRequest() {
		super();
	}

	public List<OrderItem> getItems() {
		return items;
	}

	public void setItems(List<OrderItem> items) {
		this.items = items;
	}
}
