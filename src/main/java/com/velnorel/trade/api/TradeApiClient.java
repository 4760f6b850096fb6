/*
 * Static helpers that build trade requests and send them through BaseApiClient.post. Most calls go
 * through a TradeRequest overload of post: it first checks TradeLoginUtils for a login on the
 * given context, then writes the exchange's trade name, trade system and token onto the request,
 * and prefixes the endpoint with the exchange's trade system segment. Login, logout-all and the
 * exchange list skip that path. Login builds its URL itself, before any token exists, and the
 * other two use the plain-request overload, which has no login check.
 */
package com.velnorel.trade.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.BaseApiClient;
import com.velnorel.trade.model.BizFundFacadeVo;
import com.velnorel.trade.model.BizOpenPositionVo;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.trade.common.vo.BankCodeVo;
import com.zx.datamodels.trade.common.vo.BankTransferWaterVo;
import com.zx.datamodels.trade.common.vo.CancelEntrustVo;
import com.zx.datamodels.trade.common.vo.CheckUserPasswdVo;
import com.zx.datamodels.trade.common.vo.CodeInfoVo;
import com.zx.datamodels.trade.common.vo.DealInfoVo;
import com.zx.datamodels.trade.common.vo.FundInfoVo;
import com.zx.datamodels.trade.common.vo.MaximumBuyVo;
import com.zx.datamodels.trade.common.vo.NormalEntrustVo;
import com.zx.datamodels.trade.common.vo.OrderInfoVo;
import com.zx.datamodels.trade.common.vo.RevocableOrderVo;
import com.zx.datamodels.trade.request.BasicTradeToken;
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

import java.util.List;

/**
 * Holds no state of its own. Exchange and token lookups come from the TradeLoginUtils singleton,
 * so each call depends on what that singleton holds at the moment it is made.
 */
public class TradeApiClient extends BaseApiClient {

    /**
     * Passes the caller's cacheTimeoutType with a null cache policy, unlike the two overloads
     * below, which take a cache policy and pass 0 for that value. When the context is not logged
     * in it returns null without sending anything, so the listener is never called in that case.
     */
    public static <T> Request post(final TradeRequest request, final int exchangeId, String reqUrl, final Context context, int cacheTimeoutType, final TradeResponseListener<T> listener) {
        if (!TradeLoginUtils.getInstance().isLogin(context)) {
            return null;
        }
        // The request is filled in place, so a caller that reuses one TradeRequest across
        // exchanges ends up with the fields of the last exchange used.
        return BaseApiClient.post(fillTradeSysParams(request, exchangeId), null, "https://trade.tradeclient.example/trade-frontend/", concatUrl(exchangeId, reqUrl), context, null, listener, -1L, null, cacheTimeoutType);
    }

    public static <T> Request post(final TradeRequest request, final int exchangeId, String reqUrl, final Context context, final String cachePolicy, final TradeResponseListener<T> listener) {
        if (!TradeLoginUtils.getInstance().isLogin(context)) {
            return null;
        }
        return post(fillTradeSysParams(request, exchangeId), null, "https://trade.tradeclient.example/trade-frontend/", concatUrl(exchangeId, reqUrl), context, cachePolicy, listener, -1L, null, 0);
    }

    /**
     * Same as the overload above, except that tradeEventId is forwarded to BaseApiClient.post
     * where the others pass null.
     */
    public static <T> Request post(final TradeRequest request, final int exchangeId, String reqUrl, final Context context, final String cachePolicy, final TradeResponseListener<T> listener, final String tradeEventId) {
        if (!TradeLoginUtils.getInstance().isLogin(context)) {
            return null;
        }
        return post(fillTradeSysParams(request, exchangeId), null, "https://trade.tradeclient.example/trade-frontend/", concatUrl(exchangeId, reqUrl), context, cachePolicy, listener, -1L, tradeEventId, 0);
    }

    /**
     * Builds the relative path from the exchange's trade system. With tradeSys "sysA" and oriUrl
     * "logout" it yields "sysA/logout". An unknown exchange or an empty tradeSys leaves "logout"
     * unchanged, and the request then goes to the bare endpoint.
     */
    private static String concatUrl(int exchangeId, String oriUrl) {
        Exchange exchange = TradeLoginUtils.getInstance().getExchange(exchangeId);
        if (exchange != null && !TextUtils.isEmpty(exchange.getTradeSys())) {
            return exchange.getTradeSys() + "/" + oriUrl;
        } else {
            return oriUrl;
        }
    }

