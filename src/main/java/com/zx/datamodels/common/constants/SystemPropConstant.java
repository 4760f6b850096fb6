/*
 * Codes of system parameters, each a string naming a setting: resource paths, customer service,
 * home page stocks and ads, page settings, account-opening texts, downloads and offers, app names,
 * and the hot-list limits. The two hot-list limits each pair a key with an int default of 5.
 */
package com.zx.datamodels.common.constants;

/**
 * 系统参数常量信息
 *
 */
public class SystemPropConstant {

    /**
     * 系统参数编码：资源内容
     */
    public static final String RESOURCE_PATH = "resource_path";

    /**
     * 系统参数编码：客服信息
     */
    public static final String CUSTOMER_SERVICE = "customer_service";

    /**
     * 系统参数编码：主页股票信息
     */
    public static final String HOME_STOCKS_KEY = "home_stocks";

    /**
     * 系统参数编码：主页广告信息
     */
    public static final String HOME_AD_KEY = "home_ad";

    /**
     * 系统参数编码：广告信息
     */
    public static final String AD_CODE = "ad";

    /**
     * 系统参数编码：页面设置
     */
    public static final String PAGE_SETTING_CODE = "page_setting";

    /**
     * 开户：账户条件协议
     */
    public static final String OPEN_ACCOUNT_TERM_CONDITION = "open_account_term_condition";
    
    /**
     * 开户：账户说明文件下载
     */
    public static final String OPEN_ACCOUNT_FILE_DOWNLOAD = "open_account_file_download";
    
    /**
     * 开户：账户说明文字说明
     */
    public static final String OPEN_ACCOUNT_TEXT = "open_account_text";
    
    /**
     * 开户：默认用户
     */
    public static final String OPEN_ACCOUNT_DEFAULT_USER = "open_account_default_user";
    /**
     * 应用名称
     */
    public static final String APP_NNAMES_KEY = "app_names";
    /**
     * 	最热话题上限，默认5条
     */
    public static final String HOT_TOPIC_MAX_KEY ="HOT_TOPIC_MAX";
    
    /**
     * Default of five for HOT_TOPIC_MAX_KEY, as its doc comment says. The key and the default are
     * separate constants, so changing one leaves the other as it is.
     */
    public static final int HOT_TOPIC_MAX_VALUE = 5;
    /**
     * 	最热圈子上限，默认5条
     */
    public static final String HOT_USER_GROUP_MAX_KEY="HOT_USER_GROUP_MAX";
    /**
     * Default of five for HOT_USER_GROUP_MAX_KEY, matching the hot topic default.
     */
    public static final int HOT_USER_GROUP_MAX_VALUE = 5;
    /**
     * 开设账户：优惠活动
     */
    public static final String OPEAN_ACCOUNT_HUODONG = "open_account_huodong";
}
