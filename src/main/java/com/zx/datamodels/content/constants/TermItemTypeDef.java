/*
 * Lists the kinds of term items, pairing each constant with a display name and a lower-case key
 * value that the constructor stores once per constant.
 */
package com.zx.datamodels.content.constants;

public enum TermItemTypeDef {
	/**
	 * 广告
	 */
	ADVERTISEMENT("广告","advertisement"),
	/**
	 * dashboard
	 */
	DASHBOARD("Dashboard","dashboard"),
	/**
	 * 热门圈子
	 */
	GROUP("热门圈子","hot_groups"),
	/**
	 * 精选话题
	 */
	TOPIC("精选话题","hot_topics"),
	/**
	 * 包托管最新动态
	 */
	TRUSTEESHIP("包托管最新动态","trusteeship"),
	
	/**
	 * 客服
	 */
	CUSTOMER_SERVICE("客服","customer_service"),

	/**
	 * 包托管信息
	 */
	BAO_TUOGUAN("包托管信息","bao_tuoguan"),
	
	/**
	 * The lone semicolon ends the constant list; new constants go above it, each passing a name
	 * and a value.
	 */
	;
	/**
	 * 名字
	 */
	private String name;
	
	/**
	 * 类型值
	 */
	private String value;

	private TermItemTypeDef (String name,String value){
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Enum constants are single shared instances, so this setter and setValue change the field for
	 * every user of that constant in the JVM, not for one copy.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
