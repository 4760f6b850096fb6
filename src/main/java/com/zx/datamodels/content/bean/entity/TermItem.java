/*
 * Holds one entry of a home page Term. objType and objId name what it links to, and itemName,
 * itemImage, authorName, userEntity and showDate drive how it shows. price, amount, marketName and
 * saleFlag are filled only for trade items, and resourceList only for items with linked text; for
 * the rest they stay null.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a home page Term: what it links to (objType, a ContentTypeDef code, and objId), how
 * it shows, and the extra fields that trusteeship and feed items carry. Fields that do not apply
 * are null.
 */
public class TermItem implements Serializable {
	private static final long serialVersionUID = -4423340905008482426L;

	/**
	 * With objId it names the linked object; objId is a String, so ids of any form fit.
	 */
	private Integer objType;
	private String objId;
	private String itemName;
	private String itemImage;
	private String authorName;
	private User userEntity;
	/** 显示的时间文本 */
	private String showDate;
	/**
	 * Links found in the item's text, each with the text that stands for it.
	 */
	private List<FeedResource> resourceList;
	/** 价格 */
	private Double price;
	/** 数量 */
	private Integer amount;
	private String marketName;
	/** true 出售, false 求购 */
	private Boolean saleFlag;

	public TermItem() {
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public User getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(User userEntity) {
		this.userEntity = userEntity;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public List<FeedResource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<FeedResource> resourceList) {
		this.resourceList = resourceList;
	}

	/**
	 * Null for items with no price; unboxing it into a double then throws NullPointerException.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * Null when the item carries no amount; check before unboxing.
	 */
	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	/**
	 * Three states: true, false, or null for items that are not trades, so test with
	 * Boolean.TRUE.equals(...) rather than unboxing.
	 */
	public Boolean getSaleFlag() {
		return saleFlag;
	}

	public void setSaleFlag(Boolean saleFlag) {
		this.saleFlag = saleFlag;
	}
}
