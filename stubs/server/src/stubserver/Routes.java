// Stand-in for the app's servers (not the real backend): the route table. Each line maps a method,
// host and path to a generic operation over a stored collection (Ops) or to a handler with rules.
package stubserver;

import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsRequest;
import com.zx.datamodels.common.request.QiNiuTokenRequest;
import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypeIDsRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.content.bean.entity.Dict;
import com.zx.datamodels.content.bean.entity.SystemConfig;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.request.SpecificStockRequest;
import com.zx.datamodels.quote.request.DayKRequest;
import com.zx.datamodels.quote.request.DealDetailRequest;
import com.zx.datamodels.quote.request.MarketRequest;
import com.zx.datamodels.quote.request.MergeKRequest;
import com.zx.datamodels.quote.request.MinKRequest;
import com.zx.datamodels.quote.request.StockRequest;
import com.zx.datamodels.quote.request.TradeSnapRequest;
import com.zx.datamodels.store.request.HostProductPricesRequest;
import com.zx.datamodels.store.request.MerchantIdentificationRequest;
import com.zx.datamodels.store.request.ModifyOrderRequest;
import com.zx.datamodels.store.request.PullOrderRequest;
import com.zx.datamodels.store.request.PullProductRequest;
import com.zx.datamodels.store.request.PutOrderRequest;
import com.zx.datamodels.store.request.ReviewRequest;
import com.zx.datamodels.trade.request.CancelEntrustRequest;
import com.zx.datamodels.trade.request.CheckUserPasswdRequest;
import com.zx.datamodels.trade.request.InbankHistoryWaterRequest;
import com.zx.datamodels.trade.request.InbankOperateRequest;
import com.zx.datamodels.trade.request.LogoutAllRequest;
import com.zx.datamodels.trade.request.MaximumBuyRequest;
import com.zx.datamodels.trade.request.ModifyPasswdRequest;
import com.zx.datamodels.trade.request.NormalEntrustRequest;
import com.zx.datamodels.trade.request.OtcRequest;
import com.zx.datamodels.trade.request.TradeRequest;
import com.zx.datamodels.user.request.PhoneLoginRequest;
import com.zx.datamodels.user.request.RegisterRequest;
import com.zx.datamodels.user.request.ResetPasswordRequest;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;
import com.zx.datamodels.user.request.VCodeCheckRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Route keys are "host/path" globs: {@code *} matches within one segment (dots included, so
 * {@code pic.*} is every picture host), {@code **} matches the rest. First match wins. An API route
 * names the Request class the app's client sends; its handler returns a com.zx.datamodels Response
 * (sent as JSON). Raw routes (class null) return a {@link Call.Reply}.
 */
public final class Routes {
    /** BaseApiClient.BASE_URL */
    static final String BASE = "www.service.example/frontend/";
    /** BaseApiClient.MARKET_STOCK_URL (http) and MarketApiClient's https base */
    static final String MARKET_HTTP = "market.service.example/market-stock-frontend/";
    static final String MARKET = "market.api.example/market-stock-frontend/";
    /** BaseApiClient.TRADE_URL (http) and TradeApiClient's https bases */
    static final String TRADE_HTTP = "trade.service.example/trade-frontend/";
    static final String TRADE = "trade.tradeclient.example/trade-frontend/";
    static final String TRADE_FRONT = "www.tradeclient.example/frontend/";

