// Stand-in for the app's servers (not the real backend): the youbiquan app's own content and market
// calls on the base host (YbqApiClient) - the home page terms, customer service, notices, information
// (blogs), the encyclopedia (baike), funds and their booking, new-issue subscriptions, stock basic
// info, the watch list (自选), price alerts and the order of the followed markets and exchanges.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.request.DateRangeRequest;
import com.zx.datamodels.common.request.IDIDRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsDateRangeRequest;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.request.RegionSearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.bean.entity.TermItem;
import com.zx.datamodels.content.constants.TermItemTypeDef;
import com.zx.datamodels.goods.bean.entity.GoodsCategory;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;
import com.zx.datamodels.goods.bean.entity.RecommendGoods;
import com.zx.datamodels.market.bean.BizStockInfo;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.NoticeStockSubscription;
import com.zx.datamodels.market.bean.StockBasicInfo;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Fund;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.PriceAlert;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;
import com.zx.datamodels.market.request.CalculationRequest;
import com.zx.datamodels.market.request.FundApplyRequest;
import com.zx.datamodels.market.request.PriceAlertRequest;
import com.zx.datamodels.user.constants.VCodeTypeDef;
import com.zx.datamodels.utils.DateUtil;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Collections (seed: stubs/server/seed.json; dates may be seeded as daysFromNow, as in Shop):
 * <ul>
 * <li>homeTerms {termId, termType (TermItemTypeDef), title, icon, seq, size}: advertisement and
 * dashboard terms keep their items (banners shown between showFrom and showUntil); the others are
 * filled from the data - hot_topics the newest recommended blogs, hot_groups the circles with the
 * most members, trusteeship the newest trends of the term's topicType (70, 包托管) (both Community),
 * bao_tuoguan the newest open offers of the store (Shop).</li>
 * <li>notices {noticeId, market (the exchange id; 7 = the app's own notices), noticeType (1 其他,
 * 2 申购, 3 托管), noticeTitle, noticeContent, noticeFrom, readNum, createDate}; the hosting notices
 * are the ones the store's hsMetas name.</li>
 * <li>subscriptions {subscriptionId, noticeId, market, stockCode, stockName, subscribePrice,
 * subscribeDate (申购日), resultDate (中签公布: the rates are estimates before it), marketValueRate
 * (件 won per 10 000 元 of market value held), winRate (% of the capital subscription won)};
 * subscriptionAlerts {alertId, userId, noticeId, day}.</li>
 * <li>blogs {blogId, blogTitle, blogImage, blogType (dict "blogType"), blogFrom, requser (author),
 * recommend (1 = 推荐), pushFlag (1 = may head its list), readNum, createDate, ...}.</li>
 * <li>baikeCategories {cateId, cateParent (0 = a class, GoodsMeta.gdClass), cateName, cateLocate,
 * cateOrder}; baikeMetas (GoodsMeta fields; gdClass, gdCategory, cateLocate); baikeRecommends
 * {recommendId, recommendName, position, gdIds}.</li>
 * <li>funds (Fund fields; mjStatus "1" = 募集中, fundElite "1" = may head the list, fundNetpr with
 * netprDate); fundBookings {bookingId, fundId, userId, userName, phone, createDate}.</li>
 * <li>priceAlerts {priceAlertId, userId, market, stockCode, destBuyPrice, destSalePrice, upPercent,
 * downPercent, devToken, isAlert "1"/"0"}: one per user and stock. Followed stocks are the market
 * host's "stockFollows" (Quotes).</li>
 * </ul>
 */
public final class Content {
    static final String TERMS = "homeTerms";
    static final String NOTICES = "notices";
    static final String SUBSCRIPTIONS = "subscriptions";
    static final String SUBSCRIPTION_ALERTS = "subscriptionAlerts";
    static final String BLOGS = "blogs";
    static final String BAIKE_CATEGORIES = "baikeCategories";
    static final String BAIKE = "baikeMetas";
    static final String BAIKE_RECOMMENDS = "baikeRecommends";
    static final String FUNDS = "funds";
    static final String FUND_BOOKINGS = "fundBookings";
    static final String ALERTS = "priceAlerts";
    static final String[] COLLECTIONS = {TERMS, NOTICES, SUBSCRIPTIONS, SUBSCRIPTION_ALERTS, BLOGS, BAIKE, FUNDS, FUND_BOOKINGS, ALERTS};

    /** The notice "exchange" of the app's own notices (ExchangeUtils.getNoticeFollowedExchanges). */
    static final int APP_NOTICES = 7;
    /** Price alert percentages: within the daily limit. */
    static final double MAX_PERCENT = Quotes.LIMIT * 100;
    static final long DAY_MS = Shop.DAY_MS;

    private Content() {}

    /** The handler, after the seeded dates of these collections (and the store's and community's) are settled. */
    static Routes.Handler settled(Routes.Handler h) {
        return c -> {
            for (String coll : COLLECTIONS) for (JSONObject r : Store.all(coll)) Shop.settle(r);
            Shop.settle();
            Community.settle();
            return h.handle(c);
        };
    }

    // ---- helpers ----

    static String friendly(Long ms) { return ms == null ? null : DateUtil.friendlyFormat(new Date(ms)); }

    static final Comparator<JSONObject> NEWEST = (a, b) -> Ops.compare(b.get("createDate"), a.get("createDate"));

