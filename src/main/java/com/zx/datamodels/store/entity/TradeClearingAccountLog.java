/*
 * Holds one clearing run for a target: trade count, turnover, service-charge and refund totals,
 * the clearing period and a report download address, with audit fields. The Date fields are left
 * out of fastjson output, which goes through the string getters instead. The start and end strings
 * are formatted on first read and cached in their fields, while the period is rebuilt on each read
 * unless set explicitly. Set the two clearing dates before any of these getters is called.
 */
package com.zx.datamodels.store.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.utils.DateUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 清算日志的bean类
 */
public class TradeClearingAccountLog implements Serializable {

    private static final long serialVersionUID = -785844799262584588L;

    /**清算ID*/
    private Long clearupLogId;
    /** 创建时间*/
    @JSONField(serialize = false)
    private Date dateCreated;
    /** 修改时间*/
    @JSONField(serialize = false)
    private Date dateModified;
    /** 修改人*/
    private String updtId;
    /**交易所的id*/
    private Long targetId;
    /**交易笔数*/
    private Integer tradeCount;
    /**交易金额总和*/
    private BigDecimal tradeTurnoverTotal;
    /**交易手续费总和*/
    private BigDecimal serviceChargesTotal;
    /**退款总金额*/
    private BigDecimal returnAmount;
    /**清算开始时间*/
    @JSONField(serialize = false)
    private Date clearStartDate;
    /**
     * Filled only by getClearStartDateStr; there is no setter, so it stays null until the first
     * read.
     */
    private String clearStartDateStr;
    /**清算结束时间*/
    @JSONField(serialize = false)
    private Date clearEndDate;
    private String clearEndDateStr;
    /**状态*/
    private Integer state ;
    /**数据查询时间段*/
    private String period ;
    /**下载报表地址*/
    private String downloadUrl ;

    public Long getClearupLogId() {
        return clearupLogId;
    }

    public void setClearupLogId(Long clearupLogId) {
        this.clearupLogId = clearupLogId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getUpdtId() {
        return updtId;
    }

    public void setUpdtId(String updtId) {
        // Trims surrounding whitespace; null stays null rather than becoming an empty string.
        this.updtId = updtId == null ? null : updtId.trim();
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Integer getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(Integer tradeCount) {
        this.tradeCount = tradeCount;
    }

    public BigDecimal getTradeTurnoverTotal() {
        return tradeTurnoverTotal;
    }

    public void setTradeTurnoverTotal(BigDecimal tradeTurnoverTotal) {
        this.tradeTurnoverTotal = tradeTurnoverTotal;
    }

    public BigDecimal getServiceChargesTotal() {
        return serviceChargesTotal;
    }

    public void setServiceChargesTotal(BigDecimal serviceChargesTotal) {
        this.serviceChargesTotal = serviceChargesTotal;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    public Date getClearStartDate() {
        return clearStartDate;
    }

    public void setClearStartDate(Date clearStartDate) {
        this.clearStartDate = clearStartDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Date getClearEndDate() {
        return clearEndDate;
    }

    public void setClearEndDate(Date clearEndDate) {
        this.clearEndDate = clearEndDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl == null ? null : downloadUrl.trim();
    }

    public String getClearStartDateStr() {
        // Formats with ymdDash on the first call and stores the result, so a later
        // setClearStartDate does not change the returned string.
        return clearStartDateStr!=null? clearStartDateStr: (clearStartDateStr= DateUtil.toString(clearStartDate, DateUtil.ymdDash.get()));
    }

    public String getClearEndDateStr() {
        // Same caching as the start string, in its own field, so read it only after the end date
        // is set.
        return clearEndDateStr!=null? clearEndDateStr: (clearEndDateStr= DateUtil.toString(clearEndDate, DateUtil.ymdDash.get()));
    }

    public String getPeriod() {
        // Not cached: without an explicit period, start and end are each formatted with mdSplash
        // and joined by a tilde, so start text A and end text B give A~B.
        return period!=null? period: DateUtil.toString(clearStartDate, DateUtil.mdSplash.get())+"~"+ DateUtil.toString(clearEndDate, DateUtil.mdSplash.get());
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
