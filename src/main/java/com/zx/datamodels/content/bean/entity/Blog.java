/*
 * Carries one blog post: its text, image, counters, status codes, tags and author, and it extends
 * DocHighLight. newDefaultBlog builds a post preset with the BlogDef defaults and the current
 * time. Three getters work out their result instead of only returning the field. The image path
 * becomes a full URL, the create date is formatted on demand, and the abstract is built once from
 * the body and then kept in its field.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.common.entity.Tag;
import com.zx.datamodels.content.constants.BlogDef;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.PicSize;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Blog entity.
 */

public class Blog extends DocHighLight implements Serializable {

	private static final long serialVersionUID = 3569000815676233872L;
	// Fields

	private String metaKeywords;
	private String metaDescription;
	private String blogTitle;
	private String blogImage;
	private Integer blogType;
	private String blogFrom;
	private String caijiAddr;
	private Integer commentnum;
	private Integer readNum;
	private String blogContent;
	/**
	 * 博文正文的摘要提示语
	 */
	private String absContent;
	private Integer blogStatus;
	private String isRel;
	private Timestamp createDate;
	private Timestamp modifyDate;
	private Timestamp openDate;
	private Long blogId;
	private Long requser;
	private Integer pushFlag;
	private Integer recommend;

	// Constructors

	/** default constructor */
	public Blog() {
	}

	/**
	 * Builds a post ready to fill in. Status, type, push flag and recommend come from BlogDef,
	 * isRel is "N", and the three dates get the current time. Each date reads the clock on its
	 * own, so the three can differ by a millisecond or so.
	 */
	public static Blog newDefaultBlog() {
		Blog blog = new Blog();
		blog.setBlogStatus(BlogDef.DEFAULT_BLOG_STATUS);
		blog.setBlogType(BlogDef.DEFAULT_BLOG_TYPE);
		blog.setIsRel("N");
		blog.setPushFlag(BlogDef.DEFAULT_PUSH_FLAG);
		blog.setRecommend(BlogDef.DEFAULT_RECOMMEND);
		blog.setCreateDate(new Timestamp(System.currentTimeMillis()));
		blog.setModifyDate(new Timestamp(System.currentTimeMillis()));
		blog.setOpenDate(new Timestamp(System.currentTimeMillis()));
		blog.setTags(new ArrayList<Tag>());
		return blog;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	public String getMetaDescription() {
		return metaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public Timestamp getOpenDate() {
		return openDate;
	}

	public void setOpenDate(Timestamp openDate) {
		this.openDate = openDate;
	}

	public Integer getPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(Integer pushFlag) {
		this.pushFlag = pushFlag;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * Starts as an empty list, so getTags returns null only after setTags(null). newDefaultBlog
	 * swaps in another empty list.
	 */
	private List<Tag> tags = new ArrayList<Tag>();

	private String blogStatusDesc;

	private String blogTypeDesc;

	public String getBlogStatusDesc() {
		return blogStatusDesc;
	}

	public void setBlogStatusDesc(String blogStatusDesc) {
		this.blogStatusDesc = blogStatusDesc;
	}

	public String getBlogTypeDesc() {
		return blogTypeDesc;
	}

	public void setBlogTypeDesc(String blogTypeDesc) {
		this.blogTypeDesc = blogTypeDesc;
	}

	public Long getBlogId() {
		return blogId;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	/**
	 * A string stored through setCreateDateStr wins when it is non-empty. Otherwise createDate is
	 * formatted with the ymdHmDash pattern on every call, so changes to createDate show here only
	 * while no string is stored.
	 */
	public String getCreateDateStr() {
		if (StringUtils.isEmpty(createDateStr)) {
			return DateUtil.toString(createDate, DateUtil.ymdHmDash.get());
		} else {
			return createDateStr;
		}
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	/**
	 * Null or empty makes getCreateDateStr fall back to formatting createDate.
	 */
	private String createDateStr;

	public Long getRequser() {
		return requser;
	}

	public void setRequser(Long requser) {
		this.requser = requser;
	}

	public String getBlogTitle() {
		return blogTitle;
	}

	public void setBlogTitle(String blogTitle) {
		this.blogTitle = blogTitle;
	}

	/**
	 * An empty path comes back as null. A value starting with "http" (which covers "https") is
	 * returned as stored. Any other value, such as a relative path, goes through processImageUrl
	 * with PicSize.NONE. The field keeps the raw value, so the field and the getter can differ.
	 */
	public String getBlogImage() {
		return StringUtils.isEmpty(blogImage) ? null
				: blogImage.startsWith("http") ? blogImage
						: StringUtils.processImageUrl(blogImage, PicSize.NONE);
	}

	public void setBlogImage(String blogImage) {
		this.blogImage = blogImage;
	}

	public Integer getBlogType() {
		return blogType;
	}

	public void setBlogType(Integer blogType) {
		this.blogType = blogType;
	}

	public String getBlogFrom() {
		return blogFrom;
	}

	public void setBlogFrom(String blogFrom) {
		this.blogFrom = blogFrom;
	}

	public String getCaijiAddr() {
		return caijiAddr;
	}

	public void setCaijiAddr(String caijiAddr) {
		this.caijiAddr = caijiAddr;
	}

	public Integer getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(Integer commentnum) {
		this.commentnum = commentnum;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public String getBlogContent() {
		return blogContent;
	}

	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}

	public Integer getBlogStatus() {
		return blogStatus;
	}

	public void setBlogStatus(Integer blogStatus) {
		this.blogStatus = blogStatus;
	}

	public String getIsRel() {
		return isRel;
	}

	public void setIsRel(String isRel) {
		this.isRel = isRel;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Timestamp modifyDate) {
		this.modifyDate = modifyDate;
	}

	private User user;

	/**
	 * 用户信息
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 是否推荐
	 */
	public Integer getRecommend() {
		return recommend;
	}

	public void setRecommend(Integer recommend) {
		this.recommend = recommend;
	}

	/**
	 * 取摘要，未设置时由正文去除HTML标签生成
	 */
	public String getAbsContent() {
		// The stripped text is written back into absContent, so it is computed only once. A later
		// setBlogContent leaves the old abstract in place until setAbsContent(null) clears it.
		// With both fields null the result is null.
		if (this.absContent == null && this.blogContent != null) {
			this.absContent = StringUtils.delHTMLTag(this.blogContent);
		}
		return this.absContent;
	}

	/**
	 * 设置摘要
	 * 
	 * @param absContent 摘要
	 */
	public void setAbsContent(String absContent) {
		this.absContent = absContent;
	}
}
