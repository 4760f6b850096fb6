/*
 * Carries blog lookup criteria, adding blog-specific fields to what BaseQuery holds. Every field
 * starts as null, and each setter stores its argument unchanged, with no trimming or checking, so
 * whatever a caller sets is passed on as given. The explicit serialVersionUID keeps serialized
 * forms readable across builds as long as it stays the same.
 */
package com.zx.datamodels.content.query;

import com.zx.datamodels.common.query.BaseQuery;

import java.io.Serializable;
import java.util.Date;

public class BlogQuery extends BaseQuery implements Serializable{

	private static final long serialVersionUID = -1942607236465926638L;

	private Long userId;

	/**
	 * Integer rather than int, so null stays distinct from every real type code; BlogDef supplies
	 * defaults such as DEFAULT_BLOG_TYPE.
	 */
	private Integer blogType;
	
	private String blogTitle;
	
	private Integer  blogStatus;
	
	private Integer recommend;
	
	/**
	 * Upper-bound date paired with lessThanOpenDate; java.util.Date is mutable, and the setter
	 * keeps the caller's instance, not a copy.
	 */
	private Date lessThanCreateDate;
	/**
	 * 小于打开后推送时间
	 */
	private Date lessThanOpenDate;
	
	/**
	 * 是否相关
	 */
	private String isRel;
	
	/**
	 * 是否删除
	 */
	private String isDel;
	
	
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getBlogType() {
		return blogType;
	}

	public void setBlogType(Integer blogType) {
		this.blogType = blogType;
	}

	public String getBlogTitle() {
		return blogTitle;
	}

	public void setBlogTitle(String blogTitle) {
		this.blogTitle = blogTitle;
	}

	public Integer getBlogStatus() {
		return blogStatus;
	}

	public void setBlogStatus(Integer blogStatus) {
		this.blogStatus = blogStatus;
	}

	public Integer getRecommend() {
		return recommend;
	}

	public void setRecommend(Integer recommend) {
		this.recommend = recommend;
	}

	public Date getLessThanCreateDate() {
		return lessThanCreateDate;
	}

	public void setLessThanCreateDate(Date lessThanCreateDate) {
		this.lessThanCreateDate = lessThanCreateDate;
	}

	public Date getLessThanOpenDate() {
		return lessThanOpenDate;
	}

	public void setLessThanOpenDate(Date lessThanOpenDate) {
		this.lessThanOpenDate = lessThanOpenDate;
	}

	public String getIsRel() {
		return isRel;
	}

	public void setIsRel(String isRel) {
		this.isRel = isRel;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	
}
