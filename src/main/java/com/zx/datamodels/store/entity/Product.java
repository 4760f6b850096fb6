/*
 * Represents one merchant offer, either to sell or to buy as saleBuyFlag says. The offer's text,
 * availability and specification sit in separate nested objects, and the owning Merchant is
 * attached in full.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 商品: a buy or sell offer of a merchant, with its description, availability (price, quantity,
 * deadline) and transaction type (see Order.OrderTypeDef).
 */
public class Product implements Serializable {

	private static final long serialVersionUID = -7973436077787560320L;

	private Long productId;//商品ID
	/**
	 * saleBuyFlag is boxed, so null means unset; test it with Boolean.TRUE.equals rather than
	 * unboxing it.
	 */
	private Boolean saleBuyFlag;//true 出售, false 求购
	/**
	 * Uses the same codes as Order.orderType: 0 for a guaranteed trade and 1 for a trade the two
	 * parties settle themselves.
	 */
	private Integer transactionType;//交易方式, Order.OrderTypeDef
	private String transactionTypeDesc;//交易方式描述
	/**
	 * Per its comment, minPrice holds the current lowest price or else the highest one, so read it
	 * together with saleBuyFlag.
	 */
	private Double minPrice;//当前最低(最高)价
	private ProductDescription productDesc;//商品描述
	private ProductAvailability productAvailability;//商品可用性
	/**
	 * The specification is typed as HostStockProductMeta, so it always takes that form here.
	 */
	private HostStockProductMeta productMeta;//商品规格
	private Merchant merchant;//商户

	public Product() {
		super();
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Boolean getSaleBuyFlag() {
		return saleBuyFlag;
	}

	public void setSaleBuyFlag(Boolean saleBuyFlag) {
		this.saleBuyFlag = saleBuyFlag;
	}

	public Integer getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}

	public String getTransactionTypeDesc() {
		return transactionTypeDesc;
	}

	public void setTransactionTypeDesc(String transactionTypeDesc) {
		this.transactionTypeDesc = transactionTypeDesc;
	}

	public Double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}

	public ProductDescription getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(ProductDescription productDesc) {
		this.productDesc = productDesc;
	}

	public ProductAvailability getProductAvailability() {
		return productAvailability;
	}

	public void setProductAvailability(ProductAvailability productAvailability) {
		this.productAvailability = productAvailability;
	}

	public HostStockProductMeta getProductMeta() {
		return productMeta;
	}

	public void setProductMeta(HostStockProductMeta productMeta) {
		this.productMeta = productMeta;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
}
