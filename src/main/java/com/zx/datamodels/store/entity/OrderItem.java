package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 下单项: one product and the quantity to order, sent in a PutOrderRequest.
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 6983885102923041804L;

	private Long productId;//商品ID
	private Integer quantity;//购买数量

	public OrderItem() {
		super();
	}

	public OrderItem(Long productId, Integer quantity) {
		super();
		this.productId = productId;
		this.quantity = quantity;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
}
