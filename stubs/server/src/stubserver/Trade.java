// Stand-in for the app's servers (not the real backend): the trade host - one in-memory brokerage per
// exchange that trades directly: accounts checked by account and password, sessions (userToken),
// funds and positions, orders that take the money or the shares they need and fill against the
// market host's quote, cancels, bank transfers and the lists of all of these.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.trade.common.vo.BankCodeVo;
import com.zx.datamodels.trade.common.vo.BankTransferWaterVo;
import com.zx.datamodels.trade.common.vo.CancelEntrustVo;
import com.zx.datamodels.trade.common.vo.CheckUserPasswdVo;
import com.zx.datamodels.trade.common.vo.DealInfoVo;
import com.zx.datamodels.trade.common.vo.FundFacadeVo;
import com.zx.datamodels.trade.common.vo.FundInfoVo;
import com.zx.datamodels.trade.common.vo.InbankOperateVo;
import com.zx.datamodels.trade.common.vo.MaximumBuyVo;
import com.zx.datamodels.trade.common.vo.NormalEntrustVo;
import com.zx.datamodels.trade.common.vo.OpenPositionVo;
import com.zx.datamodels.trade.common.vo.OrderInfoVo;
import com.zx.datamodels.trade.common.vo.RevocableOrderVo;
import com.zx.datamodels.trade.request.BasicTradeToken;
import com.zx.datamodels.trade.request.CancelEntrustRequest;
import com.zx.datamodels.trade.request.CheckUserPasswdRequest;
import com.zx.datamodels.trade.request.HSMsgUtils;
import com.zx.datamodels.trade.request.InbankHistoryWaterRequest;
import com.zx.datamodels.trade.request.InbankOperateRequest;
import com.zx.datamodels.trade.request.LogoutAllRequest;
import com.zx.datamodels.trade.request.MaximumBuyRequest;
import com.zx.datamodels.trade.request.ModifyPasswdRequest;
import com.zx.datamodels.trade.request.NormalEntrustRequest;
import com.zx.datamodels.trade.request.OtcRequest;
import com.zx.datamodels.trade.request.TradeRequest;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collections: tradeAccounts {tradeAccountId, exchangeId, account, password, fundPassword,
 * clientName, clientId, fundAccount, otcAccount, branchNo, balance (cash, frozen part included),
 * frozenBalance (held for pending buys), banks [{bankNo, bankAccount, bankBalance}]};
 * tradePositions {positionId, tradeAccountId, market, otcCode, holdAmount, frozenAmount (held for
 * pending sells), costPrice}; tradeOrders {entrustNo, ...} (entrustStatus HSMsgUtils' "2" 已报,
 * "6" 已撤, "8" 已成); tradeDeals {dealId, entrustNo, ...}; bankTransfers {transferId, ...};
 * banks {bankId, exchangeId, bankNo, bankName}. Seeded history carries daysAgo instead of its date.
 * Rules: a buy fills at the best ask once that is at or under its price, a sell at the best bid once
 * that is at or over it (at entrust and at every later call of the account), whole at once, no fees;
 * prices on the tick and within the day's limits; shares bought today sell tomorrow (T+1) and money
 * from today's sales may be used but not taken out today; orders not filled by the end of their day
 * lapse. A session lasts SESSION_MS from its last call; after that, after logout or a password
 * change, calls answer code 1 with errorNo 101 (the broker's -1013 as DataResponse.buildError maps it).
 */
public final class Trade {
    /**
     * Handlers for the direct trade host, keeping all state in Store collections except the
     * in-memory token-to-session map. login() opens a session. Every other account call goes
     * through session(), which rejects an unknown trade system, an invalid request, or a missing,
     * expired or other-exchange session, then refreshes lastUsed and runs settle() first, so
     * pending orders lapse or fill on any call. entrust() holds money or shares and tries fill();
     * fill() and withdraw() release that hold, and fill() also moves cash and shares and writes a
     * deal. Funds, positions and lists are computed afresh from these records on each call.
     */
    static final String ACCOUNTS = "tradeAccounts", POSITIONS = "tradePositions", ORDERS = "tradeOrders",
            DEALS = "tradeDeals", TRANSFERS = "bankTransfers", BANKS = "banks";
    static final String PENDING = "2", CANCELLED = "6", FILLED = "8";
    static final int BUY = 1, SELL = 2;
    /** The broker's error number for a session it does not know (HSTradeUtils maps it to 101). */
    static final String SESSION_GONE = "-1013";
    static final long SESSION_MS = Long.getLong("stub.trade.sessionMinutes", 30L) * 60_000L;

    static final class Session {
        final Object accountId;
        long lastUsed;
        Session(Object accountId, long lastUsed) { this.accountId = accountId; this.lastUsed = lastUsed; }
    }

    /** userToken -> session */
    private static final Map<String, Session> sessions = new HashMap<>();

    private Trade() {}

    static void reset() {
        sessions.clear();
    }

    /** What a logged-in call does, given the caller's account and exchange. */
    interface Op {
        Object run(Call c, JSONObject account, JSONObject exchange);
    }

    // ---- sessions ----

    /** The exchange trading directly under the path's trade system ({tradeSys}/...), or null. */
    static JSONObject exchange(Call c) {
        String sys = c.wild.isEmpty() ? null : c.wild.get(0);
        for (JSONObject e : Store.all("exchanges")) {
            if (Store.same(e.get("tradeSys"), sys) && Boolean.TRUE.equals(e.getBoolean("tradeEnabled")) && "direct".equals(e.getString("tradeType"))) return e;
        }
        return null;
    }

    /** A call that needs a live session of this exchange: request checked, session touched, orders settled. */
    static Routes.Handler session(Op op) {
        return c -> {
            JSONObject ex = exchange(c);
            if (ex == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, HSMsgUtils.ILLEGAL_TRADE_NAME);
            TradeRequest q = c.req();
            String invalid = q.validate();
            if (!Accounts.isEmpty(invalid)) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, invalid);
            long now = System.currentTimeMillis();
            Session s = sessions.get(q.getUserToken());
            if (s != null && now - s.lastUsed > SESSION_MS) {
                sessions.remove(q.getUserToken());
                s = null;
            }
            JSONObject acc = s == null ? null : Store.get(ACCOUNTS, s.accountId);
            if (acc == null || !Store.same(acc.get("exchangeId"), ex.get("exchangeId"))) {
                return DataResponse.buildError(SESSION_GONE, "交易登录已失效，请重新登录");
            }
            s.lastUsed = now;
            settle(acc);
            return op.run(c, acc, ex);
        };
    }

    /** {sys}/check_user_passwd: CheckUserPasswdRequest accountContent + password -> CheckUserPasswdVo with a new userToken. */
    static Object login(Call c) {
        JSONObject ex = exchange(c);
        if (ex == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, HSMsgUtils.ILLEGAL_TRADE_NAME);
        CheckUserPasswdRequest q = c.req();
        String invalid = q.validate();
        if (!Accounts.isEmpty(invalid)) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, invalid);
        JSONObject acc = null;
        for (JSONObject a : Store.where(ACCOUNTS, a -> Store.same(a.get("exchangeId"), ex.get("exchangeId")))) {
            if (q.getAccountContent().trim().equals(a.getString("account"))) acc = a;
        }
        if (acc == null || !q.getPassword().equals(acc.getString("password"))) return DataResponse.buildError(null, "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(acc.get(Store.idField(ACCOUNTS)), System.currentTimeMillis()));
        settle(acc);
        CheckUserPasswdVo v = new CheckUserPasswdVo();
        v.setUserToken(token);
        v.setTradeDate(today());
        // Only the token, the trade date, the exchange name and the account's own fields come from
        // data; sysStatus, contentType, fundaccountCount, validFlag and assetProp are fixed values
        // for every login.
        v.setSysStatus("0");
        v.setCompanyName(ex.getString("name"));
        v.setContentType("0");
        v.setAccountContent(acc.getString("account"));
        v.setBranchNo(acc.getString("branchNo"));
        v.setClientId(acc.getString("clientId"));
        v.setClientName(acc.getString("clientName"));
        v.setFundAccount(acc.getString("fundAccount"));
        v.setFundaccountCount("1");
        v.setValidFlag("1");
        v.setAssetProp("0");
        return Call.ok(v);
    }

    /** {sys}/logout: the caller's session ends (an unknown one is already gone). */
    static Object logout(Call c) {
        TradeRequest q = c.req();
        // The session ends without checking the path's trade system or the token's account, so any
        // known token is dropped.
        if (q.getUserToken() != null) sessions.remove(q.getUserToken());
        return Call.ok(null);
    }

    /** logout/all: LogoutAllRequest tradeTokens -> each of those sessions ends. */
    static Object logoutAll(Call c) {
        LogoutAllRequest q = c.req();
        String invalid = q.validate();
        if (!Accounts.isEmpty(invalid)) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, invalid);
        for (BasicTradeToken t : q.getTradeTokens()) if (t != null && t.getUserToken() != null) sessions.remove(t.getUserToken());
        return Call.ok(null);
    }

    /** {sys}/modify_passwd: the current password, then the new one twice; every session of the account ends. */
    static Object modifyPassword(Call c, JSONObject acc, JSONObject ex) {
        ModifyPasswdRequest q = c.req();
        if (!q.getPassword().equals(acc.getString("password"))) return DataResponse.buildError(null, "原密码错误");
        acc.put("password", q.getModifyPassword());
        Object id = acc.get(Store.idField(ACCOUNTS));
        sessions.values().removeIf(s -> Store.same(s.accountId, id));
        DataResponse<Object> r = Call.ok(null);
        r.setMsg(HSMsgUtils.PASSWORD_MODIFY_SUCCESS);
        return r;
    }

    // ---- orders ----

    /** {sys}/normal_entrust: NormalEntrustRequest -> NormalEntrustVo; the money (buy) or shares (sell) are held, then it may fill at once. */
    static Object entrust(Call c, JSONObject acc, JSONObject ex) {
        NormalEntrustRequest q = c.req();
        JSONObject stock = Quotes.tradable(ex.get("exchangeId"), q.getOtcCode());
        if (stock == null) return DataResponse.buildError(null, "权益代码不存在：" + q.getOtcCode());
        QuoteSnap s = Quotes.snap(stock);
        double price = q.getEntrustPrice();
        if (Math.abs(price * 100 - Math.round(price * 100)) > 1e-6) return DataResponse.buildError(null, "委托价格须为0.01的整数倍");
        if (price > s.getMaxPrice() + 1e-9 || price < s.getMinPrice() - 1e-9) {
            return DataResponse.buildError(null, "委托价格超出涨跌停范围(" + s.getMinPrice() + "-" + s.getMaxPrice() + ")");
        }
        long amount = q.getEntrustAmount();
        JSONObject o = new JSONObject(true);
        if (q.getBusinessType() == BUY) {
            // The whole order value is held at the limit price, e.g. 300 shares at 10.05 hold
            // 3015.00, and the order keeps that figure in its own frozenBalance so fill() or
            // withdraw() releases exactly it.
            double need = Quotes.money(price * amount);
            if (need > enable(acc) + 1e-9) return DataResponse.buildError(null, "可用资金不足");
            acc.put("frozenBalance", Quotes.money(acc.getDoubleValue("frozenBalance") + need));
            o.put("frozenBalance", need);
        } else {
            JSONObject pos = position(acc, stock);
            if (pos == null || enableAmount(acc, pos) < amount) return DataResponse.buildError(null, "可卖数量不足");
            pos.put("frozenAmount", pos.getLongValue("frozenAmount") + amount);
        }
        o.put("tradeAccountId", acc.get(Store.idField(ACCOUNTS)));
        o.put("market", stock.get("market"));
        o.put("otcCode", stock.getString("stockCode"));
        o.put("businessType", q.getBusinessType());
        o.put("entrustPrice", price);
        o.put("entrustAmount", amount);
        o.put("entrustStatus", PENDING);
        o.put("entrustDate", today());
        o.put("entrustTime", Quotes.hms(Quotes.now()));
        Store.insert(ORDERS, o);
        fill(acc, o);
        NormalEntrustVo v = new NormalEntrustVo();
        v.setEntrustNo(o.getString("entrustNo"));
        v.setTradeDate(today());
        return Call.ok(v);
    }

    /** {sys}/cancel_entrust: CancelEntrustRequest entrustNo -> CancelEntrustVo; a pending order gives back what it held. */
    static Object cancel(Call c, JSONObject acc, JSONObject ex) {
        CancelEntrustRequest q = c.req();
        JSONObject o = Store.get(ORDERS, q.getEntrustNo());
        if (o == null || !mine(acc, o)) return DataResponse.buildError(null, "委托不存在：" + q.getEntrustNo());
        if (!PENDING.equals(o.getString("entrustStatus"))) {
            return DataResponse.buildError(null, "委托" + HSMsgUtils.getEntrustStatus(o.getString("entrustStatus")) + "，不能撤单");
        }
        withdraw(acc, o, "客户撤单");
        CancelEntrustVo v = new CancelEntrustVo();
        v.setEntrustNo(o.getString("entrustNo"));
        v.setTradeDate(today());
        return Call.ok(v);
    }

    /** Settles the account's pending orders: those of past days lapse, the others fill if the quote reached them. */
    static void settle(JSONObject acc) {
        for (JSONObject o : Store.where(ORDERS, o -> mine(acc, o) && PENDING.equals(o.getString("entrustStatus")))) {
            if (date(o, "entrustDate") < today()) withdraw(acc, o, "委托当日未成交，已失效");
            else fill(acc, o);
        }
    }

    /** Fills the pending order whole at the best ask (buy) or bid (sell) once that reaches its price. */
    static void fill(JSONObject acc, JSONObject o) {
        JSONObject stock = Quotes.stock(o.getIntValue("market"), o.getString("otcCode"));
        if (stock == null) return;
        QuoteSnap s = Quotes.snap(stock);
        boolean buy = o.getIntValue("businessType") == BUY;
        double limit = o.getDoubleValue("entrustPrice");
        List<Double> book = buy ? s.getSellPrices() : s.getBuyPrices();
        if (book.isEmpty()) return;
        // Only the best price is read from the quote; no volume is consulted, so the whole entrust
        // amount fills however thin the book is.
        double price = book.get(0);
        if (buy ? price > limit + 1e-9 : price < limit - 1e-9) return;
        long amount = o.getLongValue("entrustAmount");
        double money = Quotes.money(price * amount);
        JSONObject pos = position(acc, stock);
        if (buy) {
            // The hold is released in full and only the cost at the ask is taken: 3015.00 held and
            // a fill at 10.00 for 300 shares lowers balance by 3000.00, leaving the 15.00
            // difference available again.
            acc.put("frozenBalance", Quotes.money(acc.getDoubleValue("frozenBalance") - o.getDoubleValue("frozenBalance")));
            acc.put("balance", Quotes.money(acc.getDoubleValue("balance") - money));
            if (pos == null) {
                pos = new JSONObject(true);
                pos.put("tradeAccountId", acc.get(Store.idField(ACCOUNTS)));
                pos.put("market", stock.get("market"));
                pos.put("otcCode", stock.getString("stockCode"));
                pos.put("holdAmount", 0L);
                pos.put("frozenAmount", 0L);
                pos.put("costPrice", 0d);
                Store.insert(POSITIONS, pos);
            }
            long hold = pos.getLongValue("holdAmount");
            // The cost price is the weighted average, kept to three decimals: holding 100 at
            // 10.000 and filling 200 for 2200.00 gives (1000 + 2200) / 300 = 10.6667, stored as
            // 10.667.
            pos.put("costPrice", Math.round((hold * pos.getDoubleValue("costPrice") + money) / (hold + amount) * 1000) / 1000.0);
            pos.put("holdAmount", hold + amount);
        } else {
            acc.put("balance", Quotes.money(acc.getDoubleValue("balance") + money));
            pos.put("holdAmount", pos.getLongValue("holdAmount") - amount);
            pos.put("frozenAmount", pos.getLongValue("frozenAmount") - amount);
            if (pos.getLongValue("holdAmount") <= 0) Store.remove(POSITIONS, pos.get(Store.idField(POSITIONS)));
        }
        o.put("entrustStatus", FILLED);
        o.put("frozenBalance", 0d);
        o.put("businessAmount", amount);
        o.put("businessPrice", price);
        o.put("businessBalance", money);
        JSONObject d = new JSONObject(true);
        d.put("tradeAccountId", o.get("tradeAccountId"));
        d.put("entrustNo", o.get("entrustNo"));
        d.put("market", o.get("market"));
        d.put("otcCode", o.get("otcCode"));
        d.put("businessType", o.get("businessType"));
        d.put("businessPrice", price);
        d.put("businessAmount", amount);
        d.put("businessBalance", money);
        d.put("tradeDate", today());
        d.put("businessTime", Quotes.hms(Quotes.now()));
        Store.insert(DEALS, d);
    }

    /** Cancels the pending order: the held money or shares come back. */
    static void withdraw(JSONObject acc, JSONObject o, String why) {
        if (o.getIntValue("businessType") == BUY) {
            acc.put("frozenBalance", Quotes.money(acc.getDoubleValue("frozenBalance") - o.getDoubleValue("frozenBalance")));
        } else {
            JSONObject pos = position(acc, Quotes.stock(o.getIntValue("market"), o.getString("otcCode")));
            if (pos != null) pos.put("frozenAmount", pos.getLongValue("frozenAmount") - o.getLongValue("entrustAmount"));
        }
        o.put("entrustStatus", CANCELLED);
        o.put("frozenBalance", 0d);
        o.put("withdrawAmount", o.getLongValue("entrustAmount"));
        o.put("cancelInfo", why);
    }

    // ---- lists ----

    /** {sys}/order_query: today's orders, newest first -> List<OrderInfoVo>. */
    static Object orders(Call c, JSONObject acc, JSONObject ex) {
        List<OrderInfoVo> out = new ArrayList<>();
        for (JSONObject o : newestFirst(ORDERS, acc)) {
            if (date(o, "entrustDate") != today()) continue;
            OrderInfoVo v = new OrderInfoVo();
            JSONObject stock = Quotes.stock(o.getIntValue("market"), o.getString("otcCode"));
            v.setEntrustNo(o.getString("entrustNo"));
            v.setFundAccount(acc.getString("fundAccount"));
            v.setOtcAccount(acc.getString("otcAccount"));
            v.setOtcexchType(o.getString("market"));
            v.setOtcCode(o.getString("otcCode"));
            v.setOtcName(stock == null ? null : stock.getString("stockName"));
            v.setOtcProp(o.getIntValue("businessType") == BUY ? "0B0" : "0S0");
            v.setEntrustPrice(o.getDoubleValue("entrustPrice"));
            v.setEntrustAmount(o.getLongValue("entrustAmount"));
            v.setEntrustStatus(o.getString("entrustStatus"));
            v.setEntrustStatusStr(HSMsgUtils.getEntrustStatus(o.getString("entrustStatus")));
            v.setEntrustDate(date(o, "entrustDate"));
            v.setEntrustTime(o.getIntValue("entrustTime"));
            v.setReportTime(o.getIntValue("entrustTime"));
            v.setReportNo(o.getString("entrustNo"));
            v.setWithdrawFlag(CANCELLED.equals(o.getString("entrustStatus")) ? "1" : "0");
            v.setCancelInfo(o.getString("cancelInfo"));
            v.setTradeDate(date(o, "entrustDate"));
            v.setBusinessType(o.getIntValue("businessType"));
            v.setBusinessName(side(o));
            v.setBusinessAmount(o.getLongValue("businessAmount"));
            v.setBusinessPrice(o.getDoubleValue("businessPrice"));
            out.add(v);
        }
        return Call.ok(out);
    }

    /** {sys}/revocable_order_query: the pending orders, newest first -> List<RevocableOrderVo>. */
    static Object revocable(Call c, JSONObject acc, JSONObject ex) {
        List<RevocableOrderVo> out = new ArrayList<>();
        for (JSONObject o : newestFirst(ORDERS, acc)) {
            if (!PENDING.equals(o.getString("entrustStatus"))) continue;
            JSONObject stock = Quotes.stock(o.getIntValue("market"), o.getString("otcCode"));
            RevocableOrderVo v = new RevocableOrderVo();
            v.setEntrustNo(o.getString("entrustNo"));
            v.setOtcCode(o.getString("otcCode"));
            v.setOtcName(stock == null ? null : stock.getString("stockName"));
            v.setEntrustTime(o.getIntValue("entrustTime"));
            v.setEntrustPrice(o.getDoubleValue("entrustPrice"));
            v.setEntrustAmount(o.getLongValue("entrustAmount"));
            v.setBusinessAmount(o.getLongValue("businessAmount"));
            v.setBusinessType(o.getIntValue("businessType"));
            v.setBusinessName(side(o));
            v.setEntrustStatusStr(HSMsgUtils.getEntrustStatus(o.getString("entrustStatus")));
            out.add(v);
        }
        return Call.ok(out);
    }

    /** {sys}/deal_query: today's deals -> List<DealInfoVo>. */
    static Object dealsToday(Call c, JSONObject acc, JSONObject ex) {
        return Call.ok(deals(acc, today(), today()));
    }

    /** {sys}/deliver_query: OtcRequest startDate..endDate (yyyyMMdd; 0 = open) -> List<DealInfoVo>, newest first. */
    static Object dealsBetween(Call c, JSONObject acc, JSONObject ex) {
        OtcRequest q = c.req();
        return Call.ok(deals(acc, q.getStartDate(), q.getEndDate() == 0 ? Integer.MAX_VALUE : q.getEndDate()));
    }

    static List<DealInfoVo> deals(JSONObject acc, int from, int to) {
        List<DealInfoVo> out = new ArrayList<>();
        for (JSONObject d : newestFirst(DEALS, acc)) {
            int day = date(d, "tradeDate");
            if (day < from || day > to) continue;
            JSONObject stock = Quotes.stock(d.getIntValue("market"), d.getString("otcCode"));
            DealInfoVo v = new DealInfoVo();
            v.setSerialNo(d.getString("dealId"));
            v.setBusinessNo(d.getLongValue("dealId"));
            v.setTradeDate(day);
            v.setOtcexchType(d.getString("market"));
            v.setOtcAccount(acc.getString("otcAccount"));
            v.setOtcCode(d.getString("otcCode"));
            v.setOtcName(stock == null ? null : stock.getString("stockName"));
            v.setBusinessPrice(d.getDoubleValue("businessPrice"));
            v.setBusinessAmount(d.getLongValue("businessAmount"));
            v.setBusinessBalance(d.getDoubleValue("businessBalance"));
            v.setBusinessTime(d.getIntValue("businessTime"));
            // Every deal is reported with business status 0 and its text and one fill, fixed
            // values whatever the record holds.
            v.setBusinessStatus(0);
            v.setBusinessStatusStr(HSMsgUtils.getBusinessStatus("0")[1]);
            v.setBusinessTimes(1);
            v.setEntrustNo(d.getString("entrustNo"));
            v.setReportNo(d.getString("entrustNo"));
            v.setBusinessType(d.getIntValue("businessType"));
            v.setBusinessName(side(d));
            out.add(v);
        }
        return out;
    }

    // ---- funds and positions ----

    /** {sys}/fund_info_query -> FundInfoVo. */
    static Object fundInfo(Call c, JSONObject acc, JSONObject ex) {
        return Call.ok(fund(acc));
    }

    /** {sys}/open_position_query -> List<OpenPositionVo>. */
    static Object positions(Call c, JSONObject acc, JSONObject ex) {
        return Call.ok(positionVos(acc));
    }

    /** {sys}/fund_facade -> FundFacadeVo: the fund and the positions at once. */
    static Object facade(Call c, JSONObject acc, JSONObject ex) {
        return Call.ok(new FundFacadeVo(fund(acc), positionVos(acc)));
    }

    /** {sys}/maximum_buy_query: MaximumBuyRequest -> MaximumBuyVo: what the money buys at the price (the current one if none), or the shares that may be sold. */
    static Object maximum(Call c, JSONObject acc, JSONObject ex) {
        MaximumBuyRequest q = c.req();
        JSONObject stock = Quotes.tradable(ex.get("exchangeId"), q.getOtcCode());
        if (stock == null) return DataResponse.buildError(null, "权益代码不存在：" + q.getOtcCode());
        MaximumBuyVo v = new MaximumBuyVo();
        v.setPrevBalance(enable(acc));
        if (q.getBusinessType() == BUY) {
            double price = q.getEntrustPrice() > 0 ? q.getEntrustPrice() : Quotes.snap(stock).getCurrentPrice();
            // No lot size is applied: 1000.00 available at 3.30 gives floor(303.03) = 303 shares;
            // the 1e-9 keeps an exact multiple such as 1000.00 at 2.50 from landing just under
            // 400.
            v.setEnableAmount((long) Math.floor((enable(acc) + 1e-9) / price));
        } else {
            JSONObject pos = position(acc, stock);
            v.setEnableAmount(pos == null ? 0 : enableAmount(acc, pos));
        }
        return Call.ok(v);
    }

    static FundInfoVo fund(JSONObject acc) {
        double balance = acc.getDoubleValue("balance");
        double enable = enable(acc);
        double soldToday = 0, net = 0;
        for (JSONObject d : Store.where(DEALS, d -> mine(acc, d) && date(d, "tradeDate") == today())) {
            double m = d.getDoubleValue("businessBalance");
            if (d.getIntValue("businessType") == SELL) soldToday += m;
            net += d.getIntValue("businessType") == SELL ? m : -m;
        }
        for (JSONObject t : Store.where(TRANSFERS, t -> mine(acc, t) && date(t, "tradeDate") == today())) {
            net += "1".equals(t.getString("transferDirection")) ? t.getDoubleValue("occurBalance") : -t.getDoubleValue("occurBalance");
        }
        double value = 0, income = 0;
        for (OpenPositionVo p : positionVos(acc)) {
            value += p.getMarketValue();
            income += p.getIncomeBalance();
        }
        JSONObject bank = firstBank(acc);
        FundInfoVo v = new FundInfoVo();
        v.setFundAccount(acc.getString("fundAccount"));
        // Money type and rate kind are fixed at "0" for every account.
        v.setMoneyType("0");
        v.setRateKind("0");
        if (bank != null) {
            v.setBankNo(bank.getString("bankNo"));
            v.setBankName(bankName(acc, bank.getString("bankNo")));
        }
        v.setBeginBalance(Quotes.money(balance - net));
        v.setCurrentBalance(balance);
        v.setFundBalance(balance);
        v.setEnableBalance(enable);
        // Money from today's sales can be used but not withdrawn: with 5000.00 available and
        // 1200.00 sold today, 3800.00 may be taken out, never less than zero.
        v.setFetchBalance(Quotes.money(Math.max(0, enable - soldToday)));
        v.setFetchCash(v.getFetchBalance());
        v.setFrozenBalance(acc.getDoubleValue("frozenBalance"));
        v.setEntrustBuyBalance(acc.getDoubleValue("frozenBalance"));
        v.setMarketValue(Quotes.money(value));
        v.setAssetBalance(Quotes.money(balance + value));
        v.setIncomeBalance(Quotes.money(income));
        return v;
    }

    static List<OpenPositionVo> positionVos(JSONObject acc) {
        List<OpenPositionVo> out = new ArrayList<>();
        for (JSONObject p : Store.where(POSITIONS, p -> mine(acc, p))) {
            JSONObject stock = Quotes.stock(p.getIntValue("market"), p.getString("otcCode"));
            if (stock == null) continue;
            long hold = p.getLongValue("holdAmount");
            double cost = p.getDoubleValue("costPrice");
            double last = Quotes.snap(stock).getCurrentPrice();
            OpenPositionVo v = new OpenPositionVo();
            v.setFundAccount(acc.getString("fundAccount"));
            v.setOtcAccount(acc.getString("otcAccount"));
            v.setOtcexchType(p.getString("market"));
            v.setMarketId(p.getIntValue("market"));
            v.setOtcCode(p.getString("otcCode"));
            v.setOtcName(stock.getString("stockName"));
            v.setHoldAmount((int) hold);
            v.setCurrentAmount((int) hold);
            v.setEnableAmount((int) enableAmount(acc, p));
            v.setLastPrice(last);
            v.setCostPrice(cost);
            v.setAvBuyPrice(cost);
            v.setCostBalance(Quotes.money(cost * hold));
            v.setMarketValue(Quotes.money(last * hold));
            v.setIncomeBalance(Quotes.money((last - cost) * hold));
            v.setAvIncomeBalance(v.getIncomeBalance());
            v.setIncomeBalanceRate(Quotes.rate(last - cost, cost));
            v.setPositionStr(p.getString("positionId"));
            out.add(v);
        }
        return out;
    }

    static double enable(JSONObject acc) {
        return Quotes.money(acc.getDoubleValue("balance") - acc.getDoubleValue("frozenBalance"));
    }

    /** Shares that may be sold now: held, less those held for pending sells and those bought today (T+1). */
    static long enableAmount(JSONObject acc, JSONObject pos) {
        long boughtToday = 0;
        for (JSONObject d : Store.where(DEALS, d -> mine(acc, d) && date(d, "tradeDate") == today() && d.getIntValue("businessType") == BUY
                && Store.same(d.get("market"), pos.get("market")) && Store.same(d.get("otcCode"), pos.get("otcCode")))) {
            boughtToday += d.getLongValue("businessAmount");
        }
        return Math.max(0, pos.getLongValue("holdAmount") - pos.getLongValue("frozenAmount") - boughtToday);
    }

    static JSONObject position(JSONObject acc, JSONObject stock) {
        if (stock == null) return null;
        for (JSONObject p : Store.where(POSITIONS, p -> mine(acc, p))) {
            if (Store.same(p.get("market"), stock.get("market")) && Store.same(p.get("otcCode"), stock.get("stockCode"))) return p;
        }
        return null;
    }

    // ---- the bank ----

    /** {sys}/bank_code_query -> List<BankCodeVo>: the banks the account is signed with. */
    static Object banks(Call c, JSONObject acc, JSONObject ex) {
        List<BankCodeVo> out = new ArrayList<>();
        for (JSONObject b : bankLinks(acc)) {
            BankCodeVo v = new BankCodeVo();
            v.setBankNo(b.getString("bankNo"));
            v.setBankName(bankName(acc, b.getString("bankNo")));
            v.setBankAccount(b.getString("bankAccount"));
            // Money type, account status, rights and the password requirement are fixed values for
            // every bank link; only the bank number, its name and the account come from data.
            v.setMoneyType("0");
            v.setBkaccountStatus("0");
            v.setBkaccountRights("12");
            v.setBankPasswordRequire("0");
            out.add(v);
        }
        return Call.ok(out);
    }

    /** {sys}/inbank_operate: InbankOperateRequest -> direction "1" bank to account, "2" account to bank (up to the fetchable money); fund password checked. */
    static Object transfer(Call c, JSONObject acc, JSONObject ex) {
        InbankOperateRequest q = c.req();
        if (!Store.same(q.getFundPassword(), acc.getString("fundPassword"))) return DataResponse.buildError(null, "资金密码错误");
        JSONObject bank = null;
        for (JSONObject b : bankLinks(acc)) if (Store.same(b.get("bankNo"), q.getBankNo())) bank = b;
        if (bank == null) return DataResponse.buildError(null, "未签约该银行");
        double amount = Quotes.money(q.getOccurBalance());
        boolean in = "1".equals(q.getTransferDirection());
        if (in && amount > bank.getDoubleValue("bankBalance") + 1e-9) return DataResponse.buildError(null, "银行余额不足");
        if (!in && amount > fund(acc).getFetchBalance() + 1e-9) return DataResponse.buildError(null, "可取资金不足");
        acc.put("balance", Quotes.money(acc.getDoubleValue("balance") + (in ? amount : -amount)));
        bank.put("bankBalance", Quotes.money(bank.getDoubleValue("bankBalance") + (in ? -amount : amount)));
        JSONObject t = new JSONObject(true);
        t.put("tradeAccountId", acc.get(Store.idField(ACCOUNTS)));
        t.put("bankNo", bank.getString("bankNo"));
        t.put("transferDirection", q.getTransferDirection());
        t.put("occurBalance", amount);
        t.put("tradeDate", today());
        t.put("entrustTime", Quotes.hms(Quotes.now()));
        Store.insert(TRANSFERS, t);
        InbankOperateVo v = new InbankOperateVo();
        v.setEntrustNo(t.getString("transferId"));
        return Call.ok(v);
    }

    /** {sys}/bank_transfer_water_query: InbankHistoryWaterRequest startDate..endDate -> List<BankTransferWaterVo>, newest first. */
    static Object transfers(Call c, JSONObject acc, JSONObject ex) {
        InbankHistoryWaterRequest q = c.req();
        int to = q.getEndDate() == 0 ? Integer.MAX_VALUE : q.getEndDate();
        List<BankTransferWaterVo> out = new ArrayList<>();
        for (JSONObject t : newestFirst(TRANSFERS, acc)) {
            int day = date(t, "tradeDate");
            if (day < q.getStartDate() || day > to) continue;
            boolean in = "1".equals(t.getString("transferDirection"));
            BankTransferWaterVo v = new BankTransferWaterVo();
            v.setBranchNo(acc.getString("branchNo"));
            v.setFundAccount(acc.getString("fundAccount"));
            v.setBankNo(t.getString("bankNo"));
            v.setBankName(bankName(acc, t.getString("bankNo")));
            v.setEntrustNo(t.getString("transferId"));
            v.setBusinessType(in ? "01" : "02");
            v.setBusinessName(HSMsgUtils.getTransType(in ? "银行转存" : "银行转取"));
            v.setSourceFlag("1");
            v.setMoneyType("0");
            v.setMoneyName("人民币");
            v.setOccurBalance(t.getDoubleValue("occurBalance"));
            // Every transfer is reported as succeeded with status "2", since transfer() applies
            // the money to both sides at once.
            v.setEntrustStatus("2");
            v.setEntrustName(HSMsgUtils.TRANS_IN_OUT_SUCCESS);
            v.setTradeDate(day);
            v.setEntrustTime(t.getIntValue("entrustTime"));
            v.setMsg(HSMsgUtils.TRANS_IN_OUT_SUCCESS);
            out.add(v);
        }
        return Call.ok(out);
    }

    static List<JSONObject> bankLinks(JSONObject acc) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray bs = acc.getJSONArray("banks");
        for (int i = 0; bs != null && i < bs.size(); i++) out.add(bs.getJSONObject(i));
        return out;
    }

    static JSONObject firstBank(JSONObject acc) {
        List<JSONObject> bs = bankLinks(acc);
        return bs.isEmpty() ? null : bs.get(0);
    }

    static String bankName(JSONObject acc, String bankNo) {
        for (JSONObject b : Store.where(BANKS, b -> Store.same(b.get("exchangeId"), acc.get("exchangeId")) && Store.same(b.get("bankNo"), bankNo))) {
            return b.getString("bankName");
        }
        return null;
    }

    // ---- helpers ----

    static boolean mine(JSONObject acc, JSONObject rec) {
        return Store.same(rec.get("tradeAccountId"), acc.get(Store.idField(ACCOUNTS)));
    }

    /** The account's records of the collection, the last made first. */
    static List<JSONObject> newestFirst(String coll, JSONObject acc) {
        List<JSONObject> out = Store.where(coll, r -> mine(acc, r));
        String id = Store.idField(coll);
        out.sort((a, b) -> Ops.compare(b.get(id), a.get(id)));
        return out;
    }

    static String side(JSONObject rec) {
        return rec.getIntValue("businessType") == BUY ? "买入" : "卖出";
    }

    static int today() { return Quotes.ymd(LocalDate.now(Quotes.ZONE)); }

    /** The record's date (yyyyMMdd): its field, or today less its daysAgo (seeded history). */
    static int date(JSONObject rec, String field) {
        if (rec.containsKey(field)) return rec.getIntValue(field);
        return Quotes.ymd(LocalDate.now(Quotes.ZONE).minusDays(rec.getIntValue("daysAgo")));
    }
}
