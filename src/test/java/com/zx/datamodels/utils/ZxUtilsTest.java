/*
 * Pins down the static helpers the screens format and sort with, each through concrete inputs and
 * exact expected strings or numbers. It covers: error-code mapping in DataResponse, unit-shortened
 * number text, market value and change rates, lenient parsers, grouping of markets by exchange and
 * trade name, time-window checks, and QuoteSnap sorting by a named field. The markets and quote
 * snaps come from two small builders that set only the fields the helpers read. No state is shared
 * between tests; each builds its own inputs.
 */
package com.zx.datamodels.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.quote.entity.QuoteSnap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The number, parse, regexp, market, trade-error and quote-order rules that the screens rest on. */
public class ZxUtilsTest {

    @Test
    public void brokerErrorsBecomeTheAppsCodes() {
        // Broker code -1013 becomes code 1 with errorNo 101, while -51 keeps its number, so only
        // some broker codes are translated.
        DataResponse<Object> expired = DataResponse.buildError("-1013", "会话过期");
        assertEquals(1, expired.getCode());
        assertFalse(expired.success());
        assertEquals("101", expired.getErrorNo());
        assertEquals("会话过期", expired.getMsg());
        assertEquals("-51", DataResponse.buildError("-51", "x").getErrorNo());
        assertNull(HSTradeUtils.hsErrorNoToYbqCode(null));
        // A success response counts as ended and carries an empty message, not a null one.
        DataResponse<String> ok = DataResponse.buildSuccess("d");
        assertTrue(ok.success());
        assertTrue(ok.isEnded());
        assertEquals("", ok.getMsg());
    }

    @Test
    public void numbersAreShortenedWithChineseUnits() {
        // 123456789 shows as 1.23亿 and 12345 as 1.23万, but exactly 10000 stays plain as 10000.0,
        // so 万 starts only above 10000.
        assertEquals("1.23亿", NumUtil.format(123456789));
        assertEquals("1.23万", NumUtil.format(12345));
        assertEquals("10000.0", NumUtil.format(10000));
        // Frequencies drop the remainder instead of rounding: 19999 gives 1万次, not 2万次, and 1500
        // gives 1千次; below 1000 the count is shown as it is.
        assertEquals("1万次", NumUtil.formatFrequency(19999));
        assertEquals("1千次", NumUtil.formatFrequency(1500));
        assertEquals("999次", NumUtil.formatFrequency(999));
        // For 123456 the three variants give 12万, 12.3万 and 12.35万; the last one rounds 12.3456 up
        // to 12.35.
        assertEquals("12万", MarketUtils.toTotalValueStrWithNoPrefixNoFloat(123456.0));
        assertEquals("12.3万", MarketUtils.toTotalValueStrWithNoPrefixOneFloat(123456.0));
        assertEquals("12.35万", MarketUtils.toTotalValueStrWithNoPrefix(123456.0));
        // A null value shows as "- -" with a space, while the zero count below shows "--" without
        // one.
        assertEquals("- -", MarketUtils.toTotalValueStrWithNoPrefix((Double) null));
        // 1000 × 0.5 gives 500.00 with no unit, while 20000 × 2.5 = 50000 gives 5.00万 after the 市值
        // prefix.
        assertEquals("500.00", MarketUtils.toTotalValueStrWithNoPrefix(1000, 0.5));
        assertEquals("市值：5.00万", MarketUtils.toTotalValueStr(20000, 2.5));
        assertEquals("市值：--", MarketUtils.toTotalValueStr(0, 2.5));
        // 50 / 1000 × 100 = 5.0; a zero first argument returns null instead of a number.
        assertEquals(Double.valueOf(5.0), MarketUtils.toChangeRateStr(1000, 50.0));
        assertNull(MarketUtils.toChangeRateStr(0, 50.0));
        // (12 − 10) / 10 × 100 = 20, and (12 − 0.5) / 0.5 × 100 = 2300.
        assertEquals(Double.valueOf(20.0), MarketUtils.toStockZzdf(10.0, 12.0));
        assertEquals(Double.valueOf(2300.0), MarketUtils.toStockZzdf(0.5, 12.0));
        assertEquals("6-000001", MarketUtils.generateStockObjId(6, "000001"));
    }

