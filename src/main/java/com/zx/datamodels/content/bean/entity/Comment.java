/*
 * Holds one comment as the server sends it: its id, author, text, image URLs joined by commas, the
 * posting time as display text, a like count, and the resources linked from its text. BizComment
 * pairs it with whether the current user liked it.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;
import java.util.List;

/**
 * 评论实体. postDateStr is the display text of the posting time.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 2503931413991412242L;

	private Long commentId;
	private User user;
	private String postContent;
	/** 图片 URL, 逗号分隔 */
	private String images;
	private String postDateStr;
	/** 点赞数 */
	private Integer praiseNum;
	/** 资源列表 */
	private List<FeedResource> resourceList;

	public Comment() {
	}

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	/**
	 * Returns the raw string with commas between URLs; the caller splits it.
	 */
	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getPostDateStr() {
		return postDateStr;
	}

	public void setPostDateStr(String postDateStr) {
		this.postDateStr = postDateStr;
	}

	/**
	 * A wrapper, so it is null when no count was sent, and unboxing it into an int then throws.
	 */
	public Integer getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}

	/**
	 * Each entry's content is the text that stands for that resource inside postContent.
	 */
	public List<FeedResource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<FeedResource> resourceList) {
		this.resourceList = resourceList;
	}
}
