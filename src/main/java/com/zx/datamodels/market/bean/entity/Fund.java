/*
 * Describes one fund for display: identity, type, manager and company, rating, ranking text, tags,
 * content text, counters, status codes, purchase terms and a nested FundNetpr. Every member is a
 * plain accessor except getFundImage. That getter turns a stored image value that is not already
 * an http URL into a medium-size URL through StringUtils.processImageUrl. The creation date is
 * held twice, as a Timestamp and as a separate string, and no code here keeps the two in step.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.utils.PicSize;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Serializable so instances can be written out whole; the nested FundNetpr field is serialized
 * along with it.
 */
public class Fund implements Serializable
{
	/**
	 * Must stay unchanged for previously serialized Fund objects to deserialize; a different value
	 * makes Java reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = 3569000815676233872L;
	
	/**
	 * 基金Id
	 */
	private Long fundId;
	/**
	 * 基金名称
	 */
	private String fundName;
	/**
	 * 基金代码
	 */
	private String fundCode;
	/**
	 * 基金类型
	 */
	private String fundType;
	/**
	 * 基金经理
	 */
	private String fundManager;
	/**
	 * 基金公司
	 */
	private String fundCompany;
	/**
	 * 基金评级
	 */
	private Integer fundGrade;
	/**
	 * 成立日
	 */
	private Timestamp fundCreateDate;
	/**
	 * 成立日String
	 */
	private String fundCreateDateStr;
	/**
	 * 近三月排名
	 */
	private String fund3mOrder;
	/**
	 * 标签
	 */
	private String fundTags;
	/**
	 * 必读
	 */
	private String fundMustRead;
	/**
	 * 基金详情
	 */
	private String fundContent;
	/**
	 * 请求人数
	 */
	private Integer requsernum;
	/**
	 * 评论数
	 */
	private Integer commentnum;
	/**
	 * 状态
	 */
	private Integer fundStatus;
	/**
	 * A String status kept next to the Integer fundStatus; nothing in this class relates the two.
	 */
	private String mjStatus;
	/**
	 * 查询码
	 */
	private String checkNumber;
	/**
	 * 图片
	 */
	private String fundImage;
	
	private String fundElite;
	/**
	 * 基金净值及折价率信息
	 */
	private FundNetpr fundNetpr;
	/**
	 * 单位截止期
	 */
	private String closePeriod;
	/**
	 * 最低申购额
	 */
	private String minSubscription;
	/**
	 * 投资标的
	 */
	private String investTo;
	/**
	 * 详细说明
	 */
	@JSONField(serialize = true)
	private String detailDesc;
	
	
	public Long getFundId()
	{
		return fundId;
	}
	public void setFundId(Long fundId)
	{
		this.fundId = fundId;
	}
	public String getFundName()
	{
		return fundName;
	}
	public void setFundName(String fundName)
	{
		this.fundName = fundName;
	}
	public String getFundCode()
	{
		return fundCode;
	}
	public void setFundCode(String fundCode)
	{
		this.fundCode = fundCode;
	}
	public String getFundType()
	{
		return fundType;
	}
	public void setFundType(String fundType)
	{
		this.fundType = fundType;
	}
	public String getFundManager()
	{
		return fundManager;
	}
	public void setFundManager(String fundManager)
	{
		this.fundManager = fundManager;
	}
	public String getFundCompany()
	{
		return fundCompany;
	}
	public void setFundCompany(String fundCompany)
	{
		this.fundCompany = fundCompany;
	}
	public Integer getFundGrade()
	{
		return fundGrade;
	}
	public void setFundGrade(Integer fundGrade)
	{
		this.fundGrade = fundGrade;
	}
	public Timestamp getFundCreateDate()
	{
		return fundCreateDate;
	}
	public void setFundCreateDate(Timestamp fundCreateDate)
	{
		// Stores only the Timestamp; fundCreateDateStr is not derived from it and must be set on
		// its own.
		this.fundCreateDate = fundCreateDate;
	}
	public String getFundCreateDateStr()
	{
		return fundCreateDateStr;
	}
	public void setFundCreateDateStr(String fundCreateDateStr)
	{
		// Independent of fundCreateDate, so the two can disagree if only one is updated.
		this.fundCreateDateStr = fundCreateDateStr;
	}
	public String getFund3mOrder()
	{
		return fund3mOrder;
	}
	public void setFund3mOrder(String fund3mOrder)
	{
		this.fund3mOrder = fund3mOrder;
	}
	public String getFundTags()
	{
		return fundTags;
	}
	public void setFundTags(String fundTags)
	{
		this.fundTags = fundTags;
	}
	public String getFundMustRead()
	{
		return fundMustRead;
	}
	public void setFundMustRead(String fundMustRead)
	{
		this.fundMustRead = fundMustRead;
	}
	public String getFundContent()
	{
		return fundContent;
	}
	public void setFundContent(String fundContent)
	{
		this.fundContent = fundContent;
	}
	public Integer getRequsernum()
	{
		return requsernum;
	}
	/**
	 * The counters are Integer wrappers, so an unset count reads null, not 0.
	 */
	public void setRequsernum(Integer requsernum)
	{
		this.requsernum = requsernum;
	}
	public Integer getCommentnum()
	{
		return commentnum;
	}
	public void setCommentnum(Integer commentnum)
	{
		this.commentnum = commentnum;
	}
	public Integer getFundStatus()
	{
		return fundStatus;
	}
	public void setFundStatus(Integer fundStatus)
	{
		this.fundStatus = fundStatus;
	}
	public String getMjStatus() {
		return mjStatus;
	}
	public void setMjStatus(String mjStatus) {
		this.mjStatus = mjStatus;
	}
	public String getCheckNumber() {
		return checkNumber;
	}
	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}
	public String getFundImage() {
		// Null and values starting with "http" come back unchanged. Any other value, e.g. a
		// relative path such as "img/a.jpg", is passed to StringUtils.processImageUrl with
		// PicSize.MEDIUM on every read.
		return(fundImage == null||fundImage.startsWith("http"))?fundImage:StringUtils.processImageUrl(fundImage, PicSize.MEDIUM);
	}
	public void setFundImage(String fundImage) {
		// Stores the raw value, so reading it back through getFundImage can give a different
		// string than the one set.
		this.fundImage = fundImage;
	}
	public String getFundElite() {
		return fundElite;
	}
	public void setFundElite(String fundElite) {
		this.fundElite = fundElite;
	}
	public FundNetpr getFundNetpr() {
		// Returns the held FundNetpr itself, so changes made through it show up in this fund.
		return fundNetpr;
	}
	public void setFundNetpr(FundNetpr fundNetpr) {
		this.fundNetpr = fundNetpr;
	}
	public String getClosePeriod() {
		return closePeriod;
	}
	public void setClosePeriod(String closePeriod) {
		this.closePeriod = closePeriod;
	}
	public String getMinSubscription() {
		return minSubscription;
	}
	public void setMinSubscription(String minSubscription) {
		this.minSubscription = minSubscription;
	}
	public String getInvestTo() {
		return investTo;
	}
	public void setInvestTo(String investTo) {
		this.investTo = investTo;
	}
	/**
	 * The field carries fastjson's serialize = true, which is also that annotation's default, so
	 * detailDesc is written to JSON like the other properties.
	 */
	public String getDetailDesc() {
		return detailDesc;
	}
	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}
	
}
