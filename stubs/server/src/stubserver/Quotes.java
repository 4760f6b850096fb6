// Stand-in for the app's servers (not the real backend): the market host - quotes, minute lines,
// K-lines, deal details and price lists, all computed from the stored stocks ("stocks") and a price
// history generated from them (a seeded random walk, the same for the same day), relative to now.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.market.bean.entity.SimpleStock;
import com.zx.datamodels.market.request.SpecificStockRequest;
import com.zx.datamodels.quote.common.StockQuoteVo;
import com.zx.datamodels.quote.entity.DealDetail;
import com.zx.datamodels.quote.entity.KData;
import com.zx.datamodels.quote.entity.MarketInfo;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.MinK1Day;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.quote.entity.QuoteStockInfo;
import com.zx.datamodels.quote.entity.StockStatus;
import com.zx.datamodels.quote.request.DayKRequest;
import com.zx.datamodels.quote.request.DealDetailRequest;
import com.zx.datamodels.quote.request.MarketRequest;
import com.zx.datamodels.quote.request.MergeKRequest;
import com.zx.datamodels.quote.request.MergeType;
import com.zx.datamodels.quote.request.MinKRequest;
import com.zx.datamodels.quote.request.StockRequest;
import com.zx.datamodels.quote.request.TradeSnapRequest;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;
import com.zx.datamodels.utils.MarketUtils;

import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stocks: {stockId, market, stockCode, stockName, pinyin, basePrice, capital (shares), dayVolume
 * (shares traded on an average day), volatility (daily, default 0.025), listPrice, listDate}. Each
 * stock trades on the market's days (MarketUtils.isMarketOpen's: never Sunday, markets 5/6/11/12/17
 * never Saturday), 09:30-11:30 and 13:00-15:00: 241 minute bars a day. Its history is DAYS trading
 * days ending at the quote day (today once 09:30 has passed on a trading day, else the last trading
 * day), each day a price path seeded by stock and date around a close that walks from basePrice and
 * keeps within the 10% daily limits. Today shows the bars up to the current minute. Percentages are
 * sent as percent (1.5 = 1.5%), as the app prints them. Follows of stocks: "stockFollows"
 * {followId, userId, market, stockCode}.
 */
public final class Quotes {
    static final String STOCKS = "stocks";
    static final String FOLLOWS = "stockFollows";
    static final int DAYS = 500;
    static final int BARS = 241;
    /** Days whose minute bars are kept (mink5Days). */
    static final int MINUTE_DAYS = 5;
    static final double LIMIT = 0.10;
    static final double TICK = 0.01;
    static final int DAYK_PAGE = 200;
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final List<Integer> WEEKDAY_MARKETS = Arrays.asList(5, 6, 11, 12, 17);

    /** One trading day of a stock: its price and volume, and its minute bars while they are kept. */
    static final class Day {
        LocalDate day;
        double pre, open, high, low, close, money;
        long volume, inVolume;
        double[] prices;
        long[] vols;
        /** Bars of it that have happened (all but today's later ones). */
        int shown = BARS;
    }

    static final class Series {
        LocalDate quoteDay;
        List<Day> days = new ArrayList<>();
    }

    private static final Map<String, Series> cache = new HashMap<>();

    private Quotes() {}

    /** Drops the generated histories (reset: the seed's stocks may differ). */
    static void reset() {
        cache.clear();
    }

    // ---- the clock ----

    static ZonedDateTime now() { return ZonedDateTime.now(ZONE); }

    static int ymd(LocalDate d) { return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth(); }

    static int hms(ZonedDateTime t) { return t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond(); }

    static boolean tradesOn(int market, LocalDate d) {
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return false;
        return d.getDayOfWeek() != DayOfWeek.SATURDAY || !WEEKDAY_MARKETS.contains(market);
    }

    /** The bar of this time of day: -1 before 09:30, 0..120 to 11:30, 120 over lunch, 121..240 to 15:00, then 240. */
    static int barIndex(LocalTime t) {
        int m = t.getHour() * 60 + t.getMinute();
        if (m < 570) return -1;
        if (m <= 690) return m - 570;
        if (m <= 780) return 120;
        return Math.min(240, 120 + m - 780);
    }

    /** The bar's time as HHmm (930 .. 1130, 1301 .. 1500). */
    static int barTime(int i) {
        int m = i <= 120 ? 570 + i : 780 + i - 120;
        return m / 60 * 100 + m % 60;
    }

