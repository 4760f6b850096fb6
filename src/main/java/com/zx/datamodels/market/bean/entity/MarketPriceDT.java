/*
 * Holds one price snapshot for a stock on a market and derives display values from it. Raw prices
 * and volumes are set from outside. Getters then compute the change amount, the change against the
 * publish price and formatted strings, and a stored value or string takes precedence over a
 * computed one where the getter checks for it. Several derived helpers carry fastjson's serialize
 * = false so they stay out of JSON. compareTo orders snapshots by total value.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.MarketUtils;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 行情价格entity
 */
public class MarketPriceDT extends DocHighLight implements Serializable, Comparable<MarketPriceDT>{

    /**
     * Changing this breaks deserialization of previously serialized MarketPriceDT objects with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3569000815676233872L;

    /** 序列ID */
    private Long marketPriceDTId;
    
    /** 文交所ID */
    private Integer market;

    /** 价格HD */
    private Long marketPriceHD;

    /** 股票编码 */
    private String stockCode;

    /** 股票名称 */
    private String stockName;

    /** 昨收盘 */
    private Double stockzsp;

    /** 今开盘 */
    private Double stockjkp;

    /** 最新价格 */
    private Double stockzxj;

    /** 涨跌幅 */
    private Double stockzdf;
    /** 相对发行价涨跌幅 */
    private Double stockZzdf;

    /** 涨跌额度 */
    private String stockZdeStr;

    /** 成交量 */
    private Double stockcjl;
    /**
     * Optional preset text for volume; when null, getStockcjlStr formats stockcjl instead.
     */
    private String stockcjlStr;

    /**
     * 总市值
     */
    private Double totalValue;
    /**
     * Optional preset text; getTotalValueStr uses it only when it is non-empty.
     */
    private String totalValueStr;

    /**
     * Optional preset text for turnover amount; when null, getStockcjjeStr formats stockcjje
     * instead.
     */
    private String stockcjjeStr;

    /** 成交金额 */
    private Double stockcjje;

    /** 最高 */
    private Double stockzgj;

    /** 最低 */
    private Double stockzdj;

    /** 创建时间 */
    private Timestamp createDate;

    /** 平均值 */
    private Double mean;

    /** 5平均线 */
    private Double fiveMean;
    /** 10平均线 */
    private Double tenMean;
    /** 月平均线 */
    private Double monthMean;

    /** 创建时间Str */
    private String createDateStr;

    /** 最后修改时间 */
    private Timestamp modifyDate;

    /**
     * An epoch-zero date is treated like null when the publish-date text is derived.
     */
    private Date publishDate;

    private String publishDateStr;

    private Double publishPrice;

    /**
     * When null, the getter returns "--" instead.
     */
    private String publishPriceStr;

    /**
     * 短波
     */
    private double shortWave;

    private Double stockAmount;
    /**
     * getStockHslStr formats this value with two decimals and a percent sign.
     */
    private Double stockHsl;
    
    /**
     * 所属市场信息
     */
    private Market marketInfo;
    

    /**
     * A primitive, so an unset value reads 0.0, never null.
     */
    public double getShortWave() {
		return shortWave;
	}

	public void setShortWave(double shortWave) {
		this.shortWave = shortWave;
	}