    /** What a route does with a call: a Response/DataResponse for API routes, a Reply for raw ones. */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    public static final class Route {
        final String method, key;
        final Pattern pattern;
        final Class<?> request;
        final Handler handler;
        boolean login;

        Route(String method, String key, Class<?> request, Handler handler) {
            this.method = method;
            this.key = key;
            this.request = request;
            this.handler = handler;
            this.pattern = Pattern.compile(glob(key));
        }

        /** The caller must send a valid session token (else code NOT_LOGIN). */
        public Route login() {
            login = true;
            return this;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();

    static {
        // ---- the app's start (CustomApplication, MainActivity) ----
        post(BASE + "home/config", Request.class, Ops.first("config", SystemConfig.class));
        post(BASE + "exchange/pull", Request.class, Ops.list("exchanges", Exchange.class).orderBy("position"));
        post(BASE + "market/pull", Request.class, Ops.list("markets", Market.class).orderBy("marketId"));
        post(BASE + "login/user_bh", PhoneLoginRequest.class, Accounts::loginByUserBh);
        post(BASE + "account/user_info", IDRequest.class, Accounts::userInfo);

        // ---- account: login, register, captcha, password ----
        post(BASE + "login/phone", PhoneLoginRequest.class, Accounts::loginByPhone);
        post(BASE + "login/third_party", ThirdPartyLoginRequest.class, Accounts::loginThirdParty);
        post(BASE + "register/check/phone", IDRequest.class, Accounts::checkPhone);
        post(BASE + "verification/send", TypeIDRequest.class, Accounts::sendCode);
        post(BASE + "register/check/vcode", VCodeCheckRequest.class, Accounts::checkCode);
        post(BASE + "register/phone", RegisterRequest.class, Accounts::registerPhone);
        post(BASE + "register/third_party", ThirdPartyLoginRequest.class, Accounts::registerThirdParty);
        post(BASE + "account/check/username", IDRequest.class, Accounts::checkUserName);
        post(BASE + "account/reset/password", ResetPasswordRequest.class, Accounts::resetPassword);
        post(BASE + "account/bind/phone", ResetPasswordRequest.class, Accounts::bindPhone).login();
        post(BASE + "account/logout", Request.class, Accounts::logout);

        // ---- base library: profile, follows, credit, reports, admins, dictionaries (Social) ----
        post(BASE + "account/update/profile", UpdateUserInfoRequest.class, Social::updateProfile).login();
        post(BASE + "account/tags", Request.class, Social::tags);
        post(BASE + "account/recommended", TypePagingRequest.class, Social::recommended);
        post(BASE + "follow", IDRequest.class, Social::follow).login();
        post(BASE + "follow/all", IDsRequest.class, Social::followAll).login();
        post(BASE + "follow/defollow", IDRequest.class, Social::unfollow).login();
        post(BASE + "follow/mine", TypeIDPagingRequest.class, Social::mine).login();
        post(BASE + "follow/pull", SearchRequest.class, Social::pull);
        post(BASE + "credit/sign_in", Request.class, Social::signIn).login();
        post(BASE + "credit/share", TypeIDRequest.class, Social::share).login();
        post(BASE + "report/create", PostRequest.class, Social::report).login();
        post(BASE + "admin/content/remove", TypeIDRequest.class, Social::removeContent).login();
        post(BASE + "admin/user/silence", TypeIDRequest.class, Social::silence).login();
        post(BASE + "admin/user/un_silence", IDRequest.class, Social::unsilence).login();
        post(BASE + "dict/query", IDRequest.class, Ops.list("dicts", Dict.class).by("idText", "dictName").orderBy("sortstr"));

        // ---- youbiquan community (Community): trends, comments, likes, topics, circles (groups), search ----
        post(BASE + "feed/pull", TypeIDPagingRequest.class, Community.settled(Community::feedList));
        post(BASE + "feed/pull/topic_id", IDPagingRequest.class, Community.settled(Community::feedsOfTopic));
        post(BASE + "feed/pull/topic_type", TypePagingRequest.class, Community.settled(Community::feedsOfTopicType));
        post(BASE + "feed/followed", com.zx.datamodels.common.request.PagingRequest.class, Community.settled(Community::feedsFollowed)).login();
        post(BASE + "feed/detail", IDRequest.class, Community.settled(Community::feedDetail));
        post(BASE + "feed/like", IDRequest.class, Community.settled(Community::likeFeed)).login();
        post(BASE + "feed/deLike", IDRequest.class, Community.settled(Community::unlikeFeed)).login();
        post(BASE + "feed/delete", IDRequest.class, Community.settled(Community::deleteFeed)).login();
        post(BASE + "feed/post", PostRequest.class, Community.settled(Community::postFeed)).login();
        post(BASE + "comment/pull", TypeIDPagingRequest.class, Community.settled(Community::commentList));
        post(BASE + "comment/post", PostRequest.class, Community.settled(Community::postComment)).login();
        post(BASE + "comment/like", IDRequest.class, Community.settled(Community::likeComment)).login();
        post(BASE + "comment/deLike", IDRequest.class, Community.settled(Community::unlikeComment)).login();
        post(BASE + "comment/delete", IDRequest.class, Community.settled(Community::deleteComment)).login();
        post(BASE + "topic/pull/hot", Request.class, Community.settled(Community::hotTopics));
        post(BASE + "topic/pull", TypeIDPagingRequest.class, Community.settled(Community::topicList));
        post(BASE + "topic/pull/detail", TypeIDRequest.class, Community.settled(Community::topicDetail));
        post(BASE + "topic/create", com.zx.datamodels.content.request.CreateTopicRequest.class, Community.settled(Community::createTopic)).login();
        post(BASE + "search/fuzzy", SearchRequest.class, Content.settled(Community.settled(Community::searchGlobal)));
        post(BASE + "search/specific", SearchRequest.class, Content.settled(Community.settled(Community::searchSpecific)));
        post(BASE + "account/search", IDPagingRequest.class, Community::searchUsers);
        post(BASE + "stock/search", IDPagingRequest.class, Community::searchStocks);
        post(BASE + "group/pull", IDPagingRequest.class, Community.settled(Community::groupList));
        post(BASE + "group/pull/by_creator", IDPagingRequest.class, Community.settled(Community::groupsByCreator));
        post(BASE + "group/mine", TypePagingRequest.class, Community.settled(Community::myGroups)).login();
        post(BASE + "group/detail", IDRequest.class, Community.settled(Community::groupDetail));
        post(BASE + "group/create", com.zx.datamodels.user.request.CreateGroupRequest.class, Community.settled(Community::createGroup)).login();
        post(BASE + "group/update", com.zx.datamodels.user.request.UpdateGroupRequest.class, Community.settled(Community::updateGroup)).login();
        post(BASE + "group/join", IDRequest.class, Community.settled(Community::joinGroup)).login();
        post(BASE + "group/quit", IDRequest.class, Community.settled(Community::quitGroup)).login();
        post(BASE + "group/dismiss", IDRequest.class, Community.settled(Community::dismissGroup)).login();
        post(BASE + "group/member/pull/to_invite", SearchRequest.class, Community.settled(Community::fansToInvite)).login();
        post(BASE + "group/member/pull", IDPagingRequest.class, Community.settled(Community::groupMembers));
        post(BASE + "group/member/search", SearchRequest.class, Community.settled(Community::searchMembers));
        post(BASE + "group/member/remove", com.zx.datamodels.user.request.MemberRequest.class, Community.settled(Community::removeMember)).login();
        post(BASE + "group/member/invite", com.zx.datamodels.user.request.UpdateGroupRequest.class, Community.settled(Community::invite)).login();
        post(BASE + "group/member/invite_fans", IDRequest.class, Community.settled(Community::inviteAllFans)).login();

        // ---- Qiniu: upload tokens, the SDK's zone query and form upload, pictures served back ----
        post(BASE + "7niu/token", QiNiuTokenRequest.class, Qiniu::tokens);
        get("uc.qbox.me/v2/query", null, Qiniu::zone);
        for (String up : Qiniu.UP_HOSTS) post(up + "/", null, Qiniu::upload);
        post("uplog.qbox.me/log/*", null, Qiniu::log);
        get("pic.*/**", null, Qiniu::file);

        // ---- the hosted-stock store, 包托管 (Shop): TrusteeshipApiClient; orders move by the app's State/FSMs ----
        post(BASE + "exchange/pull/baotuo_enabled", Request.class,
                Ops.list("exchanges", Exchange.class).where("baotuoEnabled", true).orderBy("position"));
        post(BASE + "host_stock_products/pull/all", IDsRequest.class, Shop.settled(Shop::metasAll));
        post(BASE + "host_stock_products/pull", TypeIDsRequest.class, Shop.settled(Shop::metasFind));
        post(BASE + "host_stock_products/pull/history", PullProductRequest.class, Shop.settled(Shop::metaRecords));
        post(BASE + "host_stock_products/pull/by_notice", IDPagingRequest.class,
                Shop.settled(Ops.list(Shop.METAS, com.zx.datamodels.store.entity.HostStockProductMeta.class).by("idText", "noticeId").orderBy("yuyueStDate")));
        post(BASE + "host_stock_products/alert/open", TypeIDRequest.class, Shop.settled(Shop::alertOpen)).login();
        post(BASE + "host_stock_products/alert/close", TypeIDRequest.class, Shop.settled(Shop::alertClose)).login();
        post(BASE + "host_stock_products/publish", HostProductPricesRequest.class, Shop.settled(Shop::publish)).login();
        post(BASE + "product/edit", HostProductPricesRequest.class, Shop.settled(Shop::editProduct)).login();
        post(BASE + "product/remove", IDRequest.class, Shop.settled(Shop::removeProduct)).login();
        post(BASE + "product/pull", PullProductRequest.class, Shop.settled(Shop::productList));
        post(BASE + "product/pull/by_meta", PullProductRequest.class, Shop.settled(Shop::productsByMeta));
        post(BASE + "product/pull/by_merchant", PullProductRequest.class, Shop.settled(Shop::productsByMerchant));
        post(BASE + "product/pull/detail", IDRequest.class, Shop.settled(Shop::productDetail));
        post(BASE + "merchant/pull/by_user_id", IDRequest.class, Shop.settled(Shop::merchantByUser));
        post(BASE + "merchant/pull/application_desc", Request.class, Shop::applicationDesc);
        post(BASE + "merchant/apply", MerchantIdentificationRequest.class, Shop.settled(Shop::merchantApply)).login();
        post(BASE + "margins/apply", TypeIDRequest.class, Shop.settled(Shop::marginsApply)).login();
        post(BASE + "buyer/apply", VCodeCheckRequest.class, Shop::buyerApply).login();
        post(BASE + "order/put", PutOrderRequest.class, Shop.settled(Shop::put)).login();
        post(BASE + "order/pull", PullOrderRequest.class, Shop.settled(Shop::orders)).login();
        post(BASE + "order/status/summary", Request.class, Shop.settled(Shop::summary)).login();
        post(BASE + "order/pull/detail", IDRequest.class, Shop.settled(Shop::detail)).login();
        post(BASE + "order/pull/refund/detail", IDRequest.class, Shop.settled(Shop::refundDetail)).login();
        post(BASE + "order/pull/abnormal", Request.class, Shop.settled(Shop::abnormal)).login();
        post(BASE + "order/state/history", IDRequest.class, Shop.settled(Shop::stateHistory)).login();
        post(BASE + "order/pull/success/history", IDPagingRequest.class, Shop.settled(Shop::dealHistory));
        post(BASE + "order/status/confirm_buyer_paied", ModifyOrderRequest.class, Shop.settled(Shop::confirmPaid)).login();
        post(BASE + "order/status/buyer_remark", ModifyOrderRequest.class, Shop.settled(Shop::buyerRemark)).login();
        post(BASE + "order/status/upload_baotuo_result", ModifyOrderRequest.class, Shop.settled(Shop::uploadResult)).login();
        post(BASE + "order/status/buyer_confirm_success", ModifyOrderRequest.class, Shop.settled(Shop::buyerConfirm)).login();
        post(BASE + "order/refund/buyer/apply", ModifyOrderRequest.class, Shop.settled(Shop::refundApply)).login();
        post(BASE + "order/refund/buyer/cancel", ModifyOrderRequest.class, Shop.settled(Shop::refundCancel)).login();
        post(BASE + "order/refund/seller/agree", ModifyOrderRequest.class, Shop.settled(Shop::refundAgree)).login();
        post(BASE + "order/refund/seller/reject", ModifyOrderRequest.class, Shop.settled(Shop::refundReject)).login();
        post(BASE + "order/review/post", ReviewRequest.class, Shop.settled(Shop::review)).login();
        post(BASE + "order/review/tobuyer/pull", IDPagingRequest.class, Shop.settled(Shop::reviewsToBuyer));
        post(BASE + "order/review/toseller/pull", IDPagingRequest.class, Shop.settled(Shop::reviewsToSeller));
        post(BASE + "order/review/buyer/summary", IDRequest.class, Shop.settled(Shop::buyerSummary));
        post(BASE + "order/review/seller/summary", IDRequest.class, Shop.settled(Shop::sellerSummary));
        post(BASE + "order/trade/statistics/pull", TypeIDPagingRequest.class, Shop.settled(Shop::statistics));
        post(BASE + "trade/clearing/history/pull", IDPagingRequest.class, Shop.settled(Shop::clearingHistory));

        // ---- youbiquan content and market (Content): home, notices, information, baike, funds, new issues,
        // stock info, 自选, price alerts, followed markets/exchanges order ----
        post(BASE + "home/terms", Request.class, Content.settled(Content::homeTerms));
        post(BASE + "customer/service/query", Request.class, Content::customerService);
        post(BASE + "market/follow", IDRequest.class, Content::marketOrder).login();
        post(BASE + "exchange/follow", IDRequest.class, Content::exchangeOrder).login();
        post(BASE + "notice/pull", TypeIDPagingRequest.class, Content.settled(Content::noticeList));
        post(BASE + "notice/detail", IDRequest.class, Content.settled(Content::noticeDetail));
        post(BASE + "blog/pull", TypePagingRequest.class, Content.settled(Content::blogList));
        post(BASE + "blog/pull/top", IDRequest.class, Content.settled(Content::blogTop));
        post(BASE + "blog/detail", IDRequest.class, Content.settled(Content::blogDetail));
        post(BASE + "baike/pull", com.zx.datamodels.common.request.RegionSearchRequest.class, Content.settled(Content::baikeList));
        post(BASE + "baike/pull/categories", Request.class, Content::baikeCategories);
        post(BASE + "baike/pull/recommend", Request.class, Content.settled(Content::baikeRecommend));
        post(BASE + "funds", com.zx.datamodels.common.request.PagingRequest.class, Content.settled(Content::fundList));
        post(BASE + "funds/top", Request.class, Content.settled(Content::fundTop));
        post(BASE + "funds/detail", IDRequest.class, Ops.detail("funds", com.zx.datamodels.market.bean.BizFund.class));
        post(BASE + "funds/apply", com.zx.datamodels.market.request.FundApplyRequest.class, Content.settled(Content::fundApply));
        post(BASE + "subscription/pull", com.zx.datamodels.common.request.IDsDateRangeRequest.class, Content.settled(Content::subscriptionList));
        post(BASE + "subscription/pull/open_dates", com.zx.datamodels.common.request.IDsDateRangeRequest.class, Content.settled(Content::openDates));
        post(BASE + "subscription/pull/detail", com.zx.datamodels.common.request.DateRangeRequest.class, Content.settled(Content::subscriptionDetail));
        post(BASE + "subscription/pull/cal", com.zx.datamodels.market.request.CalculationRequest.class, Content.settled(Content::calculate));
        post(BASE + "subscription/alert/open", com.zx.datamodels.common.request.IDIDRequest.class, Content.settled(Content::subscriptionAlertOpen)).login();
        post(BASE + "subscription/alert/close", com.zx.datamodels.common.request.IDIDRequest.class, Content.settled(Content::subscriptionAlertClose)).login();
        post(BASE + "stock/basic_info", TypeIDRequest.class, Content.settled(Content::stockBasicInfo));
        post(BASE + "stock/newest", TypeIDRequest.class, Content::stockNewest);
        post(BASE + "stock/follow", TypeIDRequest.class, Content::follow).login();
        post(BASE + "stock/deFollow", TypeIDRequest.class, Content::unfollow).login();
        post(BASE + "stock/price/newest/mine", com.zx.datamodels.common.request.PagingRequest.class, Content::myStocks).login();
        post(BASE + "alert/add", com.zx.datamodels.market.request.PriceAlertRequest.class, Content.settled(Content::alertAdd)).login();
        post(BASE + "alert/update", com.zx.datamodels.market.request.PriceAlertRequest.class, Content.settled(Content::alertUpdate)).login();
        post(BASE + "alert/remove", IDRequest.class, Content.settled(Content::alertRemove)).login();
        post(BASE + "alert/mine/all", com.zx.datamodels.common.request.PagingRequest.class, Content.settled(Content::myAlerts)).login();
        post(BASE + "alert/mine/stock", TypeIDRequest.class, Content.settled(Content::stockAlerts)).login();
        post(BASE + "alert/mine/stock/check", TypeIDRequest.class, Content.settled(Content::stockAlertCheck)).login();

        // ---- trade (Trade): {tradeSys}/... per exchange trading directly; expired session = code 1, errorNo 101 ----
        post(TRADE_FRONT + "exchange/pull/trade_enabled", Request.class,
                Ops.list("exchanges", Exchange.class).where("tradeEnabled", true).orderBy("tradePosition"));
        for (String t : new String[]{TRADE, TRADE_HTTP}) {
            post(t + "logout/all", LogoutAllRequest.class, Trade::logoutAll);
            post(t + "*/check_user_passwd", CheckUserPasswdRequest.class, Trade::login);
            post(t + "*/logout", TradeRequest.class, Trade::logout);
            post(t + "*/modify_passwd", ModifyPasswdRequest.class, Trade.session(Trade::modifyPassword));
            post(t + "*/normal_entrust", NormalEntrustRequest.class, Trade.session(Trade::entrust));
            post(t + "*/cancel_entrust", CancelEntrustRequest.class, Trade.session(Trade::cancel));
            post(t + "*/revocable_order_query", TradeRequest.class, Trade.session(Trade::revocable));
            post(t + "*/order_query", TradeRequest.class, Trade.session(Trade::orders));
            post(t + "*/deal_query", TradeRequest.class, Trade.session(Trade::dealsToday));
            post(t + "*/deliver_query", OtcRequest.class, Trade.session(Trade::dealsBetween));
            post(t + "*/fund_info_query", TradeRequest.class, Trade.session(Trade::fundInfo));
            post(t + "*/open_position_query", TradeRequest.class, Trade.session(Trade::positions));
            post(t + "*/fund_facade", TradeRequest.class, Trade.session(Trade::facade));
            post(t + "*/maximum_buy_query", MaximumBuyRequest.class, Trade.session(Trade::maximum));
            post(t + "*/bank_code_query", TradeRequest.class, Trade.session(Trade::banks));
            post(t + "*/inbank_operate", InbankOperateRequest.class, Trade.session(Trade::transfer));
            post(t + "*/bank_transfer_water_query", InbankHistoryWaterRequest.class, Trade.session(Trade::transfers));
        }

        // ---- market (Quotes): quotes and K-lines computed from the stored stocks' generated prices ----
        for (String m : new String[]{MARKET, MARKET_HTTP}) {
            post(m + "quote/stock/all", StockRequest.class, Quotes::all);
            post(m + "quote/stock/snap", StockRequest.class, Quotes::snap);
            post(m + "quote/stock/info", StockRequest.class, Quotes::info);
            post(m + "quote/market/info", MarketRequest.class, Quotes::market);
            post(m + "quote/stock/mink", MinKRequest.class, Quotes::minK);
            post(m + "quote/stock/mink5Days", MinKRequest.class, Quotes::minK5Days);
            post(m + "quote/stock/dayk", DayKRequest.class, Quotes::dayK);
            post(m + "quote/stock/mergek", MergeKRequest.class, Quotes::mergeK);
            post(m + "quote/stock/dealDetails", DealDetailRequest.class, Quotes::dealDetails);
            post(m + "market/price/newest", TypePagingRequest.class, Quotes::marketNewest);
            post(m + "stock/price/newest", IDPagingRequest.class, Quotes::stockNewest);
            post(m + "stock/price/newest/followed", IDPagingRequest.class, Quotes::stockFollowed);
            post(m + "stock/price/newest/specific", SpecificStockRequest.class, Quotes::stockSpecific);
            post(m + "quote/trade/market/stocks/all", TradeSnapRequest.class, Quotes::tradeStocksAll);
            post(m + "quote/trade/market/stocks", TradeSnapRequest.class, Quotes::tradeStocks);
        }
    }

    private Routes() {}

    /** Adds an API (or raw, with a null class) POST route. */
    public static Route post(String key, Class<?> request, Handler h) { return add("POST", key, request, h); }

    public static Route get(String key, Class<?> request, Handler h) { return add("GET", key, request, h); }

    public static synchronized Route add(String method, String key, Class<?> request, Handler h) {
        Route r = new Route(method, key, request, h);
        ROUTES.add(r);
        return r;
    }

    /** The route for this call (its wildcards filled into c.wild), or null. */
    static synchronized Route find(String method, String host, String path, List<String> wild) {
        String target = host + path;
        for (Route r : ROUTES) {
            if (!r.method.equals(method)) continue;
            Matcher m = r.pattern.matcher(target);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) wild.add(m.group(i));
                return r;
            }
        }
        return null;
    }

    private static String glob(String key) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (ch == '*' && i + 1 < key.length() && key.charAt(i + 1) == '*') {
                re.append("(.*)");
                i++;
            } else if (ch == '*') {
                re.append("([^/]*)");
            } else {
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return re.toString();
    }
}