    static Long number(String text) { return Shop.id(text); }

    static <T> List<T> first(List<T> items, int n) { return new ArrayList<>(items.subList(0, Math.min(n, items.size()))); }

    /** Local midnight of the day of ms. */
    static long dayOf(long ms) {
        return Instant.ofEpochMilli(ms).atZone(Quotes.ZONE).toLocalDate().atStartOfDay(Quotes.ZONE).toInstant().toEpochMilli();
    }

    static DataResponse<Object> fail(int code, String msg) { return Call.fail(code, msg); }

    static DataResponse<Object> done() { return Call.ok(null); }

    // ---- home page ----

    /** home/terms: the terms in their order, each with its items (see the class comment). */
    static Object homeTerms(Call c) {
        List<JSONObject> terms = Store.where(TERMS, t -> !t.getBooleanValue("isDel"));
        terms.sort((a, b) -> Ops.compare(a.get("seq"), b.get("seq")));
        List<Term> out = new ArrayList<>();
        for (JSONObject t : terms) {
            Term term = new Term();
            term.setTermId(t.getInteger("termId"));
            term.setTermType(t.getString("termType"));
            term.setTitle(t.getString("title"));
            term.setIcon(t.getString("icon"));
            term.setTermDescription(t.getString("termDescription"));
            int size = t.containsKey("size") ? t.getIntValue("size") : 3;
            String type = t.getString("termType");
            List<TermItem> items;
            if (TermItemTypeDef.TOPIC.getValue().equals(type)) items = blogItems(size);
            else if (TermItemTypeDef.GROUP.getValue().equals(type)) items = groupItems(size);
            else if (TermItemTypeDef.TRUSTEESHIP.getValue().equals(type)) items = feedItems(size, t.getInteger("topicType"), c.viewer);
            else if (TermItemTypeDef.BAO_TUOGUAN.getValue().equals(type)) items = offerItems(size, c.viewer);
            else items = shownItems(t.getJSONArray("items"));
            term.setTermItems(items);
            out.add(term);
        }
        return Call.ok(out);
    }

