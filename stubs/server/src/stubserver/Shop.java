// Stand-in for the app's servers (not the real backend): the hosted-stock store (包托管,
// TrusteeshipApiClient on the base host) - host-stock product metas and alerts, offers, merchants and
// their applications, orders moved through the app's own order and refund state machines
// (com.zx.datamodels.store.entity.State, OrderStateFSM, CancelStateFSM), reviews, statistics and
// clearing history.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.entity.OrderBy;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsRequest;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypeIDsRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.constants.HostStockProductStateDef;
import com.zx.datamodels.store.constants.HostStockProductTypeDef;
import com.zx.datamodels.store.constants.OrderStateDef;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.MarketHostStockProduct;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderAction;
import com.zx.datamodels.store.entity.OrderItem;
import com.zx.datamodels.store.entity.OrderProduct;
import com.zx.datamodels.store.entity.OrderStatusHistory;
import com.zx.datamodels.store.entity.OrderStatusSummary;
import com.zx.datamodels.store.entity.Product;
import com.zx.datamodels.store.entity.ProductAvailability;
import com.zx.datamodels.store.entity.ProductDescription;
import com.zx.datamodels.store.entity.ProductReview;
import com.zx.datamodels.store.entity.RatingSummary;
import com.zx.datamodels.store.entity.RefundOrderBo;
import com.zx.datamodels.store.entity.State;
import com.zx.datamodels.store.entity.State.CancelStateCode;
import com.zx.datamodels.store.entity.State.OrderReviewdStatus;
import com.zx.datamodels.store.entity.State.OrderStateCode;
import com.zx.datamodels.store.entity.TradeClearingAccountLog;
import com.zx.datamodels.store.entity.TradeStatistics;
import com.zx.datamodels.store.entity.UserReview;
import com.zx.datamodels.store.entity.status.CancelStateFSM;
import com.zx.datamodels.store.entity.status.OrderState;
import com.zx.datamodels.store.entity.status.OrderStateFSM;
import com.zx.datamodels.store.entity.status.StateTransformation;
import com.zx.datamodels.store.request.HostProductPricesRequest;
import com.zx.datamodels.store.request.MerchantIdentificationRequest;
import com.zx.datamodels.store.request.ModifyOrderRequest;
import com.zx.datamodels.store.request.PullOrderRequest;
import com.zx.datamodels.store.request.PullProductRequest;
import com.zx.datamodels.store.request.PutOrderRequest;
import com.zx.datamodels.store.request.ReviewRequest;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.constants.VCodeTypeDef;
import com.zx.datamodels.user.request.VCodeCheckRequest;
import com.zx.datamodels.utils.DateUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collections (seed: stubs/server/seed.json). Seeded dates may be given as "daysFromNow": {field: days
 * from today 00:00}, also inside nested records; they become epoch ms when the store is first used.
 * <ul>
 * <li>hsMetas {hostStockProductId, marketId, stockCode, stockName, noticeId (the hosting notice that
 * groups them), prices, yuyueStDate/yuyueEndDate (预约), tuoguanStDate/tuoguanEndDate (托管),
 * publishDate (上市), kaibanDate (开板), kaibanPrice}. The phase (HostStockProductTypeDef) and the
 * listing state (HostStockProductStateDef) follow from the dates; a listed meta's newest price is the
 * market's current price (Quotes) when the stock is there.</li>
 * <li>hsAlerts {alertId, userId, noticeId, type}: the users' reminders of a notice's 预约 day.</li>
 * <li>storeProducts {productId, userId (owner), saleBuyFlag (true 出售), transactionType
 * (Order.OrderTypeDef), productMetaId, productPrice, quantity (still open), quantityOrdMin/Max,
 * remark, dateAvailable (deadline), removed}.</li>
 * <li>storeMerchants {merchantId, userId, merchantName, merchantIdCard, merchantMobile,
 * hostStockState/hostStockMarginsState (State.MerchantVerify/MarginsVerify), hostStockMarginsAmount,
 * identifications, payments}; storeMargins {marginId, userId, merchantId, electronicVoucher, state}.</li>
 * <li>storeOrders {orderId, userId (buyer), sellerId, merchantId, productId, productMetaId,
 * orderType, orderStatus, cancelStatus, buyer/sellerReviewedStatus, orderTotal, chargeRate,
 * chargeFee, deliveryRefund (what the delivered quantity leaves to refund), datePurchased,
 * payDeadline, orderDateFinished, refund and remark fields, clearingState, orderProducts, history
 * [{orderStatusStr, date, remark}]}.</li>
 * <li>storeReviews {reviewId, orderId, userId (author), targetId (the reviewed user), toSeller,
 * stars, content, reviewDate, productId, merchantId, productName, productTitle}.</li>
 * <li>storeClearings {clearupLogId, userId (merchant's user), tradeCount, tradeTurnoverTotal,
 * serviceChargesTotal, returnAmount, clearStartDate, clearEndDate, state}.</li>
 * <li>storeSettings {chargeRate (% of the delivered value on guaranteed orders), payTimeoutMinutes,
 * merchantApplicationDesc}.</li>
 * </ul>
 * The buyer of an order is Order.userId, the seller the merchant: on a 出售 offer the caller buys
 * from the owner, on a 求购 offer the caller (a merchant) sells to the owner. What each side may do
 * is what the app shows it: State.getActionList (order and refund pages); a change is accepted only
 * when its action is among them and the FSM's transformation for that action leads to the new state
 * (OrderStateFSM.transformOK). Guaranteed orders start unpaid (1000) and are paid through Alipay,
 * which never reaches this server: unpaid after payTimeoutMinutes they are cancelled by the system
 * (6003 / 3000). Self-arranged orders start at 1001 and the seller confirms the receipt.
 */
public final class Shop {
    static final String METAS = "hsMetas";
    static final String ALERTS = "hsAlerts";
    static final String PRODUCTS = "storeProducts";
    static final String MERCHANTS = "storeMerchants";
    static final String MARGINS = "storeMargins";
    static final String ORDERS = "storeOrders";
    static final String REVIEWS = "storeReviews";
    static final String CLEARINGS = "storeClearings";
    static final String SETTINGS = "storeSettings";
    static final String USERS = Accounts.USERS;
    static final String[] COLLECTIONS = {METAS, ALERTS, PRODUCTS, MERCHANTS, MARGINS, ORDERS, REVIEWS, CLEARINGS};

    static final long DAY_MS = 24L * 3600 * 1000;
    /** A meta whose hosting is over (no HostStockProductTypeDef value). */
    static final int FINISHED = -1;
    static final String REFUND_REASONS = "trade_refund_reason";

    private Shop() {}

    // ---- dates ----

    static long now() { return System.currentTimeMillis(); }

    static long today() {
        return LocalDate.now(Quotes.ZONE).atStartOfDay(Quotes.ZONE).toInstant().toEpochMilli();
    }

    /** Seeded "daysFromNow" dates become epoch ms (once per loaded seed). */
    static void settle() {
        for (String coll : COLLECTIONS) for (JSONObject r : Store.all(coll)) settle(r);
    }

    static void settle(Object v) {
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) settle(o);
        } else if (v instanceof JSONObject) {
            JSONObject r = (JSONObject) v;
            JSONObject days = r.getJSONObject("daysFromNow");
            if (days != null) {
                r.remove("daysFromNow");
                for (String k : days.keySet()) r.put(k, today() + Math.round(days.getDoubleValue(k) * DAY_MS));
            }
            for (Object o : r.values()) settle(o);
        }
    }

    /** The handler, after the seeded dates are settled and unpaid orders past their time cancelled. */
    static Routes.Handler settled(Routes.Handler h) {
        return c -> {
            settle();
            expireUnpaid();
            return h.handle(c);
        };
    }

    static Date date(JSONObject r, String field) {
        Long ms = r.getLong(field);
        return ms == null ? null : new Date(ms);
    }

    static String ymdHm(Long ms) { return ms == null ? null : DateUtil.toString(new Date(ms), DateUtil.ymdHmDash.get()); }

    // ---- small helpers ----

    static JSONObject settings() {
        List<JSONObject> all = Store.all(SETTINGS);
        return all.isEmpty() ? new JSONObject() : all.get(0);
    }

    static Response okMsg(String msg) {
        Response r = Call.ok();
        r.setMsg(msg);
        return r;
    }

    /** A refused operation: code 1 with the reason (the order screens show the message of code 1). */
    static DataResponse<Object> no(String msg) { return Call.fail(ResponseCodeDef.ERROR, msg); }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String money(double v) { return String.format("%.2f", v); }

    static boolean same(Object a, Object b) { return Store.same(a, b); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static Long id(String text) {
        try {
            return text == null ? null : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static User publicUser(Object uid, Long viewer) {
        JSONObject u = Store.get(USERS, uid);
        return u == null ? null : Accounts.bizUser(u, viewer).getUser();
    }

    static String userName(Object uid) {
        JSONObject u = Store.get(USERS, uid);
        return u == null ? null : u.getString("userName");
    }

    static JSONObject merchantRecord(Object uid) { return Store.find(MERCHANTS, "userId", uid); }

    /** An approved hosting merchant (包托商). */
    static boolean approved(Object uid) {
        JSONObject m = merchantRecord(uid);
        return m != null && m.getIntValue("hostStockState") == State.MerchantVerify.PASSED;
    }

    /** The items from page (counted from 0, as the clearing screens count) of pageSize. */
    static DataResponse<List<?>> pageFromZero(Call c, List<?> items, int size) {
        PagingRequest p = c.req();
        int from = Math.min(Math.max(0, p.getPage()) * size, items.size());
        int to = Math.min(from + size, items.size());
        DataResponse<List<?>> r = Call.ok(new ArrayList<>(items.subList(from, to)));
        r.setStartPos(String.valueOf(to));
        r.setEnded(to >= items.size());
        r.setPageSize(size);
        r.setTotalCount(items.size());
        return r;
    }

    // ---- host-stock product metas ----

    static int phase(JSONObject m) {
        long now = now();
        Long yuyueSt = m.getLong("yuyueStDate"), yuyueEnd = m.getLong("yuyueEndDate"), tuoguanEnd = m.getLong("tuoguanEndDate");
        if (yuyueSt != null && now < yuyueSt) return HostStockProductTypeDef.NEAR_SUBSCRIPTION;
        if (yuyueEnd != null && now <= yuyueEnd) return HostStockProductTypeDef.IN_SUBSCRIPTION;
        if (tuoguanEnd == null || now <= tuoguanEnd + DAY_MS) return HostStockProductTypeDef.IN_HOSTING;
        return FINISHED;
    }

    static int listing(JSONObject m) {
        long now = now();
        Long published = m.getLong("publishDate"), kaiban = m.getLong("kaibanDate");
        if (published == null || now < published) return HostStockProductStateDef.UN_PUBLISHED;
        if (kaiban == null || now < kaiban) return HostStockProductStateDef.UN_KAIBAN;
        return HostStockProductStateDef.KAIBAN;
    }

    static boolean ofExchanges(JSONObject meta, List<String> exchanges) {
        if (exchanges == null || exchanges.isEmpty()) return true;
        JSONObject market = Store.get("markets", meta.get("marketId"));
        return market != null && exchanges.contains(market.getString("exchangeId"));
    }

    static HostStockProductMeta meta(JSONObject m) {
        HostStockProductMeta r = Ops.as(m, HostStockProductMeta.class);
        JSONObject market = Store.get("markets", m.get("marketId"));
        if (market != null) r.setMarketName(market.getString("name"));
        if (listing(m) != HostStockProductStateDef.UN_PUBLISHED) {
            JSONObject stock = Quotes.stock(m.getIntValue("marketId"), m.getString("stockCode"));
            if (stock != null) r.setNewestPrice(BigDecimal.valueOf(Quotes.snap(stock).getCurrentPrice()));
        }
        return r;
    }

    /** The metas by market and notice, with the viewer's reminder of each notice. */
    static List<MarketHostStockProduct> grouped(List<JSONObject> metas, Long viewer) {
        metas.sort(Comparator.<JSONObject, Long>comparing(m -> m.getLongValue("marketId"))
                .thenComparing(m -> m.getLongValue("noticeId"))
                .thenComparing(m -> m.getLongValue("yuyueStDate")));
        Map<String, MarketHostStockProduct> groups = new LinkedHashMap<>();
        for (JSONObject m : metas) {
            String key = m.get("marketId") + "#" + m.get("noticeId");
            MarketHostStockProduct g = groups.get(key);
            if (g == null) {
                g = new MarketHostStockProduct();
                JSONObject market = Store.get("markets", m.get("marketId"));
                if (market != null) {
                    g.setMarketName(market.getString("name"));
                    g.setMarketShortName(market.getString("shortName"));
                }
                g.setNoticeId(m.getLong("noticeId"));
                g.setAlertOpen(viewer != null && alert(viewer, m.get("noticeId")) != null);
                g.setHostStockProductMetas(new ArrayList<>());
                groups.put(key, g);
            }
            g.getHostStockProductMetas().add(meta(m));
            // a reminder of the 预约 day is for notices whose 预约 is still to come
            if (phase(m) == HostStockProductTypeDef.NEAR_SUBSCRIPTION) g.setAllowAlert(true);
        }
        return new ArrayList<>(groups.values());
    }

    /** host_stock_products/pull/all: the metas not yet through hosting, of the exchanges ids (all when none). */
    static Object metasAll(Call c) {
        IDsRequest q = c.req();
        List<JSONObject> metas = Store.where(METAS, m -> phase(m) != FINISHED && ofExchanges(m, q.getIds()));
        return Call.ok(grouped(metas, c.viewer));
    }

    /** host_stock_products/pull: type 0/1/2 = that phase, 3 = any not through hosting; searchKey in name, code or market. */
    static Object metasFind(Call c) {
        TypeIDsRequest q = c.req();
        String key = q.getSearchKey() == null ? "" : q.getSearchKey().trim().toLowerCase();
        List<JSONObject> metas = Store.where(METAS, m -> {
            int phase = phase(m);
            boolean typeOk = q.getType() == HostStockProductTypeDef.NOT_FINISH_YET ? phase != FINISHED : phase == q.getType();
            return typeOk && ofExchanges(m, q.getIds()) && (key.isEmpty() || matches(m, key));
        });
        return Call.ok(grouped(metas, c.viewer));
    }

    static boolean matches(JSONObject m, String key) {
        JSONObject market = Store.get("markets", m.get("marketId"));
        String text = m.getString("stockName") + " " + m.getString("stockCode") + " "
                + (market == null ? "" : market.getString("name") + " " + market.getString("shortName"));
        return text.toLowerCase().contains(key);
    }

    /** host_stock_products/pull/history: hosted metas in listing state type (HostStockProductStateDef), newest first, paged. */
    static Object metaRecords(Call c) {
        PullProductRequest q = c.req();
        List<JSONObject> metas = Store.where(METAS, m -> m.getLongValue("tuoguanStDate") <= now()
                && listing(m) == q.getType() && ofExchanges(m, q.getExchanges())
                && (empty(q.getIdText()) || same(m.get("hostStockProductId"), q.getIdText())));
        metas.sort((a, b) -> Ops.compare(recordDate(b), recordDate(a)));
        List<HostStockProductMeta> out = new ArrayList<>();
        for (JSONObject m : metas) out.add(meta(m));
        return Ops.page(c, out, 20);
    }

    /** When a record happened: its listing, else the end of its hosting. */
    static Object recordDate(JSONObject m) { return m.get("publishDate") != null ? m.get("publishDate") : m.get("tuoguanEndDate"); }

    static JSONObject alert(Object uid, Object noticeId) {
        List<JSONObject> hits = Store.where(ALERTS, a -> same(a.get("userId"), uid) && same(a.get("noticeId"), noticeId));
        return hits.isEmpty() ? null : hits.get(0);
    }

    /** host_stock_products/alert/open (logged in): a reminder of the notice idText's 预约 day. */
    static Object alertOpen(Call c) {
        TypeIDRequest q = c.req();
        List<JSONObject> metas = Store.where(METAS, m -> same(m.get("noticeId"), q.getIdText()));
        if (metas.isEmpty()) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "对不起，该托管公告不存在");
        boolean ahead = false;
        for (JSONObject m : metas) ahead |= phase(m) == HostStockProductTypeDef.NEAR_SUBSCRIPTION;
        if (!ahead) return no("该批藏品已开始预约，无需提醒");
        if (alert(c.viewer, q.getIdText()) == null) {
            JSONObject a = new JSONObject(true);
            a.put("userId", c.viewer);
            a.put("noticeId", Long.valueOf(q.getIdText()));
            a.put("type", q.getType());
            a.put("createDate", now());
            Store.insert(ALERTS, a);
        }
        return okMsg(MsgConstants.MSG_SUCCESS_SET_TRUSTEESHIP_ALERT);
    }

    /** host_stock_products/alert/close (logged in). */
    static Object alertClose(Call c) {
        TypeIDRequest q = c.req();
        JSONObject a = alert(c.viewer, q.getIdText());
        if (a == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_ALERT_NOT_EXIST);
        Store.remove(ALERTS, a.get(Store.idField(ALERTS)));
        return okMsg("关闭成功");
    }

    // ---- offers (products) ----

    static boolean open(JSONObject p) {
        return !p.getBooleanValue("removed") && p.getIntValue("quantity") > 0 && p.getLongValue("dateAvailable") >= now();
    }

    static String typeName(Integer transactionType) {
        if (Order.OrderTypeDef.YOUBIQUAN_GURANTEE.equals(transactionType)) return "担保交易";
        if (Order.OrderTypeDef.PAY_YOUSELF.equals(transactionType)) return "自行交易";
        return null;
    }

    static ProductDescription description(String name, String title) {
        ProductDescription d = new ProductDescription();
        d.setName(name);
        d.setTitle(title);
        return d;
    }

    static ProductAvailability availability(JSONObject p) {
        ProductAvailability a = new ProductAvailability();
        a.setProductAvailId(p.getLong("productId"));
        a.setProductId(p.getLong("productId"));
        a.setProductMetaId(p.getLong("productMetaId"));
        a.setDateAvailable(date(p, "dateAvailable"));
        a.setQuantity(p.getInteger("quantity"));
        a.setQuantityOrdMin(p.getInteger("quantityOrdMin"));
        a.setQuantityOrdMax(p.getInteger("quantityOrdMax"));
        a.setProductPrice(p.getDouble("productPrice"));
        a.setRemark(p.getString("remark"));
        a.setTransactionType(p.getInteger("transactionType"));
        a.setStatus(open(p));
        return a;
    }

    /** The best open price of the meta's offers on this side: the lowest 出售, the highest 求购. */
    static Double bestPrice(Object metaId, boolean sale) {
        Double best = null;
        for (JSONObject p : Store.where(PRODUCTS, p -> open(p) && same(p.get("productMetaId"), metaId)
                && p.getBooleanValue("saleBuyFlag") == sale)) {
            double v = p.getDoubleValue("productPrice");
            if (best == null || (sale ? v < best : v > best)) best = v;
        }
        return best;
    }

    static Product product(JSONObject p, Long viewer) {
        Product r = new Product();
        r.setProductId(p.getLong("productId"));
        r.setSaleBuyFlag(p.getBoolean("saleBuyFlag"));
        r.setTransactionType(p.getInteger("transactionType"));
        r.setTransactionTypeDesc(typeName(p.getInteger("transactionType")));
        JSONObject m = Store.get(METAS, p.get("productMetaId"));
        if (m != null) {
            HostStockProductMeta meta = meta(m);
            r.setProductMeta(meta);
            r.setProductDesc(description(meta.getStockName(), meta.getMarketName()));
        }
        r.setProductAvailability(availability(p));
        r.setMinPrice(bestPrice(p.get("productMetaId"), p.getBooleanValue("saleBuyFlag")));
        r.setMerchant(merchant(p.get("userId"), viewer));
        return r;
    }

    static List<Product> products(List<JSONObject> ps, Long viewer) {
        List<Product> out = new ArrayList<>();
        for (JSONObject p : ps) out.add(product(p, viewer));
        return out;
    }

    static boolean side(JSONObject p, Boolean saleBuyFlag) {
        return saleBuyFlag == null || p.getBooleanValue("saleBuyFlag") == saleBuyFlag;
    }

    static final Comparator<JSONObject> NEWEST = (a, b) -> Ops.compare(b.get("createDate"), a.get("createDate"));

    /** product/pull: the open offers of the exchanges (all when none), 出售/求购 by saleBuyFlag (null both), newest first, paged. */
    static Object productList(Call c) {
        PullProductRequest q = c.req();
        List<JSONObject> ps = Store.where(PRODUCTS, p -> open(p) && side(p, q.getSaleBuyFlag())
                && ofExchanges(Store.get(METAS, p.get("productMetaId")), q.getExchanges()));
        ps.sort(NEWEST);
        return Ops.page(c, products(ps, c.viewer), 20);
    }

    /** product/pull/by_meta: the open offers of the meta idText, sorted by price when sorts says so (product_price). */
    static Object productsByMeta(Call c) {
        PullProductRequest q = c.req();
        List<JSONObject> ps = Store.where(PRODUCTS, p -> open(p) && side(p, q.getSaleBuyFlag())
                && same(p.get("productMetaId"), q.getIdText()));
        ps.sort(NEWEST);
        if (q.getSorts() != null) {
            for (OrderBy o : q.getSorts()) {
                if (!"product_price".equals(o.getFieldName())) continue;
                Comparator<JSONObject> byPrice = Comparator.comparingDouble(p -> p.getDoubleValue("productPrice"));
                ps.sort(o.isDescOrder() ? byPrice.reversed() : byPrice);
            }
        }
        return Ops.page(c, products(ps, c.viewer), 20);
    }

    /** product/pull/by_merchant: the offers of the user idText; the owner also sees the closed ones (sold out, past the deadline). */
    static Object productsByMerchant(Call c) {
        PullProductRequest q = c.req();
        boolean self = same(c.viewer, q.getIdText());
        List<JSONObject> ps = Store.where(PRODUCTS, p -> same(p.get("userId"), q.getIdText()) && !p.getBooleanValue("removed")
                && (self || open(p)) && side(p, q.getSaleBuyFlag()));
        ps.sort(NEWEST);
        return Ops.page(c, products(ps, c.viewer), 20);
    }

    /** product/pull/detail: the offer idText; removed or unknown = code 20. */
    static Object productDetail(Call c) {
        IDRequest q = c.req();
        JSONObject p = Store.get(PRODUCTS, q.getIdText());
        if (p == null || p.getBooleanValue("removed")) {
            return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_PRODUCT_NOT_EXIST);
        }
        return Call.ok(product(p, c.viewer));
    }

    /**
     * host_stock_products/publish (logged in): one offer per availability (meta, price, quantity,
     * deadline, remark, trade type). 出售 needs an approved merchant, 求购 the buyer right; metas
     * whose hosting is over take no offers. All or nothing.
     */
    static Object publish(Call c) {
        HostProductPricesRequest q = c.req();
        if (q.getSaleBuyFlag() == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        String bad = q.validate();
        if (bad != null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, bad);
        boolean sale = q.getSaleBuyFlag();
        JSONObject u = Store.get(USERS, c.viewer);
        if (sale && (!approved(c.viewer) || !u.getBooleanValue("hsMct"))) {
            return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.ERROR_NO_MERCHANT_AUTH);
        }
        if (!sale && !u.getBooleanValue("buyerMct")) return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.ERROR_NO_BUYER_AUTH);
        for (ProductAvailability a : q.getAvailabilities()) {
            JSONObject m = Store.get(METAS, a.getProductMetaId());
            if (m == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_STOCK_NOT_FOUND);
            if (phase(m) == FINISHED) return no(m.getString("stockName") + "的托管已经结束，不能再报价");
            if (a.getTransactionType() != null && typeName(a.getTransactionType()) == null) {
                return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
            }
        }
        for (ProductAvailability a : q.getAvailabilities()) {
            JSONObject p = new JSONObject(true);
            p.put("userId", c.viewer);
            p.put("saleBuyFlag", sale);
            p.put("transactionType", a.getTransactionType() == null ? Order.OrderTypeDef.YOUBIQUAN_GURANTEE : a.getTransactionType());
            p.put("productMetaId", a.getProductMetaId());
            p.put("productPrice", a.getProductPrice());
            p.put("quantity", a.getQuantity());
            if (a.getQuantityOrdMin() != null) p.put("quantityOrdMin", a.getQuantityOrdMin());
            if (a.getQuantityOrdMax() != null) p.put("quantityOrdMax", a.getQuantityOrdMax());
            p.put("remark", a.getRemark());
            p.put("dateAvailable", a.getDateAvailable().getTime());
            p.put("removed", false);
            p.put("createDate", now());
            Store.insert(PRODUCTS, p);
        }
        return okMsg("发布成功");
    }

    static Object ownProduct(Call c, Object productId) {
        JSONObject p = Store.get(PRODUCTS, productId);
        if (p == null || p.getBooleanValue("removed")) {
            return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_PRODUCT_NOT_EXIST);
        }
        if (!same(p.get("userId"), c.viewer)) return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        return p;
    }

    /** product/edit (logged in, the owner): price, quantity, deadline, remark and trade type of the availability's product. */
    static Object editProduct(Call c) {
        HostProductPricesRequest q = c.req();
        String bad = q.validate();
        if (bad != null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, bad);
        ProductAvailability a = q.getAvailabilities().get(0);
        Object found = ownProduct(c, a.getProductId() != null ? a.getProductId() : a.getProductAvailId());
        if (!(found instanceof JSONObject)) return found;
        JSONObject p = (JSONObject) found;
        if (a.getTransactionType() != null) {
            if (typeName(a.getTransactionType()) == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
            p.put("transactionType", a.getTransactionType());
        }
        p.put("productPrice", a.getProductPrice());
        p.put("quantity", a.getQuantity());
        p.put("dateAvailable", a.getDateAvailable().getTime());
        p.put("remark", a.getRemark());
        p.put("updateDate", now());
        return okMsg("修改成功");
    }

    /** product/remove (logged in, the owner): the offer is closed for good (its detail answers code 20). */
    static Object removeProduct(Call c) {
        IDRequest q = c.req();
        Object found = ownProduct(c, q.getIdText());
        if (!(found instanceof JSONObject)) return found;
        ((JSONObject) found).put("removed", true);
        ((JSONObject) found).put("updateDate", now());
        return okMsg("删除成功");
    }

    // ---- merchants and the rights to buy and sell ----

    static List<JSONObject> reviewsOf(Object uid, boolean asSeller) {
        return Store.where(REVIEWS, r -> same(r.get("targetId"), uid) && r.getBooleanValue("toSeller") == asSeller);
    }

    static float average(List<JSONObject> reviews) {
        if (reviews.isEmpty()) return 0f;
        double sum = 0;
        for (JSONObject r : reviews) sum += r.getDoubleValue("stars");
        return (float) (Math.round(sum / reviews.size() * 10) / 10.0);
    }

    static int delivered(JSONObject o) {
        Integer d = o.getJSONArray("orderProducts").getJSONObject(0).getInteger("deliveryQuanlity");
        return d == null ? 0 : d;
    }

    static double price(JSONObject o) { return o.getJSONArray("orderProducts").getJSONObject(0).getDoubleValue("productPrice"); }

    static int quantity(JSONObject o) { return o.getJSONArray("orderProducts").getJSONObject(0).getIntValue("productQuantity"); }

    /**
     * The user as a merchant (merchant/pull/by_user_id): the stored merchant, or for a user who never
     * applied one with nothing applied for; ratings, trade figures and clearing totals counted from
     * the orders, reviews and clearing logs. ID card, identifications and payments for the owner only.
     */
    static Merchant merchant(Object uid, Long viewer) {
        JSONObject u = Store.get(USERS, uid);
        if (u == null) return null;
        JSONObject m = merchantRecord(uid);
        Merchant r;
        if (m != null) {
            r = Ops.as(m, Merchant.class);
        } else {
            r = new Merchant();
            r.setUserId(u.getLong("userId"));
            r.setHostStockState(State.MerchantVerify.NOT_APPLY);
            r.setHostStockMarginsState(State.MarginsVerify.NOT_APPLY);
            r.setSpotGoodsState(State.MerchantVerify.NOT_APPLY);
            r.setSpotGoodsMarginsState(State.MarginsVerify.NOT_APPLY);
        }
        r.setUser(Accounts.bizUser(u, viewer).getUser());
        if (!same(viewer, uid)) {
            r.setMerchantIdCard(null);
            r.setIdentifications(null);
            r.setPayments(null);
        }
        r.setPassHSMerchantReview(m != null && m.getIntValue("hostStockState") == State.MerchantVerify.PASSED);
        r.setPassHSMarginReview(m != null && m.getIntValue("hostStockMarginsState") == State.MarginsVerify.PASSED);
        BigDecimal margins = r.getHostStockMarginsAmount() == null ? BigDecimal.ZERO : r.getHostStockMarginsAmount();
        r.setHostStockMarginsAmount(margins);
        r.setHsMarginsAmountStr(money(margins.doubleValue()));
        r.setBuyerReviewAvg(average(reviewsOf(uid, false)));
        r.setSellerReviewAvg(average(reviewsOf(uid, true)));
        double turnover = 0, toClear = 0, cleared = 0;
        long ordered = 0, delivered = 0;
        List<JSONObject> done = Store.where(ORDERS, o -> same(o.get("sellerId"), uid) && OrderStateCode.isSuccess(o.getInteger("orderStatus")));
        for (JSONObject o : done) {
            double value = delivered(o) * price(o);
            turnover += value;
            ordered += quantity(o);
            delivered += delivered(o);
            if (o.getIntValue("clearingState") == State.ClearingState.NOT_YET
                    && Order.OrderTypeDef.YOUBIQUAN_GURANTEE.equals(o.getInteger("orderType"))) {
                toClear += value - o.getDoubleValue("chargeFee");
            }
        }
        for (JSONObject log : Store.where(CLEARINGS, l -> same(l.get("userId"), uid) && l.getIntValue("state") == State.ClearingState.CLEARED)) {
            cleared += log.getDoubleValue("tradeTurnoverTotal") - log.getDoubleValue("serviceChargesTotal");
        }
        r.setTradeCountStr(String.valueOf(done.size()));
        r.setSellerTurnoverStr(money(turnover));
        r.setPassRateStr(ordered == 0 ? "- -" : money(delivered * 100.0 / ordered) + "%");
        r.setClearedValueStr(money(cleared));
        r.setNeedToClearValueStr(money(toClear));
        return r;
    }

    /** merchant/pull/by_user_id: the user idText as a merchant. */
    static Object merchantByUser(Call c) {
        IDRequest q = c.req();
        Merchant m = merchant(q.getIdText(), c.viewer);
        if (m == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        return Call.ok(m);
    }

    /** merchant/pull/application_desc: the text shown above the merchant application. */
    static Object applicationDesc(Call c) {
        return Call.ok(settings().getString("merchantApplicationDesc"));
    }

    /**
     * merchant/apply (logged in): the 包托商 application - SMS code (type 4) sent to the merchant's
     * mobile, name, ID card and its photo, at least one payment account. It waits for review
     * (hostStockState SUBMITTED); an application under review or approved is not taken again.
     */
    static Object merchantApply(Call c) {
        MerchantIdentificationRequest q = c.req();
        if (q.getMerchant() == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        String bad = q.validate();
        if (bad != null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, bad);
        if (q.getIdentification() == null || empty(q.getIdentification().getIdCardFront())) {
            return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请上传身份证照片");
        }
        String phone = empty(q.getIdText()) ? q.getMerchant().getMerchantMobile() : q.getIdText();
        String wrong = Accounts.codeProblem(phone, VCodeTypeDef.APPLY_HOST_STOCK_MERCHANT, q.getVCode());
        if (wrong != null) return Call.fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
        JSONObject m = merchantRecord(c.viewer);
        int state = m == null ? State.MerchantVerify.NOT_APPLY : m.getIntValue("hostStockState");
        if (state == State.MerchantVerify.PASSED) return Call.fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, MsgConstants.MSG_ALREADY_HOST_STOCK_MERCHANT);
        if (state == State.MerchantVerify.HANDLING) return no(MsgConstants.ERROR_BEFORE_AUTH_NOT_PASSED_YET);
        if (state == State.MerchantVerify.TMP_REMOVED || state == State.MerchantVerify.DELETED) {
            return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        }
        Accounts.forgetCode(phone, VCodeTypeDef.APPLY_HOST_STOCK_MERCHANT);
        if (m == null) {
            m = new JSONObject(true);
            m.put("userId", c.viewer);
            m.put("hostStockMarginsState", State.MarginsVerify.NOT_APPLY);
            m.put("spotGoodsState", State.MerchantVerify.NOT_APPLY);
            m.put("spotGoodsMarginsState", State.MarginsVerify.NOT_APPLY);
            m.put("hostStockMarginsAmount", 0);
            m.put("createDate", now());
            Store.insert(MERCHANTS, m);
        }
        m.put("merchantName", q.getMerchant().getMerchantName());
        m.put("merchantIdCard", q.getMerchant().getMerchantIdCard());
        m.put("merchantMobile", q.getMerchant().getMerchantMobile());
        m.put("identifications", com.alibaba.fastjson.JSON.toJSON(java.util.Collections.singletonList(q.getIdentification())));
        m.put("payments", com.alibaba.fastjson.JSON.toJSON(q.getPayments()));
        m.put("hostStockState", State.MerchantVerify.SUBMITTED);
        m.put("updateDate", now());
        return okMsg(MsgConstants.APPLY_MERCHANT_SUCCESS_AND_WAIT);
    }

    /**
     * margins/apply (logged in, approved merchants): idText = the picture of the transfer (the app
     * sends it there), type = Identification.Service. The margins wait for review (SUBMITTED).
     */
    static Object marginsApply(Call c) {
        TypeIDRequest q = c.req();
        if (!approved(c.viewer)) return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.ERROR_NO_MERCHANT_AUTH);
        if (empty(q.getIdText())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请上传付款截图");
        JSONObject m = merchantRecord(c.viewer);
        int state = m.getIntValue("hostStockMarginsState");
        if (state == State.MarginsVerify.SUBMITTED || state == State.MarginsVerify.HANDLING) return no("保证金正在审核中，请耐心等待");
        JSONObject g = new JSONObject(true);
        g.put("userId", c.viewer);
        g.put("merchantId", m.get("merchantId"));
        g.put("electronicVoucher", q.getIdText());
        g.put("identifyService", q.getType());
        g.put("state", State.MarginsVerify.SUBMITTED);
        g.put("dateCreated", now());
        Store.insert(MARGINS, g);
        m.put("hostStockMarginsState", State.MarginsVerify.SUBMITTED);
        return okMsg("提交成功，请耐心等待审核");
    }

    /** buyer/apply (logged in): the 求购 right, with the SMS code (type 5) sent to idText. */
    static Object buyerApply(Call c) {
        VCodeCheckRequest q = c.req();
        if (!Accounts.isPhone(q.getIdText())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入正确的手机号码");
        String wrong = Accounts.codeProblem(q.getIdText(), VCodeTypeDef.APPLY_BUYER, q.getVCode());
        if (wrong != null) return Call.fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
        JSONObject u = Store.get(USERS, c.viewer);
        if (u.getBooleanValue("buyerMct")) return Call.fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, MsgConstants.MSG_ALREADY_BUYER);
        Accounts.forgetCode(q.getIdText(), VCodeTypeDef.APPLY_BUYER);
        u.put("buyerMct", true);
        return okMsg(MsgConstants.MSG_BUYER_APPLICATION_SUCCESS);
    }

    // ---- orders: what the app's state machines allow ----

    static boolean seller(JSONObject o, Object uid) { return same(o.get("sellerId"), uid); }

    static boolean party(JSONObject o, Object uid) { return uid != null && (same(o.get("userId"), uid) || seller(o, uid)); }

    static void history(JSONObject o, String status, String remark) {
        JSONArray h = o.getJSONArray("history");
        if (h == null) {
            h = new JSONArray();
            o.put("history", h);
        }
        JSONObject e = new JSONObject(true);
        e.put("orderStatusStr", status);
        e.put("date", now());
        e.put("remark", remark);
        h.add(e);
    }

    static String orderStateName(int code) { return OrderStateFSM.getStateByCode(code).getStateName(); }

    static String cancelStateName(int code) { return CancelStateFSM.getStateByCode(code).getStateName(); }

    /** Unpaid guaranteed orders past their time are cancelled by the system (6003, refund state 3000). */
    static void expireUnpaid() {
        for (JSONObject o : Store.where(ORDERS, o -> o.getIntValue("orderStatus") == OrderStateCode.NOT_PAIED
                && o.getLong("payDeadline") != null && o.getLongValue("payDeadline") < now())) {
            o.put("orderStatus", OrderStateCode.FAIL_DUE_TO_SYSTEM_CANCEL);
            o.put("cancelStatus", CancelStateCode.CANCELED_BY_SYSTEM);
            o.put("orderDateFinished", o.getLongValue("payDeadline"));
            restock(o);
            history(o, orderStateName(OrderStateCode.FAIL_DUE_TO_SYSTEM_CANCEL), "超时未付款，系统撤销订单");
        }
    }

    /** A failed order's quantity goes back to its offer. */
    static void restock(JSONObject o) {
        JSONObject p = Store.get(PRODUCTS, o.get("productId"));
        if (p != null) p.put("quantity", p.getIntValue("quantity") + quantity(o));
    }

    /** The order as one side sees it; on the refund pages (refund, with a refund state) labels and actions are the refund's. */
    static Order order(JSONObject o, Long viewer, boolean refundPage) {
        Order r = Ops.as(o, Order.class);
        r.setUser(publicUser(o.get("userId"), viewer));
        r.setMerchant(merchant(o.get("sellerId"), viewer));
        r.setOrderTypeStr(typeName(r.getOrderType()));
        int cancel = r.getCancelStatus();
        r.setRefundTotal(cancel == CancelStateCode.BUYER_APPLIED_REFUND || cancel == CancelStateCode.REFUND_SUCCESS
                ? r.getOrderTotal() : o.getDouble("deliveryRefund"));
        r.setDatePurchasedStr(ymdHm(o.getLong("datePurchased")));
        boolean refund = refundPage && cancel != CancelStateCode.NO_CANCEL;
        r.setOrderStatusStr(State.getOrderStatusDesc(refund, r));
        if (party(o, viewer)) {
            boolean isSeller = seller(o, viewer);
            r.setActions(State.getActionList(r, isSeller, refund));
            State.processClickItemAction(r, isSeller, refund);
            r.setBuyerRemarkAction(buyerRemarkAction(r, isSeller));
            r.setSellerRemarkAction(sellerRemarkAction(r, isSeller));
        }
        return r;
    }

    static List<JSONObject> jsonList(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /**
     * The 托管方信息 row (what the buyer reports of the custodian): the buyer fills it in once paid
     * (2000), may change it until the seller reports the result (2001), then both may read it.
     */
    static OrderAction buyerRemarkAction(Order r, boolean isSeller) {
        int s = r.getOrderStatus();
        boolean written = !empty(r.getBuyerRemark()) || !empty(r.getBuyerRemarkPictures());
        if (s == OrderStateCode.PAIED) return isSeller ? OrderAction.WAITING_OPPOSITE_TO_FILL : OrderAction.FILL_IN_TUOGUANFANG_INFO;
        if (s == OrderStateCode.PAIED_BUYER_UPLOADED) return isSeller ? OrderAction.CHECK_TUOGUANFANG_INFO : OrderAction.MODIFY_IN_TUOGUANFANG_INFO;
        return written ? OrderAction.CHECK_TUOGUANFANG_INFO : null;
    }

    /**
     * The 包托结果 row (what the seller reports of the hosting): the seller fills it in once the buyer
     * has reported (2001), may change it until the buyer confirms (3000), then both may read it.
     */
    static OrderAction sellerRemarkAction(Order r, boolean isSeller) {
        int s = r.getOrderStatus();
        boolean written = !empty(r.getSellerRemark()) || !empty(r.getSellerRemarkPictures());
        if (s == OrderStateCode.PAIED_BUYER_UPLOADED) return isSeller ? OrderAction.FILL_IN_TUOGUAN_INFO : OrderAction.WAITING_OPPOSITE_TO_FILL;
        if (s == OrderStateCode.DELIVERED) return isSeller ? OrderAction.MODIFY_IN_TUOGUAN_INFO : OrderAction.CHECK_TUOGUAN_INFO;
        return written ? OrderAction.CHECK_TUOGUAN_INFO : null;
    }

    /** Every action the app shows this side of the order: order page, refund page, the two remark rows. */
    static List<OrderAction> shown(JSONObject o, boolean isSeller) {
        Object uid = isSeller ? o.get("sellerId") : o.get("userId");
        Long viewer = Long.valueOf(String.valueOf(uid));
        List<OrderAction> all = new ArrayList<>(order(o, viewer, false).getActions());
        Order onRefundPage = order(o, viewer, true);
        all.addAll(onRefundPage.getActions());
        if (onRefundPage.getBuyerRemarkAction() != null) all.add(onRefundPage.getBuyerRemarkAction());
        if (onRefundPage.getSellerRemarkAction() != null) all.add(onRefundPage.getSellerRemarkAction());
        return all;
    }

    /** The state the FSM state's transformation for this action leads to (allowed or expected), or null. */
    static OrderState target(OrderState s, OrderAction a) {
        if (s == null) return null;
        for (StateTransformation t : s.getAllowedTransform()) {
            if (t.getAction().equals(a) && t.getTargetState() != null) return t.getTargetState();
        }
        StateTransformation e = s.getExpectTransform();
        return e != null && e.getAction().equals(a) ? e.getTargetState() : null;
    }

    /** The order status this action moves the order to, when the side is shown it and OrderStateFSM allows the move; else null. */
    static Integer move(JSONObject o, boolean isSeller, OrderAction a) {
        if (!shown(o, isSeller).contains(a)) return null;
        int now = o.getIntValue("orderStatus");
        OrderState next = target(OrderStateFSM.getStateByCode(now), a);
        if (next == null || !OrderStateFSM.transformOK(now, next.getStateCode())) return null;
        return next.getStateCode();
    }

    static BizOrder bizOrder(JSONObject o, Long viewer, boolean refundPage) {
        BizOrder b = new BizOrder();
        b.setOrder(order(o, viewer, refundPage));
        boolean isSeller = seller(o, viewer);
        Object dealer = isSeller ? o.get("userId") : o.get("sellerId");
        b.setDealerId(Long.valueOf(String.valueOf(dealer)));
        b.setDealerName(userName(dealer));
        JSONObject du = Store.get(USERS, dealer);
        JSONObject dm = merchantRecord(dealer);
        b.setDealerPhone(isSeller ? (du == null ? null : du.getString("mobilephone")) : (dm == null ? null : dm.getString("merchantMobile")));
        b.setDealerPosition(isSeller ? "买方" : "卖方");
        b.setMyPosition(isSeller ? "卖方" : "买方");
        return b;
    }

    /** The order of a change request when the caller is on that side of it; else the refusal. */
    static Object orderFor(Call c, boolean asSeller) {
        ModifyOrderRequest q = c.req();
        if (q.getOrder() == null || q.getOrder().getOrderId() == null) return no(MsgConstants.ERROR_NOT_ORDER_INVALID);
        JSONObject o = Store.get(ORDERS, q.getOrder().getOrderId());
        if (o == null || !party(o, c.viewer)) return no(MsgConstants.ERROR_ORDER_NOT_EXITS);
        if (seller(o, c.viewer) != asSeller) return no(MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        return o;
    }

    /**
     * order/put (logged in): one item (offer, quantity). On a 出售 offer the caller (with the buyer
     * right) buys from its owner, on a 求购 offer the caller (an approved merchant) sells to its owner.
     * The quantity is taken off the offer; guaranteed orders wait for payment (1000), self-arranged
     * ones for the seller to confirm the receipt (1001). Answers the new order.
     */
    static Object put(Call c) {
        PutOrderRequest q = c.req();
        if (q.getItems() == null || q.getItems().size() != 1) return no("每次只能购买一种藏品");
        OrderItem item = q.getItems().get(0);
        JSONObject p = item.getProductId() == null ? null : Store.get(PRODUCTS, item.getProductId());
        if (p == null || p.getBooleanValue("removed")) return no(MsgConstants.ERROR_PRODUCT_NOT_EXIST);
        if (!open(p)) return no("该报价已经结束");
        if (same(p.get("userId"), c.viewer)) return no("不能和自己交易");
        Integer n = item.getQuantity();
        if (n == null || n <= 0 || n > p.getIntValue("quantity")) return no("请填写正确的数量");
        if (p.getInteger("quantityOrdMin") != null && n < p.getIntValue("quantityOrdMin")) return no("每笔至少" + p.get("quantityOrdMin"));
        if (p.getInteger("quantityOrdMax") != null && n > p.getIntValue("quantityOrdMax")) return no("每笔最多" + p.get("quantityOrdMax"));
        boolean sale = p.getBooleanValue("saleBuyFlag");
        JSONObject me = Store.get(USERS, c.viewer);
        if (sale && !me.getBooleanValue("buyerMct")) return no(MsgConstants.ERROR_NO_BUYER_AUTH);
        if (!sale && (!approved(c.viewer) || !me.getBooleanValue("hsMct"))) return no(MsgConstants.ERROR_NO_MERCHANT_AUTH);
        Object buyer = sale ? c.viewer : p.get("userId");
        Object sellerId = sale ? p.get("userId") : c.viewer;
        if (!approved(sellerId)) return no(MsgConstants.ERROR_NOT_MERCHANT);
        JSONObject meta = Store.get(METAS, p.get("productMetaId"));
        JSONObject market = meta == null ? null : Store.get("markets", meta.get("marketId"));
        int type = p.getIntValue("transactionType");
        boolean guaranteed = Order.OrderTypeDef.YOUBIQUAN_GURANTEE.equals(type);
        double total = round2(n * p.getDoubleValue("productPrice"));
        double rate = guaranteed ? settings().getDoubleValue("chargeRate") : 0;

        JSONObject o = new JSONObject(true);
        o.put("userId", buyer);
        o.put("sellerId", sellerId);
        o.put("merchantId", merchantRecord(sellerId).get("merchantId"));
        o.put("productId", p.get("productId"));
        o.put("productMetaId", p.get("productMetaId"));
        o.put("placedBy", c.viewer);
        o.put("orderType", type);
        o.put("orderStatus", guaranteed ? OrderStateCode.NOT_PAIED : OrderStateCode.WAITING_SELLER_CONFIRM_PAIED);
        o.put("cancelStatus", CancelStateCode.NO_CANCEL);
        o.put("buyerReviewedStatus", OrderReviewdStatus.NOT_REVIEWED);
        o.put("sellerReviewedStatus", OrderReviewdStatus.NOT_REVIEWED);
        o.put("orderTotal", total);
        o.put("chargeRate", rate);
        o.put("chargeFee", round2(total * rate / 100));
        o.put("datePurchased", now());
        if (guaranteed) o.put("payDeadline", now() + settings().getLongValue("payTimeoutMinutes") * 60000L);
        o.put("clearingState", State.ClearingState.NOT_YET);
        Store.insert(ORDERS, o);
        JSONObject line = new JSONObject(true);
        line.put("orderProductId", o.get("orderId"));
        line.put("productName", meta == null ? null : meta.getString("stockName"));
        line.put("productTitle", market == null ? null : market.getString("name"));
        line.put("productRemark", p.getString("remark"));
        line.put("productPrice", p.getDouble("productPrice"));
        line.put("productQuantity", n);
        JSONArray lines = new JSONArray();
        lines.add(line);
        o.put("orderProducts", lines);
        p.put("quantity", p.getIntValue("quantity") - n);
        history(o, orderStateName(o.getIntValue("orderStatus")),
                (sale ? "买家" : "卖家") + "下单：" + line.getString("productName") + " " + n + " × " + p.getDouble("productPrice"));
        return Call.ok(bizOrder(o, c.viewer, false));
    }

    static boolean inTab(JSONObject o, Long viewer, int type) {
        int s = o.getIntValue("orderStatus");
        switch (type) {
            case OrderStateDef.UN_PAID: return s == OrderStateCode.NOT_PAIED || s == OrderStateCode.WAITING_SELLER_CONFIRM_PAIED;
            case OrderStateDef.TO_DELIVER: return s == OrderStateCode.PAIED || s == OrderStateCode.PAIED_BUYER_UPLOADED;
            case OrderStateDef.TO_CONFIRM: return s == OrderStateCode.DELIVERED;
            case OrderStateDef.TO_COMMENT: return order(o, viewer, false).getActions().contains(OrderAction.COMMENT_ACTION);
            default: return true;
        }
    }

    static final Comparator<JSONObject> LATEST = (a, b) -> Ops.compare(b.get("datePurchased"), a.get("datePurchased"));

    /** order/pull (logged in): the caller's orders of tab type (OrderStateDef), as buyer (saleBuyFlag false), seller (true) or both; newest first, paged. */
    static Object orders(Call c) {
        PullOrderRequest q = c.req();
        Boolean asSeller = q.getSaleBuyFlag();
        List<JSONObject> os = Store.where(ORDERS, o -> party(o, c.viewer)
                && (asSeller == null || seller(o, c.viewer) == asSeller) && inTab(o, c.viewer, q.getType()));
        os.sort(LATEST);
        List<BizOrder> out = new ArrayList<>();
        for (JSONObject o : os) out.add(bizOrder(o, c.viewer, false));
        return Ops.page(c, out, 20);
    }

    /** order/status/summary (logged in): the counts of the caller's order tabs and of its orders in refund. */
    static Object summary(Call c) {
        OrderStatusSummary s = new OrderStatusSummary();
        for (JSONObject o : Store.where(ORDERS, o -> party(o, c.viewer))) {
            if (inTab(o, c.viewer, OrderStateDef.UN_PAID)) s.setToPayCount(s.getToPayCount() + 1);
            if (inTab(o, c.viewer, OrderStateDef.TO_DELIVER)) s.setToDeliverCount(s.getToDeliverCount() + 1);
            if (inTab(o, c.viewer, OrderStateDef.TO_CONFIRM)) s.setToConfirmCount(s.getToConfirmCount() + 1);
            if (inTab(o, c.viewer, OrderStateDef.TO_COMMENT)) s.setToCommentCount(s.getToCommentCount() + 1);
            if (CancelStateCode.inRefund(o.getIntValue("cancelStatus"))) s.setToRefundCount(s.getToRefundCount() + 1);
        }
        return Call.ok(s);
    }

    /** order/pull/abnormal (logged in): the caller's orders with a refund or a cancellation, as the refund pages show them. */
    static Object abnormal(Call c) {
        List<JSONObject> os = Store.where(ORDERS, o -> party(o, c.viewer) && o.getIntValue("cancelStatus") != CancelStateCode.NO_CANCEL);
        os.sort(LATEST);
        List<BizOrder> out = new ArrayList<>();
        for (JSONObject o : os) out.add(bizOrder(o, c.viewer, true));
        return Call.ok(out);
    }

    static Object viewable(Call c) {
        IDRequest q = c.req();
        JSONObject o = Store.get(ORDERS, id(q.getIdText()));
        if (o == null || !party(o, c.viewer)) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_ORDER_NOT_EXITS);
        return o;
    }

    /** order/pull/detail (logged in, buyer or seller). */
    static Object detail(Call c) {
        Object o = viewable(c);
        return o instanceof JSONObject ? Call.ok(bizOrder((JSONObject) o, c.viewer, false)) : o;
    }

    /** order/pull/refund/detail (logged in, buyer or seller): the order as the refund pages show it, who applied, whether the caller reviewed. */
    static Object refundDetail(Call c) {
        Object found = viewable(c);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        RefundOrderBo r = new RefundOrderBo();
        r.setOrder(order(o, c.viewer, true));
        r.setInitiator(userName(o.get("userId")));
        String reviewed = seller(o, c.viewer) ? "sellerReviewedStatus" : "buyerReviewedStatus";
        r.setCommented(o.getIntValue(reviewed) == OrderReviewdStatus.ALL_REVIEWED);
        return Call.ok(r);
    }

    /** order/state/history (logged in, buyer or seller): the order's changes, newest first. */
    static Object stateHistory(Call c) {
        Object found = viewable(c);
        if (!(found instanceof JSONObject)) return found;
        List<OrderStatusHistory> out = new ArrayList<>();
        for (JSONObject e : jsonList(((JSONObject) found).getJSONArray("history"))) {
            OrderStatusHistory h = new OrderStatusHistory();
            h.setOrderStatusStr(e.getString("orderStatusStr"));
            h.setDateCreatedStr(ymdHm(e.getLong("date")));
            h.setRemark(e.getString("remark"));
            out.add(0, h);
        }
        return Call.ok(out);
    }

    /** order/pull/success/history: the store's finished deals, latest first, paged (what and who, no remarks). */
    static Object dealHistory(Call c) {
        List<JSONObject> os = Store.where(ORDERS, o -> OrderStateCode.isSuccess(o.getInteger("orderStatus")));
        os.sort((a, b) -> Ops.compare(b.get("orderDateFinished"), a.get("orderDateFinished")));
        List<Order> out = new ArrayList<>();
        for (JSONObject o : os) {
            Order r = new Order();
            r.setOrderId(o.getLong("orderId"));
            r.setUserId(o.getLong("userId"));
            r.setUser(publicUser(o.get("userId"), c.viewer));
            r.setMerchant(merchant(o.get("sellerId"), c.viewer));
            r.setOrderProducts(Ops.as(jsonList(o.getJSONArray("orderProducts")), OrderProduct.class));
            r.setOrderType(o.getInteger("orderType"));
            r.setOrderTypeStr(typeName(r.getOrderType()));
            r.setOrderStatus(o.getInteger("orderStatus"));
            r.setOrderStatusStr(orderStateName(r.getOrderStatus()));
            r.setOrderDateFinished(date(o, "orderDateFinished"));
            out.add(r);
        }
        return Ops.page(c, out, 20);
    }

    /** order/status/confirm_buyer_paied (seller): a self-arranged order's payment received (CONFIRM_RECEIPT, 1001 -> 2000). */
    static Object confirmPaid(Call c) {
        Object found = orderFor(c, true);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        if (!Order.OrderTypeDef.PAY_YOUSELF.equals(o.getInteger("orderType"))) return no(MsgConstants.ERROR_ONLY_PAY_YOURSELF_ORDER_CAN_OPERATED);
        Integer next = move(o, true, OrderAction.CONFIRM_RECEIPT);
        if (next == null) return no(MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        o.put("orderStatus", next);
        o.remove("payDeadline");
        history(o, orderStateName(next), "卖家确认收款");
        return okMsg("已确认收款，请等待买家填写托管方信息");
    }

    /**
     * order/status/buyer_remark (buyer): the 托管方信息 (buyerRemark, buyerRemarkPictures); the first
     * time it is BUYER_UPLOAD_MATERIAL_ACTION (2000 -> 2001), later a change while the seller has not
     * reported (2001 stays).
     */
    static Object buyerRemark(Call c) {
        Object found = orderFor(c, false);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        Order sent = ((ModifyOrderRequest) c.req()).getOrder();
        if (empty(sent.getBuyerRemark()) && empty(sent.getBuyerRemarkPictures())) return no("请填写托管方信息");
        int now = o.getIntValue("orderStatus");
        Integer next;
        if (now == OrderStateCode.PAIED) {
            next = move(o, false, OrderAction.BUYER_UPLOAD_MATERIAL_ACTION);
        } else {
            next = shown(o, false).contains(OrderAction.MODIFY_IN_TUOGUANFANG_INFO) && OrderStateFSM.transformOK(now, now) ? now : null;
        }
        if (next == null) return no(now < OrderStateCode.PAIED ? "订单尚未付款" : MsgConstants.ERROR_UPLOAD_IS_NOT_ALLOWED);
        o.put("buyerRemark", sent.getBuyerRemark());
        o.put("buyerRemarkPictures", sent.getBuyerRemarkPictures());
        o.put("orderStatus", next);
        history(o, orderStateName(next), now == next ? "买家修改托管方信息" : "买家填写托管方信息");
        return okMsg("提交成功");
    }

    /**
     * order/status/upload_baotuo_result (seller): the 包托结果 - delivered quantity (orderProducts[0]
     * .deliveryQuanlity), sellerRemark and its pictures. The first time it is
     * SELLER_UPLOAD_BAOTUO_RESULT_ACTION (2001 -> 3000), later a change until the buyer confirms
     * (3000 stays). What is not delivered is refunded; the charge is on the delivered value.
     */
    static Object uploadResult(Call c) {
        Object found = orderFor(c, true);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        Order sent = ((ModifyOrderRequest) c.req()).getOrder();
        Integer d = sent.getOrderProducts() == null || sent.getOrderProducts().isEmpty() ? null
                : sent.getOrderProducts().get(0).getDeliveryQuanlity();
        if (d == null || d < 0 || d > quantity(o)) return no("请填写正确的交付数量");
        int now = o.getIntValue("orderStatus");
        Integer next;
        if (now == OrderStateCode.PAIED_BUYER_UPLOADED) {
            next = move(o, true, OrderAction.SELLER_UPLOAD_BAOTUO_RESULT_ACTION);
        } else {
            next = shown(o, true).contains(OrderAction.MODIFY_IN_TUOGUAN_INFO) && OrderStateFSM.transformOK(now, now) ? now : null;
        }
        if (next == null) return no(now < OrderStateCode.PAIED_BUYER_UPLOADED ? "请等待买家填写托管方信息" : MsgConstants.ERROR_UPLOAD_IS_NOT_ALLOWED);
        double value = round2(d * price(o));
        o.getJSONArray("orderProducts").getJSONObject(0).put("deliveryQuanlity", d);
        o.put("deliveryRefund", round2(o.getDoubleValue("orderTotal") - value));
        o.put("chargeFee", round2(value * o.getDoubleValue("chargeRate") / 100));
        o.put("sellerRemark", sent.getSellerRemark());
        o.put("sellerRemarkPictures", sent.getSellerRemarkPictures());
        o.put("orderStatus", next);
        history(o, orderStateName(next), (now == next ? "卖家修改包托结果：交付" : "卖家上传包托结果：交付") + d + "/" + quantity(o));
        return okMsg("提交成功，等待买家确认");
    }

    /** order/status/buyer_confirm_success (buyer): the hosting result accepted (BUYER_CONFIRM_SUCCESS, 3000 -> 7000); a pending refund application closes. */
    static Object buyerConfirm(Call c) {
        Object found = orderFor(c, false);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        if (o.getIntValue("orderStatus") < OrderStateCode.DELIVERED) return no(MsgConstants.ERROR_MUST_FILLIN_BAOTUORESULT_FIRST);
        Integer next = move(o, false, OrderAction.BUYER_CONFIRM_SUCCESS);
        if (next == null) return no(MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        if (CancelStateCode.inRefund(o.getIntValue("cancelStatus"))) {
            o.put("cancelStatus", CancelStateCode.NO_CANCEL);
            history(o, orderStateName(o.getIntValue("orderStatus")), "买家确认托管结果，退款申请关闭");
        }
        o.put("orderStatus", next);
        o.put("orderDateFinished", now());
        o.put("clearingState", State.ClearingState.NOT_YET);
        history(o, orderStateName(next), "买家确认托管结果，交易成功");
        return okMsg("交易已完成，欢迎评价");
    }

    /**
     * order/refund/buyer/apply (buyer): cancelReason (a trade_refund_reason key) and cancelRemark.
     * BUYER_CANCEL_PAIED_ACTION while the order is paid and not in refund (the order state stays),
     * or again after the seller's rejection (BUYER_CANCEL_PAIED_ACTION_AFTER_REJECT, 2000 -> 1000).
     */
    static Object refundApply(Call c) {
        Object found = orderFor(c, false);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        Order sent = ((ModifyOrderRequest) c.req()).getOrder();
        JSONObject reason = empty(sent.getCancelReason()) ? null : Store.where("dicts", d -> REFUND_REASONS.equals(d.getString("dictName"))
                && same(d.get("dictKeyValue"), sent.getCancelReason())).stream().findFirst().orElse(null);
        if (reason == null) return no("请选择退款原因");
        int cancel = o.getIntValue("cancelStatus");
        boolean allowed;
        if (cancel == CancelStateCode.NO_CANCEL) {
            allowed = move(o, false, OrderAction.BUYER_CANCEL_PAIED_ACTION) != null;
        } else {
            OrderState next = target(CancelStateFSM.getStateByCode(cancel), OrderAction.BUYER_CANCEL_PAIED_ACTION_AFTER_REJECT);
            allowed = shown(o, false).contains(OrderAction.BUYER_CANCEL_PAIED_ACTION_AFTER_REJECT) && next != null
                    && next.getStateCode() == CancelStateCode.BUYER_APPLIED_REFUND
                    && CancelStateFSM.transformOK(cancel, next.getStateCode());
        }
        if (!allowed) return no(cancel == CancelStateCode.BUYER_APPLIED_REFUND ? "退款申请正在处理中" : MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        o.put("cancelStatus", CancelStateCode.BUYER_APPLIED_REFUND);
        o.put("cancelReason", reason.getString("dictKeyValue"));
        o.put("cancelReasonDesc", reason.getString("dictKeyDesc"));
        o.put("cancelRemark", sent.getCancelRemark());
        o.remove("sellerRejectReason");
        history(o, cancelStateName(CancelStateCode.BUYER_APPLIED_REFUND), "买家申请退款：" + reason.getString("dictKeyDesc")
                + (empty(sent.getCancelRemark()) ? "" : "，" + sent.getCancelRemark()));
        return okMsg("退款申请已提交，请等待卖家处理");
    }

    /** order/refund/buyer/cancel (buyer): the pending application withdrawn (BUYER_CANCEL_REFUND, back to no refund). */
    static Object refundCancel(Call c) {
        Object found = orderFor(c, false);
        if (!(found instanceof JSONObject)) return found;
        JSONObject o = (JSONObject) found;
        if (o.getIntValue("cancelStatus") != CancelStateCode.BUYER_APPLIED_REFUND
                || !shown(o, false).contains(OrderAction.BUYER_CANCEL_REFUND)) {
            return no("没有待处理的退款申请");
        }
        o.put("cancelStatus", CancelStateCode.NO_CANCEL);
        history(o, orderStateName(o.getIntValue("orderStatus")), "买家取消退款申请");
        return okMsg("已取消退款申请");
    }

    static JSONObject pendingRefund(Object found) {
        if (!(found instanceof JSONObject)) return null;
        JSONObject o = (JSONObject) found;
        boolean pending = o.getIntValue("cancelStatus") == CancelStateCode.BUYER_APPLIED_REFUND
                && shown(o, true).contains(OrderAction.HANLE_APPLY_OF_REFUND);
        return pending ? o : null;
    }

    /**
     * order/refund/seller/agree (seller, HANLE_APPLY_OF_REFUND): SELLER_CONFIRM_CANCEL, refund 1000 ->
     * 4000, and the refund's expected ORDER_FAIL: the order fails (6001), its quantity goes back to the offer.
     */
    static Object refundAgree(Call c) {
        Object found = orderFor(c, true);
        JSONObject o = pendingRefund(found);
        if (o == null) return found instanceof JSONObject ? no("没有待处理的退款申请") : found;
        OrderState done = target(CancelStateFSM.getStateByCode(CancelStateCode.BUYER_APPLIED_REFUND), OrderAction.SELLER_CONFIRM_CANCEL);
        o.put("cancelStatus", done.getStateCode());
        o.put("orderStatus", OrderStateCode.FAIL_DUE_TO_BUYER_REFUND);
        o.put("orderDateFinished", now());
        restock(o);
        history(o, done.getStateName(), "卖家同意退款，交易关闭，退款" + money(o.getDoubleValue("orderTotal")));
        return okMsg("已同意退款，款项将退回买家");
    }

    /** order/refund/seller/reject (seller, HANLE_APPLY_OF_REFUND): with sellerRejectReason, refund 1000 -> 2000 (卖方驳回). */
    static Object refundReject(Call c) {
        Object found = orderFor(c, true);
        JSONObject o = pendingRefund(found);
        if (o == null) return found instanceof JSONObject ? no("没有待处理的退款申请") : found;
        String reason = ((ModifyOrderRequest) c.req()).getOrder().getSellerRejectReason();
        if (empty(reason)) return no("请填写驳回理由");
        o.put("cancelStatus", CancelStateCode.REFUND_REJECTED_BY_SELLER);
        o.put("sellerRejectReason", reason);
        history(o, cancelStateName(CancelStateCode.REFUND_REJECTED_BY_SELLER), "卖家驳回退款：" + reason);
        return okMsg("已驳回退款申请");
    }

    // ---- reviews ----

    /** order/review/post (logged in): stars (1-5) and reviewComment on the order idText, when the caller's side is shown COMMENT_ACTION. */
    static Object review(Call c) {
        ReviewRequest q = c.req();
        JSONObject o = Store.get(ORDERS, id(q.getIdText()));
        if (o == null || !party(o, c.viewer)) return no(MsgConstants.ERROR_ORDER_NOT_EXITS);
        boolean isSeller = seller(o, c.viewer);
        if (!order(o, c.viewer, false).getActions().contains(OrderAction.COMMENT_ACTION)) return no("该订单现在不能评价");
        if (q.getStars() < 1 || q.getStars() > 5) return no("请选择评分");
        JSONObject line = o.getJSONArray("orderProducts").getJSONObject(0);
        JSONObject r = new JSONObject(true);
        r.put("orderId", o.get("orderId"));
        r.put("userId", c.viewer);
        r.put("targetId", isSeller ? o.get("userId") : o.get("sellerId"));
        r.put("toSeller", !isSeller);
        r.put("stars", q.getStars());
        r.put("content", q.getReviewComment());
        r.put("reviewDate", now());
        r.put("productId", o.get("productId"));
        r.put("merchantId", o.get("merchantId"));
        r.put("productName", line.getString("productName"));
        r.put("productTitle", line.getString("productTitle"));
        Store.insert(REVIEWS, r);
        o.put(isSeller ? "sellerReviewedStatus" : "buyerReviewedStatus", OrderReviewdStatus.ALL_REVIEWED);
        return okMsg("评价成功");
    }

    static List<JSONObject> reviewsNewest(Object uid, boolean asSeller) {
        List<JSONObject> rs = reviewsOf(uid, asSeller);
        rs.sort((a, b) -> Ops.compare(b.get("reviewDate"), a.get("reviewDate")));
        return rs;
    }

    static String reviewDate(JSONObject r) {
        Long ms = r.getLong("reviewDate");
        return ms == null ? null : DateUtil.toString(new Date(ms), DateUtil.ymdDash.get());
    }

    /** order/review/tobuyer/pull: what sellers wrote of the user idText as buyer, newest first, paged. */
    static Object reviewsToBuyer(Call c) {
        IDPagingRequest q = c.req();
        List<UserReview> out = new ArrayList<>();
        for (JSONObject r : reviewsNewest(q.getIdText(), false)) {
            UserReview u = new UserReview();
            u.setReviewTarget(r.getLong("targetId"));
            u.setReviewsRating(r.getFloat("stars"));
            u.setReviewDescription(r.getString("content"));
            u.setReviewDateStr(reviewDate(r));
            u.setProductDescription(description(r.getString("productName"), r.getString("productTitle")));
            u.setUser(publicUser(r.get("userId"), c.viewer));
            out.add(u);
        }
        return Ops.page(c, out, 20);
    }

    /** order/review/toseller/pull: what buyers wrote of the user idText as seller, newest first, paged. */
    static Object reviewsToSeller(Call c) {
        IDPagingRequest q = c.req();
        List<ProductReview> out = new ArrayList<>();
        for (JSONObject r : reviewsNewest(q.getIdText(), true)) {
            ProductReview p = new ProductReview();
            p.setProductId(r.getLong("productId"));
            p.setMerchantId(r.getLong("merchantId"));
            p.setReviewsRating(r.getFloat("stars"));
            p.setReviewDescription(r.getString("content"));
            p.setReviewDateStr(reviewDate(r));
            p.setProductDescription(description(r.getString("productName"), r.getString("productTitle")));
            p.setUser(publicUser(r.get("userId"), c.viewer));
            out.add(p);
        }
        return Ops.page(c, out, 20);
    }

    /** The user's ratings on one side: stars counted as RatingSummary.plusStar counts them, reviewsRating the average. */
    static Object ratingSummary(Call c, boolean asSeller) {
        IDRequest q = c.req();
        JSONObject u = Store.get(USERS, q.getIdText());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        List<JSONObject> rs = reviewsOf(u.get("userId"), asSeller);
        RatingSummary s = new RatingSummary();
        s.setOneStarCount(0);
        s.setTwoStarCount(0);
        s.setThreeStarCount(0);
        s.setFourStarCount(0);
        s.setFiveStarCount(0);
        for (JSONObject r : rs) s.plusStar(r.getFloat("stars"));
        float avg = average(rs);
        s.setReviewsRating(avg);
        s.setReviewAvg(Math.round(avg));
        s.setReviewCount(rs.size());
        s.setReviewType(asSeller ? RatingSummary.ReviewType.MERCHNT_OF_HOST_STOCK : RatingSummary.ReviewType.BUYER);
        JSONObject m = merchantRecord(u.get("userId"));
        s.setTargetId(asSeller && m != null ? m.getLong("merchantId") : u.getLong("userId"));
        return Call.ok(s);
    }

    static Object buyerSummary(Call c) { return ratingSummary(c, false); }

    static Object sellerSummary(Call c) { return ratingSummary(c, true); }

    // ---- statistics and clearing ----

    /** order/trade/statistics/pull: the user idText's finished sales per product (quantities, average price, pass rate, turnover); pages from 0. */
    static Object statistics(Call c) {
        IDPagingRequest q = c.req();
        List<JSONObject> done = Store.where(ORDERS, o -> same(o.get("sellerId"), q.getIdText()) && OrderStateCode.isSuccess(o.getInteger("orderStatus")));
        done.sort((a, b) -> Ops.compare(b.get("orderDateFinished"), a.get("orderDateFinished")));
        Map<Object, TradeStatistics> byMeta = new LinkedHashMap<>();
        for (JSONObject o : done) {
            JSONObject line = o.getJSONArray("orderProducts").getJSONObject(0);
            TradeStatistics t = byMeta.get(o.get("productMetaId"));
            if (t == null) {
                t = new TradeStatistics();
                t.setProductName(line.getString("productName"));
                t.setProductTitle(line.getString("productTitle"));
                t.setProductRemark(line.getString("productRemark"));
                t.setProductQuantityTotal(0);
                t.setDeliveryQuanlityTotal(0);
                t.setFinalTurnover(0.0);
                byMeta.put(o.get("productMetaId"), t);
            }
            t.setProductQuantityTotal(t.getProductQuantityTotal() + quantity(o));
            t.setDeliveryQuanlityTotal(t.getDeliveryQuanlityTotal() + delivered(o));
            t.setFinalTurnover(round2(t.getFinalTurnover() + delivered(o) * price(o)));
        }
        for (TradeStatistics t : byMeta.values()) {
            t.setAveragePrice(t.getDeliveryQuanlityTotal() == 0 ? null : round2(t.getFinalTurnover() / t.getDeliveryQuanlityTotal()));
            t.setPassRate(t.getProductQuantityTotal() == 0 ? 0f : (float) round2(t.getDeliveryQuanlityTotal() * 100.0 / t.getProductQuantityTotal()));
        }
        return pageFromZero(c, new ArrayList<>(byMeta.values()), 20);
    }

    /** trade/clearing/history/pull: the user idText's clearing logs, latest first; pages from 0. */
    static Object clearingHistory(Call c) {
        IDPagingRequest q = c.req();
        List<JSONObject> logs = Store.where(CLEARINGS, l -> same(l.get("userId"), q.getIdText()));
        logs.sort((a, b) -> Ops.compare(b.get("clearEndDate"), a.get("clearEndDate")));
        return pageFromZero(c, Ops.as(logs, TradeClearingAccountLog.class), 20);
    }
}
