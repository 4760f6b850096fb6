/*
 * Describes one offer of a product: its price, stock quantity, per-order limits, availability
 * date, region and status, linked to the product and its spec by id. Most accessors store and
 * return values unchanged. The region setters trim whitespace, and getDateAvailableStr formats
 * dateAvailable when no display string was set. The per-order minimum and maximum are stored
 * without any check against each other or against quantity.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 商品可用性
 */
public class ProductAvailability implements Serializable{
	
	
	private static final long serialVersionUID = 2174437961549272874L;

	private Long productAvailId;//产品可用性ID

	private Long productId;//商品ID

	private Date dateAvailable;//上架时间

	private Boolean freeShipping;//是否免运费

	private Integer quantity;//商品总数量

	private Integer quantityOrdMax;//单笔订单限制购买数量

	private Integer quantityOrdMin;//单笔订单至少购买数量

	private Boolean status;//商品规格状态

	private String region;//区域信息

	private String regionVariant;//区域变量属性

	/**
	 * Held as a Double, a binary floating-point type, so decimal prices may not be represented
	 * exactly.
	 */
	private Double productPrice;//商品金额

	private String remark;//备注
	
	private Long productMetaId;//商品规格ID
	
	/**
	 * Optional preformatted form of dateAvailable. Once set, getDateAvailableStr returns it in
	 * place of the Date, even if the two disagree.
	 */
	private String dateAvailableStr;
	
	private Integer transactionType;
	
	public Long getProductAvailId() {
		return productAvailId;
	}

	public void setProductAvailId(Long productAvailId) {
		this.productAvailId = productAvailId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Date getDateAvailable() {
		return dateAvailable;
	}

	public void setDateAvailable(Date dateAvailable) {
		this.dateAvailable = dateAvailable;
	}

	public Boolean getFreeShipping() {
		return freeShipping;
	}

	public void setFreeShipping(Boolean freeShipping) {
		this.freeShipping = freeShipping;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getQuantityOrdMax() {
		return quantityOrdMax;
	}

	public void setQuantityOrdMax(Integer quantityOrdMax) {
		this.quantityOrdMax = quantityOrdMax;
	}

	public Integer getQuantityOrdMin() {
		return quantityOrdMin;
	}

	public void setQuantityOrdMin(Integer quantityOrdMin) {
		this.quantityOrdMin = quantityOrdMin;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		// Trims surrounding whitespace, so " east " is stored as "east"; null stays null instead
		// of failing. setRegionVariant does the same, but setRemark stores its value untrimmed.
		this.region = region == null ? null : region.trim();
	}

	public String getRegionVariant() {
		return regionVariant;
	}

	public void setRegionVariant(String regionVariant) {
		this.regionVariant = regionVariant == null ? null : regionVariant.trim();
	}

	public Double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Double productPrice) {
		this.productPrice = productPrice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getProductMetaId() {
		return productMetaId;
	}

	public void setProductMetaId(Long productMetaId) {
		this.productMetaId = productMetaId;
	}

	public String getDateAvailableStr() {
		// Returns an explicitly set string as is. Otherwise it formats dateAvailable with the
		// pattern obtained from DateUtil.ymdHmDash through get() on each call. The result is not
		// cached, so later changes to dateAvailable show up in the next call.
		return dateAvailableStr != null ? dateAvailableStr : DateUtil.toString(dateAvailable, DateUtil.ymdHmDash.get());
		
	}

	public void setDateAvailableStr(String dateAvailableStr) {
		this.dateAvailableStr = dateAvailableStr;
	}

	public Integer getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}
	
	
	
	
}
