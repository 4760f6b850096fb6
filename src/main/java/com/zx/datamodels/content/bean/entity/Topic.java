/*
 * Holds one discussion topic: its id, type code, name, introduction, avatar image and creator
 * name. It extends DocHighLight; BizTopic pairs it with its feed count, and CreateTopicRequest
 * sends one to be created.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;

import java.io.Serializable;

/**
 * 话题实体. topicType: 101 必读, 102 价值, 103 情绪, 104 人物, 105 其他.
 */
public class Topic extends DocHighLight implements Serializable {
	private static final long serialVersionUID = 4553688040551603941L;

	private Long topicId;
	/**
	 * An Integer, so it is null when unset; only 101 to 105 have the meanings given above.
	 */
	private Integer topicType;
	/** 话题名称 */
	private String topicContent;
	/** 话题介绍 */
	private String topicDesc;
	/**
	 * The topic's avatar image, kept as a string.
	 */
	private String topicAvatar;
	/** 创建者名称 */
	private String authorName;

	public Topic() {
	}

	/**
	 * Null on a topic not yet created, since the server assigns the id.
	 */
	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public Integer getTopicType() {
		return topicType;
	}

	public void setTopicType(Integer topicType) {
		this.topicType = topicType;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public String getTopicAvatar() {
		return topicAvatar;
	}

	public void setTopicAvatar(String topicAvatar) {
		this.topicAvatar = topicAvatar;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
}