    /**
     * Substitutes an empty TradeRequest for null, so endpoints without parameters can pass null.
     * When the exchange is unknown, the request goes out without trade name, trade system or token
     * instead of failing here.
     */
    private static TradeRequest fillTradeSysParams(final TradeRequest request, final int exchangeId) {
        TradeRequest tmp = request;
        if (tmp == null) {
            tmp = new TradeRequest();
        }

        Exchange exchange = TradeLoginUtils.getInstance().getExchange(exchangeId);
        if (exchange != null) {
            tmp.setTradeName(exchange.getTradeName());
            tmp.setTradeSys(exchange.getTradeSys());
            // The token is looked up per exchange id, so each exchange's calls carry that
            // exchange's own login.
            tmp.setUserToken(TradeLoginUtils.getInstance().getToken(exchangeId));
        }
        return tmp;
    }

    /**
     * Plain-request overload with no login check and no trade fields, using a base supplied by the
     * caller. It serves calls that are not tied to one exchange's session.
     */
    public static <T> Request post(final com.zx.datamodels.common.request.Request request, String baseApi, String reqUrl, final Context context, final String cacheDirs, final ResponseListener<T> listener) {
        return BaseApiClient.post(request, null, baseApi, reqUrl, context, cacheDirs, listener, -1L, null, 0);
    }

    // trade login
    public static void tradeLogin(final Context context, Exchange exchange, String tranacc, String password, TradeResponseListener<DataResponse<CheckUserPasswdVo>> listener) {
        // Builds the request by hand instead of using the trade overload, because no token exists
        // yet and that overload's login check would stop it. The exchange must be non-null, since
        // its fields are read directly.
        CheckUserPasswdRequest req = new CheckUserPasswdRequest();
        req.setAccountContent(tranacc);
        req.setPassword(password);
        String tradeSys = exchange.getTradeSys();
        req.setTradeSys(tradeSys);
        req.setTradeName(exchange.getTradeName());

        // The path is tradeSys followed by "/check_user_passwd", without the empty-tradeSys
        // fallback that concatUrl applies.
        BaseApiClient.post(req, null, "https://trade.tradeclient.example/trade-frontend/", tradeSys + "/" + "check_user_passwd", context, null, listener, -1L, null, 0);
    }

    // trade logout
    public static void tradeLogout(final Context context, final int exchangeId, TradeResponseListener<DataResponse> tradeResponseListener) {
        // With a null request, only the trade name, system and token added by fillTradeSysParams
        // are sent. If the context is already logged out, the login check returns before anything
        // is sent.
        post(null, exchangeId, "logout", context, null, tradeResponseListener);
    }

