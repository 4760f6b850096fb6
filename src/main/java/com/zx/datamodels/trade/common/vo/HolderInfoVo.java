/*
 * Describes one shareholder account as a set of String fields holding identifiers, names, flags
 * and codes. Each method is a plain getter or setter for one field, with no check on format,
 * length or null, so any value is stored as given.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class HolderInfoVo implements Serializable {
	/**
	 * Changing this value stops earlier serialized HolderInfoVo objects from loading.
	 */
	private static final long serialVersionUID = -5059404182928672760L;
	private String otcAccount;
	private String otcexchType;
	private String otcholderKind;
	/**
	 * fundAccount is a plain String; nothing links it to a FundInfoVo with the same account, so
	 * the two can differ if only one is updated.
	 */
	private String fundAccount;
	private String holderName;
	private String mainFlag;
	private String holderStatus;
	private String register;
	private String holderRights;
	
	private String seatNo;
	
	private String assetProp;
	
	private String phoneCode;
	
	private String positionStr;
	
	
	public String getOtcexchType() {
		return otcexchType;
	}

	public void setOtcexchType(String otcexchType) {
		this.otcexchType = otcexchType;
	}

	public String getOtcAccount() {
		return otcAccount;
	}

	public void setOtcAccount(String otcAccount) {
		this.otcAccount = otcAccount;
	}

	public String getOtcholderKind() {
		return otcholderKind;
	}

	public void setOtcholderKind(String otcholderKind) {
		this.otcholderKind = otcholderKind;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	/**
	 * Flags such as mainFlag and holderStatus are free Strings with no allowed set defined here,
	 * and callers compare them with equals rather than ==.
	 */
	public String getMainFlag() {
		return mainFlag;
	}

	public void setMainFlag(String mainFlag) {
		this.mainFlag = mainFlag;
	}

	public String getHolderStatus() {
		return holderStatus;
	}

	public void setHolderStatus(String holderStatus) {
		this.holderStatus = holderStatus;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getHolderRights() {
		return holderRights;
	}

	public void setHolderRights(String holderRights) {
		this.holderRights = holderRights;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public String getAssetProp() {
		return assetProp;
	}

	public void setAssetProp(String assetProp) {
		this.assetProp = assetProp;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getPositionStr() {
		return positionStr;
	}

	public void setPositionStr(String positionStr) {
		this.positionStr = positionStr;
	}
	
	

	
}
