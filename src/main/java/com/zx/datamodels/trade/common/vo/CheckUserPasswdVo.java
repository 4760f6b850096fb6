/*
 * Serializable carrier with no logic for a user token, a trade date and a set of client,
 * fund-account and status fields, each reached through a plain getter and setter. Nothing is
 * validated, defaulted or derived. Consumers read back exactly what the producer set, with null
 * for unset Strings and 0 for unset ints.
 */
package com.zx.datamodels.trade.common.vo;

import java.io.Serializable;

public class CheckUserPasswdVo implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3490849861795175573L;

	private String userToken;
	/**
	 * Dates here are stored as int, so an unset one is 0 rather than null and comparisons are
	 * plain integer ones.
	 */
	private int tradeDate;
	private String sysStatus;
	private String companyName;
	private String contentType;
	private String accountContent;
	/**
	 * Identifiers such as this one are Strings, so leading zeros and non-numeric forms are kept as
	 * given.
	 */
	private String branchNo;
	private String clientId;
	private String clientName;
	private String corpClientGroup;
	private String corpRiskLevel;
	/**
	 * Same int form as tradeDate; nothing here keeps corpBeginDate at or before corpEndDate.
	 */
	private int corpBeginDate;
	private int corpEndDate;
	/**
	 * Flag and status fields are free Strings; this class enforces no set of allowed values.
	 */
	private String validFlag;
	/**
	 * Held as a String, not a number, so any arithmetic on the count needs parsing by the caller.
	 */
	private String fundaccountCount;
	/**
	 * Separate from fundaccountCount; nothing links the count to this single account value.
	 */
	private String fundAccount;
	private String clientRights;
	private String lastOpEntrustWay;
	private String lastOpStation;
	private String sysnodeId;
	private String assetProp;
	private String productFlag;
	private String messageFlag;

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(int tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getSysStatus() {
		return sysStatus;
	}

	public void setSysStatus(String sysStatus) {
		this.sysStatus = sysStatus;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getAccountContent() {
		return accountContent;
	}

	public void setAccountContent(String accountContent) {
		this.accountContent = accountContent;
	}

	public String getBranchNo() {
		return branchNo;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getCorpClientGroup() {
		return corpClientGroup;
	}

	public void setCorpClientGroup(String corpClientGroup) {
		this.corpClientGroup = corpClientGroup;
	}

	public String getCorpRiskLevel() {
		return corpRiskLevel;
	}

	public void setCorpRiskLevel(String corpRiskLevel) {
		this.corpRiskLevel = corpRiskLevel;
	}

	public int getCorpBeginDate() {
		return corpBeginDate;
	}

	public void setCorpBeginDate(int corpBeginDate) {
		this.corpBeginDate = corpBeginDate;
	}

	public int getCorpEndDate() {
		return corpEndDate;
	}

	public void setCorpEndDate(int corpEndDate) {
		this.corpEndDate = corpEndDate;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getFundaccountCount() {
		return fundaccountCount;
	}

	public void setFundaccountCount(String fundaccountCount) {
		this.fundaccountCount = fundaccountCount;
	}

	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	public String getClientRights() {
		return clientRights;
	}

	public void setClientRights(String clientRights) {
		this.clientRights = clientRights;
	}

	public String getLastOpEntrustWay() {
		return lastOpEntrustWay;
	}

	public void setLastOpEntrustWay(String lastOpEntrustWay) {
		this.lastOpEntrustWay = lastOpEntrustWay;
	}

	public String getLastOpStation() {
		return lastOpStation;
	}

	public void setLastOpStation(String lastOpStation) {
		this.lastOpStation = lastOpStation;
	}

	public String getSysnodeId() {
		return sysnodeId;
	}

	public void setSysnodeId(String sysnodeId) {
		this.sysnodeId = sysnodeId;
	}

	public String getAssetProp() {
		return assetProp;
	}

	public void setAssetProp(String assetProp) {
		this.assetProp = assetProp;
	}

	public String getProductFlag() {
		return productFlag;
	}

	public void setProductFlag(String productFlag) {
		this.productFlag = productFlag;
	}

	/**
	 * Like every accessor here, this returns the stored reference unchanged; no copy is needed
	 * since String is immutable.
	 */
	public String getMessageFlag() {
		return messageFlag;
	}

	public void setMessageFlag(String messageFlag) {
		this.messageFlag = messageFlag;
	}

}