    /** A term's own items that are on show now (between showFrom and showUntil, when set). */
    static List<TermItem> shownItems(JSONArray items) {
        List<TermItem> out = new ArrayList<>();
        long now = Shop.now();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            Long from = it.getLong("showFrom"), until = it.getLong("showUntil");
            if ((from == null || now >= from) && (until == null || now < until + DAY_MS)) out.add(Ops.as(it, TermItem.class));
        }
        return out;
    }

    static List<TermItem> blogItems(int size) {
        List<JSONObject> blogs = Store.where(BLOGS, b -> b.getIntValue("recommend") == 1);
        blogs.sort(NEWEST);
        List<TermItem> out = new ArrayList<>();
        for (JSONObject b : first(blogs, size)) {
            TermItem it = new TermItem();
            it.setObjType(4);
            it.setObjId(b.getString("blogId"));
            it.setItemName(b.getString("blogTitle"));
            it.setItemImage(b.getString("blogImage"));
            String author = Shop.userName(b.get("requser"));
            it.setAuthorName(author != null ? author : b.getString("blogFrom"));
            it.setShowDate(friendly(b.getLong("createDate")));
            out.add(it);
        }
        return out;
    }

    static List<TermItem> groupItems(int size) {
        List<JSONObject> groups = Community.byMembers(Store.all(Community.GROUPS));
        List<TermItem> out = new ArrayList<>();
        for (JSONObject g : first(groups, size)) {
            TermItem it = new TermItem();
            it.setObjType(30);
            it.setObjId(g.getString("usergroupid"));
            it.setItemName(g.getString("groupname"));
            it.setItemImage(g.getString("portraituri"));
            out.add(it);
        }
        return out;
    }

    static List<TermItem> feedItems(int size, Integer topicType, Long viewer) {
        List<JSONObject> feeds = Community.feeds(f -> topicType == null || Community.tagged(f, topicType, null));
        feeds.sort(Community.NEWEST);
        List<TermItem> out = new ArrayList<>();
        for (JSONObject f : first(feeds, size)) {
            TermItem it = new TermItem();
            it.setObjType(99);
            it.setObjId(f.getString("feedId"));
            it.setItemName(f.getString("feedcontent"));
            String images = f.getString("images");
            it.setItemImage(images == null || images.isEmpty() ? null : images.split(",")[0]);
            it.setUserEntity(Shop.publicUser(f.get("userId"), viewer));
            it.setShowDate(friendly(f.getLong("dateline")));
            it.setResourceList(Community.resourcesOf(f));
            out.add(it);
        }
        return out;
    }

    static List<TermItem> offerItems(int size, Long viewer) {
        List<JSONObject> offers = Store.where(Shop.PRODUCTS, Shop::open);
        offers.sort(Shop.NEWEST);
        List<TermItem> out = new ArrayList<>();
        for (JSONObject p : first(offers, size)) {
            JSONObject meta = Store.get(Shop.METAS, p.get("productMetaId"));
            TermItem it = new TermItem();
            it.setObjType(150);
            it.setObjId(p.getString("productId"));
            it.setItemName(meta == null ? null : meta.getString("stockName"));
            it.setMarketName(meta == null ? null : meta.getString("marketName"));
            it.setPrice(p.getDouble("productPrice"));
            it.setAmount(p.getInteger("quantity"));
            it.setSaleFlag(p.getBoolean("saleBuyFlag"));
            it.setUserEntity(Shop.publicUser(p.get("userId"), viewer));
            out.add(it);
        }
        return out;
    }

    /** customer/service/query: the system config's QQ (objType 210) and phone (220) as items. */
    static Object customerService(Call c) {
        List<TermItem> out = new ArrayList<>();
        List<JSONObject> configs = Store.all("config");
        JSONObject cfg = configs.isEmpty() ? new JSONObject() : configs.get(0);
        String qq = cfg.getString("custumerServiceQQ"), tel = cfg.getString("custumerServiceTel");
        if (!Accounts.isEmpty(qq)) out.add(item(210, qq, "QQ客服 " + qq));
        if (!Accounts.isEmpty(tel)) out.add(item(220, tel, "客服电话 " + tel));
        return Call.ok(out);
    }

    static TermItem item(int objType, String objId, String name) {
        TermItem it = new TermItem();
        it.setObjType(objType);
        it.setObjId(objId);
        it.setItemName(name);
        return it;
    }

    // ---- followed markets and exchanges ----

    /** The ids of the text ("3,1,2"), in order without repeats, or null when one names no record of coll. */
    static List<String> ids(String text, String coll) {
        Set<String> out = new LinkedHashSet<>();
        if (text != null) {
            for (String s : text.split(",")) {
                s = s.trim();
                if (s.isEmpty()) continue;
                JSONObject r = Store.get(coll, s);
                if (r == null) return null;
                out.add(r.getString(Store.idField(coll)));
            }
        }
        return new ArrayList<>(out);
    }

    /** market/follow (logged in): idText = the followed markets in the user's order (none = the popular ones). */
    static Object marketOrder(Call c) {
        IDRequest q = c.req();
        List<String> ids = ids(q.getIdText(), "markets");
        if (ids == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        Store.get(Accounts.USERS, c.viewer).put("marketFollows", String.join(",", ids));
        return Call.ok();
    }

    /** exchange/follow (logged in): idText = the followed exchanges in the user's order; at least one. */
    static Object exchangeOrder(Call c) {
        IDRequest q = c.req();
        List<String> ids = ids(q.getIdText(), "exchanges");
        if (ids == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        if (ids.isEmpty()) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.ERROR_AT_LEAST_ONE_EXCHANGE);
        Store.get(Accounts.USERS, c.viewer).put("exchangeFollows", String.join(",", ids));
        return Call.ok();
    }

    // ---- notices ----

    static Notice notice(JSONObject n) {
        Notice r = Ops.as(n, Notice.class);
        JSONObject ex = Store.get("exchanges", n.get("market"));
        if (ex != null) r.setExchange(Ops.as(ex, Exchange.class));
        r.setCreateDateStr(friendly(n.getLong("createDate")));
        Object id = n.get("noticeId");
        boolean subscriptions = !Store.where(SUBSCRIPTIONS, s -> Store.same(s.get("noticeId"), id)).isEmpty();
        r.setHasSubscriptions(subscriptions);
        r.setCalculatable(subscriptions);
        int hosted = Store.where(Shop.METAS, m -> Store.same(m.get("noticeId"), id)).size();
        r.setHostStockCount(hosted);
        r.setHasBaotuo(hosted > 0);
        return r;
    }

    /** notice/pull: idText = exchange (0 all, 7 the app's), type 0 all / 1 其他 / 2 申购 / 3 托管; newest first, paged. */
    static Object noticeList(Call c) {
        TypeIDPagingRequest q = c.req();
        String exchange = q.getIdText();
        boolean all = Accounts.isEmpty(exchange) || "0".equals(exchange);
        List<JSONObject> hits = Store.where(NOTICES, n -> (all || Store.same(n.get("market"), exchange))
                && (q.getType() == 0 || n.getIntValue("noticeType") == q.getType()));
        hits.sort(NEWEST);
        List<Notice> out = new ArrayList<>();
        for (JSONObject n : hits) out.add(notice(n));
        return Ops.page(c, out, 20);
    }

    /** notice/detail: idText = notice id; each read counts. */
    static Object noticeDetail(Call c) {
        JSONObject n = Store.get(NOTICES, c.str("idText"));
        if (n == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
        n.put("readNum", n.getIntValue("readNum") + 1);
        return Call.ok(notice(n));
    }

    // ---- information (blogs) ----

    static Blog blog(JSONObject b) {
        Blog r = Ops.as(b, Blog.class);
        r.setUser(Shop.publicUser(b.get("requser"), null));
        r.setCreateDateStr(friendly(b.getLong("createDate")));
        for (JSONObject d : Store.where("dicts", d -> "blogType".equals(d.getString("dictName")))) {
            if (Store.same(d.get("dictKeyValue"), b.get("blogType"))) r.setBlogTypeDesc(d.getString("dictKeyDesc"));
        }
        return r;
    }

    /** Blogs of a type (dict "blogType"); type 0 = 推荐. */
    static Predicate<JSONObject> ofType(int type) {
        return b -> type == 0 ? b.getIntValue("recommend") == 1 : b.getIntValue("blogType") == type;
    }

    /** blog/pull: type = blog type (0 推荐); newest first, paged. */
    static Object blogList(Call c) {
        TypePagingRequest q = c.req();
        List<JSONObject> hits = Store.where(BLOGS, ofType(q.getType()));
        hits.sort(NEWEST);
        List<Blog> out = new ArrayList<>();
        for (JSONObject b : hits) out.add(blog(b));
        return Ops.page(c, out, 20);
    }

    /** blog/pull/top: idText = blog type; the newest of its blogs marked to head the list, or none (null). */
    static Object blogTop(Call c) {
        Long type = number(c.str("idText"));
        if (type == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        List<JSONObject> hits = Store.where(BLOGS, ofType(type.intValue()).and(b -> b.getIntValue("pushFlag") == 1));
        hits.sort(NEWEST);
        return Call.ok(hits.isEmpty() ? null : blog(hits.get(0)));
    }

    /** blog/detail: idText = blog id; each read counts. */
    static Object blogDetail(Call c) {
        JSONObject b = Store.get(BLOGS, c.str("idText"));
        if (b == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
        b.put("readNum", b.getIntValue("readNum") + 1);
        return Call.ok(blog(b));
    }

    // ---- baike ----

    static List<JSONObject> childrenOf(Object parent) {
        List<JSONObject> out = Store.where(BAIKE_CATEGORIES, k -> Store.same(k.containsKey("cateParent") ? k.get("cateParent") : 0, parent));
        out.sort((a, b) -> Ops.compare(a.get("cateOrder"), b.get("cateOrder")));
        return out;
    }

    static GoodsCategory category(JSONObject k) {
        GoodsCategory g = Ops.as(k, GoodsCategory.class);
        JSONObject parent = Store.get(BAIKE_CATEGORIES, k.get("cateParent"));
        if (parent != null) g.setCateParentName(parent.getString("cateName"));
        List<GoodsCategory> children = new ArrayList<>();
        for (JSONObject ch : childrenOf(k.get("cateId"))) children.add(category(ch));
        g.setChildCategories(children.isEmpty() ? null : children);
        return g;
    }

    /** baike/pull/categories: the classes, each with its category tree (regions carry their cateLocate). */
    static Object baikeCategories(Call c) {
        List<GoodsCategory> out = new ArrayList<>();
        for (JSONObject k : childrenOf(0)) out.add(category(k));
        return Call.ok(out);
    }

    /** True when category id is cate or one of its descendants. */
    static boolean within(Object id, long cate) {
        for (int depth = 0; id != null && depth < 10; depth++) {
            if (Store.same(id, cate)) return true;
            JSONObject k = Store.get(BAIKE_CATEGORIES, id);
            id = k == null ? null : k.get("cateParent");
        }
        return false;
    }

    static GoodsMeta goodsMeta(JSONObject m) {
        GoodsMeta g = Ops.as(m, GoodsMeta.class);
        JSONObject cls = Store.get(BAIKE_CATEGORIES, m.get("gdClass"));
        if (cls != null) g.setGdClassName(cls.getString("cateName"));
        return g;
    }

    /** baike/pull: type = class, idText = category (0 = the whole class), cateLocate = region; newest issue first, paged. */
    static Object baikeList(Call c) {
        RegionSearchRequest q = c.req();
        Long cate = number(q.getIdText());
        String locate = q.getCateLocate();
        List<JSONObject> hits = Store.where(BAIKE, m -> (q.getType() <= 0 || m.getIntValue("gdClass") == q.getType())
                && (cate == null || cate == 0 || within(m.get("gdCategory"), cate))
                && (Accounts.isEmpty(locate) || locate.equals(m.getString("cateLocate"))));
        hits.sort((a, b) -> Ops.compare(b.get("gdPubTime"), a.get("gdPubTime")));
        List<GoodsMeta> out = new ArrayList<>();
        for (JSONObject m : hits) out.add(goodsMeta(m));
        return Ops.page(c, out, 20);
    }

    /** baike/pull/recommend: the recommended sections in order, each with its entries. */
    static Object baikeRecommend(Call c) {
        List<JSONObject> sections = Store.all(BAIKE_RECOMMENDS);
        sections.sort((a, b) -> Ops.compare(a.get("position"), b.get("position")));
        List<RecommendGoods> out = new ArrayList<>();
        for (JSONObject s : sections) {
            List<GoodsMeta> metas = new ArrayList<>();
            JSONArray ids = s.getJSONArray("gdIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject m = Store.get(BAIKE, ids.get(i));
                if (m != null) metas.add(goodsMeta(m));
            }
            if (metas.isEmpty()) continue;
            RecommendGoods r = new RecommendGoods();
            r.setRecommendName(s.getString("recommendName"));
            r.setGoodsMetas(metas);
            out.add(r);
        }
        return Call.ok(out);
    }

    // ---- funds ----

    static Fund fund(JSONObject f) {
        Fund r = Ops.as(f, Fund.class);
        Long created = f.getLong("fundCreateDate");
        if (created != null) r.setFundCreateDateStr(DateUtil.toString(new Date(created), DateUtil.ymdDash.get()));
        JSONObject netpr = f.getJSONObject("fundNetpr");
        if (netpr != null && r.getFundNetpr() != null && netpr.getLong("netprDate") != null) {
            r.getFundNetpr().setFundNetprDateStr(DateUtil.toString(new Date(netpr.getLong("netprDate")), DateUtil.ymdDash.get()));
        }
        return r;
    }

    static final Comparator<JSONObject> NEWEST_FUND = (a, b) -> Ops.compare(b.get("fundCreateDate"), a.get("fundCreateDate"));

    /** funds: newest first, paged. */
    static Object fundList(Call c) {
        List<JSONObject> all = Store.all(FUNDS);
        all.sort(NEWEST_FUND);
        List<Fund> out = new ArrayList<>();
        for (JSONObject f : all) out.add(fund(f));
        return Ops.page(c, out, 20);
    }

    /** funds/top: the newest fund marked 精选 (fundElite "1"), or none (null). */
    static Object fundTop(Call c) {
        List<JSONObject> hits = Store.where(FUNDS, f -> "1".equals(f.getString("fundElite")));
        hits.sort(NEWEST_FUND);
        return Call.ok(hits.isEmpty() ? null : fund(hits.get(0)));
    }

    /**
     * funds/apply: a booking of a fund still raising money (mjStatus "1") by phone, name and the SMS
     * code sent for it (verification/send type 3); one booking per fund and phone.
     */
    static Object fundApply(Call c) {
        FundApplyRequest q = c.req();
        JSONObject f = q.getFundId() == null ? null : Store.get(FUNDS, q.getFundId());
        if (f == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "该基金不存在");
        if (!"1".equals(f.getString("mjStatus"))) return fail(ResponseCodeDef.ERROR, "该基金募集已结束，不能预约");
        String phone = q.getIdText();
        if (!Accounts.isPhone(phone)) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入正确的手机号码");
        String name = q.getUserName() == null ? "" : q.getUserName().trim();
        if (name.isEmpty()) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请填写真实姓名");
        String wrong = Accounts.codeProblem(phone, VCodeTypeDef.FUND_APPOINTMENT, q.getVCode());
        if (wrong != null) return fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
        if (!Store.where(FUND_BOOKINGS, b -> Store.same(b.get("fundId"), f.get("fundId")) && phone.equals(b.getString("phone"))).isEmpty()) {
            return fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, "该手机号已经预约过这只基金");
        }
        Accounts.forgetCode(phone, VCodeTypeDef.FUND_APPOINTMENT);
        JSONObject b = new JSONObject(true);
        b.put("fundId", f.get("fundId"));
        b.put("userId", c.viewer);
        b.put("userName", name);
        b.put("phone", phone);
        b.put("createDate", Shop.now());
        Store.insert(FUND_BOOKINGS, b);
        f.put("requsernum", f.getIntValue("requsernum") + 1);
        return done();
    }

    // ---- new-issue subscriptions ----

    /** The subscriptions of the exchanges (all when none) whose 申购日 is in [from, to]. */
    static List<JSONObject> subscriptions(List<Long> exchanges, long from, long to) {
        List<JSONObject> out = Store.where(SUBSCRIPTIONS, s -> {
            Long day = s.getLong("subscribeDate");
            if (day == null || day < from || day > to) return false;
            if (exchanges == null || exchanges.isEmpty()) return true;
            JSONObject n = Store.get(NOTICES, s.get("noticeId"));
            return n != null && exchanges.contains(n.getLong("market"));
        });
        out.sort((a, b) -> Ops.compare(a.get("subscriptionId"), b.get("subscriptionId")));
        return out;
    }

    /** A stock of a subscription; the rates are estimates (status 0) until the results day. */
    static SubscriptionStock stock(JSONObject s) {
        SubscriptionStock r = new SubscriptionStock();
        r.setNoticeId(s.getLong("noticeId"));
        r.setStockName(s.getString("stockName"));
        r.setSubscribePrice(s.getDouble("subscribePrice"));
        r.setWinMarketPriceStr(String.format("%.2f件/万元", s.getDoubleValue("marketValueRate")));
        r.setWinMoneyStr(String.format("%.2f%%", s.getDoubleValue("winRate")));
        Long result = s.getLong("resultDate");
        r.setStatus(result != null && Shop.now() >= result ? 1 : 0);
        return r;
    }

    static String exchangeName(JSONObject notice) {
        if (notice == null) return null;
        JSONObject ex = Store.get("exchanges", notice.get("market"));
        return ex != null ? ex.getString("name") : notice.getString("noticeFrom");
    }

    static JSONObject subscriptionAlert(Object uid, Object noticeId, long day) {
        for (JSONObject a : Store.where(SUBSCRIPTION_ALERTS, a -> Store.same(a.get("userId"), uid) && Store.same(a.get("noticeId"), noticeId))) {
            if (a.getLong("day") != null && dayOf(a.getLong("day")) == day) return a;
        }
        return null;
    }

    /** subscription/pull: ids = exchanges (none = all), startTime = a day; its subscriptions by notice. */
    static Object subscriptionList(Call c) {
        IDsDateRangeRequest q = c.req();
        if (q.getStartTime() == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        long day = dayOf(q.getStartTime());
        Map<Long, BizStockSubscription> byNotice = new LinkedHashMap<>();
        for (JSONObject s : subscriptions(q.getIds(), day, day + DAY_MS - 1)) {
            Long noticeId = s.getLong("noticeId");
            BizStockSubscription b = byNotice.get(noticeId);
            if (b == null) {
                b = new BizStockSubscription();
                b.setNoticeId(noticeId);
                b.setExchangeName(exchangeName(Store.get(NOTICES, noticeId)));
                b.setAlertOpen(c.viewer != null && subscriptionAlert(c.viewer, noticeId, day) != null);
                b.setStocks(new ArrayList<>());
                byNotice.put(noticeId, b);
            }
            b.getStocks().add(stock(s));
        }
        return Call.ok(new ArrayList<>(byNotice.values()));
    }

    /** subscription/pull/open_dates: ids = exchanges (none = all); the days (midnight ms) in [startTime, endTime] with subscriptions. */
    static Object openDates(Call c) {
        IDsDateRangeRequest q = c.req();
        if (q.getStartTime() == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        long to = q.getEndTime() == null ? Long.MAX_VALUE : q.getEndTime();
        Set<Long> days = new TreeSet<>();
        for (JSONObject s : subscriptions(q.getIds(), q.getStartTime(), to)) days.add(dayOf(s.getLong("subscribeDate")));
        return Call.ok(new ArrayList<>(days));
    }

    /** subscription/alert/open (logged in): idText = notice, otherId = its 申购日 (ms); a reminder on that morning. */
    static Object subscriptionAlertOpen(Call c) {
        IDIDRequest q = c.req();
        JSONObject n = Store.get(NOTICES, q.getIdText());
        Long at = number(q.getOtherId());
        if (n == null || at == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
        long day = dayOf(at);
        if (Store.where(SUBSCRIPTIONS, s -> Store.same(s.get("noticeId"), n.get("noticeId")) && s.getLong("subscribeDate") != null
                && dayOf(s.getLong("subscribeDate")) == day).isEmpty()) {
            return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "该公告当日没有新股申购");
        }
        if (subscriptionAlert(c.viewer, n.get("noticeId"), day) == null) {
            JSONObject a = new JSONObject(true);
            a.put("userId", c.viewer);
            a.put("noticeId", n.get("noticeId"));
            a.put("day", day);
            a.put("createDate", Shop.now());
            Store.insert(SUBSCRIPTION_ALERTS, a);
        }
        return Shop.okMsg(MsgConstants.MSG_SUCCESS_SET_SUBSCRIPTION_ALERT);
    }

    /** subscription/alert/close (logged in): the reminder of that notice and day is dropped. */
    static Object subscriptionAlertClose(Call c) {
        IDIDRequest q = c.req();
        Long at = number(q.getOtherId());
        if (at == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        JSONObject a = subscriptionAlert(c.viewer, q.getIdText(), dayOf(at));
        if (a == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_ALERT_NOT_EXIST);
        Store.remove(SUBSCRIPTION_ALERTS, a.get("alertId"));
        return Shop.okMsg("已取消提醒");
    }

    /** The notice's subscription with its stocks of the day (all its stocks when day is null), or a failure. */
    static Object noticeSubscription(String noticeId, Long day, Double marketValue, Double capital) {
        JSONObject n = Store.get(NOTICES, noticeId);
        if (n == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
        List<JSONObject> stocks = Store.where(SUBSCRIPTIONS, s -> Store.same(s.get("noticeId"), n.get("noticeId"))
                && (day == null || (s.getLong("subscribeDate") != null && dayOf(s.getLong("subscribeDate")) == dayOf(day))));
        if (stocks.isEmpty()) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "该公告当日没有新股申购");
        stocks.sort((a, b) -> Ops.compare(a.get("subscriptionId"), b.get("subscriptionId")));
        NoticeStockSubscription r = new NoticeStockSubscription();
        r.setExchangeName(exchangeName(n));
        r.setNoticeTitle(n.getString("noticeTitle"));
        List<SubscriptionStock> out = new ArrayList<>();
        for (JSONObject s : stocks) {
            SubscriptionStock st = stock(s);
            // 市值配售: 件 per 10 000 元 held; 资金申购: the 件 the capital buys at the price, times the win rate
            if (marketValue != null) st.setWinMarketPriceStr("约" + (long) Math.floor(marketValue / 10000 * s.getDoubleValue("marketValueRate")) + "件");
            if (capital != null) {
                double price = s.getDoubleValue("subscribePrice");
                long wanted = price > 0 ? (long) Math.floor(capital / price) : 0;
                st.setWinMoneyStr("约" + (long) Math.floor(wanted * s.getDoubleValue("winRate") / 100) + "件");
            }
            out.add(st);
        }
        r.setStocks(out);
        return Call.ok(r);
    }

    /** subscription/pull/detail: idText = notice, startTime = the day (none: every day of it). */
    static Object subscriptionDetail(Call c) {
        DateRangeRequest q = c.req();
        return noticeSubscription(q.getIdText(), q.getStartTime(), null, null);
    }

    /** subscription/pull/cal: noticeId, startTime, marketValue and/or capital -> the 件 each would win. */
    static Object calculate(Call c) {
        CalculationRequest q = c.req();
        if (q.getNoticeId() == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        if (q.getMarketValue() == null && q.getCapital() == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入持有市值或申购资金");
        if ((q.getMarketValue() != null && q.getMarketValue() < 0) || (q.getCapital() != null && q.getCapital() < 0)) {
            return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "金额不能为负数");
        }
        return noticeSubscription(String.valueOf(q.getNoticeId()), q.getStartTime(), q.getMarketValue(), q.getCapital());
    }

    // ---- stocks: basic info, watch list ----

    static boolean followed(Long uid, JSONObject stock) {
        return uid != null && followRecord(uid, stock) != null;
    }

    static JSONObject followRecord(Long uid, JSONObject stock) {
        for (JSONObject f : Store.where(Quotes.FOLLOWS, f -> Store.same(f.get("userId"), uid))) {
            if (Store.same(f.get("market"), stock.get("market")) && Store.same(f.get("stockCode"), stock.get("stockCode"))) return f;
        }
        return null;
    }

    /** TypeIDRequest idText = code, type = market id -> the stock record, or null. */
    static JSONObject requestedStock(Call c) {
        TypeIDRequest q = c.req();
        return Accounts.isEmpty(q.getIdText()) ? null : Quotes.stock(q.getType(), q.getIdText());
    }

    /** stock/basic_info: the stock's exchange, its comment count ("mId-code", objType 1) and the caller's follow and alert. */
    static Object stockBasicInfo(Call c) {
        JSONObject s = requestedStock(c);
        if (s == null) return Quotes.noStock();
        StockBasicInfo r = new StockBasicInfo();
        JSONObject market = Store.get("markets", s.get("market"));
        JSONObject ex = market == null ? null : Store.get("exchanges", market.get("exchangeId"));
        if (ex != null) r.setExchange(Ops.as(ex, Exchange.class));
        String objId = s.getString("market") + "-" + s.getString("stockCode");
        r.setCommentNum(Community.commentsOn(1, objId).size());
        r.setFollowed(followed(c.viewer, s));
        r.setAlert(c.viewer != null && alertOf(c.viewer, s) != null);
        return Call.ok(r);
    }

    /** stock/newest: idText = code, type = exchange (or market) -> the stock's BizStockInfo. */
    static Object stockNewest(Call c) {
        TypeIDRequest q = c.req();
        JSONObject s = Quotes.tradable(q.getType(), q.getIdText());
        if (s == null) s = Quotes.stock(q.getType(), q.getIdText());
        return s == null ? Quotes.noStock() : Call.ok(new BizStockInfo());
    }

    static void countFollows(Long uid) {
        JSONObject u = Store.get(Accounts.USERS, uid);
        if (u != null) u.put("stockfollownum", Store.where(Quotes.FOLLOWS, f -> Store.same(f.get("userId"), uid)).size());
    }

    /** stock/follow (logged in): the stock joins the caller's 自选 (again: no change). */
    static Object follow(Call c) {
        JSONObject s = requestedStock(c);
        if (s == null) return Quotes.noStock();
        if (!followed(c.viewer, s)) {
            JSONObject f = new JSONObject(true);
            f.put("userId", c.viewer);
            f.put("market", s.getInteger("market"));
            f.put("stockCode", s.getString("stockCode"));
            Store.insert(Quotes.FOLLOWS, f);
            countFollows(c.viewer);
        }
        return done();
    }

    /** stock/deFollow (logged in): the stock leaves the caller's 自选. */
    static Object unfollow(Call c) {
        JSONObject s = requestedStock(c);
        if (s == null) return Quotes.noStock();
        JSONObject f = followRecord(c.viewer, s);
        if (f == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_FOLLOW_NOT_EXIST);
        Store.remove(Quotes.FOLLOWS, f.get(Store.idField(Quotes.FOLLOWS)));
        countFollows(c.viewer);
        return done();
    }

    /** stock/price/newest/mine (logged in): the caller's 自选 with their prices, ordered (StockOrderByDef) and paged. */
    static Object myStocks(Call c) {
        PagingRequest q = c.req();
        List<JSONObject> follows = Store.where(Quotes.FOLLOWS, f -> Store.same(f.get("userId"), c.viewer));
        follows.sort((a, b) -> Ops.compare(b.get(Store.idField(Quotes.FOLLOWS)), a.get(Store.idField(Quotes.FOLLOWS))));
        List<JSONObject> stocks = new ArrayList<>();
        for (JSONObject f : follows) {
            JSONObject s = Quotes.stock(f.getIntValue("market"), f.getString("stockCode"));
            if (s != null) stocks.add(s);
        }
        return Quotes.priceList(c, stocks, q.getOrderBy(), q.getOrderDir());
    }

    // ---- price alerts ----

    static JSONObject alertOf(Long uid, JSONObject stock) {
        for (JSONObject a : Store.where(ALERTS, a -> Store.same(a.get("userId"), uid))) {
            if (Store.same(a.get("market"), stock.get("market")) && Store.same(a.get("stockCode"), stock.get("stockCode"))) return a;
        }
        return null;
    }

    static PriceAlert priceAlert(JSONObject a) {
        PriceAlert r = Ops.as(a, PriceAlert.class);
        JSONObject s = Quotes.stock(a.getIntValue("market"), a.getString("stockCode"));
        if (s != null) r.setNewestPrice(Quotes.priceDT(s));
        JSONObject m = Store.get("markets", a.get("market"));
        if (m != null) r.setMarketInfo(Ops.as(m, Market.class));
        return r;
    }

    static final String[] THRESHOLDS = {"destBuyPrice", "destSalePrice", "upPercent", "downPercent"};

    /** Why the alert's values cannot be had, or null. */
    static String alertProblem(PriceAlert p) {
        if (p.getDestBuyPrice() != null && p.getDestBuyPrice() <= 0) return "买入目标价必须大于0";
        if (p.getDestSalePrice() != null && p.getDestSalePrice() <= 0) return "卖出目标价必须大于0";
        if (p.getDestBuyPrice() != null && p.getDestSalePrice() != null && p.getDestBuyPrice() >= p.getDestSalePrice()) return "买入目标价必须低于卖出目标价";
        if (p.getUpPercent() != null && (p.getUpPercent() <= 0 || p.getUpPercent() > MAX_PERCENT)) return "涨幅必须大于0且不超过" + (int) MAX_PERCENT + "%";
        if (p.getDownPercent() != null && (p.getDownPercent() <= 0 || p.getDownPercent() > MAX_PERCENT)) return "跌幅必须大于0且不超过" + (int) MAX_PERCENT + "%";
        if (p.getIsAlert() != null && !"1".equals(p.getIsAlert()) && !"0".equals(p.getIsAlert())) return MsgConstants.MSG_PARAM_WRONG;
        return null;
    }

    static boolean hasThreshold(JSONObject a) {
        for (String k : THRESHOLDS) if (a.get(k) != null) return true;
        return false;
    }

    /** alert/add (logged in): the caller's alert on a stock (one per stock: adding again replaces its values). */
    static Object alertAdd(Call c) {
        PriceAlertRequest q = c.req();
        PriceAlert p = q.getPriceAlert();
        if (p == null || p.getMarket() == null || Accounts.isEmpty(p.getStockCode())) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        JSONObject s = Quotes.stock(p.getMarket(), p.getStockCode());
        if (s == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_STOCK_NOT_FOUND);
        String problem = alertProblem(p);
        if (problem != null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, problem);
        JSONObject given = (JSONObject) JSON.toJSON(p);
        if (!hasThreshold(given)) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请至少设置一项预警条件");
        JSONObject a = alertOf(c.viewer, s);
        if (a == null) {
            a = new JSONObject(true);
            a.put("userId", c.viewer);
            a.put("market", s.getInteger("market"));
            a.put("stockCode", s.getString("stockCode"));
            a.put("createDate", Shop.now());
            Store.insert(ALERTS, a);
        }
        for (String k : THRESHOLDS) a.put(k, given.get(k));
        a.put("devToken", p.getDevToken());
        a.put("isAlert", p.getIsAlert() == null ? "1" : p.getIsAlert());
        a.put("updateDate", Shop.now());
        return done();
    }

    /** The caller's alert named by id, or the failure to answer. */
    static Object ownAlert(Call c, Object id) {
        JSONObject a = id == null ? null : Store.get(ALERTS, id);
        if (a == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_ALERT_NOT_EXIST);
        if (!Store.same(a.get("userId"), c.viewer)) return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        return a;
    }

    /** alert/update (logged in): priceAlertId + the values sent (thresholds, isAlert, devToken) change; the rest stays. */
    static Object alertUpdate(Call c) {
        PriceAlertRequest q = c.req();
        PriceAlert p = q.getPriceAlert();
        if (p == null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        Object found = ownAlert(c, p.getPriceAlertId());
        if (!(found instanceof JSONObject)) return found;
        JSONObject a = (JSONObject) found;
        JSONObject merged = new JSONObject(new LinkedHashMap<>(a));
        JSONObject given = (JSONObject) JSON.toJSON(p);
        for (String k : THRESHOLDS) if (given.get(k) != null) merged.put(k, given.get(k));
        if (p.getIsAlert() != null) merged.put("isAlert", p.getIsAlert());
        if (!Accounts.isEmpty(p.getDevToken())) merged.put("devToken", p.getDevToken());
        String problem = alertProblem(merged.toJavaObject(PriceAlert.class));
        if (problem != null) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, problem);
        a.putAll(merged);
        a.put("updateDate", Shop.now());
        return done();
    }

    /** alert/remove (logged in): idText = the caller's alert. */
    static Object alertRemove(Call c) {
        Object found = ownAlert(c, c.str("idText"));
        if (!(found instanceof JSONObject)) return found;
        Store.remove(ALERTS, ((JSONObject) found).get("priceAlertId"));
        return Call.ok();
    }

    /** alert/mine/all (logged in): the caller's alerts, newest first, with the stocks' prices; paged. */
    static Object myAlerts(Call c) {
        List<JSONObject> mine = Store.where(ALERTS, a -> Store.same(a.get("userId"), c.viewer));
        mine.sort(NEWEST);
        List<PriceAlert> out = new ArrayList<>();
        for (JSONObject a : mine) out.add(priceAlert(a));
        return Ops.page(c, out, 20);
    }

    /** alert/mine/stock (logged in): idText = code, type = market -> the caller's alerts on the stock. */
    static Object stockAlerts(Call c) {
        JSONObject s = requestedStock(c);
        if (s == null) return Quotes.noStock();
        List<PriceAlert> out = new ArrayList<>();
        JSONObject a = alertOf(c.viewer, s);
        if (a != null) out.add(priceAlert(a));
        return Call.ok(out);
    }

    /** alert/mine/stock/check (logged in): whether the caller has a switched-on alert on the stock. */
    static Object stockAlertCheck(Call c) {
        JSONObject s = requestedStock(c);
        if (s == null) return Quotes.noStock();
        JSONObject a = alertOf(c.viewer, s);
        return Call.ok(a != null && "1".equals(a.getString("isAlert")));
    }
}
