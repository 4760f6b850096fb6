package com.zx.datamodels.content.constants;

/**
 * Codes are sparse and not declared in numeric order (USER = 40 sits before H5 = 10), so check
 * every value before adding one, since each must stay unique. COMMENT (991) and REVIEW (230) carry
 * the same label but are distinct codes.
 */
public class ContentTypeDef {

	/**
	 * 个股
	 */
	public static final int STOCK = 1;

	/**
	 * 公告
	 */
	public static final int NOTICE = 2;

	/**
	 * 博客
	 */
	public static final int BLOG = 4;

	/**
	 * 用户(老师详情，个人中心，服务圈子)
	 */
	public static final int USER = 40;

	/**
	 * H5
	 */
	public static final int H5 = 10;

	/**
	 * 班级个股
	 */
	public static final int MARKET = 11;

	/**
	 * 基金
	 */
	public static final int FUND = 20;
	
	/**
	 * 圈子详情页面
	 */
	public static final int GROUP = 30;
	
	/**
	 * 我的自选股
	 */
	public static final int MY_STOCK = 50;
	
	/**
	 * 个股预警
	 */
	public static final int SUBSCRIPTION_ALERT = 60;
	
	/**
	 * 受托
	 */
	public static final int TRUSTEESHIP = 70;
	
	/**
	 * 订阅日历
	 */
	public static final int SUBSCRIBE_CALENDAR = 80;
	
	/**
	 * 话题
	 */
	public static final int TOPIC = 90;
	
	/**
	 * 私信，动态
	 */
	public static final int FEED = 99;
	
	
	/**
	 * 100 现货商品
	 * 110 问答
	 * 
	 * 120 用户主题:用户所有的主题为“用户话题”;这也包括:用户发表的观点，用户的市场动态；
	 * 
	 * 130 房间聊天
	 * 
	 * 140 百科
	 * 
	 * 150 包托管
	 * 
	 * 160 交易大厅
	 * 
	 * 991 评论
	 */
	
	/**
	 * 现货商品
	 */
	public static final int SPOT_GOODS = 100;
	
	/**
	 * 问答
	 */
	public static final int QUESTION = 110;
	
	/**
	 * 用户所有的主题为“用户话题”;这也包括:用户发表的观点，用户的市场动态
	 */
	public static final int USER_TOPIC = 120;
	
	/**
	 * 房间聊天
	 */
	public static final int CHAT = 130;

	/**
	 * 百科
	 */
	public static final int BAIKE = 140;
	
	/**
	 * 包托管
	 */
	public static final int BAO_TUO_GUAN = 150;
	
	/**
	 * 交易大厅
	 */
	public static final int JIAOYI = 160;
	
	/**
	 * 评论
	 */
	public static final int COMMENT = 991;
	
	/**
	 * QQ号
	 */
	public static final int QQ = 210;
	
	/**
	 * 电话
	 */
	public static final int TEL = 220;
	
	/**
	 * 评论
	 */
	public static final int REVIEW = 230;
}