    /** Today once the market has opened on a trading day, else the last trading day before. */
    static LocalDate quoteDay(int market) {
        ZonedDateTime now = now();
        LocalDate d = now.toLocalDate();
        if (tradesOn(market, d) && barIndex(now.toLocalTime()) >= 0) return d;
        do d = d.minusDays(1); while (!tradesOn(market, d));
        return d;
    }

    static boolean open(int market) { return MarketUtils.isMarketOpen(market); }

    // ---- stocks and their generated history ----

    public static JSONObject stock(int market, String code) {
        for (JSONObject s : Store.all(STOCKS)) {
            if (s.getIntValue("market") == market && Store.same(s.get("stockCode"), code)) return s;
        }
        return null;
    }

    /** The stocks of the markets of an exchange. */
    public static List<JSONObject> stocksOf(Object exchangeId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Store.where("markets", m -> Store.same(m.get("exchangeId"), exchangeId))) {
            out.addAll(Store.where(STOCKS, s -> Store.same(s.get("market"), m.get("marketId"))));
        }
        return out;
    }

    /** The exchange's stock with this code (codes are unique within an exchange), or null. */
    public static JSONObject tradable(Object exchangeId, String code) {
        for (JSONObject s : stocksOf(exchangeId)) if (Store.same(s.get("stockCode"), code)) return s;
        return null;
    }

    static Series series(JSONObject stock) {
        int market = stock.getIntValue("market");
        String key = market + "-" + stock.getString("stockCode");
        LocalDate qd = quoteDay(market);
        Series s = cache.get(key);
        if (s != null && s.quoteDay.equals(qd)) return s;
        LinkedList<LocalDate> dates = new LinkedList<>();
        for (LocalDate d = qd; dates.size() < DAYS; d = d.minusDays(1)) if (tradesOn(market, d)) dates.addFirst(d);
        s = new Series();
        s.quoteDay = qd;
        double base = stock.getDoubleValue("basePrice");
        double vol = stock.containsKey("volatility") ? stock.getDoubleValue("volatility") : 0.025;
        double perBar = stock.getDoubleValue("dayVolume") / BARS;
        double pre = base;
        int i = 0;
        for (LocalDate date : dates) {
            Random r = new Random(seed(key.hashCode(), date.toEpochDay(), 0));
            double up = price(pre * (1 + LIMIT)), down = price(pre * (1 - LIMIT));
            double close = clamp(pre * Math.exp(0.05 * Math.log(base / pre) + vol * r.nextGaussian()), down, up);
            double open = clamp(pre * (1 + vol / 4 * r.nextGaussian()), down, up);
            double[] w = new double[BARS];
            for (int j = 1; j < BARS; j++) w[j] = w[j - 1] + r.nextGaussian();
            double scale = pre * vol / Math.sqrt(BARS) * 1.5;
            Day day = new Day();
            day.day = date;
            day.pre = pre;
            day.prices = new double[BARS];
            day.vols = new long[BARS];
            for (int j = 0; j < BARS; j++) {
                double f = (double) j / (BARS - 1);
                day.prices[j] = price(clamp(open + (close - open) * f + scale * (w[j] - w[BARS - 1] * f), down, up));
                double u = (j - 120) / 120.0;
                day.vols[j] = Math.max(1, Math.round(perBar * (0.4 + 1.2 * r.nextDouble()) * (0.7 + 0.8 * u * u)));
            }
            sum(day, BARS);
            if (i++ < DAYS - MINUTE_DAYS) {
                day.prices = null;
                day.vols = null;
            }
            s.days.add(day);
            pre = day.close;
        }
        cache.put(key, s);
        return s;
    }

    /** The day's totals over its first n bars. */
    static void sum(Day d, int n) {
        d.shown = n;
        d.open = d.prices[0];
        d.high = d.low = d.prices[0];
        d.volume = d.inVolume = 0;
        d.money = 0;
        for (int j = 0; j < n; j++) {
            d.high = Math.max(d.high, d.prices[j]);
            d.low = Math.min(d.low, d.prices[j]);
            d.volume += d.vols[j];
            d.inVolume += inVolume(d, j);
            d.money += d.prices[j] * d.vols[j];
        }
        d.close = d.prices[n - 1];
    }

    /** 内盘 of a bar: more of it when the price fell (sold into the bids). */
    static long inVolume(Day d, int j) {
        double prev = j == 0 ? d.pre : d.prices[j - 1];
        double share = d.prices[j] < prev ? 0.6 : d.prices[j] > prev ? 0.4 : 0.5;
        return Math.round(d.vols[j] * share);
    }

    /** The days up to now: the quote day cut at the current minute. */
    static List<Day> days(JSONObject stock) {
        Series s = series(stock);
        List<Day> out = new ArrayList<>(s.days);
        Day last = out.get(out.size() - 1);
        ZonedDateTime now = now();
        if (s.quoteDay.equals(now.toLocalDate())) {
            int n = Math.max(1, barIndex(now.toLocalTime()) + 1);
            if (n < BARS) {
                Day today = new Day();
                today.day = last.day;
                today.pre = last.pre;
                today.prices = last.prices;
                today.vols = last.vols;
                sum(today, n);
                out.set(out.size() - 1, today);
            }
        }
        return out;
    }

    static Day today(JSONObject stock) {
        List<Day> ds = days(stock);
        return ds.get(ds.size() - 1);
    }

    // ---- the answer types ----

    static <T extends StockQuoteVo> T named(T v, JSONObject stock, Day d) {
        v.setMarket(stock.getIntValue("market"));
        v.setCode(stock.getString("stockCode"));
        v.setName(stock.getString("stockName"));
        v.setDate(ymd(d.day));
        return v;
    }

    /** Seconds of the last shown bar (now while it is the current minute). */
    static long updTime(Day d) {
        ZonedDateTime now = now();
        int t = barTime(d.shown - 1);
        ZonedDateTime bar = d.day.atTime(t / 100, t % 100).atZone(ZONE);
        return Math.min(now.toEpochSecond(), bar.plusSeconds(59).toEpochSecond());
    }

    public static QuoteSnap snap(JSONObject stock) {
        List<Day> ds = days(stock);
        Day d = ds.get(ds.size() - 1);
        int market = stock.getIntValue("market");
        QuoteSnap q = named(new QuoteSnap(), stock, d);
        double cur = d.close;
        long shares = stock.getLongValue("capital");
        q.setUpdTime(updTime(d));
        q.setStatus(open(market) ? StockStatus.TRADE : d.shown == BARS ? StockStatus.ENDTR : StockStatus.BREAK);
        q.setPreClosePrice(d.pre);
        q.setOpenPrice(d.open);
        q.setHighPrice(d.high);
        q.setLowPrice(d.low);
        q.setCurrentPrice(cur);
        q.setClosePrice(cur);
        q.setBalancePrice(price(d.money / d.volume));
        q.setCurrentAmount(d.vols[d.shown - 1]);
        q.setTotalAmount(d.volume);
        q.setTotalMoney(money(d.money));
        q.setInAmount(d.inVolume);
        q.setReserveAmount(d.inVolume);
        q.setOutAmount(d.volume - d.inVolume);
        q.setCapital(money(cur * shares));
        q.setWave(price(cur - d.pre));
        q.setWaveRate(rate(cur - d.pre, d.pre));
        q.setShortWave(price(cur - (d.shown > 1 ? d.prices[d.shown - 2] : d.pre)));
        q.setAmplitude(rate(d.high - d.low, d.pre));
        q.setExchangeRate(rate(d.volume, shares));
        q.setMaxPrice(price(d.pre * (1 + LIMIT)));
        q.setMinPrice(price(d.pre * (1 - LIMIT)));
        q.setListPrice(stock.getDoubleValue("listPrice"));
        q.setListDate(stock.getIntValue("listDate"));
        q.setTotalWaveRate(rate(cur - q.getListPrice(), q.getListPrice()));
        // 量比: volume per minute today against the average minute of the five days before
        long before = 0;
        for (int i = Math.max(0, ds.size() - 6); i < ds.size() - 1; i++) before += ds.get(i).volume;
        int n = Math.min(5, ds.size() - 1);
        q.setAmountRate(n == 0 || before == 0 ? 0f : (float) Math.round((double) d.volume / d.shown / (before / (n * (double) BARS)) * 100) / 100f);
        // five bids from the current price down, five asks from one tick up, within the limits
        Random r = new Random(seed(stock.getString("stockCode").hashCode(), d.day.toEpochDay(), 1000 + d.shown));
        List<Double> bp = new ArrayList<>(), sp = new ArrayList<>();
        List<Long> ba = new ArrayList<>(), sa = new ArrayList<>();
        long lot = Math.max(1, stock.getLongValue("dayVolume") / 500);
        for (int k = 0; k < 5; k++) {
            double b = price(cur - k * TICK), s = price(cur + (k + 1) * TICK);
            if (b >= q.getMinPrice() && b > 0) {
                bp.add(b);
                ba.add(1 + (long) (r.nextDouble() * lot));
            }
            if (s <= q.getMaxPrice()) {
                sp.add(s);
                sa.add(1 + (long) (r.nextDouble() * lot));
            }
        }
        q.setBuyPrices(bp);
        q.setBuyAmounts(ba);
        q.setSellPrices(sp);
        q.setSellAmounts(sa);
        return q;
    }

    static QuoteStockInfo stockInfo(JSONObject stock) {
        QuoteStockInfo i = named(new QuoteStockInfo(), stock, today(stock));
        i.setType(QuoteStockInfo.TYPE_NORMAL);
        i.setStatus(StockStatus.NORMAL);
        i.setPinyin(stock.getString("pinyin"));
        i.setListPrice(stock.getDoubleValue("listPrice"));
        i.setListDate(stock.getIntValue("listDate"));
        return i;
    }

    static MarketInfo marketInfo(int market) {
        MarketInfo m = new MarketInfo();
        JSONObject rec = Store.get("markets", market);
        LocalDate qd = quoteDay(market);
        m.setMarket(market);
        m.setName(rec == null ? null : rec.getString("shortName"));
        m.setDate(ymd(qd));
        m.setUpdTime(now().toEpochSecond());
        m.setTradeTime(String.valueOf(ymd(qd)));
        m.setStatus(open(market) ? 1 : 0);
        m.setMaxRiseRate((float) LIMIT);
        m.setMaxFallRate((float) -LIMIT);
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("0", "09:30");
        labels.put("120", "11:30/13:00");
        labels.put("240", "15:00");
        m.setTradeTimeLabels(labels);
        m.setMinKCount(BARS);
        m.setMinKGap(60);
        m.setFracNum(2);
        return m;
    }

    /** The day's bars from the one at startTime (HHmm; 0 = all). */
    static List<MinK> minKs(JSONObject stock, Day d, int startTime) {
        List<MinK> out = new ArrayList<>();
        long shares = stock.getLongValue("capital");
        long vol = 0, in = 0;
        double money = 0;
        for (int j = 0; j < d.shown; j++) {
            double p = d.prices[j], prev = j == 0 ? d.pre : d.prices[j - 1];
            vol += d.vols[j];
            in += inVolume(d, j);
            money += p * d.vols[j];
            if (barTime(j) < startTime) continue;
            MinK k = named(new MinK(), stock, d);
            k.setTime(barTime(j));
            k.setIndex(j);
            k.setPreClosePrice(d.pre);
            k.setTodayOpenPrice(d.prices[0]);
            k.setTodayClosePrice(d.close);
            k.setOpenPrice(j == 0 ? p : prev);
            k.setHighPrice(Math.max(p, j == 0 ? p : prev));
            k.setLowPrice(Math.min(p, j == 0 ? p : prev));
            k.setCurrentPrice(p);
            k.setAmount(d.vols[j]);
            k.setCurrentAmount(d.vols[j]);
            k.setMoney(money(p * d.vols[j]));
            k.setTotalAmount(vol);
            k.setTotalMoney(money(money));
            k.setTotalCapital(shares);
            k.setTurnoverRate(rate(vol, shares));
            k.setBalancePrice(price(money / vol));
            k.setWave(price(p - d.pre));
            k.setShortWave(price(p - prev));
            k.setWaveRate(rate(p - d.pre, d.pre));
            k.setReserveAmount(in);
            out.add(k);
        }
        return out;
    }

    /** K bars of the days (or of merged weeks/months), with moving averages of the closes. */
    static List<KData> kData(JSONObject stock, List<Day> days) {
        List<KData> out = new ArrayList<>();
        long shares = stock.getLongValue("capital");
        for (int i = 0; i < days.size(); i++) {
            Day d = days.get(i);
            KData k = named(new KData(), stock, d);
            k.setPreClosePrice(d.pre);
            k.setOpenPrice(d.open);
            k.setHighPrice(d.high);
            k.setLowPrice(d.low);
            k.setClosePrice(d.close);
            k.setCurrentPrice(d.close);
            k.setTotalAmount(d.volume);
            k.setCurrentAmount(d.volume);
            k.setTotalMoney(money(d.money));
            k.setTotalCapital(shares);
            k.setTurnoverRate(rate(d.volume, shares));
            k.setBalancePrice(price(d.money / d.volume));
            k.setWave(price(d.close - d.pre));
            k.setWaveRate(rate(d.close - d.pre, d.pre));
            k.setReserveAmount(d.inVolume);
            k.setMa5(ma(days, i, 5));
            k.setMa10(ma(days, i, 10));
            k.setMa20(ma(days, i, 20));
            out.add(k);
        }
        return out;
    }

    static double ma(List<Day> days, int i, int n) {
        if (i + 1 < n) return 0;
        double s = 0;
        for (int j = i - n + 1; j <= i; j++) s += days.get(j).close;
        return price(s / n);
    }

    /** Weeks (MergeType.WEEK) or months of days, each dated by its last day. */
    static List<Day> merge(List<Day> days, int type) {
        List<Day> out = new ArrayList<>();
        Day cur = null;
        int curKey = 0;
        for (Day d : days) {
            int key = type == MergeType.WEEK ? d.day.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : d.day.getYear() * 100 + d.day.getMonthValue();
            if (cur == null || key != curKey) {
                cur = new Day();
                cur.pre = d.pre;
                cur.open = d.open;
                cur.high = d.high;
                cur.low = d.low;
                curKey = key;
                out.add(cur);
            }
            cur.day = d.day;
            cur.close = d.close;
            cur.high = Math.max(cur.high, d.high);
            cur.low = Math.min(cur.low, d.low);
            cur.volume += d.volume;
            cur.inVolume += d.inVolume;
            cur.money += d.money;
        }
        return out;
    }

    /** The day's deals, newest first: the opening one at 09:30:00, then 1-3 at distinct seconds in the minute up to each bar's time, the last at its price. */
    static List<DealDetail> deals(JSONObject stock, Day d) {
        List<DealDetail> out = new ArrayList<>();
        long nowMs = System.currentTimeMillis();
        for (int j = 0; j < d.shown; j++) {
            Random r = new Random(seed(stock.getString("stockCode").hashCode(), d.day.toEpochDay(), 2000 + j));
            int n = j == 0 ? 1 : 1 + r.nextInt(3);
            int[] secs = new int[n];
            for (int k = 0; k < n; k++) secs[k] = j == 0 ? 60 : 20 * k + 1 + r.nextInt(20); // a third of the minute each: no two at one second
            int t = barTime(j);
            long left = d.vols[j];
            double prev = j == 0 ? d.pre : d.prices[j - 1];
            for (int k = 0; k < n; k++) {
                long amount = k == n - 1 ? left : Math.max(1, Math.min(left - (n - 1 - k), Math.round(d.vols[j] / (double) n * (0.5 + r.nextDouble()))));
                if (amount <= 0) continue;
                left -= amount;
                ZonedDateTime at = d.day.atTime(t / 100, t % 100).atZone(ZONE).minusSeconds(60 - secs[k]);
                if (at.toInstant().toEpochMilli() > nowMs) break;
                DealDetail x = new DealDetail();
                x.setTime(hms(at));
                x.setTimestamp(at.toInstant().toEpochMilli());
                x.setCurrentPrice(k == n - 1 ? d.prices[j] : prev);
                x.setAmount(amount);
                x.setDealType(d.prices[j] >= prev ? (r.nextInt(3) == 0 ? 1 : 0) : (r.nextInt(3) == 0 ? 0 : 1));
                out.add(x);
            }
        }
        out.sort(Comparator.comparingLong(DealDetail::getTimestamp).reversed());
        return out;
    }

    static MarketPriceDT priceDT(JSONObject stock) {
        List<Day> ds = days(stock);
        Day d = ds.get(ds.size() - 1);
        long shares = stock.getLongValue("capital");
        MarketPriceDT p = new MarketPriceDT();
        p.setMarketPriceDTId(stock.getLong("stockId"));
        p.setMarket(stock.getInteger("market"));
        p.setMarketInfo(Ops.as(Store.get("markets", stock.get("market")), Market.class));
        p.setStockCode(stock.getString("stockCode"));
        p.setStockName(stock.getString("stockName"));
        p.setStockzsp(d.pre);
        p.setStockjkp(d.open);
        p.setStockzxj(d.close);
        p.setStockzgj(d.high);
        p.setStockzdj(d.low);
        p.setStockzdf(rate(d.close - d.pre, d.pre));
        p.setStockcjl((double) d.volume);
        p.setStockcjje(money(d.money));
        p.setTotalValue(money(d.close * shares));
        p.setStockAmount((double) shares);
        p.setStockHsl(rate(d.volume, shares));
        p.setPublishPrice(stock.getDouble("listPrice"));
        int ld = stock.getIntValue("listDate");
        if (ld > 0) p.setPublishDate(java.util.Date.from(LocalDate.of(ld / 10000, ld / 100 % 100, ld % 100).atStartOfDay(ZONE).toInstant()));
        p.setMean(price(d.money / d.volume));
        p.setFiveMean(ma(ds, ds.size() - 1, 5));
        p.setTenMean(ma(ds, ds.size() - 1, 10));
        p.setMonthMean(ma(ds, ds.size() - 1, 20));
        Timestamp upd = new Timestamp(updTime(d) * 1000);
        p.setCreateDate(upd);
        p.setModifyDate(upd);
        return p;
    }

    static TradeSnapVo tradeSnap(JSONObject stock) {
        Day d = today(stock);
        TradeSnapVo v = new TradeSnapVo();
        v.setMarketId(stock.getIntValue("market"));
        v.setCode(stock.getString("stockCode"));
        v.setName(stock.getString("stockName"));
        v.setFloatnum(TICK);
        v.setMaxPrice(price(d.pre * (1 + LIMIT)));
        v.setMinPrice(price(d.pre * (1 - LIMIT)));
        return v;
    }

    // ---- numbers ----

    /** A well-mixed seed from the parts (SplitMix64), so neighbouring days do not draw alike. */
    static long seed(long a, long b, long c) {
        long z = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL + c * 0x165667B19E3779F9L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }

    /** A price on the 0.01 tick (TICK; fracNum 2). */
    static double price(double v) { return Math.round(v * 100) / 100.0; }

    static double money(double v) { return Math.round(v * 100) / 100.0; }

    /** part as percent of whole, two decimals. */
    static double rate(double part, double whole) { return whole == 0 ? 0 : Math.round(part / whole * 10000) / 100.0; }

    // ---- handlers ----

    static Object noStock() { return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "没有这个藏品"); }

    static <T> DataResponse<T> live(T data, boolean open) {
        DataResponse<T> r = Call.ok(data);
        r.setAutoRefresh(open);
        return r;
    }

    /** quote/stock/all: StockRequest -> QuoteAll (market, stock, snap and today's minute bars). */
    static Object all(Call c) {
        StockRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        if (s == null) return noStock();
        QuoteAll a = new QuoteAll();
        a.setMarketInfo(marketInfo(q.getMarketId()));
        a.setStockInfo(stockInfo(s));
        a.setSnap(snap(s));
        a.setMinKs(minKs(s, today(s), 0));
        return live(a, open(q.getMarketId()));
    }

    /** quote/stock/snap: StockRequest -> QuoteSnap. */
    static Object snap(Call c) {
        StockRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        return s == null ? noStock() : live(snap(s), open(q.getMarketId()));
    }

    /** quote/stock/info: StockRequest -> QuoteStockInfo. */
    static Object info(Call c) {
        StockRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        return s == null ? noStock() : Call.ok(stockInfo(s));
    }

    /** quote/market/info: MarketRequest -> MarketInfo. */
    static Object market(Call c) {
        MarketRequest q = c.req();
        if (Store.get("markets", q.getMarketId()) == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "没有这个市场");
        return Call.ok(marketInfo(q.getMarketId()));
    }

    /** quote/stock/mink: MinKRequest -> the quote day's bars from startTime (HHmm) on. */
    static Object minK(Call c) {
        MinKRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        return s == null ? noStock() : live(minKs(s, today(s), q.getStartTime()), open(q.getMarketId()));
    }

    /** quote/stock/mink5Days: MinKRequest -> the last five days' bars, oldest day first. */
    static Object minK5Days(Call c) {
        MinKRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        if (s == null) return noStock();
        List<Day> ds = days(s);
        List<MinK1Day> out = new ArrayList<>();
        for (Day d : ds.subList(ds.size() - MINUTE_DAYS, ds.size())) {
            MinK1Day m = new MinK1Day();
            m.setDate(ymd(d.day));
            m.setMinKs(minKs(s, d, 0));
            out.add(m);
        }
        return live(out, open(q.getMarketId()));
    }

    /** quote/stock/dayk: DayKRequest type 1 = the whole history; else page 0 = the newest pageSize days (oldest first). */
    static Object dayK(Call c) {
        DayKRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        if (s == null) return noStock();
        List<KData> all = kData(s, days(s));
        return q.getType() == 1 ? Call.ok(all) : kPage(all, q);
    }

    /** quote/stock/mergek: MergeKRequest type 1 week / 2 month, paged as dayk. */
    static Object mergeK(Call c) {
        MergeKRequest q = c.req();
        if (!MergeType.isMergeDayK(q.getType())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "type 只能是 1(周K) 或 2(月K)");
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        if (s == null) return noStock();
        return kPage(kData(s, merge(days(s), q.getType())), q);
    }

    /** Page p (from 0) of K bars counted back from the newest, in date order; ended at the oldest. */
    static Object kPage(List<KData> all, PagingRequest q) {
        int size = q.getPageSize() != null && q.getPageSize() > 0 ? q.getPageSize() : DAYK_PAGE;
        int end = Math.max(0, all.size() - Math.max(0, q.getPage()) * size);
        int start = Math.max(0, end - size);
        DataResponse<List<KData>> r = Call.ok(new ArrayList<>(all.subList(start, end)));
        r.setEnded(start == 0);
        r.setPageSize(size);
        r.setTotalCount(all.size());
        return r;
    }

    /** quote/stock/dealDetails: DealDetailRequest -> up to count deals before endTimestamp (0 = now), newest first. */
    static Object dealDetails(Call c) {
        DealDetailRequest q = c.req();
        JSONObject s = stock(q.getMarketId(), q.getStockCode());
        if (s == null) return noStock();
        long end = q.getEndTimestamp() > 0 ? q.getEndTimestamp() : Long.MAX_VALUE;
        int count = q.getCount() > 0 ? q.getCount() : 20;
        List<DealDetail> before = new ArrayList<>();
        for (DealDetail d : deals(s, today(s))) if (d.getTimestamp() < end) before.add(d);
        DataResponse<List<DealDetail>> r = live(new ArrayList<>(before.subList(0, Math.min(count, before.size()))), open(q.getMarketId()));
        r.setEnded(before.size() <= count);
        return r;
    }

    /**
     * market/price/newest: TypePagingRequest -> every market with stocks: its index (1000 x the stocks'
     * value against their base prices), change, turnover and value; orderBy MarketOrderByDef (0
     * position = market id, 1 turnover, 2 value, 3 change), orderDir 0 up / 1 down.
     */
    static Object marketNewest(Call c) {
        PagingRequest q = c.req();
        List<MarketPriceHD> out = new ArrayList<>();
        Map<MarketPriceHD, double[]> keys = new HashMap<>();
        boolean anyOpen = false;
        for (JSONObject m : Store.all("markets")) {
            List<JSONObject> stocks = Store.where(STOCKS, s -> Store.same(s.get("market"), m.get("marketId")));
            if (stocks.isEmpty()) continue;
            double base = 0, now = 0, pre = 0, turnover = 0;
            for (JSONObject s : stocks) {
                Day d = today(s);
                long shares = s.getLongValue("capital");
                base += s.getDoubleValue("basePrice") * shares;
                now += d.close * shares;
                pre += d.pre * shares;
                turnover += d.money;
            }
            int id = m.getIntValue("marketId");
            MarketPriceHD h = new MarketPriceHD();
            h.setMarket(id);
            h.setMarketInfo(Ops.as(m, Market.class));
            h.setMarketzxj(price(1000 * now / base));
            h.setMarketZdf(rate(now - pre, pre));
            h.setMarketZcjjeStr(MarketUtils.toTotalValueStrWithNoPrefix(turnover));
            h.setMarketZshzStr(MarketUtils.toTotalValueStrWithNoPrefix(now));
            h.setOpenStatus(open(id) ? 1 : 0);
            anyOpen |= open(id);
            out.add(h);
            keys.put(h, new double[]{id, turnover, now, h.getMarketZdf()});
        }
        int by = q.getOrderBy() >= 0 && q.getOrderBy() <= 3 ? q.getOrderBy() : 0;
        Comparator<MarketPriceHD> cmp = Comparator.comparingDouble(h -> keys.get(h)[by]);
        out.sort(q.getOrderDir() == 1 ? cmp.reversed() : cmp);
        DataResponse<List<?>> r = Ops.page(c, out, 50);
        r.setAutoRefresh(anyOpen);
        return r;
    }

    /** StockOrderByDef's order: 0 code, 1 newest price, 2 total value, 3 change; -1 none; orderDir 1 = descending. */
    static Object priceList(Call c, List<JSONObject> stocks, int orderBy, int orderDir) {
        List<MarketPriceDT> out = new ArrayList<>();
        boolean anyOpen = false;
        for (JSONObject s : stocks) {
            out.add(priceDT(s));
            anyOpen |= open(s.getIntValue("market"));
        }
        Comparator<MarketPriceDT> cmp = null;
        if (orderBy == 0) cmp = Comparator.comparing(MarketPriceDT::getStockCode);
        else if (orderBy == 1) cmp = Comparator.comparing(MarketPriceDT::getStockzxj);
        else if (orderBy == 2) cmp = Comparator.comparing(MarketPriceDT::getTotalValue);
        else if (orderBy == 3) cmp = Comparator.comparing(MarketPriceDT::getStockzdf);
        if (cmp != null) out.sort(orderDir == 1 ? cmp.reversed() : cmp);
        DataResponse<List<?>> r = Ops.page(c, out, 20);
        r.setAutoRefresh(anyOpen);
        return r;
    }

    /** stock/price/newest: IDPagingRequest idText = market id (empty: all) -> its stocks' prices, ordered and paged. */
    static Object stockNewest(Call c) {
        IDPagingRequest q = c.req();
        String market = q.getIdText();
        List<JSONObject> stocks = Store.where(STOCKS, s -> Accounts.isEmpty(market) || Store.same(s.get("market"), market));
        return priceList(c, stocks, q.getOrderBy(), q.getOrderDir());
    }

    /** stock/price/newest/followed: IDPagingRequest idText = user id -> the stocks the user follows (newest follow first unless ordered). */
    static Object stockFollowed(Call c) {
        IDPagingRequest q = c.req();
        String uid = Accounts.isEmpty(q.getIdText()) && c.viewer != null ? String.valueOf(c.viewer) : q.getIdText();
        List<JSONObject> follows = Store.where(FOLLOWS, f -> Store.same(f.get("userId"), uid));
        follows.sort((a, b) -> Ops.compare(b.get(Store.idField(FOLLOWS)), a.get(Store.idField(FOLLOWS))));
        List<JSONObject> stocks = new ArrayList<>();
        for (JSONObject f : follows) {
            JSONObject s = stock(f.getIntValue("market"), f.getString("stockCode"));
            if (s != null) stocks.add(s);
        }
        return priceList(c, stocks, q.getOrderBy(), q.getOrderDir());
    }

    /** stock/price/newest/specific: SpecificStockRequest stocks -> their prices, in the order asked. */
    static Object stockSpecific(Call c) {
        SpecificStockRequest q = c.req();
        List<JSONObject> stocks = new ArrayList<>();
        if (q.getStocks() != null) {
            for (SimpleStock ss : q.getStocks()) {
                JSONObject s = stock(ss.getMarket(), ss.getStockCode());
                if (s != null) stocks.add(s);
            }
        }
        return priceList(c, stocks, -1, 0);
    }

    /** quote/trade/market/stocks/all: TradeSnapRequest exchangeId + searchKey (code, name or pinyin; empty = all). */
    static Object tradeStocksAll(Call c) {
        TradeSnapRequest q = c.req();
        if (Store.get("exchanges", q.getExchangeId()) == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "没有这个交易所");
        String key = q.getSearchKey() == null ? "" : q.getSearchKey().trim().toLowerCase();
        List<TradeSnapVo> out = new ArrayList<>();
        for (JSONObject s : stocksOf(q.getExchangeId())) {
            String text = (s.getString("stockCode") + " " + s.getString("stockName") + " " + s.getString("pinyin")).toLowerCase();
            if (key.isEmpty() || text.contains(key)) out.add(tradeSnap(s));
        }
        out.sort(Comparator.comparing(TradeSnapVo::getCode));
        DataResponse<List<TradeSnapVo>> r = Call.ok(out);
        r.setMatchSearching(!out.isEmpty());
        return r;
    }

    /** quote/trade/market/stocks: TradeSnapRequest exchangeId + code and/or codes -> those of the exchange, in the order asked. */
    static Object tradeStocks(Call c) {
        TradeSnapRequest q = c.req();
        if (Store.get("exchanges", q.getExchangeId()) == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "没有这个交易所");
        List<String> codes = new ArrayList<>();
        if (!Accounts.isEmpty(q.getCode())) codes.add(q.getCode());
        if (q.getCodes() != null) for (String code : q.getCodes()) if (!codes.contains(code)) codes.add(code);
        List<TradeSnapVo> out = new ArrayList<>();
        for (String code : codes) {
            JSONObject s = tradable(q.getExchangeId(), code);
            if (s != null) out.add(tradeSnap(s));
        }
        return Call.ok(out);
    }
}
