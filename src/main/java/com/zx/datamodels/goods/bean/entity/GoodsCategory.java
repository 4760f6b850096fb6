/*
 * Represents one node of a goods category tree as a serializable bean: cateParent holds the
 * parent's id, while childCategories and cateOptions carry nested child categories and option
 * items when a caller fills them. Nothing here links these together: setting childCategories does
 * not update the children's cateParent, and cateParentName is stored on its own, not derived from
 * cateParent. Only the cateName and cateDesc setters trim their input, keeping null as null; the
 * rest store values as given.
 */
package com.zx.datamodels.goods.bean.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsCategory implements Serializable{
	private static final long serialVersionUID = 5919732581503742430L;

	private Integer cateId;

	private Integer cateParent;

	private String cateName;

	private String cateDesc;

	private Boolean state;

	/**
	 * Byte, so an order value must lie between -128 and 127.
	 */
	private Byte cateOrder;
	
	private String cateParentName;
	
	private String cateLocate;
	
	private List<GoodsOptionItem> cateOptions;
	
	/**
	 * Stored by reference; the getter returns this same list, so changes made through it change
	 * this object.
	 */
	private List<GoodsCategory> childCategories;

	
	public Integer getCateId() {
		return cateId;
	}

	public void setCateId(Integer cateId) {
		this.cateId = cateId;
	}

	public Integer getCateParent() {
		return cateParent;
	}

	public void setCateParent(Integer cateParent) {
		this.cateParent = cateParent;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		// Trims surrounding whitespace, so " Stamps " is stored as "Stamps".
		this.cateName = cateName == null ? null : cateName.trim();
	}

	public String getCateDesc() {
		return cateDesc;
	}

	public void setCateDesc(String cateDesc) {
		this.cateDesc = cateDesc == null ? null : cateDesc.trim();
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public Byte getCateOrder() {
		return cateOrder;
	}

	public void setCateOrder(Byte cateOrder) {
		this.cateOrder = cateOrder;
	}

	public String getCateParentName() {
		return cateParentName;
	}

	public void setCateParentName(String cateParentName) {
		this.cateParentName = cateParentName;
	}

	public String getCateLocate() {
		return cateLocate;
	}

	public void setCateLocate(String cateLocate) {
		this.cateLocate = cateLocate;
	}

	public List<GoodsOptionItem> getCateOptions() {
		return cateOptions;
	}

	public void setCateOptions(List<GoodsOptionItem> cateOptions) {
		this.cateOptions = cateOptions;
	}

	public List<GoodsCategory> getChildCategories() {
		return childCategories;
	}

	public void setChildCategories(List<GoodsCategory> childCategories) {
		this.childCategories = childCategories;
	}
}