    // trade logout of all exchanges
    public static void tradeLogoutAll(final Context context, List<BasicTradeToken> list, TradeResponseListener<DataResponse> tradeResponseListener) {
        // Goes through the plain overload, so it runs without a current login, and the caller must
        // supply each exchange's token in the list.
        LogoutAllRequest req = new LogoutAllRequest();
        req.setTradeTokens(list);
        post(req, "https://trade.tradeclient.example/trade-frontend/", "logout/all", context, null, tradeResponseListener);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param exchangeId
     * @param pwd
     * @param newPwd
     * @param newRepeatPwd
     */
    public static void modifyPwd(final Context context, final int exchangeId, String pwd, String newPwd, String newRepeatPwd, TradeResponseListener<DataResponse> tradeResponseListener) {
        // The new password and its repeat are both sent as given; this method does not check that
        // they match.
        ModifyPasswdRequest req = new ModifyPasswdRequest();
        req.setPassword(pwd);
        req.setModifyPassword(newPwd);
        req.setRepeatModifyPassword(newRepeatPwd);
        post(req, exchangeId, "modify_passwd", context, null, tradeResponseListener);
    }

    /**
     * 交易交易所列表
     */
    public static void getTradeExchangeList(Context context, String cacheDirs, ResponseListener<DataResponse<List<Exchange>>> listener) {
        // Uses a different base than the trade calls and the caller's cacheDirs, and needs no
        // login.
        post(null, "https://www.tradeclient.example/frontend/", "exchange/pull/trade_enabled", context, cacheDirs, listener);
    }

    /**
     * 银行列表
     */
    public static void getBankList(Context context, int exchangeId, TradeResponseListener<DataResponse<List<BankCodeVo>>> listener) {
        post(null, exchangeId, "bank_code_query", context, null, listener);
    }

    /**
     * 资金股票列表
     */
    public static void getOwnedStockList(Context context, int exchangeId, TradeResponseListener<DataResponse<List<BizOpenPositionVo>>> listener) {
        post(null, exchangeId, "open_position_query", context, null, listener);
    }

    /**
     * 资金信息
     */
    public static void getFundInfo(Context context, int exchangeId, TradeResponseListener<DataResponse<FundInfoVo>> listener) {
        post(null, exchangeId, "fund_info_query", context, null, listener);
    }

    /**
     * facade 资金信息和资金列表
     */
    public static void getFundInfoAndOwnedStockList(Context context, int exchangeId, TradeResponseListener<DataResponse<BizFundFacadeVo>> listener) {
        // One call returns the fund summary and the positions together as a BizFundFacadeVo, in
        // place of separate fund_info_query and open_position_query calls.
        post(null, exchangeId, "fund_facade", context, null, listener);
    }

    /**
     * 查询所有交易
     */
    public static void queryOrderList(Context context, int exchangeId, TradeResponseListener<DataResponse<List<OrderInfoVo>>> listener) {
        post(null, exchangeId, "order_query", context, null, listener);
    }

    /**
     * 查询可撤单交易
     */
    public static void getRevocableOrderList(Context context, int exchangeId, TradeResponseListener<DataResponse<List<RevocableOrderVo>>> listener) {
        post(null, exchangeId, "revocable_order_query", context, null, listener);
    }

    /**
     * 撤单
     */
    public static void cancelOrder(Context context, int exchangeId, String entrustNo, TradeResponseListener<DataResponse<CancelEntrustVo>> listener) {
        CancelEntrustRequest req = new CancelEntrustRequest();
        // Apart from the session fields, only the entrust number is sent.
        req.setEntrustNo(entrustNo);
        post(req, exchangeId, "cancel_entrust", context, null, listener);
    }

    /**
     * 银行列表
     */
    public static void queryBank(Context context, int exchangeId, TradeResponseListener<DataResponse<List<BankCodeVo>>> listener) {
        post(null, exchangeId, "bank_code_query", context, null, listener);
    }

    /**
     * 银证转账流水
     */
    public static void queryInbankWater(Context context, int exchangeId, int start, int end, TradeResponseListener<DataResponse<List<BankTransferWaterVo>>> listener) {
        InbankHistoryWaterRequest req = new InbankHistoryWaterRequest();
        // start and end are passed through as ints, with no range or order check here.
        req.setStartDate(start);
        req.setEndDate(end);
        post(req, exchangeId, "bank_transfer_water_query", context, null, listener);
    }

    /**
     * 查询当天成交信息
     */
    public static void queryTodayDeal(Context context, int exchangeId, TradeResponseListener<DataResponse<List<DealInfoVo>>> listener) {
        post(null, exchangeId, "deal_query", context, null, listener);
    }

    /**
     * 查询交收信息
     */
    public static void queryDeal(Context context, int exchangeId, int start, int end, TradeResponseListener<DataResponse<List<DealInfoVo>>> listener) {
        // Carries the date range in an OtcRequest, unlike queryInbankWater, which uses its own
        // request type.
        OtcRequest request = new OtcRequest();
        request.setStartDate(start);
        request.setEndDate(end);
        post(request, exchangeId, "deliver_query", context, null, listener);
    }

    /**
     * 银证转账
     */
    public static void inBankOperate(Context context, int exchangeId, String fundPassword, String bankNo, int transferDirection, double occurBalance, TradeResponseListener<DataResponse> listener) {
        InbankOperateRequest request = new InbankOperateRequest();
        request.setFundPassword(fundPassword);
        request.setBankNo(bankNo);
        // The direction is sent as its decimal string, so 1 becomes "1", while occurBalance stays
        // a double.
        request.setTransferDirection(String.valueOf(transferDirection));
        request.setOccurBalance(occurBalance);

        post(request, exchangeId, "inbank_operate", context, null, listener);
    }

    /**
     * 查询otc对应信息
     */
    public static void queryCodeInfo(Context context, int exchangeId,String otcCode, String entrustBs, TradeResponseListener<DataResponse<List<CodeInfoVo>>> listener) {
        OtcRequest request = new OtcRequest();
        // entrustBs is sent as the search key rather than in a field of its own.
        request.setSearchKey(entrustBs);
        request.setOtcCode(otcCode);
        post(request, exchangeId, "code_info_query", context, null, listener);
    }

    /**
     * 最大可买数量
     */
    public static Request getMaximumQuantity(Context context, int exchangeId,String otcCode, double entrustPrice, int businessType, TradeResponseListener<DataResponse<MaximumBuyVo>> listener) {
        // Unlike the other helpers, this one returns the Request from post. That value is null
        // when the context is not logged in, so callers must check it before use.
        MaximumBuyRequest req = new MaximumBuyRequest();
        req.setOtcCode(otcCode);
        req.setEntrustPrice(entrustPrice);
        req.setBusinessType(businessType);
        return post(req, exchangeId, "maximum_buy_query", context, null, listener);
    }

    /**
     * 委托（挂单）
     */
    public static void entrust(Context context, int exchangeId,String otcCode, double entrustPrice, long entrustAmount, int businessType, TradeResponseListener<DataResponse<NormalEntrustVo>> listener) {
        // The Request from post is dropped, so callers learn the outcome only through the
        // listener.
        NormalEntrustRequest req = new NormalEntrustRequest();
        req.setOtcCode(otcCode);
        req.setEntrustPrice(entrustPrice);
        req.setEntrustAmount(entrustAmount);
        req.setBusinessType(businessType);
        post(req, exchangeId, "normal_entrust", context, null, listener);
    }

}