    @Test
    public void parsersNeverThrowOnBadText() {
        assertEquals(0.0, ParseUtils.safeParseDouble("abc"), 0);
        assertEquals(0.0, ParseUtils.safeParseDouble(null), 0);
        // Decimal text is cut toward zero: 3.9 gives 3 and −3.9 gives −3.
        assertEquals(3, ParseUtils.safeParseInt("3.9"));
        assertEquals(-3, ParseUtils.safeParseInt("-3.9"));
        // Plain digits beyond int range give 0, while the same value written with .0 gives
        // Integer.MAX_VALUE.
        assertEquals(0, ParseUtils.safeParseInt("99999999999"));
        assertEquals(Integer.MAX_VALUE, ParseUtils.safeParseInt("99999999999.0"));
        assertEquals(12L, ParseUtils.safePaseLong("12"));
        // A dashed date becomes a yyyyMMdd number, here 20161231.
        assertEquals(20161231, ParseUtils.safeParseToIntDate("2016-12-31"));
        assertEquals(2.68, ParseUtils.scale2RoundUp(2.675001), 0);
        assertEquals("", ParseUtils.trimToEmpty(null));
        // The leading 中国 is dropped, and a name without it comes back unchanged.
        assertEquals("建设银行", ParseUtils.transBankName("中国建设银行"));
        assertEquals("工商银行", ParseUtils.transBankName("工商银行"));
        // The first match is returned, and no match gives "" rather than null.
        assertEquals("600", RegExpUtils.match("\\d+", "代码600名称"));
        assertEquals("", RegExpUtils.match("\\d+", "无"));
    }

    @Test
    public void marketsGroupByExchangeAndOpenHoursCompareAsText() {
        // Market c has no exchange, so it is left out and exchange 10 is the only key.
        Market a = market(1, 10), b = market(2, 10), c = market(3, null);
        Map<Integer, List<Integer>> byExchange = MarketUtils.toExchMarketMap(Arrays.asList(a, b, c));
        assertEquals(Arrays.asList(1, 2), byExchange.get(10));
        assertEquals(1, byExchange.size());

        Exchange direct = new Exchange();
        direct.setExchangeId(10);
        direct.setTradeEnabled(true);
        direct.setTradeType("direct");
        direct.setTradeName("hs10");
        Exchange disabled = new Exchange();
        disabled.setExchangeId(11);
        disabled.setTradeType("direct");
        disabled.setTradeName("hs11");
        // Exchange 11 never has trade enabled set, so hs11 gets no entry and only hs10 maps to
        // markets 1 and 2.
        Map<String, List<Integer>> trade = MarketUtils.toTradeMarketMap(Arrays.asList(direct, disabled), Arrays.asList(a, b, c));
        assertEquals(Arrays.asList(1, 2), trade.get("hs10"));
        assertFalse(trade.containsKey("hs11"));

        // A time equal to the start counts as inside the window.
        assertTrue(MarketUtils.between("09:30:00", "11:30:00", "09:30:00"));
        // The times are compared as text, and 21:00:30 sorts after 21:00, so it falls outside the
        // window.
        assertFalse(MarketUtils.between("19:00", "21:00", "21:00:30"));
    }

    @Test
    public void quoteSnapsSortByTheChosenField() {
        // Codes 002, 001, 003; prices 5, 9, 7; wave rates 1, −2, 3.
        QuoteSnap x = snap("002", 5, 1), y = snap("001", 9, -2), z = snap("003", 7, 3);
        List<QuoteSnap> list = new ArrayList<>(Arrays.asList(x, y, z));
        // With false, codes sort ascending: 001, 002, 003, which is y, x, z.
        assertEquals(Arrays.asList(y, x, z), QuoteSnapSorter.sort(list, "code", false));
        // With true, prices sort descending: 9, 7, 5, which is y, z, x.
        assertEquals(Arrays.asList(y, z, x), QuoteSnapSorter.sort(list, "currentPrice", true));
        // marketzdf sorts by wave rate: −2, 1, 3 ascending, which is y, x, z.
        assertEquals(Arrays.asList(y, x, z), QuoteSnapSorter.sort(list, "marketzdf", false));
        // An empty field with true still gives y, x, z, the ascending order of both code and wave
        // rate, so the flag does not reverse it here.
        assertEquals(Arrays.asList(y, x, z), QuoteSnapSorter.sort(list, "", true));
        // A null list gives an empty list, not null.
        assertTrue(QuoteSnapSorter.sort(null, "code", true).isEmpty());
    }

    /**
     * The exchange id may be null, which is how market c gets left out of the grouping.
     */
    private static Market market(int id, Integer exchangeId) {
        Market m = new Market();
        m.setMarketId(id);
        m.setExchangeId(exchangeId);
        return m;
    }

    /**
     * Only code, price and wave rate are set, the fields the sort tests read.
     */
    private static QuoteSnap snap(String code, double price, double waveRate) {
        QuoteSnap s = new QuoteSnap();
        s.setCode(code);
        s.setCurrentPrice(price);
        s.setWaveRate(waveRate);
        return s;
    }
}
