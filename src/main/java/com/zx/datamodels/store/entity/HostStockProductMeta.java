/*
 * Serializable bean describing one hosted stock product: market and stock identity, several
 * prices, and the dates of the reservation, hosting, listing and kaiban stages. Most accessors
 * only read or write a field, but the string getters fall back to values derived from the matching
 * date or price whenever the string field is null. The two period getters build "start-end" text
 * with the DateUtil.mdSplash format and store it, so later date changes do not show until the
 * period is reset to null. The date-string getters use DateUtil.mdDash and the price-string
 * getters use MarketUtils; none of these store their result, so each call recomputes it from the
 * current field.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.MarketUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class HostStockProductMeta implements Serializable {

	private static final long serialVersionUID = 2749894998841833551L;
	private Long hostStockProductId;

    private Integer marketId;

    private String marketName;
    private String stockCode;
    private String stockName;
    private BigDecimal peishouPrice; // 配售价
    /**
	 * 最新价格
	 */
    private BigDecimal newestPrice;

	/**
	 * 已开板,已上市时的开盘价格或上市价格
	 */
	private BigDecimal kaibanPrice;

	/**
	 * 已开板,已上市对应日期
	 */
	private Date kaibanDate;
    /**
     * Optional preset text; when null, getKaibanDateStr formats kaibanDate on every call instead.
     */
    private String  kaibanDateStr ;
	/**
	 * 上市日期
	 */
	private Date publishDate;
    private String  publishDateStr;
    private Date yuyueStDate; // 预约开始日期
    private Date yuyueEndDate; // 预约到期日期
    /**
     * Cache for getYuyuePeriod: once it is filled it is returned as is, even after yuyueStDate or
     * yuyueEndDate change.
     */
    private String yuyuePeriod;
    private String yuyueEndDateStr;
    private Date tuoguanStDate; // 托管开始日期
    private Date tuoguanEndDate; // 托管到期日期
    /**
     * Cache for getTuoguanPeriod, filled on first read; setTuoguanPeriod(null) forces a rebuild
     * from the current hosting dates.
     */
    private String tuoguanPeriod;
	private String tuoguanEndDateStr;
	/**
	 * 托管默认售卖到期时间
	 */
	private Date defaultAvaiDate;

    private BigDecimal shengouPrice;
	/**
	 * Preset text that takes priority over formatting shengouPrice in getShengouPriceStr.
	 */
	private String shengouPriceStr;
	private String tuoguanCost;
	/**
	 * A Double, unlike the BigDecimal prices; getBaotuoPriceStr passes it to MarketUtils without
	 * conversion.
	 */
	private Double baotuoPrice;
    private String baotuoPriceStr ;
    private Date createDate;
    private Date updateDate;
    private Long creator;
    private Integer peishouRate;
    private Integer shengouRate;
    private Long noticeId;

    public Long getHostStockProductId() {
        return hostStockProductId;
    }

    public void setHostStockProductId(Long hostStockProductId) {
        this.hostStockProductId = hostStockProductId;
    }

    public Integer getMarketId() {
        return marketId;
    }

    public void setMarketId(Integer marketId) {
        this.marketId = marketId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        // Leading and trailing whitespace is dropped and null stays null, so " ABC " is stored as
        // "ABC" and an all-space name becomes empty.
        this.stockName = stockName==null?null:stockName.trim();
    }

    public BigDecimal getShengouPrice() {
        return shengouPrice;
    }

    public void setShengouPrice(BigDecimal shengouPrice) {
        this.shengouPrice = shengouPrice;
    }

    public Date getYuyueEndDate() {
        return yuyueEndDate;
    }

    public void setYuyueEndDate(Date yuyueEndDate) {
        this.yuyueEndDate = yuyueEndDate;
    }

    public Date getYuyueStDate() {
        return yuyueStDate;
    }

    public void setYuyueStDate(Date yuyueStDate) {
        this.yuyueStDate = yuyueStDate;
    }

    public Date getTuoguanStDate() {
        return tuoguanStDate;
    }

    public void setTuoguanStDate(Date tuoguanStDate) {
        this.tuoguanStDate = tuoguanStDate;
    }

    public Date getTuoguanEndDate() {
        return tuoguanEndDate;
    }

    public void setTuoguanEndDate(Date tuoguanEndDate) {
        this.tuoguanEndDate = tuoguanEndDate;
    }

    public BigDecimal getPeishouPrice() {
        return peishouPrice;
    }

    public void setPeishouPrice(BigDecimal peishouPrice) {
        this.peishouPrice = peishouPrice;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getPeishouRate() {
        return peishouRate;
    }

    public void setPeishouRate(Integer peishouRate) {
        this.peishouRate = peishouRate;
    }

    public Integer getShengouRate() {
        return shengouRate;
    }

    public void setShengouRate(Integer shengouRate) {
        this.shengouRate = shengouRate;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Double getBaotuoPrice() {
        return baotuoPrice;
    }

    public void setBaotuoPrice(Double baotuoPrice) {
        this.baotuoPrice = baotuoPrice;
    }

    public String getTuoguanPeriod() {
	    // Lazy build-and-store: the first call with a null period joins the two hosting dates, and
	    // later calls return that stored text even if tuoguanStDate or tuoguanEndDate have since
	    // been changed.
	    if(tuoguanPeriod!=null) {
	        return tuoguanPeriod;
        } else {
            // Each date is formatted with the format from DateUtil.mdSplash.get(), and the two
            // results are joined by a single "-" with no spaces.
            this.tuoguanPeriod = DateUtil.toString(tuoguanStDate, DateUtil.mdSplash.get()) + "-" + DateUtil.toString(tuoguanEndDate, DateUtil.mdSplash.get());
            return this.tuoguanPeriod;
        }
    }

    public void setTuoguanPeriod(String tuoguanPeriod) {
        this.tuoguanPeriod = tuoguanPeriod;
    }

    public String getTuoguanCost() {
        return tuoguanCost;
    }

    public void setTuoguanCost(String tuoguanCost) {
        this.tuoguanCost = tuoguanCost;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getYuyuePeriod() {
        // Same lazy build-and-store as getTuoguanPeriod, but over the reservation dates; reset
        // with setYuyuePeriod(null) after changing them.
        if(yuyuePeriod != null){
            return yuyuePeriod;
        } else {
            this.yuyuePeriod = DateUtil.toString(yuyueStDate, DateUtil.mdSplash.get()) + "-" + DateUtil.toString(yuyueEndDate, DateUtil.mdSplash.get());
            return this.yuyuePeriod;
        }
    }

    public void setYuyuePeriod(String yuyuePeriod) {
        this.yuyuePeriod = yuyuePeriod;
    }

    public String getYuyueEndDateStr() {
        // Unlike the period getters, the formatted fallback is not stored, so each call reflects
        // the current yuyueEndDate in the mdDash format.
        return null != yuyueEndDateStr ? yuyueEndDateStr : DateUtil.toString(this.yuyueEndDate,DateUtil.mdDash.get());
    }

    public void setYuyueEndDateStr(String yuyueEndDateStr) {
        this.yuyueEndDateStr = yuyueEndDateStr;
    }

    public Date getDefaultAvaiDate() {
        // When no explicit date is set but tuoguanEndDate is, the result is
        // DateUtil.addDay(tuoguanEndDate, 0), the end date moved by zero days, and it is not saved
        // into the field; when both are null the result is null.
        if(defaultAvaiDate == null && tuoguanEndDate != null){
            return DateUtil.addDay(tuoguanEndDate, 0);
        } else
            return defaultAvaiDate;
    }

    public void setDefaultAvaiDate(Date defaultAvaiDate) {
        this.defaultAvaiDate = defaultAvaiDate;
    }

    public String getTuoguanEndDateStr() {
        // Preset text wins; otherwise tuoguanEndDate is formatted with mdDash on every call.
        return null != tuoguanEndDateStr ? tuoguanEndDateStr : DateUtil.toString(tuoguanEndDate,DateUtil.mdDash.get());
    }

    public void setTuoguanEndDateStr(String tuoguanEndDateStr) {
        this.tuoguanEndDateStr = tuoguanEndDateStr;
    }

    public String getBaotuoPriceStr() {
        // Preset text wins; otherwise baotuoPrice goes straight to
        // MarketUtils.toTotalValueStrWithNoPrefixOneFloat, with no null guard here, unlike
        // getShengouPriceStr.
        return null != baotuoPriceStr?baotuoPriceStr: MarketUtils.toTotalValueStrWithNoPrefixOneFloat(baotuoPrice);
    }

    public void setBaotuoPriceStr(String baotuoPriceStr) {
        this.baotuoPriceStr = baotuoPriceStr;
    }

    public String getShengouPriceStr() {
        // Priority order: preset string first, then a formatted shengouPrice, otherwise null.
        if(null != shengouPriceStr) {
            return shengouPriceStr;
        } else {
            if (null != this.shengouPrice) {
				// The BigDecimal is turned into a double before formatting, so the formatter works
				// on its binary approximation rather than the exact decimal.
				return MarketUtils.toTotalValueStrWithNoPrefixOneFloat(this.shengouPrice.doubleValue());
			}
        }
        // Reached only when both shengouPriceStr and shengouPrice are null, so this returns null.
        return shengouPriceStr;
    }

    public void setShengouPriceStr(String shengouPriceStr) {
        this.shengouPriceStr = shengouPriceStr;
    }

    public Date getKaibanDate() {
        return kaibanDate;
    }

    public void setKaibanDate(Date kaibanDate) {
        this.kaibanDate = kaibanDate;
    }

    public BigDecimal getKaibanPrice() {
        return kaibanPrice;
    }

    public void setKaibanPrice(BigDecimal kaibanPrice) {
        this.kaibanPrice = kaibanPrice;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public BigDecimal getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(BigDecimal newestPrice) {
        this.newestPrice = newestPrice;
    }

    public String getKaibanDateStr() {
        // Preset text wins; otherwise kaibanDate is formatted with mdDash, recomputed on each
        // call.
        return null != kaibanDateStr?kaibanDateStr:DateUtil.toString(kaibanDate,DateUtil.mdDash.get());
    }

    public void setKaibanDateStr(String kaibanDateStr) {
        this.kaibanDateStr = kaibanDateStr;
    }

    public String getPublishDateStr() {
        // Preset text wins; otherwise publishDate is formatted with mdDash, recomputed on each
        // call.
        return null != publishDateStr?publishDateStr:DateUtil.toString(publishDate,DateUtil.mdDash.get());
    }

    public void setPublishDateStr(String publishDateStr) {
        this.publishDateStr = publishDateStr;
    }
}
