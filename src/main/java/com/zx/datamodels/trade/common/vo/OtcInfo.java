/*
 * Supplies account, market and product identifier fields, each a String with a plain getter and
 * setter, to subclasses such as EntrustInfoVo.
 */
package com.zx.datamodels.trade.common.vo;

/**
 * Does not implement Serializable and has only the implicit public no-arg constructor; Java
 * serialization calls that constructor to rebuild this part of a Serializable subclass, which
 * leaves these fields null.
 */
public class OtcInfo {

	/** OTC股东账号 **/
	private String otcAccount;
	/** 交易市场**/
	private String otcexchType;
	/** OTC产品代码 **/
	private String otcCode;
	/** OTC产品名称 **/
	private String otcName;
	/** OTC产品属性**/
	private String otcType;
	
	public String getOtcAccount() {
		return otcAccount;
	}
	public void setOtcAccount(String otcAccount) {
		this.otcAccount = otcAccount;
	}
	public String getOtcexchType() {
		return otcexchType;
	}
	public void setOtcexchType(String otcexchType) {
		this.otcexchType = otcexchType;
	}
	public String getOtcCode() {
		return otcCode;
	}
	public void setOtcCode(String otcCode) {
		this.otcCode = otcCode;
	}
	public String getOtcName() {
		return otcName;
	}
	public void setOtcName(String otcName) {
		this.otcName = otcName;
	}
	public String getOtcType() {
		return otcType;
	}
	public void setOtcType(String otcType) {
		this.otcType = otcType;
	}
	
	
}
