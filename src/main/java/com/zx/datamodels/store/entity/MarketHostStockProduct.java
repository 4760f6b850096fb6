/*
 * Serializable grouping of one market's hosted stock products, with the market's full and short
 * names, its list of HostStockProductMeta entries, and alert settings (alertOpen, allowAlert and a
 * notice id). The two boolean flags default to false until set.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;
import java.util.List;

public class MarketHostStockProduct implements Serializable {

	private static final long serialVersionUID = -5682160644824799930L;
	
	private String marketName;
	private String marketShortName;
	private boolean alertOpen; // 提醒开关是否开启
	/**
	 * Separate from the noticeId on each HostStockProductMeta; nothing here keeps the two in step.
	 */
	private Long noticeId; 
	/**
	 * Stored and returned by reference, so callers share and can change the same list; it is null
	 * until set.
	 */
	private List<HostStockProductMeta> hostStockProductMetas;

	/**
	 * 是否允许设置提醒
	 */
	private boolean allowAlert;


	public boolean isAlertOpen() {
		return alertOpen;
	}
	public void setAlertOpen(boolean alertOpen) {
		this.alertOpen = alertOpen;
	}
	public Long getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}
	public List<HostStockProductMeta> getHostStockProductMetas() {
		return hostStockProductMetas;
	}
	public void setHostStockProductMetas(List<HostStockProductMeta> hostStockProductMetas) {
		this.hostStockProductMetas = hostStockProductMetas;
	}
	public String getMarketName() {
		return marketName;
	}
	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}
	public String getMarketShortName() {
		return marketShortName;
	}
	public void setMarketShortName(String marketShortName) {
		this.marketShortName = marketShortName;
	}

    public boolean isAllowAlert() {
        return allowAlert;
    }

    public void setAllowAlert(boolean allowAlert) {
        this.allowAlert = allowAlert;
    }
}
