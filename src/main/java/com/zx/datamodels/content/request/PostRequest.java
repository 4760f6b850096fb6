package com.zx.datamodels.content.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.content.bean.FeedResource;

import java.util.List;

/**
 * Posts a feed, a comment on the object given by objType (a ContentTypeDef code) and objId, or a
 * report on such an object (type is the kind of report).
 */
public class PostRequest extends Request {
	private static final long serialVersionUID = -3419663534963506586L;

	private int objType;
	private String objId;
	private int type;
	private String content;
	/** 图片 URL, 逗号分隔 */
	private String images;
	/** 内容中的 #话题#、@用户 等资源 */
	private List<FeedResource> relatedResource;
	/** 评论是否同时生成动态 */
	private boolean feedNeeded;

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public List<FeedResource> getRelatedResource() {
		return relatedResource;
	}

	public void setRelatedResource(List<FeedResource> relatedResource) {
		this.relatedResource = relatedResource;
	}

	public boolean isFeedNeeded() {
		return feedNeeded;
	}

	public void setFeedNeeded(boolean feedNeeded) {
		this.feedNeeded = feedNeeded;
	}
}
