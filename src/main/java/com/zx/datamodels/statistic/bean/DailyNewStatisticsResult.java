/*
 * Pairs one day's absolute statistic value with the date it was counted for, as a Serializable
 * bean; both fields are object types and stay null until set.
 */
package com.zx.datamodels.statistic.bean;

import java.io.Serializable;
import java.util.Date;

public class DailyNewStatisticsResult implements Serializable {

	private static final long serialVersionUID = 6053408751574070585L;
	
	/**
	 * 当天绝对值
	 */
    private Long statAbsValue;
	
	/**
	 * 统计时间
	 */
    private Date statDate;

	public Long getStatAbsValue() {
		return statAbsValue;
	}

	public void setStatAbsValue(Long statAbsValue) {
		this.statAbsValue = statAbsValue;
	}

	public Date getStatDate() {
		return statDate;
	}

	public void setStatDate(Date statDate) {
		this.statDate = statDate;
	}

 
}
