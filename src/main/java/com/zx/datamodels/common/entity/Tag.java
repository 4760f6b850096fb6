/*
 * Serializable bean for one tag entry: its type, a sequence, a data id, a source id, and the tag's
 * name id and text. TAG_BLOG is a ready-made value for tagType. Every field is a wrapper type or a
 * string, so each stays null until its setter is called.
 */
package com.zx.datamodels.common.entity;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 6375753198428329139L;
	public static final String TAG_BLOG = "blogTag";
	
	private String tagType;
	private Long tagDataSeq;
	private Long tagDataId;	//tag id 的映射表
	private Long tagSourceId;	//记录来源文件的id

	/**
	 * Typed Integer, unlike the Long identifiers above, so its setter needs an Integer value.
	 */
	private Integer tagNameId;
	private String tagName;

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public Long getTagDataSeq() {
		return tagDataSeq;
	}

	public void setTagDataSeq(Long tagDataSeq) {
		this.tagDataSeq = tagDataSeq;
	}

	public Long getTagDataId() {
		return tagDataId;
	}
	
	public void setTagDataId(Long tagDataId) {
		this.tagDataId = tagDataId;
	}

	public Long getTagSourceId() {
		return tagSourceId;
	}

	public void setTagSourceId(Long tagSourceId) {
		this.tagSourceId = tagSourceId;
	}

	public Integer getTagNameId() {
		return tagNameId;
	}

	public void setTagNameId(Integer tagNameId) {
		this.tagNameId = tagNameId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
