/*
 * Turns epoch timestamps given in seconds, and integers that pack a time or date as decimal
 * digits, into display strings, and maps Calendar-style indexes to Chinese month and weekday
 * names. Every seconds-based formatter ends in formatDate(long, String), which scales to
 * milliseconds and formats with one shared SimpleDateFormat whose pattern is swapped on each call,
 * which is why that method is synchronized. isToday, isYesterday and isSameYear build Calendars in
 * the default time zone and compare fields, and the timeline formatters put relative phrases on
 * top of them. The digit-packing formatters split their input with division and remainder by 100
 * and zero-pad each part to two characters.
 */
package com.velnorel.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Shared by every seconds-based format call and only touched inside synchronized
     * formatDate(long, String), because applyPattern changes it in place; it uses the default
     * locale and default time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 返回中文格式的月份 0 是第一个月
     */
    public static String getChineseMonth(int i) {
        // Index is zero-based like Calendar.MONTH, so 0 gives 一月 and 11 gives 十二月; any value
        // outside 0..11 hits default and the method returns null.
        String result = null;
        switch (i) {
            case 0:
                result = "一月";
                break;
            case 1:
                result = "二月";
                break;
            case 2:
                result = "三月";
                break;
            case 3:
                result = "四月";
                break;
            case 4:
                result = "五月";
                break;
            case 5:
                result = "六月";
                break;
            case 6:
                result = "七月";
                break;
            case 7:
                result = "八月";
                break;
            case 8:
                result = "九月";
                break;
            case 9:
                result = "十月";
                break;
            case 10:
                result = "十一月";
                break;
            case 11:
                result = "十二月";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取中文星期, 其中1为星期日 例如: 星期一
     */
    public static String getChineseWeek(int weekIndex) {
        // Index follows Calendar.DAY_OF_WEEK numbering, where 1 is Sunday, so 1 gives 星期日 and 2
        // gives 星期一; values outside 1..7 return null.
        String weekName = null;
        switch (weekIndex) {
            case 1:
                weekName = "星期日";
                break;
            case 2:
                weekName = "星期一";
                break;
            case 3:
                weekName = "星期二";
                break;
            case 4:
                weekName = "星期三";
                break;
            case 5:
                weekName = "星期四";
                break;
            case 6:
                weekName = "星期五";
                break;
            case 7:
                weekName = "星期六";
                break;
            default:
                break;
        }
        return weekName;
    }

    // ==========简单时间格式化

    /**
     * 将 秒转换成时间字符串 [yyyy-MM-dd HH:mm:ss]
     * 
     * @param timeSecond 时间 秒
     * @return 输出格式
     */
    public static String formatDate(long timeSecond) {
        // A null pattern makes formatDate(long, String) fall back to yyyy-MM-dd HH:mm:ss.
        return formatDate(timeSecond, null);
    }

    /**
     * 将 date 转为字符串
     */
    public static String formatDate(Date date) {
        return formatDate(date, null);
    }

    /**
     * A null date gives an empty string; otherwise milliseconds are divided down to whole seconds,
     * so any sub-second part is dropped before formatting.
     */
    public static String formatDate(Date date, String formatpattern) {
        return (date == null) ? "" : formatDate(date.getTime() / 1000, formatpattern);
    }

    /**
     * 将 秒 转换成时间字符串
     * 
     * @param timeSecond 时间 秒
     * @param formatpattern 输出格式
     */
    public static synchronized String formatDate(long timeSecond, String formatpattern) {
        // The pattern is reapplied on every call because the previous caller may have left a
        // different one on the shared formatter; null restores the default.
        if (formatpattern == null) {
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            sdf.applyPattern(formatpattern);
        }
        // Seconds go back to milliseconds, e.g. 90 becomes 90000 ms, which is rendered in the
        // default time zone.
        Date date = new Date(timeSecond * 1000);
        return sdf.format(date);
    }

    /**
     * 判断是否是今天 --
     */
    public static boolean isToday(long time) {
        // Input is in seconds, so it is scaled to milliseconds; the reference Calendar is the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        return compareDate(calendar, Calendar.getInstance());
    }

    /**
     * 判断是否是昨天 --
     */
    public static boolean isYesterday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls month and year as needed, so on the first day of a month this lands
        // on the last day of the previous month.
        yesterday.add(Calendar.DATE, -1);

        return compareDate(calendar, yesterday);
    }
    
    
    /**
     * 比较时间是否相等
     */
    public static boolean compareDate(Calendar calendar, Calendar yesterday) {
        // Two Calendars count as the same day when YEAR, MONTH and DAY_OF_MONTH all match; time of
        // day is ignored and a null on either side yields false. The second argument can be any
        // Calendar: isToday passes the current time.
        boolean isSameDate = true;
        if (calendar != null && yesterday != null) {
            if (calendar.get(Calendar.YEAR) != yesterday.get(Calendar.YEAR)) {
                isSameDate = false;
            }
            if (calendar.get(Calendar.MONTH) != yesterday.get(Calendar.MONTH)) {
                isSameDate = false;
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) != yesterday.get(Calendar.DAY_OF_MONTH)) {
                isSameDate = false;
            }
        } else {
            isSameDate = false;
        }

        return isSameDate;
    }

    /**
     * 判断是否是同一年 --
     */
    public static boolean isSameYear(long time) {
        // Only the calendar year is compared with the current year; month and day play no part.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }

    // ==========带条件时间格式化

    /**
     * 格式化 时间轴上显示的时间文本
     * 
     * @param timeSecond 秒
     * @return String <br>
     *         未超过1分钟 为 "XX秒前" <br>
     *         未超过60分钟 为 "XX分钟前" <br>
     *         未超过24小时 为 "XX小时前" <br>
     *         昨天 为 "昨天 HH:mm" <br>
     *         同一年 为 "MM-dd HH:mm" <br>
     *         否则为 "yyyy-MM-dd"
     */
    public static String formatTimelineTimeStr(long timeSecond) {
        // Elapsed seconds pick the bucket with strict less-than and integer division: delta 59
        // gives 59秒前, 60 gives 1分钟前, 3599 gives 59分钟前, and 7200 gives 2小时前.
        long nowTimeSecond = System.currentTimeMillis() / 1000;
        long delta = nowTimeSecond - timeSecond; // 之前时间

        String outStr = "1秒前";
        // A timestamp in the future and one equal to now both show 1秒前, so no zero or negative
        // count is ever printed.
        if (delta < 0) {
            // 未来时间
            return "1秒前";
        } else if (delta == 0) {
            return "1秒前";
        } else if (delta < 60) {
            // 未超过1分钟
            return delta + "秒前";
        } else if (delta < 3600) {
            // 未超过1小时
            outStr = (delta / 60) + "分钟前";
            return outStr;
        } else if (delta < 24 * 3600) {
            // 未超过1天
            outStr = (delta / 60 / 60) + "小时前";
            // Reaching here means under 24 hours passed even if the timestamp fell on the previous
            // calendar day; the 昨天 branch below only catches times from yesterday that are at
            // least 24 hours old.
            return outStr;
        } else if (isYesterday(timeSecond)) {
            // 昨天
            return "昨天 " + formatDate(timeSecond, "HH:mm");
        } else if (isSameYear(timeSecond)) {
            // 同一年的显示为 MM-dd HH:mm
            outStr = formatDate(timeSecond, "MM-dd HH:mm");
            // Anything in the current year that is at least 24 hours old and not from yesterday
            // shows month, day and time.
            return outStr;
        } else {
            // 不是同一年的显示为 yyyy-MM-dd
            outStr = formatDate(timeSecond, "yyyy-MM-dd");
            return outStr;
        }
    }

    /**
     * 格式化 时间轴上显示的日期文本
     * 
     * @param timeSecond 秒
     * @return String <br>
     *         当天：今天 <br>
     *         昨天：昨天 <br>
     *         否则是 "MM-dd"
     */
    public static String formatTimelineDateStr(long timeSecond) {
        String outStr = "";
        // Only calendar days are checked, with no elapsed-time buckets; a timestamp on any other
        // day, past or future, falls through to MM-dd.
        if (isToday(timeSecond)) {
            // 今天
            return "今天";
        } else if (isYesterday(timeSecond)) {
            // 昨天
            return "昨天";
        } else {
            outStr = formatDate(timeSecond, "MM-dd");
            return outStr;
        }
    }

    /**
     * 将 HHmmss 格式的整数转换为 HH:mm:ss 或 HH:mm
     */
    public static String formatTimeWithSecondStr(int dateValue, boolean isShowSecond) {
        // Digits are taken from the right: for 93005 second is 5, min 30 and hour 9, giving
        // 09:30:05, or 09:30 when isShowSecond is false. The % 100 on hour drops any digits beyond
        // the sixth.
        int second = dateValue % 100;
        int min = (dateValue / 100) % 100;
        int hour = (dateValue / 10000) % 100;
        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String secondStr = String.valueOf(second);
        // Only single-digit parts get a leading zero, so every part prints at least two
        // characters.
        if (hourStr.length() == 1) {
            hourStr = '0' + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = '0' + minStr;
        }
        if (secondStr.length() == 1) {
            secondStr = '0' + secondStr;
        }
        if (isShowSecond) {
            return hourStr + ":" + minStr + ":" + secondStr;
        } else {
            return hourStr + ":" + minStr;
        }
    }

    /**
     * 将 HHmm 格式的整数转换为 HH:mm
     */
    public static String formatTimeStr(int dateValue) {
        // Same scheme without seconds: 930 gives min 30 and hour 9, so 09:30.
        int min = dateValue % 100;
        int hour = (dateValue / 100) % 100;
        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        if (hourStr.length() == 1) {
            hourStr = '0' + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = '0' + minStr;
        }
        return hourStr + ":" + minStr;
    }

    /**
     * 将 HHmmss 格式的整数转换为 HH:mm:ss
     */
    public static String formatTimeWithSecondStr(int dateValue) {
        // Gives the same result as formatTimeWithSecondStr(dateValue, true); for example 235959
        // gives 23:59:59.
        int second = dateValue % 100;
        int min = (dateValue / 100) % 100;
        int hour = (dateValue / 10000) % 100;
        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String secondStr = String.valueOf(second);
        if (hourStr.length() == 1) {
            hourStr = '0' + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = '0' + minStr;
        }
        if (secondStr.length() == 1) {
            secondStr = '0' + secondStr;
        }

        return hourStr + ":" + minStr + ":" + secondStr;
    }

    /**
     * 将 yyyyMMdd 格式的整数转换为 yyyy-MM-dd
     */
    public static String formatDateStr(int dateValue) {
        return formatDateStr(dateValue, true, true);
    }

    /**
     * 将 yyyyMMdd 格式的整数转换为 yyyy-MM-dd <br>
     * 当传过来为0时候返回- - <br>
     */
    public static String formatDateStr(int dateValue, boolean isShowYear, boolean isShowDay) {
        // Zero means no date and returns the placeholder before any splitting.
        if (dateValue == 0) {
            return "- -";
        }
        int day = dateValue % 100;
        int month = (dateValue / 100) % 100;
        // Year keeps every digit above the last four and is not padded: 50102 gives year 5, month
        // 01 and day 02, so 5-01-02.
        int year = (dateValue / 10000);
        String yearStr = String.valueOf(year);
        String monthStr = String.valueOf(month);
        String dayStr = String.valueOf(day);
        if (monthStr.length() == 1) {
            monthStr = '0' + monthStr;
        }
        if (dayStr.length() == 1) {
            dayStr = '0' + dayStr;
        }
        String result = "";
        // The flags only remove parts and month is always printed: isShowYear false with isShowDay
        // true gives MM-dd, and both false gives just MM.
        if (isShowYear) {
            result += yearStr + "-";
        }
        result += monthStr;
        if (isShowDay) {
            result += "-" + dayStr;
        }
        return result;
    }

}
