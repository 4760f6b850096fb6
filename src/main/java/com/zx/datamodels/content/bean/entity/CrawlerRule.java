/*
 * Holds one article crawl rule as plain settings: the home and list addresses, how list pages and
 * article pages are each fetched, typed and decoded, and one selector string per article field. It
 * has no logic, defaults or checks. Every field starts null and is returned exactly as set, so
 * code that reads a rule must cope with missing values. CrawlerArticle records carry the same
 * ruleId, and most of their fields have a selector here with a matching name.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

/**
 * 文章抓取规则
 */
public class CrawlerRule implements Serializable {
    private static final long serialVersionUID = -6377297434242675475L;
    /**
     * 规则id
     */
    private Long ruleId;
    /**
     * 规则代码
     */
    private String ruleCode;
    /**
     * 规则名字
     */
    private String ruleName;
    /**
     * 执行模式
     */
    private String executePattern;
    /**
     * 执行规则
     */
    private String pageRule;
    /**
     * 首页地址
     */
    private String homeUrl;
    /**
     * 文章列表页
     */
    private String urlToCrawl;
    /**
     * 列表项选择器
     */
    private String listItemSelector;
    /**
     * 入口url获取解析表达式
     */
    private String listUrlSelector;
    /**
     * 列表页抓取方式
     */
    private String listCrawleMethod;
    /**
     * 列表页类型
     */
    private String listPageType;
    /**
     * 列表页编码
     */
    private String listPageEncode;
    /**
     * 页面抓取方式
     */
    private String pageCrawleMethod;
    /**
     * 页面类型
     */
    private String pageType;
    /**
     * 页面编码
     */
    private String pageEncode;
    /**
     * 文章子节点解析表达式
     */
    private String pageJsonListPath;
    /**
     * 取文章标题
     */
    private String articleTitleSelector;
    /**
     * 抓取超时时间
     */
    private Integer articleTimeout;
    /**
     * 取文章来源路径
     */
    private String articleSourceSelector;
    /**
     * 取文章内容
     */
    private String articleContentSelector;
    /**
     * 取文章作者
     */
    private String articleAuthorSelector;
    /**
     * 取文章日期
     */
    private String articleDateSelector;
    /**
     * 取文章body节点
     */
    private String articleBodySelector;

    /**
     * Selector for the cover, the counterpart of CrawlerArticle.articleCover.
     */
    private String articleCoverSelector;

    /**
     * Selector for the summary, the counterpart of CrawlerArticle.articleSummary. It is kept apart
     * from articleBodySelector and articleContentSelector.
     */
    private String articleSummarySelector;

    /**
     * Five optional selectors, paired by number with articleSpareInfo1 to articleSpareInfo5 in
     * CrawlerArticle. This class allows any of them to be null.
     */
    private String spareInfo1Selector;
    private String spareInfo2Selector;
    private String spareInfo3Selector;
    private String spareInfo4Selector;
    private String spareInfo5Selector;

    /**
     * A nullable Integer; this class applies no ordering or range to it.
     */
    private Integer seq;

    /**
     * Stored as an Integer while isDel is a Boolean. The two flags are read differently: compare
     * isOpen with a number and isDel with Boolean values.
     */
    private Integer isOpen;

    /**
     * A Boolean wrapper has three states: true, false, and null when unset. Test it with
     * Boolean.TRUE.equals to avoid unboxing a null.
     */
    private Boolean isDel;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Free text; this class does not restrict which values it may hold.
     */
    public String getExecutePattern() {
        return executePattern;
    }

