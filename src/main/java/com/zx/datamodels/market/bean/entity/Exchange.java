/*
 * Carries one exchange's naming, display, ordering and trading-app settings as a serializable bean
 * that is almost wholly plain accessors. Two helpers build on the fields. A static factory returns
 * an exchange with only id 7, a name and a logo filled in. getDict copies id, name and position
 * into a Dict entry under the dictionary name "market". Boolean and Integer fields are wrapper
 * types, so each can be null as well as hold a value.
 */
package com.zx.datamodels.market.bean.entity;

import com.zx.datamodels.content.bean.entity.Dict;

import java.io.Serializable;
import java.util.Date;

public class Exchange implements Serializable {
	/**
	 * Fixes the serialized form's version; changing it makes previously serialized Exchange
	 * objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -485905535514437556L;
	private Integer exchangeId;
	private String name;
	private String namePinyin;
	private String shortName;
	private String shortNamePinyin;
	private String site;
	private String desText;
	private String logo;
	private Integer popularFlag;
	private Boolean frontUse;
	/**
	 * Held as a String, not a Boolean, so any check against it must compare text.
	 */
	private String isDel;
	/**
	 * Read by getDict as the dictionary sort string.
	 */
	private Integer position;
	private Date updateDate;
	/**
	 * Wrapper Booleans have three states (null, true, false); unboxing a null one in a condition
	 * throws NullPointerException.
	 */
	private Boolean baotuoEnabled;
	private Boolean tradeEnabled;
	private String tradeSys;
	private String tradeName;
	private Integer tradePosition;
	private String tradeType;
	private String tradeIosDownloadUrl;
	private String tradeIosOpenUrl;
	private String tradeAndroidDownloadUrl;
	private String tradeAndroidOpenUrl;
	private String tradeSpare1;
	private String tradeSpare2;
	private String tradeSpare3;
	
	/**
	 * 构造固定的邮币圈交易所（ID为7）
	 */
	public static Exchange getYoubiquanExchange(){
		// Builds a new instance on each call, so a caller may change the result without affecting
		// other callers.
		Exchange exchange = new Exchange();
		// Only id, name and logo are set; every other field, including the Boolean flags, stays
		// null.
		exchange.setExchangeId(7);
		exchange.setName("邮币圈");
		exchange.setLogo("http://pic.exchange-logos.example/logo.png");
		return exchange;
	}
	
	/**
	 * 转换为文交所列表的字典项
	 */
	public Dict getDict(){
		// Returns a new Dict on each call, filled from the current field values; later changes to
		// this exchange do not reach it.
		Dict dict = new Dict();
		dict.setDictName("market");
		dict.setDictdesc("文交所列表");
		// String.valueOf on the Integer gives its decimal text, e.g. id 12 becomes "12"; a null id
		// becomes the four-letter text "null".
		dict.setDictKeyValue(String.valueOf(exchangeId));
		dict.setDictKeyDesc(name);
		// Position follows the same rule: 3 becomes "3" and null becomes "null".
		dict.setSortstr(String.valueOf(position));
		
		return dict;
	}
	
	public Integer getExchangeId() {
		return exchangeId;
	}
	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNamePinyin() {
		return namePinyin;
	}
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getShortNamePinyin() {
		return shortNamePinyin;
	}
	public void setShortNamePinyin(String shortNamePinyin) {
		this.shortNamePinyin = shortNamePinyin;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getDesText() {
		return desText;
	}
	public void setDesText(String desText) {
		this.desText = desText;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public Integer getPopularFlag() {
		return popularFlag;
	}
	public void setPopularFlag(Integer popularFlag) {
		this.popularFlag = popularFlag;
	}
	
	/**
	 * Returns the wrapper as stored, so callers must allow for null.
	 */
	public Boolean getFrontUse() {
		return frontUse;
	}
	public void setFrontUse(Boolean frontUse) {
		this.frontUse = frontUse;
	}
	public String getIsDel() {
		return isDel;
	}
	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Boolean getBaotuoEnabled() {
		return baotuoEnabled;
	}
	public void setBaotuoEnabled(Boolean baotuoEnabled) {
		this.baotuoEnabled = baotuoEnabled;
	}
	public Boolean getTradeEnabled() {
		return tradeEnabled;
	}
	public void setTradeEnabled(Boolean tradeEnabled) {
		this.tradeEnabled = tradeEnabled;
	}
	public String getTradeSys() {
		return tradeSys;
	}
	public void setTradeSys(String tradeSys) {
		this.tradeSys = tradeSys;
	}
	public String getTradeName() {
		return tradeName;
	}
	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}
	public Integer getTradePosition() {
		return tradePosition;
	}
	public void setTradePosition(Integer tradePosition) {
		this.tradePosition = tradePosition;
	}
	public String getTradeType() {
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getTradeIosDownloadUrl() {
		return tradeIosDownloadUrl;
	}
	public void setTradeIosDownloadUrl(String tradeIosDownloadUrl) {
		this.tradeIosDownloadUrl = tradeIosDownloadUrl;
	}
	public String getTradeIosOpenUrl() {
		return tradeIosOpenUrl;
	}
	public void setTradeIosOpenUrl(String tradeIosOpenUrl) {
		this.tradeIosOpenUrl = tradeIosOpenUrl;
	}
	public String getTradeAndroidDownloadUrl() {
		return tradeAndroidDownloadUrl;
	}
	public void setTradeAndroidDownloadUrl(String tradeAndroidDownloadUrl) {
		this.tradeAndroidDownloadUrl = tradeAndroidDownloadUrl;
	}
	public String getTradeAndroidOpenUrl() {
		return tradeAndroidOpenUrl;
	}
	public void setTradeAndroidOpenUrl(String tradeAndroidOpenUrl) {
		this.tradeAndroidOpenUrl = tradeAndroidOpenUrl;
	}
	public String getTradeSpare1() {
		return tradeSpare1;
	}
	public void setTradeSpare1(String tradeSpare1) {
		this.tradeSpare1 = tradeSpare1;
	}
	public String getTradeSpare2() {
		return tradeSpare2;
	}
	public void setTradeSpare2(String tradeSpare2) {
		this.tradeSpare2 = tradeSpare2;
	}
	public String getTradeSpare3() {
		return tradeSpare3;
	}
	public void setTradeSpare3(String tradeSpare3) {
		this.tradeSpare3 = tradeSpare3;
	}
}
