/*
 * Serializable holder for one trading day's minute bars, pairing an int date with the list of MinK
 * bars for that day.
 */
package com.zx.datamodels.quote.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的个股分钟K线
 */
 
public class MinK1Day implements Serializable {
	
	private static final long serialVersionUID = 8387557694659669230L;
	

	/**
	 * K-line date as an int; no format is checked here.
	 */
	private int date;
	/**
	 * Null until set; the setter stores the caller's list reference, and the getter returns that
	 * same list.
	 */
	private List<MinK> minKs;
	
 
	/**
	 * K线日期
	 */
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	
 
	public List<MinK> getMinKs() {
		return minKs;
	}

	public void setMinKs(List<MinK> minKs) {
		this.minKs = minKs;
	}
	
	
}
