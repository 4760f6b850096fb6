/*
 * Reports named analytics events to MobclickAgent and holds the event id strings that callers pass
 * as eventID. The three s overloads differ only in the label sent: none, a given label, or label
 * and param joined with a colon; each skips the report when the Context is null. The string value
 * of each constant is what gets reported, so renaming a constant leaves the recorded id unchanged,
 * while editing its string starts counting under a new id.
 */
package com.velnorel.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengEvent {

    /**
     * Records one occurrence of eventID with no label; a null context drops the event without any
     * error.
     */
    public static void s(Context context, String eventID) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventID);
        }
    }

    /**
     * Sends label as the event's label so that one id can be broken down by label.
     */
    public static void s(Context context, String eventID, String label) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventID, label);
        }
    }

    // 以 "label:param" 作为统计标签
    public static void s(Context context, String eventID, String label, String param) {
        // Joined with a colon, so label buy and param 3 become buy:3; a null on either side turns
        // into the text null through string concatenation.
        if (context != null) {
            MobclickAgent.onEvent(context, eventID, label + ":" + param);
        }
    }

    // 发现精华按钮
    public static final String CLICK_CHOICENESS_TOPIC_210 = "click_choiceness_topic_210";
    // 文章详情
    public static final String DETAIL_TOPIC_210 = "detail_topic_210";
    // 公告详情
    public static final String DETAIL_NOTICE_210 = "detail_notice_210";
    // 搜索
    public static final String CLICK_SEARCH_USER_BTN_210 = "click_search_user_btn_210";
    /**
     * Each search type has its own id, so user, group and stock searches are counted as separate
     * events.
     */
    public static final String CLICK_SEARCH_GROUP_BTN_210 = "click_search_group_btn_210";
    public static final String CLICK_SEARCH_STOCK_BTN_210 = "click_search_stock_btn_210";
    // 广场入口
    public static final String CLICK_MAIN_MORE_GROUP_BTN_210 = "click_main_more_group_btn_210";
    /**
     * The reported id is this literal string, which differs in suffix from the group entry above.
     */
    public static final String CLICK_MAIN_MORE_BLOG_BTN_211 = "click_main_more_blog_btn_211";
    // 功能底部菜单
    public static final String CLICK_MAIN_TAB_210 = "click_main_tab_210";
    public static final String CLICK_MAIN_DASHBOARD_MENU_210 = "click_main_dashboard_menu_210";
    // 推荐版块按钮：大盘要闻、应用版块图标。加入自选流程也需要统计'加入自选'按钮
    public static final String CLICK_EDIT_MARKET_210 = "click_edit_market_210";
    // 启动界面的广告
    public static final String SKIP_STARTPAGE_AD_210 = "skip_startpage_ad_210";
    /**
     * Skip, click and show of the start-page ad are three separate events, each fired on its own
     * action.
     */
    public static final String CLICK_STARTPAGE_AD_210 = "click_startpage_ad_210";
    public static final String SHOW_STARTPAGE_AD_210 = "show_startpage_ad_210";
    // 点击首页 banner 图
    public static final String CLICK_BANNER_210 = "click_banner_210";
    // 首页上的 订阅的条件
    public static final String CLICK_FEED_FILTER_CONDITION_210 = "click_feed_filter_condition_210";
    // 分享公告
    public static final String SHARE_NOTICE_210 = "share_notice_210";
    // 分享话题
    public static final String SHARE_TOPIC_210 = "share_topic_210";

    // 编辑个人资料
    public static final String CLICK_PROFILES_EDIT_TAGS_210 = "click_profiles_edit_tags_210";
    /**
     * The value carries a click_main_ prefix that the constant name lacks, so searching by name
     * and by value gives different strings.
     */
    public static final String CLICK_PROFILES_EDIT_SIGNTURE_210 = "click_main_profiles_edit_signture_210";

    // 客服: 个数
    public static final String CLICK_MAIN_CUSTOMER_SERVICE_BTN_240 = "click_main_customer_service_btn_240";
    // 客服: 类型
    public static final String CLICK_MAIN_CUSTOMER_SERVICE_ITEM_240 = "click_main_customer_service_item_240";
    // 首页 search
    public static final String CLICK_MAIN_SEARCH_240 = "click_main_search_240";
    public static final String CLICK_MAIN_SEARCH_ITEM_240 = "click_main_search_item_240";
    // 首页 mine
    public static final String CLICK_MINE_MENU_240 = "click_mine_menu_240";
    // 百科分享
    public static final String SHARE_BAIKE_240 = "share_baike_240";
    // 百科详情
    public static final String DETAIL_BAIKE_240 = "detail_baike_240";

    // 股票详情横屏
    public static final String LANDSCAPE_STOCK_DETAIL_260 = "landscape_stock_detail_260";
    // 首页 群组菜单
    public static final String CLICK_MAIN_GROUP_210 = "click_main_group_210";
    // 搜索群组成员按钮
    public static final String CLICK_SEARCH_GROUP_MEMBER_BTN_210 = "click_search_group_member_btn_210";
    // 设置 是否是 1小时提醒一次，1天提醒一次, 不提醒中的一个
    public static final String CLICK_SETTING_PUSH_NOTIFY_MODEL_250 = "click_setting_push_notify_model_250";
    // 设置 接收新消息通知 开关
    public static final String CLICK_SETTING_PUSH_SWITCH_250 = "click_setting_push_switch_250";

    // 点击 置顶话题 热点之类的
    public static final String CLICK_TOPIC_SWITCH_220 = "click_topic_switch_220";
    // 点击 完善个人信息中的 自我介绍
    public static final String CLICK_PROFILES_EDIT_INTRODUCE_220 = "click_main_profiles_edit_introduce_220";
    // 点击 托管feed
    public static final String CLICK_TRUSTEESHIP_FEED_220 = "click_trusteeship_feed_220";
    // 点击 首页上的 我要托管按钮
    public static final String CLICK_MAIN_MORE_TRUSTEESHIP_BTN_220 = "click_main_more_trusteeship_btn_220";

    // 点击托管我要认购
    public static final String CLICK_MAIN_MORE_TRUSTEESHIP_PRODUCT_BTN_255 = "click_main_more_trusteeship_product_btn_255";
    // 点击 托管产品
    public static final String CLICK_TRUSTEESHIP_PRODUCT_255 = "click_trusteeship_product_255";

    // 股票信息 tab 上面的切换按钮
    public static final String CLICK_STOCK_INFO_MORE_260 = "click_stock_info_more_260";
    // 股票详情横屏竖屏切换
    public static final String CLICK_STOCK_LANDSCAPE_EXTRA_RADIO_BTN_260 = "click_stock_landscape_extra_radio_btn_260";
    /**
     * Landscape and portrait radio buttons each have their own id; the CLICK_STOCK_DETAIL_ pair
     * below is a separate set of ids.
     */
    public static final String CLICK_STOCK_PORTRAIT_EXTRA_RADIO_BTN_260 = "click_stock_portrait_extra_radio_btn_260";
    // 下载交易 app 按钮
    public static final String CLICK_DOWNLOAD_TRADE_APP_260 = "click_download_trade_app_260";
    // 打开交易 app 按钮
    public static final String CLICK_OPEN_TRADE_APP_260 = "click_open_trade_app_260";
    // 股票详情tab 交易按钮
    public static final String CLICK_STOCK_DETAIL_TRADE_BTN_270 = "click_stock_detail_trade_btn_270";
    // 股票详情 竖屏 / 横屏 单选按钮
    public static final String CLICK_STOCK_DETAIL_PORTRAIT_RADIO_BTN_260 = "click_stock_detail_portrait_radio_btn_260";
    public static final String CLICK_STOCK_DETAIL_LANDSCAPE_RADIO_BTN_260 = "click_stock_detail_landscape_radio_btn_260";

    // 快捷交易 for 股票详情 和 交易
    public static final String CLICK_SHORTCUT_TRADE_BTN_270 = "click_shortcut_trade_btn_270";
    /**
     * Buy, sell and revoke inside shortcut trading have ids distinct from
     * CLICK_SHORTCUT_TRADE_BTN_270.
     */
    public static final String CLICK_SHORTCUT_TRADE_BUY_270 = "click_shortcut_trade_buy_270";
    public static final String CLICK_SHORTCUT_TRADE_SELL_270 = "click_shortcut_trade_sell_270";
    public static final String CLICK_SHORTCUT_TRADE_REVOKE_270 = "click_shortcut_trade_revoke_270";
    // 股票详情 横屏下的快捷交易按钮
    public static final String CLICK_STOCK_TRADE_BUY_EXTRA_RADIO_BTN_270 = "click_stock_trade_buy_extra_radio_btn_270";
    /**
     * Counted apart from the shortcut-trade buy and sell ids above.
     */
    public static final String CLICK_STOCK_TRADE_SELL_EXTRA_RADIO_BTN_270 = "click_stock_trade_sell_extra_radio_btn_270";
    // 交易账户登录协议
    public static final String CLICK_TRADE_LOGIN_AGREEMENT_270 = "click_trade_login_agreement_270";
    // 交易账户新开户
    public static final String CLICK_TRADE_LOGIN_NEW_ACCOUNT_270 = "click_trade_login_new_account_270";
    // 交易主页 各种tab
    public static final String CLICK_TRADE_MAIN_TAB_270 = "click_trade_main_tab_270";
    // 持仓
    public static final String CLICK_TRADE_BUY_AND_SELL_CHICANG_270 = "click_trade_buy_and_sell_chicang_270";
    /**
     * Holdings-screen actions, one id per button.
     */
    public static final String CLICK_TRADE_CHICANG_REVOKE_ORDER_270 = "click_trade_chicang_revoke_order_270";
    public static final String CLICK_TRADE_CHICANG_BALANCE_MANAGE_BTN_270 = "click_trade_chicang_balance_manage_btn_270";
    public static final String CLICK_TRADE_CHICANG_ACTION_BTN_270 = "click_trade_chicang_action_btn_270";
    public static final String CLICK_TRADE_CHICANG_MODIFY_PWD_270 = "click_trade_chicang_modify_pwd_270";
    // 买卖下单时候的 仓位按钮
    public static final String CLICK_TRADE_CANG_WEI_270 = "click_trade_cang_wei_270";
    // 买卖时的 涨停价 / 跌停价
    public static final String CLICK_TRADE_CEILING_PRICE_270 = "click_trade_ceiling_price_270";
    /**
     * Ceiling and floor price each have their own id.
     */
    public static final String CLICK_TRADE_FLOOR_PRICE_270 = "click_trade_floor_price_270";
    public static final String CLICK_TRADE_K_LINE_270 = "click_trade_k_line_270";
    public static final String CLICK_TRADE_WUDANG_270 = "click_trade_wudang_270";

    // 当日委托
    public static final String CLICK_TRADE_QUERY_INTRADAY_ENTRUST_270 = "click_trade_query_intraday_entrust_270";
    // 当日成交
    public static final String CLICK_TRADE_QUERY_INTRADAY_DEAL_270 = "click_trade_query_intraday_deal_270";
    // 历史成交
    public static final String CLICK_TRADE_QUERY_HISTORY_DEAL_270 = "click_trade_query_history_deal_270";
    // 资金流水
    public static final String CLICK_TRADE_QUERY_BALANCE_WATER_270 = "click_trade_query_balance_water_270";

    // spinner选择
    public static final String CLICK_TRADE_SPINNER_SEARCH_270 = "click_trade_spinner_search_270";
    // 登出
    public static final String CLICK_TRADE_LOGOUT_270 = "click_trade_logout_270";

    // 交易页面切换交易所
    public static final String CLICK_TRADE_EXCHANGE_275 = "click_trade_exchange_275";
    // 交易页面切换交易所按钮
    public static final String CLICK_TRADE_SWITCH_EXCHANGE_BTN_270 = "click_trade_switch_exchange_btn_270";
}
