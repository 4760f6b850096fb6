package com.zx.datamodels.content.bean;

import java.io.Serializable;

/**
 * A resource linked from the text of a feed, comment or term item (a #topic#, an @user ...):
 * its type (a ContentTypeDef code, e.g. USER 40 for an @user) and id, and the text that stands
 * for it in the content.
 */
public class FeedResource implements Serializable {
	private static final long serialVersionUID = -775039362145899465L;

	private Integer objType;
	private String objId;
	private String content;

	public FeedResource() {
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
