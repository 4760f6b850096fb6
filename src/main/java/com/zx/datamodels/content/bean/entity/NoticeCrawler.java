/*
 * Describes one crawl source: the page to fetch and its encoding, a home URL, the selectors for
 * notice links, title, content, date and advertisement parts, and the market, notice type and
 * override type for the results. There is no constructor beyond the default and no logic, so every
 * field starts at null or 0 until set. market and noticeType are plain ints, matching the int
 * parameters of Notice's seven-argument constructor. overrideType is a Short, as on Notice.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

public class NoticeCrawler implements Serializable {
    private static final long serialVersionUID = 6562741735153521775L;
    private Long noticeCrawlerId;
    private String urlToCrawl;
    private int market;
    private int noticeType;
    private String noticesUrlSelector;
    private String titleSelector;
    private String contentSelector;
    private String pageEncode;
    private String homeUrl;
    /**
     * One String holds the whole adSelectors value; nothing in this class splits or checks it.
     */
    private String adSelectors;
    private String dateSelector;
    /**
     * An int rather than a boolean, so a crawler read without this field set reports 0.
     */
    private int open;
    private Short overrideType;

    public String getUrlToCrawl() {
        return urlToCrawl;
    }

    public void setUrlToCrawl(String urlToCrawl) {
        this.urlToCrawl = urlToCrawl;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticesUrlSelector() {
        return noticesUrlSelector;
    }

    public void setNoticesUrlSelector(String noticesUrlSelector) {
        this.noticesUrlSelector = noticesUrlSelector;
    }

    public String getTitleSelector() {
        return titleSelector;
    }

    public void setTitleSelector(String titleSelector) {
        this.titleSelector = titleSelector;
    }

    public String getContentSelector() {
        return contentSelector;
    }

    public void setContentSelector(String contentSelector) {
        this.contentSelector = contentSelector;
    }

    public String getPageEncode() {
        return pageEncode;
    }

    public void setPageEncode(String pageEncode) {
        this.pageEncode = pageEncode;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getAdSelectors() {
        return adSelectors;
    }

    public void setAdSelectors(String adSelectors) {
        this.adSelectors = adSelectors;
    }

    public String getDateSelector() {
        return dateSelector;
    }

    public void setDateSelector(String dateSelector) {
        this.dateSelector = dateSelector;
    }

    public Long getNoticeCrawlerId() {
        return noticeCrawlerId;
    }

    public void setNoticeCrawlerId(Long noticeCrawlerId) {
        this.noticeCrawlerId = noticeCrawlerId;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public Short getOverrideType() {
        return overrideType;
    }

    public void setOverrideType(Short overrideType) {
        this.overrideType = overrideType;
    }
}