	/**
     * 总市值
     */
    public Double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Double totalValue) {
        this.totalValue = totalValue;
    }

    @Override
    public int compareTo(MarketPriceDT o) {
        // Orders ascending by totalValue through Double.compareTo, so sorting puts the smallest
        // first; both sides must have a non-null totalValue or a NullPointerException is thrown.
        return getTotalValue().compareTo(o.getTotalValue());
    }

    /**
     * 总市值字符串
     */
    public String getTotalValueStr() {
        // A preset string wins only if non-empty. Otherwise, and also when it is "", the text
        // comes from MarketUtils.toTotalValueStrWithNoPrefix(totalValue).
        return !StringUtils.isEmpty(totalValueStr) ? totalValueStr : MarketUtils.toTotalValueStrWithNoPrefix(totalValue);
    }

    public void setTotalValueStr(String totalValueStr) {
        this.totalValueStr = totalValueStr;
    }

    public String getPublishDateStr() {
        
        // A preset string wins whenever it is non-null, even "". Otherwise a non-null publishDate
        // with a non-zero epoch time is formatted with DateUtil.ymdDash. A null or epoch-zero date
        // gives null.
        return this.publishDateStr != null ? this.publishDateStr :
            (this.publishDate != null && this.publishDate.getTime()!= 0) ? DateUtil.toString(this.publishDate, DateUtil.ymdDash.get()) : null;
    }

    public void setPublishDateStr(String publishDateStr) {
        this.publishDateStr = publishDateStr;
    }

    public Long getMarketPriceDTId() {
        return marketPriceDTId;
    }

    public void setMarketPriceDTId(Long marketPriceDTId) {
        this.marketPriceDTId = marketPriceDTId;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public Long getMarketPriceHD() {
        return marketPriceHD;
    }

    public void setMarketPriceHD(Long marketPriceHD) {
        this.marketPriceHD = marketPriceHD;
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
        this.stockName = stockName;
    }

    public Double getStockzsp() {
        return stockzsp;
    }

    public void setStockzsp(Double stockzsp) {
        this.stockzsp = stockzsp;
    }

    public Double getStockjkp() {
        return stockjkp;
    }

    public void setStockjkp(Double stockjkp) {
        this.stockjkp = stockjkp;
    }

    public Double getStockzxj() {
        return stockzxj;
    }

    public void setStockzxj(Double stockzxj) {
        this.stockzxj = stockzxj;
    }

    public Double getStockzdf() {
        // Never returns null: an unset value reads 0.0 and any other value is passed through
        // MarketUtils.formatDouble.
        return stockzdf == null ? Double.valueOf(0d) : MarketUtils.formatDouble(stockzdf.doubleValue());
    }

    public void setStockzdf(Double stockzdf) {
        this.stockzdf = stockzdf;
    }

    @JSONField(serialize = false)
    public String getStockzdfStr() {
        // Needs a change value and a non-zero latest price, and formats the raw field to two
        // places, so 3.456 gives "3.46%". Any missing or zero case gives "- -".
        if (stockzdf != null && stockzxj != null && stockzxj != 0) {
            return String.format("%.2f", stockzdf) + "%";
        }

        return "- -";
    }

    public Double getStockcjl() {
        return stockcjl;
    }

    public void setStockcjl(Double stockcjl) {
        this.stockcjl = stockcjl;
    }

    public Double getStockcjje() {
        return stockcjje;
    }

    public void setStockcjje(Double stockcjje) {
        this.stockcjje = stockcjje;
    }

    public Double getStockzgj() {
        return stockzgj;
    }

    public void setStockzgj(Double stockzgj) {
        this.stockzgj = stockzgj;
    }

    public Double getStockzdj() {
        return stockzdj;
    }

    public void setStockzdj(Double stockzdj) {
        this.stockzdj = stockzdj;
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

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    private double getStockZde() {
        // Latest price minus previous close, or 0 when either is missing; isUp and isDown rest on
        // this, so a missing price makes both false.
        return stockzxj == null || stockzsp == null ? 0d : stockzxj - stockzsp;
    }

    public String getStockZdeStr() {
        // A non-empty preset string wins. If either price is missing, the preset value is returned
        // as is, which may be null or "".
        if (!StringUtils.isEmpty(stockZdeStr) || stockzsp == null || stockzxj == null) {
            return stockZdeStr;
        }

        // A latest price of 0 gives "0.00" whatever the previous close; otherwise e.g. 10.5 and 10
        // give "0.50".
        if (stockzxj != 0) {
            double ret = stockzxj - stockzsp;
            return String.format("%.2f", ret);
        }

        return "0.00";
    }

    public Double getMean() {
        return mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }

    public Double getStockZzdf() {

        // A stored value wins. Otherwise a non-zero publish price gives the change against it,
        // e.g. latest 12 and publish price 10 give (12 - 10) / 10 * 100 = 20, passed through
        // MarketUtils.formatDouble. A null or zero publish price, or a missing latest price, gives null.
        return stockZzdf != null ? stockZzdf : publishPrice == null || publishPrice == 0 || stockzxj == null ? null
                : MarketUtils.formatDouble(((stockzxj - publishPrice) / publishPrice * 100));
    }

    public void setStockZzdf(Double stockZzdf) {
        this.stockZzdf = stockZzdf;
    }

    public Double getFiveMean() {
        return fiveMean;
    }

    public void setFiveMean(Double fiveMean) {
        this.fiveMean = fiveMean;
    }

    public Double getTenMean() {
        return tenMean;
    }

    public void setTenMean(Double tenMean) {
        this.tenMean = tenMean;
    }

    public Double getMonthMean() {
        return monthMean;
    }

    public void setMonthMean(Double monthMean) {
        this.monthMean = monthMean;
    }

    public String getStockcjlStr() {
        // Only null triggers formatting here, so a preset "" is returned unchanged, unlike
        // getTotalValueStr.
        return stockcjlStr != null ? stockcjlStr : MarketUtils.toTotalValueStrWithNoPrefix(stockcjl);
    }

    public void setStockcjlStr(String stockcjlStr) {
        this.stockcjlStr = stockcjlStr;
    }

    public String getStockcjjeStr() {
        return stockcjjeStr != null ? stockcjjeStr : MarketUtils.toTotalValueStrWithNoPrefix(stockcjje);
    }

    public void setStockcjjeStr(String stockcjjeStr) {
        this.stockcjjeStr = stockcjjeStr;
    }

    @JSONField(serialize = false)
    public boolean isUp() {
        return getStockZde() > 0;
    }

    @JSONField(serialize = false)
    public boolean isDown() {
        return getStockZde() < 0;
    }

    @JSONField(serialize = false)
    public boolean isOpenUp() {
        // Strict comparisons mean an open equal to the previous close makes both isOpenUp and
        // isOpenDown false; the same holds for the high and low checks below.
        return stockjkp != null && stockzsp != null && (stockjkp - stockzsp) > 0;
    }

    @JSONField(serialize = false)
    public boolean isOpenDown() {
        return stockjkp != null && stockzsp != null && (stockjkp - stockzsp) < 0;
    }

    @JSONField(serialize = false)
    public boolean isTopUp() {
        // Compares the high against the open, not against the previous close.
        return stockzgj != null && stockjkp != null && (stockzgj - stockjkp) > 0;
    }

    @JSONField(serialize = false)
    public boolean isTopDown() {
        return stockzgj != null && stockjkp != null && (stockzgj - stockjkp) < 0;
    }

    @JSONField(serialize = false)
    public boolean isBottomUp() {
        // Compares the low against the open.
        return stockzdj != null && stockjkp != null && (stockzdj - stockjkp) > 0;
    }

    @JSONField(serialize = false)
    public boolean isBottomDown() {
        return stockzdj != null && stockjkp != null && (stockzdj - stockjkp) < 0;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public Double getPublishPrice() {
        // Maps a stored 0 to null so that callers see only usable publish prices; getStockZzdf
        // reads the field directly and checks for zero itself.
        return publishPrice != null && publishPrice != 0 ? publishPrice : null;
    }

    public void setPublishPrice(Double publishPrice) {
        this.publishPrice = publishPrice;
    }

    public Double getStockAmount() {
        return stockAmount;
    }

    public void setStockAmount(Double stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Double getStockHsl() {
        return stockHsl;
    }

    @JSONField(serialize = false)
    public String getStockHslStr() {
        // Null gives "--"; otherwise two decimals plus a percent sign, e.g. 1.234 gives "1.23%".
        return stockHsl == null ? "--" : String.format("%.2f", stockHsl) + "%";
    }

    public void setStockHsl(Double stockHsl) {
        this.stockHsl = stockHsl;
    }

    public String getPublishPriceStr() {
        return publishPriceStr == null ? "--" : publishPriceStr;
    }

    public void setPublishPriceStr(String publishPriceStr) {
        this.publishPriceStr = publishPriceStr;
    }

	public Market getMarketInfo() {
		// Returns the held Market itself, so changes made through it show up in this snapshot.
		return marketInfo;
	}

	public void setMarketInfo(Market marketInfo) {
		this.marketInfo = marketInfo;
	}
    
}
