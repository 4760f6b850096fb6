/*
 * Holds one feed post: its text, title, images, attached resources, counters and author, and it
 * extends DocHighLight. Several getters work out values instead of only returning the field. Text
 * and title lose control characters, and the date string is formatted from dateline when one is
 * set. The image and resource lists fall back to parsing the images and resource strings. Fastjson
 * leaves dateline and resource out of serialized JSON, so the output carries datelineStr and
 * resourceList in their place.
 */
package com.zx.datamodels.content.bean.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 动态实体
 */
public class Feed extends DocHighLight implements Serializable {
	// Fields
	private static final long serialVersionUID = 3569000815676233872L;

	private Long feedId;
	private Integer objType;
	private String objId;
	@JSONField(serialize = false)
	private Timestamp dateline;// 时间戳
	/**
	 * Read only while dateline is null; once a dateline is set, getDatelineStr ignores this field.
	 */
	private String datelineStr;
	private String feedcontent;// 动态内容
	private Long refsrcFeedId;// 被转载的动态id
	private Long relateId;
	private String images;
	private String hashtemplate;
	private String feedTitle;
	private Integer repostNum;
	private Integer commentNum;// 评论数
	private Integer praiseNum;// 点赞数

	private User user;
	private Long userId;
	/**
	 * An optional ready-made list. While it is null, getImagesList splits images by comma on each
	 * call.
	 */
	private List<String> imagesList;
	private String highLightFeedcontent;// 高亮的feedcontent
	private List<FeedResource> resourceList;// 资源列表
	@JSONField(serialize = false)
	private String resource;
	private String types;

	// Constructors

	/** default constructor */
	public Feed() {
	}

	public String getHighLightFeedcontent() {
		return highLightFeedcontent;
	}

	public void setHighLightFeedcontent(String highLightFeedcontent) {
		this.highLightFeedcontent = highLightFeedcontent;
	}

	/**
	 * A list stored with setResourceList wins even when resource is also set. The parsed list is
	 * not kept, so each call parses again and edits to the returned list are lost. Malformed JSON
	 * makes fastjson throw. A null or empty resource gives null, not an empty list.
	 */
	public List<FeedResource> getResourceList() {
		// 未设置resourceList时从resource的JSON中解析
		if (this.resourceList != null) {
			return resourceList;
		} else if (!StringUtils.isEmpty(this.resource)) {
			return JSON.parseArray(this.resource, FeedResource.class);
		} else {
			return null;
		}
	}

	public void setResourceList(List<FeedResource> resourceList) {
		this.resourceList = resourceList;
	}

	public Long getFeedId() {
		return feedId;
	}

	public void setFeedId(Long feedId) {
		this.feedId = feedId;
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

	public String getFeedcontent() {
		return feedcontent != null && feedcontent.length() > 0
				? feedcontent.replaceAll(
						"[\\p{Cntrl}&&[^\r\n\t]]", "") : feedcontent;
	}

	public void setFeedcontent(String feedcontent) {
		this.feedcontent = feedcontent;
	}

	public Timestamp getDateline() {
		return dateline;
	}

	public void setDateline(Timestamp dateline) {
		this.dateline = dateline;
	}

	public String getHashtemplate() {
		return hashtemplate;
	}

	public void setHashtemplate(String hashtemplate) {
		this.hashtemplate = hashtemplate;
	}

	/**
	 * Uses the same control-character filter as getFeedcontent.
	 */
	public String getFeedTitle() {
		return feedTitle != null && feedTitle.length() > 0 ? feedTitle
				.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "") : feedTitle;
	}

	public void setFeedTitle(String feedTitle) {
		this.feedTitle = feedTitle;
	}

	public Long getRefsrcFeedId() {
		return refsrcFeedId;
	}

	public void setRefsrcFeedId(Long refsrcFeedId) {
		this.refsrcFeedId = refsrcFeedId;
	}

	public Integer getRepostNum() {
		return repostNum;
	}

	public void setRepostNum(Integer repostNum) {
		this.repostNum = repostNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}

	public Long getRelateId() {
		return relateId;
	}

	public void setRelateId(Long relateId) {
		this.relateId = relateId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * dateline takes priority. When it is set, the result is a friendly format of it and any
	 * stored string is ignored.
	 */
	public String getDatelineStr() {
		return this.dateline == null ? datelineStr : DateUtil
				.friendlyFormat(this.dateline);
	}

	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Not cached: while imagesList stays null, the split list is rebuilt on every call.
	 */
	public List<String> getImagesList() {
		return imagesList != null ? imagesList : StringUtils
				.splitToListByComma(images);
	}

	public void setImagesList(List<String> imagesList) {
		this.imagesList = imagesList;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}
}