    public void setExecutePattern(String executePattern) {
        this.executePattern = executePattern;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getPageRule() {
        return pageRule;
    }

    public void setPageRule(String pageRule) {
        this.pageRule = pageRule;
    }

    public String getUrlToCrawl() {
        return urlToCrawl;
    }

    public void setUrlToCrawl(String urlToCrawl) {
        this.urlToCrawl = urlToCrawl;
    }

    public String getListItemSelector() {
        return listItemSelector;
    }

    public void setListItemSelector(String listItemSelector) {
        this.listItemSelector = listItemSelector;
    }

    public String getListUrlSelector() {
        return listUrlSelector;
    }

    public void setListUrlSelector(String listUrlSelector) {
        this.listUrlSelector = listUrlSelector;
    }

    /**
     * The list page and the article page each have their own fetch method, page type and encoding,
     * so a rule can treat the two stages differently. This getter and the next two cover the list
     * side.
     */
    public String getListCrawleMethod() {
        return listCrawleMethod;
    }

    public void setListCrawleMethod(String listCrawleMethod) {
        this.listCrawleMethod = listCrawleMethod;
    }

    public String getListPageType() {
        return listPageType;
    }

    public void setListPageType(String listPageType) {
        this.listPageType = listPageType;
    }

    public String getListPageEncode() {
        return listPageEncode;
    }

    public void setListPageEncode(String listPageEncode) {
        this.listPageEncode = listPageEncode;
    }

    /**
     * The article-page counterparts of the list-page method, type and encoding above.
     */
    public String getPageCrawleMethod() {
        return pageCrawleMethod;
    }

    public void setPageCrawleMethod(String pageCrawleMethod) {
        this.pageCrawleMethod = pageCrawleMethod;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * The encoding is plain text; nothing here checks that it names a valid charset.
     */
    public String getPageEncode() {
        return pageEncode;
    }

    public void setPageEncode(String pageEncode) {
        this.pageEncode = pageEncode;
    }

    public String getPageJsonListPath() {
        return pageJsonListPath;
    }

    public void setPageJsonListPath(String pageJsonListPath) {
        this.pageJsonListPath = pageJsonListPath;
    }

    /**
     * The timeout is a nullable Integer with no unit stated in this class. Unboxing a null value
     * throws NullPointerException.
     */
    public Integer getArticleTimeout() {
        return articleTimeout;
    }

    public void setArticleTimeout(Integer articleTimeout) {
        this.articleTimeout = articleTimeout;
    }

    public String getArticleSourceSelector() {
        return articleSourceSelector;
    }

    public void setArticleSourceSelector(String articleSourceSelector) {
        this.articleSourceSelector = articleSourceSelector;
    }

    public String getArticleContentSelector() {
        return articleContentSelector;
    }

    public void setArticleContentSelector(String articleContentSelector) {
        this.articleContentSelector = articleContentSelector;
    }

    public String getArticleTitleSelector() {
        return articleTitleSelector;
    }

    public void setArticleTitleSelector(String articleTitleSelector) {
        this.articleTitleSelector = articleTitleSelector;
    }

    public String getArticleAuthorSelector() {
        return articleAuthorSelector;
    }

    public void setArticleAuthorSelector(String articleAuthorSelector) {
        this.articleAuthorSelector = articleAuthorSelector;
    }

    public String getArticleDateSelector() {
        return articleDateSelector;
    }

    public void setArticleDateSelector(String articleDateSelector) {
        this.articleDateSelector = articleDateSelector;
    }

    /**
     * The body selector and the content selector are separate settings, each with its own
     * accessors.
     */
    public String getArticleBodySelector() {
        return articleBodySelector;
    }

    public void setArticleBodySelector(String articleBodySelector) {
        this.articleBodySelector = articleBodySelector;
    }

    public String getArticleSummarySelector() {
        return articleSummarySelector;
    }

    public void setArticleSummarySelector(String articleSummarySelector) {
        this.articleSummarySelector = articleSummarySelector;
    }

    public String getArticleCoverSelector() {
        return articleCoverSelector;
    }

    public void setArticleCoverSelector(String articleCoverSelector) {
        this.articleCoverSelector = articleCoverSelector;
    }

    /**
     * The five spare selectors differ only by number and have identical plain accessors.
     */
    public String getSpareInfo1Selector() {
        return spareInfo1Selector;
    }

    public void setSpareInfo1Selector(String spareInfo1Selector) {
        this.spareInfo1Selector = spareInfo1Selector;
    }

    public String getSpareInfo2Selector() {
        return spareInfo2Selector;
    }

    public void setSpareInfo2Selector(String spareInfo2Selector) {
        this.spareInfo2Selector = spareInfo2Selector;
    }

    public String getSpareInfo3Selector() {
        return spareInfo3Selector;
    }

    public void setSpareInfo3Selector(String spareInfo3Selector) {
        this.spareInfo3Selector = spareInfo3Selector;
    }

    public String getSpareInfo4Selector() {
        return spareInfo4Selector;
    }

    public void setSpareInfo4Selector(String spareInfo4Selector) {
        this.spareInfo4Selector = spareInfo4Selector;
    }

    public String getSpareInfo5Selector() {
        return spareInfo5Selector;
    }

    public void setSpareInfo5Selector(String spareInfo5Selector) {
        this.spareInfo5Selector = spareInfo5Selector;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * Returns the Integer as stored, possibly null.
     */
    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Named getIsDel, so bean tools see the property as isDel. It returns null when never set.
     */
    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

}
