/*
 * Holds one collectible item's catalogue record, such as a stamp or coin, mostly as free-text
 * String fields, plus the members inherited from DocHighLight. Most String setters trim their
 * input and keep null as null, while the later ones from gdMaterial onward store it unchanged.
 * Four readers derive values: getCover and getPictures split the comma-separated gdPices paths,
 * while getMetaUrl and getAbsContent fill their own field on first read from gdId or gdBackground
 * and keep that value afterwards. Because of that caching, gdId and gdBackground should be set
 * before the first read of those two getters.
 */
package com.zx.datamodels.goods.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class GoodsMeta extends DocHighLight implements Serializable {
	
	private static final long serialVersionUID = 6587488713115757161L;
	
	/**
	 * Byte codes of the same type as gdClass; the values used are 1, 3, 4 and 5. Autoboxing goes
	 * through Byte.valueOf, which caches every byte value, so these constants are the same objects
	 * as other autoboxed Bytes of equal value.
	 */
	public static final Byte STAMP = 3;//指邮票
	public static final Byte CASH = 1;//指货币
	public static final Byte GOLDEN_SILVER = 4;//指金银币
	public static final Byte OTHER_COIN = 5;//指其它
	/**
	 * Number that getMetaUrl formats into the item URL on its first call.
	 */
	private Long gdId;
	
	private Integer gdCategory;
	
	private Byte gdClass;

	private String gdSerialNo;
	
	/**
	 * 图片名称，多个用逗号分割
	 */
	private String gdPicNames;

	/**
	 * 票面 币面额
	 */
	private String gdFaceValues;

	/**
	 * 票幅 尺幅规格，如（6.5cm
	 * ×2.0cm）
	 */
	private String gdSpec;

	/**
	 * 齿孔度
	 */
	private String gdDegree;

	/**
	 * 套总数 枚/套 册总数 枚/册
	 */
	private String gdPiecesTotal;

	/**
	 * 总面值 面值总规格，如：22枚 / 枚
	 * （面值总额）
	 */
	private String gdTotalSpec;

	/**
	 * 版别 (印刷版，其他版别)
	 */
	private String gdVersion;

	/**
	 * 防伪方式 数组（电子，纸制，水印等
	 * ）
	 */
	private String gdSecurityMethod;

	/**
	 * 印量(印行量)
	 */
	private String gdUser1;

	/**
	 * 题材面额（权力价值）
	 */
	private String gdUser2;

	/**
	 * 篇幅
	 */
	private String gdUser3;

	/**
	 * 纪念币工艺
	 */
	private String gdUser4;
	
	private String gdFactory;

	/**
	 * Source text for getAbsContent, which passes it through StringUtils.delHTMLTag when
	 * absContent is still null.
	 */
	private String gdBackground;

	/**
	 * Stored trimmed; getGdDesc reports an empty value as null.
	 */
	private String gdDesc;

	/**
	 * 商品价值
	 */
	private String gdValue;

	/**
	 * 发行者信息 发行数量
	 */
	private String gdPubAmount;

	/**
	 * 发行者信息 发行者企业名称
	 */
	private String gdPubUnit;
	
	/**
	 * 发行者信息 市场价
	 */
	private String gdPubValue;
	
	/**
	 * 发行者信息 发行时间
	 */
	private String gdPubTime;

	/**
	 * 图片路径，多个用逗号分割
	 */
	private String gdPices;

	/**
	 * 发行者信息 发行机构
	 */
	private String gdPubNotice;

	/**
	 * 是否发布
	 */
	private Boolean gdState;

	/**
	 * 爬取URL(上次爬取的URL)
	 */
	private String gdUrlToCrawl;

	/**
	 * 商品名称
	 */
	private String gdName;
	
	private String gdSmallPieces;
	
	private String gdEnjoy;
	
	/**
	 * subtitle 图册子名称
	 * 邮票子名称 邮票别名
	 */
	private String gdAliases;
	
	/**
	 * 文章对应的id
	 */
	private Integer articleId;
	
	/**
	 * gd_design 邮票背景
	 */
	private String gdDesign;
	
	/**
	 * 失效日期
	 */
	private String gdDisuseTime;
	
	private String gdIntroduce;
	
	/**
	 * gd_feature 票图名称
	 */
	private String gdFeature;
	
	private String gdCipher;
	
	/**
	 * From here down, gdMaterial, gdExistAmount, gdQuality, gdWeight and gdCondition are stored by
	 * their setters exactly as given, without the trimming the fields above get.
	 */
	private String gdMaterial;

	private String gdExistAmount;//现存量

	private String gdQuality;//品相
	
	private String gdWeight;//重量
	
	private String gdCondition;
	
	/**
	 * 高亮名
	 */
	private String highLightGdName;
	
	private Date lastUpdateTime;
	
	/**
	 * 物品链接
	 */
	private String metaUrl;
	
	private String gdClassName;
	
	/**
	 * 分类名称，例如中国邮票,中国纪念币,世界纪念币,世界邮票
	 */
	private String cateLocate;
	
	private String monthAndDay;
	
	/**
	 * 文章简述
	 */
	private String absContent;
	
	/**
	 * Instance field with one %d slot that getMetaUrl fills with gdId; it has no setter and, not
	 * being static or transient, is written out with each serialized object.
	 */
	private String urlFormat = "http://test.example/web-frontend/bk/items/%d.html";
	
	public String getGdIntroduce() {
		return gdIntroduce;
	}

	public void setGdIntroduce(String gdIntroduce) {
		this.gdIntroduce = gdIntroduce == null ? null : gdIntroduce.trim();
	}

	public String getGdEnjoy() {
		return gdEnjoy;
	}

	public void setGdEnjoy(String gdEnjoy) {
		this.gdEnjoy = gdEnjoy == null ? null : gdEnjoy.trim();
	}

	public Long getGdId() {
		return gdId;
	}

	public void setGdId(Long gdId) {
		this.gdId = gdId;
	}

	public Integer getGdCategory() {
		return gdCategory;
	}

	public void setGdCategory(Integer gdCategory) {
		this.gdCategory = gdCategory;
	}

	public String getGdSerialNo() {
		return gdSerialNo;
	}

	public void setGdSerialNo(String gdSerialNo) {
		this.gdSerialNo = gdSerialNo == null ? null : gdSerialNo.trim();
	}

	public String getGdPicNames() {
		return gdPicNames;
	}
	
	/**
	 * Returns the first entry of the comma-separated gdPices, or "" when gdPices is null;
	 * gdPicNames is not consulted. Entries are not trimmed: setGdPices trims only the whole
	 * string, so " a.jpg , b.jpg" is stored as "a.jpg , b.jpg" and the cover becomes "a.jpg " with
	 * a trailing space.
	 */
	public String getCover(){
		String[] pices = null;
		if(gdPices != null){
			pices = gdPices.split(",");
		}
		// String.split drops trailing empty strings, so gdPices "," yields a zero-length array;
		// the length check turns that into "" rather than an ArrayIndexOutOfBoundsException, and
		// an empty gdPices splits into one empty entry, also giving "".
		return (pices !=null && pices.length >0) ? pices[0] : "";
	}
	
	/**
	 * Unlike getCover, returns null rather than an empty array when gdPices is null, so callers
	 * must check for it. Each call builds a new array, so changing it does not touch gdPices;
	 * "a.jpg,b.jpg" gives two entries and "," gives none.
	 */
	public String[] getPictures(){
		String[] pices = null;
		if(gdPices != null){
			pices = gdPices.split(",");
		}
		return pices;
	}

	public void setGdPicNames(String gdPicNames) {
		this.gdPicNames = gdPicNames == null ? null : gdPicNames.trim();
	}

	public String getGdFaceValues() {
		return gdFaceValues;
	}

	public void setGdFaceValues(String gdFaceValues) {
		this.gdFaceValues = gdFaceValues == null ? null : gdFaceValues.trim();
	}

	public String getGdSpec() {
		return gdSpec;
	}

	public void setGdSpec(String gdSpec) {
		this.gdSpec = gdSpec == null ? null : gdSpec.trim();
	}

	public String getGdDegree() {
		return gdDegree;
	}

	public void setGdDegree(String gdDegree) {
		this.gdDegree = gdDegree == null ? null : gdDegree.trim();
	}

	public String getGdPiecesTotal() {
		return gdPiecesTotal;
	}

	public void setGdPiecesTotal(String gdPiecesTotal) {
		this.gdPiecesTotal = gdPiecesTotal == null ? null : gdPiecesTotal.trim();
	}

	public String getGdTotalSpec() {
		return gdTotalSpec;
	}

	public void setGdTotalSpec(String gdTotalSpec) {
		this.gdTotalSpec = gdTotalSpec == null ? null : gdTotalSpec.trim();
	}

	public String getGdVersion() {
		return gdVersion;
	}

	public void setGdVersion(String gdVersion) {
		this.gdVersion = gdVersion == null ? null : gdVersion.trim();
	}

	public String getGdSecurityMethod() {
		return gdSecurityMethod;
	}

	public void setGdSecurityMethod(String gdSecurityMethod) {
		this.gdSecurityMethod = gdSecurityMethod == null ? null : gdSecurityMethod.trim();
	}

	public String getGdUser1() {
		return gdUser1;
	}

	public void setGdUser1(String gdUser1) {
		this.gdUser1 = gdUser1 == null ? null : gdUser1.trim();
	}

	public String getGdUser2() {
		return gdUser2;
	}

	public void setGdUser2(String gdUser2) {
		this.gdUser2 = gdUser2 == null ? null : gdUser2.trim();
	}

	public String getGdUser3() {
		return gdUser3;
	}

	public void setGdUser3(String gdUser3) {
		this.gdUser3 = gdUser3 == null ? null : gdUser3.trim();
	}

	public String getGdFactory() {
		return gdFactory;
	}

	public void setGdFactory(String gdFactory) {
		this.gdFactory = gdFactory == null ? null : gdFactory.trim();
	}

	public String getGdBackground() {
		return gdBackground;
	}

	public void setGdBackground(String gdBackground) {
		this.gdBackground = gdBackground == null ? null : gdBackground.trim();
	}

	public String getGdDesc() {
		// Because the setter trims, a value of only spaces is stored as "" and read back here as
		// null; null stays null.
		return	"".equals(gdDesc)?null:gdDesc;
	}

	public void setGdDesc(String gdDesc) {
		this.gdDesc = gdDesc == null ? null : gdDesc.trim();
	}

	public String getGdValue() {
		return gdValue;
	}

	public void setGdValue(String gdValue) {
		this.gdValue = gdValue == null ? null : gdValue.trim();
	}

	public String getGdPubAmount() {
		return gdPubAmount;
	}

	public void setGdPubAmount(String gdPubAmount) {
		this.gdPubAmount = gdPubAmount == null ? null : gdPubAmount.trim();
	}

	public String getGdPubUnit() {
		return gdPubUnit;
	}

	public void setGdPubUnit(String gdPubUnit) {
		this.gdPubUnit = gdPubUnit == null ? null : gdPubUnit.trim();
	}

	public String getGdPubValue() {
		return gdPubValue;
	}

	public void setGdPubValue(String gdPubValue) {
		this.gdPubValue = gdPubValue == null ? null : gdPubValue.trim();
	}

	public String getGdPubTime() {
		return gdPubTime;
	}

	public void setGdPubTime(String gdPubTime) {
		this.gdPubTime = gdPubTime == null ? null : gdPubTime.trim();
	}

	public String getGdPices() {
		return gdPices;
	}

	public void setGdPices(String gdPices) {
		this.gdPices = gdPices == null ? null : gdPices.trim();
	}

	public String getGdPubNotice() {
		return gdPubNotice;
	}

	public void setGdPubNotice(String gdPubNotice) {
		this.gdPubNotice = gdPubNotice == null ? null : gdPubNotice.trim();
	}

	public Boolean getGdState() {
		return gdState;
	}

	public void setGdState(Boolean gdState) {
		this.gdState = gdState;
	}

	public String getGdUrlToCrawl() {
		return gdUrlToCrawl;
	}

	public void setGdUrlToCrawl(String gdUrlToCrawl) {
		this.gdUrlToCrawl = gdUrlToCrawl == null ? null : gdUrlToCrawl.trim();
	}

	public String getGdName() {
		return gdName;
	}

	public void setGdName(String gdName) {
		this.gdName = gdName == null ? null : gdName.trim();
	}

	public String getGdSmallPieces() {
		return gdSmallPieces;
	}

	public void setGdSmallPieces(String gdSmallPieces) {
		this.gdSmallPieces = gdSmallPieces == null ? null : gdSmallPieces.trim();
	}

	public String getGdAliases() {
		return gdAliases;
	}

	public void setGdAliases(String gdAliases) {
		this.gdAliases = gdAliases == null ? null : gdAliases.trim();
	}

	public String getGdUser4() {
		return gdUser4;
	}

	public void setGdUser4(String gdUser4) {
		this.gdUser4 = gdUser4 == null ? null : gdUser4.trim();
	}

	public Integer getArticleId() {
		return articleId;
	}

	public void setArticleId(Integer articleId) {
		this.articleId = articleId;
	}

	public String getGdDesign() {
		return gdDesign;
	}

	public void setGdDesign(String gdDesign) {
		this.gdDesign = gdDesign == null ? null : gdDesign.trim();
	}

	public String getGdDisuseTime() {
		return gdDisuseTime;
	}

	public void setGdDisuseTime(String gdDisuseTime) {
		this.gdDisuseTime = gdDisuseTime == null ? null : gdDisuseTime.trim();
	}

	public String getGdFeature() {
		return gdFeature;
	}

	public void setGdFeature(String gdFeature) {
		this.gdFeature = gdFeature == null ? null : gdFeature.trim();
	}

	public String getGdCipher() {
		return gdCipher;
	}

	public void setGdCipher(String gdCipher) {
		this.gdCipher = gdCipher == null ? null : gdCipher.trim();
	}

	public String getGdMaterial() {
		return gdMaterial;
	}

	public void setGdMaterial(String gdMaterial) {
		this.gdMaterial = gdMaterial;
	}

	public String getGdExistAmount() {
		return gdExistAmount;
	}

	public void setGdExistAmount(String gdExistAmount) {
		this.gdExistAmount = gdExistAmount;
	}

	public String getGdQuality() {
		return gdQuality;
	}

	public void setGdQuality(String gdQuality) {
		this.gdQuality = gdQuality;
	}

	public String getGdWeight() {
		return gdWeight;
	}

	public void setGdWeight(String gdWeight) {
		this.gdWeight = gdWeight;
	}

	public String getGdCondition() {
		return gdCondition;
	}

	public void setGdCondition(String gdCondition) {
		this.gdCondition = gdCondition;
	}

	public Byte getGdClass() {
		return gdClass;
	}

	public void setGdClass(Byte gdClass) {
		this.gdClass = gdClass;
	}

	public String getHighLightGdName() {
		return highLightGdName;
	}

	public void setHighLightGdName(String highLightGdName) {
		this.highLightGdName = highLightGdName;
	}

	public String getMetaUrl() {
		// Builds the URL once from urlFormat and gdId and caches it in metaUrl; for example gdId
		// 42 gives a path ending in items/42.html. A later setGdId does not change the cached
		// value, but setMetaUrl(null) makes the next call rebuild it. When gdId is null,
		// String.format writes "null" for %d, so the result ends in items/null.html and is cached
		// as well.
		if (this.metaUrl != null) {
			return this.metaUrl;
		}else{
			this.metaUrl = String.format(urlFormat, this.getGdId());
			return this.metaUrl;
		}
	}

	/**
	 * A non-null value here overrides the generated URL; null lets the next getMetaUrl call
	 * generate it again.
	 */
	public void setMetaUrl(String metaUrl) {
		this.metaUrl = metaUrl;
	}

	public String getGdClassName() {
		return gdClassName;
	}

	public void setGdClassName(String gdClassName) {
		this.gdClassName = gdClassName;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getMonthAndDay() {
		return monthAndDay;
	}

	public void setMonthAndDay(String monthAndDay) {
		this.monthAndDay = monthAndDay;
	}

	public String getCateLocate() {
		return cateLocate;
	}

	public void setCateLocate(String cateLocate) {
		this.cateLocate = cateLocate;
	}

	/**
	 * Fills absContent only while it is null and gdBackground is set, then keeps it, so later
	 * changes to gdBackground are not reflected until setAbsContent(null). When both are null it
	 * returns null and tries again on the next call.
	 */
	public String getAbsContent() {
		// 未设置时由背景文本去掉HTML标签生成
		if (this.absContent == null && this.gdBackground != null) {
			this.absContent = StringUtils.delHTMLTag(this.gdBackground);
			return this.absContent;
		}
		return this.absContent;
	}

	public void setAbsContent(String absContent) {
		this.absContent = absContent;
	}
}
