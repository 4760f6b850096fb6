/*
 * Parses trading-session strings made of comma-separated "begin-end" ranges, with times written as
 * HHmm integers, such as "930-1130,1300-1500". getOpenTimes turns each session start into today's
 * epoch milliseconds. isInTradeTimeRange tests whether a moment's HHmm falls inside any session.
 * Malformed ranges are skipped by both methods.
 */
package com.velnorel.base.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarketOpenTimeUtils {

    /**
     * <p>
     * 无效的tradeTime返回空集合
     * </p>
     * 
     * @param tradeTime
     * @return
     */
    public static List<Long> getOpenTimes(String tradeTime) {
        List<Long> openTimes = new ArrayList<>();
        if (!TextUtils.isEmpty(tradeTime)) {
            String[] tradeTimeRegionAry = tradeTime.split(",");
            for (int i = 0; i < tradeTimeRegionAry.length; i++) {
                // An entry without '-' is skipped. split drops trailing empty strings, so "930-"
                // yields one part and is skipped, as is "930-1130-1200".
                if (!TextUtils.isEmpty(tradeTimeRegionAry[i]) && tradeTimeRegionAry[i].contains("-")) {
                    String[] tradeTimeSplit = tradeTimeRegionAry[i].split("-");
                    if (tradeTimeSplit.length == 2) {
                        try {
                            int openMarketTime = Integer.parseInt(tradeTimeSplit[0]);
                            // The begin value must format to text that parses as HH:mm. Any
                            // exception drops only this session.
                            String time = TimeFormatUtils.formatTimeStr(openMarketTime);
                            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            Date date = dateFormat.parse(time);
                            Date today = new Date();
                            // A time parsed alone falls on the epoch day. Copying today's year,
                            // month and day moves it to today in the default time zone, so "930"
                            // becomes today at 09:30:00.
                            date.setYear(today.getYear());
                            date.setMonth(today.getMonth());
                            date.setDate(today.getDate());
                            date.setSeconds(0);
                            openTimes.add(date.getTime());
                        } catch (Exception e) {
                            // 忽略格式错误的时间段
                        }
                    }
                }
            }
        }
        return openTimes;
    }

    /**
     * 此方法需要改格式HHmm
     * 
     * @param tradeTime
     * @param timeMillis
     * @return
     */
    public static boolean isInTradeTimeRange(String tradeTime, long timeMillis) {
        boolean result = false;
        if (!TextUtils.isEmpty(tradeTime)) {
            Date date = new Date(timeMillis);
            // The time is formatted and read back as an int, so 09:05 becomes 905 and 14:05
            // becomes 1405, which allows numeric comparison.
            int hourMin = Integer.parseInt(new SimpleDateFormat("HHmm").format(date));
            String[] tradeTimeRegionAry = tradeTime.split(",");
            for (int i = 0; i < tradeTimeRegionAry.length; i++) {
                if (!TextUtils.isEmpty(tradeTimeRegionAry[i]) && tradeTimeRegionAry[i].contains("-")) {
                    String[] tradeTimeSplit = tradeTimeRegionAry[i].split("-");
                    if (tradeTimeSplit.length == 2) {
                        int begin = -1;
                        int end = -1;
                        try {
                            begin = Integer.parseInt(tradeTimeSplit[0]);
                            end = Integer.parseInt(tradeTimeSplit[1]);
                        } catch (Exception e) {
                            // 格式错误时 begin/end 保持 -1，跳过该时间段
                        }
                        // Both ends are inclusive, so 1130 is inside "930-1130". A range whose
                        // begin is after its end can never match.
                        if (begin != -1 && end != -1 && hourMin >= begin && hourMin <= end) {
                            return true;
                        }
                    }
                }
            }
        }
        return result;
    }

}
