/*
 * Holds one crawled article as a plain record: where it came from, the text taken from the page,
 * engagement counters, five spare text slots, and its create and update times. There is no logic.
 * Every getter returns the field as set, and every field starts null. ruleId links the article to
 * the CrawlerRule with the same ruleId, and most text fields here have a selector of matching name
 * in that class.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;
import java.util.Date;

public class CrawlerArticle implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -8192630198054933754L;
    /**
     * The article's own key; it starts null and nothing in this class assigns it.
     */
    private Long articleId;
    /**
     * 所属规则
     */
    private Long ruleId;

    /**
     * 文章地址
     */
    private String articleSourceUrl;
    /**
     * The source as text, kept apart from articleSourceUrl, which holds the page address.
     * CrawlerRule's articleSourceSelector shares its name.
     */
    private String articleSource;
    private String articleTitle;
    /**
     * Short summary, separate from articleBody. It matches CrawlerRule.articleSummarySelector by
     * name.
     */
    private String articleSummary;
    private String articleMetaKeywords;
    private String articleMetaDescription;
    /**
     * Cover reference stored as plain text; unlike Blog.getBlogImage, no URL handling is applied
     * on read.
     */
    private String articleCover;
    /**
     * 文章作者
     */
    private String articleAuthor;
    /**
     * 日期
     */
    private String articleDate;

    /**
     * All picture references held in one String. Nothing in this class splits it, so its format is
     * up to whoever fills it.
     */
    private String articlePics;

    /**
     * Tags held in one String, with no parsing done here.
     */
    private String articleTags;

    /**
     * The state is a String rather than a number, so code must compare it with equals.
     */
    private String articleState;

    /**
     * The counters are Integer, so null means the count was never set. Unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer articleUpTotal;
    private Integer articleDownTotal;
    private Integer articleReadTotal;
    private Integer articleShareTotal;
    private Integer articleForwardTotal;
    /**
     * Five free text slots, paired by number with spareInfo1Selector to spareInfo5Selector in
     * CrawlerRule.
     */
    private String articleSpareInfo1;
    private String articleSpareInfo2;
    private String articleSpareInfo3;
    private String articleSpareInfo4;
    private String articleSpareInfo5;
    /**
     * The comment count, also a nullable Integer.
     */
    private Integer articleCommentNum;

    /**
     * Record times are java.util.Date, unlike articleDate, which keeps the article's own date as
     * raw text.
     */
    private Date createAt;
    private Date updateAt;
    /**
     * The full article body, kept apart from articleSummary.
     */
    private String articleBody;

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    /**
     * Holds the same value as CrawlerRule.getRuleId for the rule this article belongs to.
     */
    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getArticleSourceUrl() {
        return articleSourceUrl;
    }

    public void setArticleSourceUrl(String articleSourceUrl) {
        this.articleSourceUrl = articleSourceUrl;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleMetaKeywords() {
        return articleMetaKeywords;
    }

    public void setArticleMetaKeywords(String articleMetaKeywords) {
        this.articleMetaKeywords = articleMetaKeywords;
    }

    public String getArticleMetaDescription() {
        return articleMetaDescription;
    }

    public void setArticleMetaDescription(String articleMetaDescription) {
        this.articleMetaDescription = articleMetaDescription;
    }

    public String getArticleSummary() {
        return articleSummary;
    }

    public void setArticleSummary(String articleSummary) {
        this.articleSummary = articleSummary;
    }

    public String getArticleCover() {
        return articleCover;
    }

    public void setArticleCover(String articleCover) {
        this.articleCover = articleCover;
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    /**
     * Returned exactly as stored, since no date parsing happens here. A value in any format passes
     * through unchanged.
     */
    public String getArticleDate() {
        return articleDate;
    }

    public void setArticleDate(String articleDate) {
        this.articleDate = articleDate;
    }

    public String getArticlePics() {
        return articlePics;
    }

    public void setArticlePics(String articlePics) {
        this.articlePics = articlePics;
    }

    public String getArticleState() {
        return articleState;
    }

    public void setArticleState(String articleState) {
        this.articleState = articleState;
    }

    public String getArticleTags() {
        return articleTags;
    }

    public void setArticleTags(String articleTags) {
        this.articleTags = articleTags;
    }

    public Integer getArticleCommentNum() {
        return articleCommentNum;
    }

    public void setArticleCommentNum(Integer articleCommentNum) {
        this.articleCommentNum = articleCommentNum;
    }

    public Integer getArticleUpTotal() {
        return articleUpTotal;
    }

    public void setArticleUpTotal(Integer articleUpTotal) {
        this.articleUpTotal = articleUpTotal;
    }

    public Integer getArticleDownTotal() {
        return articleDownTotal;
    }

    public void setArticleDownTotal(Integer articleDownTotal) {
        this.articleDownTotal = articleDownTotal;
    }

    public Integer getArticleReadTotal() {
        return articleReadTotal;
    }

    public void setArticleReadTotal(Integer articleReadTotal) {
        this.articleReadTotal = articleReadTotal;
    }

    public Integer getArticleShareTotal() {
        return articleShareTotal;
    }

    public void setArticleShareTotal(Integer articleShareTotal) {
        this.articleShareTotal = articleShareTotal;
    }

    public Integer getArticleForwardTotal() {
        return articleForwardTotal;
    }

    public void setArticleForwardTotal(Integer articleForwardTotal) {
        this.articleForwardTotal = articleForwardTotal;
    }

    public String getArticleSpareInfo1() {
        return articleSpareInfo1;
    }

    public void setArticleSpareInfo1(String articleSpareInfo1) {
        this.articleSpareInfo1 = articleSpareInfo1;
    }

    public String getArticleSpareInfo2() {
        return articleSpareInfo2;
    }

    public void setArticleSpareInfo2(String articleSpareInfo2) {
        this.articleSpareInfo2 = articleSpareInfo2;
    }

    public String getArticleSpareInfo3() {
        return articleSpareInfo3;
    }

    public void setArticleSpareInfo3(String articleSpareInfo3) {
        this.articleSpareInfo3 = articleSpareInfo3;
    }

    public String getArticleSpareInfo4() {
        return articleSpareInfo4;
    }

    public void setArticleSpareInfo4(String articleSpareInfo4) {
        this.articleSpareInfo4 = articleSpareInfo4;
    }

    public String getArticleSpareInfo5() {
        return articleSpareInfo5;
    }

    public void setArticleSpareInfo5(String articleSpareInfo5) {
        this.articleSpareInfo5 = articleSpareInfo5;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public String getArticleBody() {
        return articleBody;
    }

    public void setArticleBody(String articleBody) {
        this.articleBody = articleBody;
    }


}
