/*
 * Holds one notice record: its market, title, body, source address, type, origin and timestamps,
 * plus flags and counters such as subscriptions, read count and host stock count, and an optional
 * linked Exchange. The seven-argument constructor fills the fields known when a notice is first
 * captured and sets both dates from one supplied Date. Everything else, noticeId included, keeps
 * its default until a setter runs. getNoticesIdList turns a list of notices into their ids.
 * getCreateDateStr formats the creation time unless an explicit string was stored.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.utils.DateUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Notice extends DocHighLight implements Serializable {
    private static final long serialVersionUID = 3569000815676233872L;
    private Long noticeId;
    private Integer market;
    private String noticeTitle;
    private String noticeContent;
    private String caijiAddr;
    private Timestamp createDate;
    private Timestamp modifyDate;
    private String createDateStr;
    private int noticeType;
    private String noticeFrom;
    private Exchange exchange;
    private boolean hasSubscriptions;
    private boolean calculatable;
    /**
     * Boxed, so it stays null until set, unlike hostStockCount below, which reads 0 when never
     * assigned.
     */
    private Integer readNum;
    private int hostStockCount;
    private boolean hasBaotuo;
    /**
     * Nullable Short of the same type as NoticeCrawler's overrideType, so a value can be copied
     * across without conversion.
     */
    private Short overrideType;
    private String contentHash;

    /**
     * Collects one id per notice in list order, so duplicate and null ids carry through unchanged.
     * Example: notices with ids 7, null, 7 give [7, null, 7]. An empty list yields an empty list,
     * and a null list throws NullPointerException from the for-each loop.
     */
    public static List<Long> getNoticesIdList(List<Notice> noticeList) {
        List<Long> ids = new ArrayList<>();
        for (Notice notice : noticeList) {
            ids.add(notice.getNoticeId());
        }
        return ids;
    }

    public Notice() {
    }

    /**
     * marketTag is boxed into the Integer market field, and now must not be null, since its
     * getTime() is read.
     */
    public Notice(int marketTag, String noticeTitle, String noticeContent, String url, int noticeType, String noticeFrom, Date now) {
        this.market = marketTag;
        this.noticeTitle = noticeTitle;
        this.noticeContent = noticeContent;
        this.caijiAddr = url;

        // One Timestamp object is shared by createDate and modifyDate, so both start equal to now
        // to the millisecond. Because Timestamp is mutable, changing one in place (for example
        // with setNanos) changes the other. setModifyDate replaces the reference instead and
        // leaves createDate alone.
        Timestamp nowDate = new Timestamp(now.getTime());
        this.createDate = nowDate;
        this.modifyDate = nowDate;
        this.noticeType = noticeType;
        this.noticeFrom = noticeFrom;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeFrom() {
        return noticeFrom;
    }

    public void setNoticeFrom(String noticeFrom) {
        this.noticeFrom = noticeFrom;
    }

    public String getCaijiAddr() {
        return caijiAddr;
    }

    public void setCaijiAddr(String caijiAddr) {
        this.caijiAddr = caijiAddr;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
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

    /**
     * An explicitly set createDateStr wins. Otherwise the string is rebuilt from createDate on
     * every call and not cached, so a later change to createDate shows in the next result. Setting
     * createDateStr back to null restores the formatted fallback.
     */
    public String getCreateDateStr() {
        return createDateStr != null ? createDateStr : DateUtil.toString(createDate, DateUtil.ymdHmDash.get());

    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public Exchange getExchange() {
        return exchange;
    }

    public void setExchange(Exchange exchange) {
        this.exchange = exchange;
    }

    public boolean isHasSubscriptions() {
        return hasSubscriptions;
    }

    public void setHasSubscriptions(boolean hasSubscriptions) {
        this.hasSubscriptions = hasSubscriptions;
    }

    public boolean isCalculatable() {
        return calculatable;
    }

    public void setCalculatable(boolean calculatable) {
        this.calculatable = calculatable;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }

    public int getHostStockCount() {
        return hostStockCount;
    }

    public void setHostStockCount(int hostStockCount) {
        this.hostStockCount = hostStockCount;
    }

    public boolean isHasBaotuo() {
        return hasBaotuo;
    }

    public void setHasBaotuo(boolean hasBaotuo) {
        this.hasBaotuo = hasBaotuo;
    }

    public Short getOverrideType() {
        return overrideType;
    }

    public void setOverrideType(Short overrideType) {
        this.overrideType = overrideType;
    }

    public String getContentHash() {
        return contentHash;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }
}
