/*
 * Holds what an Order line shows of its product (name, title, remark, unit price) next to two
 * counts; every field is boxed, so unset ones read as null.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 订单商品: one product line of an Order, with the quantity ordered and the quantity finally
 * delivered.
 */
public class OrderProduct implements Serializable {

	private static final long serialVersionUID = -7459671235719589202L;

	private Long orderProductId;//订单商品ID
	private String productName;//商品名称
	private String productTitle;//商品标题(交易所名称)
	private String productRemark;//商品备注
	/**
	 * A line value can be worked out as productPrice times a quantity, e.g. 2.5 × 4 = 10.0; no
	 * such total is stored here, and Order keeps orderTotal as a separate field.
	 */
	private Double productPrice;//商品单价
	private Integer productQuantity;//购买数量
	/**
	 * deliveryQuanlity is kept apart from productQuantity and may differ from it, for example 10
	 * bought and 8 delivered.
	 */
	private Integer deliveryQuanlity;//实际交付数量

	public OrderProduct() {
		super();
	}

	public Long getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(Long orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductRemark() {
		return productRemark;
	}

	public void setProductRemark(String productRemark) {
		this.productRemark = productRemark;
	}

	public Double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Double productPrice) {
		this.productPrice = productPrice;
	}

	public Integer getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(Integer productQuantity) {
		this.productQuantity = productQuantity;
	}

	public Integer getDeliveryQuanlity() {
		return deliveryQuanlity;
	}

	public void setDeliveryQuanlity(Integer deliveryQuanlity) {
		this.deliveryQuanlity = deliveryQuanlity;
	}
}
