/*
 * Formatting and market-hours helpers. The number helpers turn prices, rates and market values
 * into rounded doubles, or into strings with 万 and 亿 units. The time helpers read the current
 * weekday and clock from the default calendar and compare times as text through between. The list
 * helpers filter prices by a comma list of markets and group market ids by exchange.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.ExchangeFollow;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketUtils {

    public final static Double formatDouble(double value) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // two places, e.g. 3.14159 becomes 3.14.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public final static String formatDoubleString(double value) {
        // Formats with the default locale, so the decimal separator may not be a dot; e.g. 3.14159
        // gives "3.1".
        return String.format("%.1f", value);
    }

    public static String generateStockObjId(int market, String stockCode) {
        // Joins market and code with a dash, e.g. market 6 and code "000001" give "6-000001".
        return String.format("%d-%s", market, stockCode);
    }

    public static Double toChangeRateStr(Integer stockamount, Double sold) {
        if (stockamount == null || sold == null || stockamount.intValue() == 0) {
            return null;
        }
        // Example: 500 sold out of 2000 shares gives 500 / 2000 * 100 = 25.0.
        double avg = (sold.doubleValue() / stockamount.doubleValue()) * 100;
        return formatDouble(avg);
    }

    /**
     * 转换为百分数 保留1位小数
     * @param value
     * @return
     */
    public static String toPercentage(Double value) {
        if (value == null) {
            return null;
        }
        // Scales a fraction to percent and keeps one decimal, e.g. 0.1234 gives "12.3"; no percent
        // sign is added.
        double dValue = value.doubleValue() * 100;
        return String.format("%.1f", dValue);
    }

    /**
     * 计算涨跌幅Stock_zzdf = (当前价 - 发行价格) / 发行价格 * 100
     * @param initPrice 发行价
     * @param currentPrice 当前价
     */
    public static Double toStockZzdf(Double initPrice, Double currentPrice) {
        // A null input or a zero issue price gives null. E.g. issue 10
        // and current 12 give 20.0.
        if (initPrice == null || currentPrice == null || initPrice.doubleValue() == 0) {
            return null;
        }
        double dValue = ((currentPrice.doubleValue() - initPrice.doubleValue()) / initPrice.doubleValue()) * 100;
        return formatDouble(dValue);
    }

    /**
     * 市值没有前面人民币标记 不保留小数
     * @param dblNum
     * @return
     */
    public static String toTotalValueStrWithNoPrefixNoFloat(Double dblNum) {
        String sRet = "- -";
        // Null or zero gives the placeholder; a negative value exceeds neither threshold, so it is
        // printed with no unit.
        if (dblNum != null && dblNum.doubleValue() != 0.0) {
            String theUnit = "";
            // The thresholds are strict, so exactly 100000000 takes the 万 branch and prints as
            // 10000万.
            if (dblNum > 100000000) {
                dblNum = dblNum / 100000000;
                theUnit = "亿";
            } else if (dblNum > 10000) {
                dblNum = dblNum / 10000;
                theUnit = "万";
            }

            // Pattern "0" rounds to a whole number, e.g. 260000000 becomes 2.6 and prints as "3亿".
            DecimalFormat df = new DecimalFormat("0");
            sRet = "" + df.format(dblNum.doubleValue()) + theUnit;
        }
        return sRet;
    }

    /**
     * Uses the same scaling as the no-decimal version but keeps one decimal, e.g. 12345 becomes
     * 1.2345 and prints as "1.2万".
     */
    public static String toTotalValueStrWithNoPrefixOneFloat(Double dblNum) {
        String sRet = "- -";
        if (dblNum != null && dblNum.doubleValue() != 0.0) {
            String theUnit = "";
            if (dblNum > 100000000) {
                dblNum = dblNum / 100000000;
                theUnit = "亿";
            } else if (dblNum > 10000) {
                dblNum = dblNum / 10000;
                theUnit = "万";
            }

            DecimalFormat df = new DecimalFormat("0.0");
            sRet = "" + df.format(dblNum.doubleValue()) + theUnit;
        }
        return sRet;
    }

    /**
     * 市值没有前面人民币标记 保留2位小数
     * @param dblNum
     * @return
     */
    public static String toTotalValueStrWithNoPrefix(Double dblNum) {
        String sRet = "- -";
        if (dblNum != null && dblNum.doubleValue() != 0.0) {
            String theUnit = "";
            if (dblNum > 100000000) {
                dblNum = dblNum / 100000000;
                theUnit = "亿";
            } else if (dblNum > 10000) {
                dblNum = dblNum / 10000;
                theUnit = "万";
            }

            // Keeps two decimals, e.g. 123456789 becomes 1.23456789 and prints as "1.23亿".
            DecimalFormat df = new DecimalFormat("0.00");
            sRet = "" + df.format(dblNum.doubleValue()) + theUnit;
        }
        return sRet;
    }

    public static String toTotalValueStrWithNoPrefix(Integer stockamount, Double stockzxj) {
        String sRet = "- -";
        // A null input, a zero share count or a non-positive price gives "- -".
        if (stockamount == null || stockzxj == null || stockamount == 0 || stockzxj.doubleValue() <= 0) {
            return sRet;
        }

        // Example: 20000 shares at 3.5 give 70000.0, which the Double overload formats as "7.00万".
        double dblNum = stockamount.intValue() * stockzxj;
        return toTotalValueStrWithNoPrefix(dblNum);
    }

    /**
     * 市值格式化 保留2位小数
     * @param stockamount 股份数
     * @param stockzxj 当前价格
     */
    public static String toTotalValueStr(int stockamount, double stockzxj) {
        String sRet = "市值：--";
        // Only zero shares or a non-positive price give the placeholder. A product not above 10000
        // keeps no unit, e.g. 5000 shares at 2.0 give "市值：10000.00".
        if (stockamount == 0 || stockzxj <= 0) {
            return sRet;
        }
        double dblNum = stockamount * stockzxj;
        String theUnit = "";
        if (dblNum > 100000000) {
            dblNum = dblNum / 100000000;
            theUnit = "亿";
        } else if (dblNum > 10000) {
            dblNum = dblNum / 10000;
            theUnit = "万";
        }

        DecimalFormat df = new DecimalFormat("0.00");
        sRet = "市值：" + df.format(dblNum) + theUnit;

        return sRet;
    }

    /**
     * 过滤市场价格
     * @param marketPriceHDs
     * @param userSeq
     * @return
     */
    public static List<MarketPriceHD> filterMarketPrice(List<MarketPriceHD> marketPriceHDs, String userSeq) {
        List<MarketPriceHD> result = new ArrayList<>();
        // userSeq is a comma list of market ids, each compared as text with a price's market;
        // entries are not trimmed, so " 6" does not match 6.
        if (!StringUtils.isEmpty(userSeq)) {
            String[] userSeqsList = userSeq.split(",");
            for (MarketPriceHD marketPriceHD : marketPriceHDs) {
                // A market id listed twice adds the same price twice; results follow the order of
                // marketPriceHDs.
                for (String market : userSeqsList) {
                    if (market.equals(marketPriceHD.getMarket() + "")) {
                        result.add(marketPriceHD);
                    }
                }
            }
        } else {
            // When StringUtils.isEmpty reports userSeq as empty, the caller's own list is
            // returned, not a new one.
            result = marketPriceHDs;
        }
        return result;
    }

    public static boolean between(String lower, String upper, String me) {

        // Inclusive on both ends and purely lexicographic, so lower, upper and me must share the
        // same zero-padded layout for the order to match clock time, e.g. "09:30:00" sorts before
        // "10:00:00".
        if (upper.compareTo(me) >= 0 && lower.compareTo(me) <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isMarketOpenOnDayOfWeek(int market) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so after subtracting 1, Sunday is 0 and
        // Saturday is 6.
        int iWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (market == 6 || market == 5) {
            // For markets 5 and 6, only Saturday returns false; for any other market every day
            // returns true, since 6 is the largest value.
            return iWeek < 6;
        } else {
            return iWeek < 7;
        }
    }

    // 市场是否开盘？
    public static boolean isMarketOpen(int market) {
        boolean bRet = false;
        try {
            String nowDate = DateUtil.toString(new Date(), DateUtil.hmsDash.get());
            int iWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            // Sunday (0) always leaves bRet false.
            if (iWeek != 0) {
                if (market == 12) {
                    if (iWeek < 6) {
                        bRet = between("19:00", "21:00", nowDate);
                    }
                } else if (market == 11) {
                    if (iWeek < 6) {
                        // Market 11's afternoon session runs from 13:30 to 15:30, half an hour
                        // later than the other markets.
                        bRet = between("09:30:00", "11:30:00", nowDate) || between("13:30:00", "15:30:00",
                                nowDate);
                    }
                } else if (market == 6 || market == 5 || market == 17) {
                    if (iWeek < 6) {
                        bRet = between("09:30:00", "11:30:00", nowDate) || between("13:00:00", "15:00:00",
                                nowDate);
                    }
                } else if (iWeek < 7) {
                    bRet = between("09:30:00", "11:30:00", nowDate) || between("13:00:00", "15:00:00",
                            nowDate);
                }
            }
        } catch (Exception e) {
            // Any exception raised in the block is printed, and the method falls back to false.
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 判断周一到周六,9:30 - 11:30,13:00 - 15:30需要刷新
     * @return
     */
    public static boolean marketNeedAutoRefresh() {
        boolean bRet = false;
        String nowDate = DateUtil.toString(new Date(), DateUtil.hmsDash.get());
        int iWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (iWeek != 0) {
            // Unlike isMarketOpen, this ignores the market, runs Monday to Saturday and has no
            // try/catch, so exceptions reach the caller.
            bRet = between("09:30:00", "11:30:00", nowDate) || between("13:00:00", "15:30:00", nowDate);
        }

        return bRet;
    }

    /**
     * 转换交易所关注对象
     * @param exchangeFollows
     * @return
     */
    public static String convertExchangeFollowToString(List<ExchangeFollow> exchangeFollows) {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins exchange ids with commas and no trailing comma, e.g. ids 3 and 7 give "3,7"; an
        // empty list gives "".
        for (int i = 0; i < exchangeFollows.size(); i++) {
            ExchangeFollow exchangeFollow = exchangeFollows.get(i);
            stringBuffer.append(exchangeFollow.getExchangeId());
            if (i != exchangeFollows.size() - 1) {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 市场id列表映射
     * @param markets
     * @return
     */
    public static Map<Integer, List<Integer>> toExchMarketMap(List<Market> markets) {
        Map<Integer, List<Integer>> exchMarketIdMap = new HashMap<>();
        for (Market market : markets) {
            // Markets without an exchange id are skipped; ids keep input order, and duplicates are
            // kept.
            if (market.getExchangeId() != null) {
                List<Integer> marketIds = exchMarketIdMap.get(market.getExchangeId());
                if (marketIds == null) {
                    marketIds = new ArrayList<>(2);
                }
                marketIds.add(market.getMarketId());
                exchMarketIdMap.put(market.getExchangeId(), marketIds);
            }
        }
        return exchMarketIdMap;
    }

    /**
     * 交易对象映射
     * @param exchangeList
     * @param marketList
     * @return
     */
    public static Map<String, List<Integer>> toTradeMarketMap(List<Exchange> exchangeList, List<Market> marketList) {
        Map<Integer, List<Integer>> exchangeMarketIdMap = new HashMap<>();
        for (Market market : marketList) {
            // Unlike toExchMarketMap, a null exchange id is not skipped, and HashMap accepts it as
            // a key.
            Integer exchangeId = market.getExchangeId();

            List<Integer> marketIds = exchangeMarketIdMap.get(exchangeId);
            if (marketIds == null) {
                marketIds = new ArrayList<>(2);
            }
            marketIds.add(market.getMarketId());
            exchangeMarketIdMap.put(exchangeId, marketIds);
        }

        Map<String, List<Integer>> result = new HashMap<>();
        for (Exchange exchange : exchangeList) {
            // Only an exchange whose tradeEnabled equals Boolean.TRUE goes on; null counts as
            // disabled.
            if (!Boolean.TRUE.equals(exchange.getTradeEnabled())) {
                continue;
            }
            if ("direct".equals(exchange.getTradeType())) {
                List<Integer> idList = exchangeMarketIdMap.get(exchange.getExchangeId());
                // The map is keyed by trade name, so when two direct exchanges share a name, the
                // later one's list is kept; an exchange with no markets maps to null.
                result.put(exchange.getTradeName(), idList);
            }
        }
        return result;
    }

    public static void main(String[] args) {
        boolean result = MarketUtils.marketNeedAutoRefresh();
        System.out.println(result);
    }
}
