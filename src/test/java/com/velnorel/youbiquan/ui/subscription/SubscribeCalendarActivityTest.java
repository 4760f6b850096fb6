/*
 * Covers the new-issue calendar opened from the home tab. It compares the month's dotted days with
 * days computed from today, and checks today's list with its section headers. Setting a reminder
 * first sends a guest to the login screen. Leaving out one exchange in the filter removes its
 * notice and its dot. The calculation screen is then filled in for a notice. The helpers marked,
 * thisMonth and header read the calendar's day views, turn day offsets into days of the current
 * month, and reach a row's sticky section header.
 */
package com.velnorel.youbiquan.ui.subscription;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.in;
import static com.velnorel.youbiquan.ui.AppSteps.next;
import static com.velnorel.youbiquan.ui.AppSteps.tap;
import static com.velnorel.youbiquan.ui.AppSteps.text;
import static com.velnorel.youbiquan.ui.AppSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.MenuItemCompat;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;
import stubserver.StubServer;

/**
 * New-issue subscriptions (新股日历, from the home tab): the month with its marked days, today's list with a
 * reminder set, the exchange filter, and the calculation for a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCalendarActivityTest {

    @Before
    public void reset() {
        StubServer.reset();
    }

    /** The days of the shown month the calendar marks with a dot. */
    private static Set<Integer> marked(View calendar) throws Exception {
        // Both this set and thisMonth's result are Sets, so equals compares days regardless of
        // order, and a repeated day counts once.
        Set<Integer> out = new TreeSet<>();
        // Only days in today's month are kept, because the grid can also show days of neighbouring
        // months.
        collectMarked(calendar, out, CalendarDay.today().getMonth());
        return out;
    }

    private static void collectMarked(View v, Set<Integer> out, int month) throws Exception {
        // Day views are matched by their simple class name and read through reflection, not
        // through a typed cast.
        if ("DayView".equals(v.getClass().getSimpleName())) {
            Method date = v.getClass().getMethod("getDate");
            date.setAccessible(true);
            CalendarDay day = (CalendarDay) date.invoke(v);
            CharSequence label = ((TextView) v).getText();
            // A day counts only if its label is Spanned and carries at least one DotSpan.
            if (day.getMonth() == month && label instanceof Spanned
                    && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0) {
                out.add(day.getDay());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectMarked(((ViewGroup) v).getChildAt(i), out, month);
            }
        }
    }

    /** The days of this month among today moved by these numbers of days. */
    private static Set<Integer> thisMonth(int... offsets) {
        Set<Integer> out = new TreeSet<>();
        for (int d : offsets) {
            // Each offset moves today by that many days. A result that falls in another month is
            // dropped. For example, on the 2nd, offsets -5, 0 and 2 give {2, 4}.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, d);
            if (c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                out.add(c.get(Calendar.DAY_OF_MONTH));
            }
        }
        return out;
    }

    /** The section header (exchange, reminder, calculator) over item row `row` of the day list. */
    private static View header(ListView list, int row) {
        // Adapter positions include the list's header views, so their count is added. The wrapper
        // returned holds the sticky header of the section that the row belongs to.
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((WrapperView) v).getHeader();
    }

    @Test
    public void markedDaysTodaysListWithAReminderTheExchangeFilterAndTheCalculation() throws Exception {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "新股日历");
        SubscribeCalendarActivity calendar = next(home, SubscribeCalendarActivity.class);
        View month = Jobs.view(calendar, "calendarView");
        ListView day = ((StickyListHeadersListView) Jobs.view(calendar, "subscription_listView")).getWrappedList();
        waitFor(() -> column(day, "stock_name_tv").size() == 3 && marked(month).equals(thisMonth(-5, 0, 2)));
        assertEquals(asList("清明上河图小版", "西湖十景邮票", "孔雀开屏纪念钞"), column(day, "stock_name_tv"));
        assertEquals(asList("25.00", "12.00", "30.00"), column(day, "stock_subscription_price_tv"));
        assertEquals("华东文化艺术品交易中心", text(header(day, 0), "title_name_tv"));
        // Rows 0 and 1 share 华东's section, and row 2 starts 南方's.
        assertEquals("南方邮币卡交易中心", text(header(day, 2), "title_name_tv"));

        // a reminder for 华东文交's notice: the login first, then the reminder is set
        in(header(day, 0), "subscribe_alert_btn").performClick();
        AppSteps.logIn(next(calendar, LoginActivity.class), "13800000001", "123456");
        in(header(day, 0), "subscribe_alert_btn").performClick();
        waitFor(() -> in(header(day, 0), "subscribe_alert_btn").isSelected());
        assertTrue(!in(header(day, 2), "subscribe_alert_btn").isSelected());

        // without 南方邮币: its notice leaves today's list and its day loses the mark
        waitFor(() -> AppSteps.withText(Jobs.view(calendar, "exchange_grid_layout"), "南方邮币") != null); // their own answer
        // Menu item id 1 is the filter, and its action view takes the click.
        MenuItemCompat.getActionView(calendar.getToolbar().getMenu().findItem(1)).performClick(); // 筛选
        assertEquals(View.VISIBLE, Jobs.view(calendar, "exchange_filter_layout").getVisibility());
        tap(Jobs.view(calendar, "exchange_grid_layout"), "南方邮币");
        Jobs.click(calendar, "sure_btn");
        assertEquals(View.GONE, Jobs.view(calendar, "exchange_filter_layout").getVisibility());
        // Without 南方邮币, the +2 day's dot and the third row both go.
        waitFor(() -> column(day, "stock_name_tv").size() == 2 && marked(month).equals(thisMonth(-5, 0)));
        assertEquals(asList("清明上河图小版", "西湖十景邮票"), column(day, "stock_name_tv"));

        // the calculation for 华东文交's notice
        in(header(day, 0), "subscribe_calculate_btn").performClick();
        SubscriptionCalculateActivity calc = next(calendar, SubscriptionCalculateActivity.class);
        waitFor(() -> "关于华东文交新品申购的公告".equals(text(calc, "notice_title_tv")));
        ViewGroup stocks = Jobs.view(calc, "stocks_container");
        assertEquals(2, stocks.getChildCount());
        Jobs.type(calc, "market_value_et", "100000");
        Jobs.type(calc, "capital_et", "50000");
        Jobs.click(calc, "calculate_btn");
        // The first row's result is waited for, and then every row is read as its name, its
        // market-value estimate and its capital estimate.
        waitFor(() -> "约32件".equals(text(stocks.getChildAt(0), "stock_subscription_market_value_tv")));
        List<String> won = new ArrayList<>();
        for (int i = 0; i < stocks.getChildCount(); i++) {
            View row = stocks.getChildAt(i);
            won.add(text(row, "stock_name_tv") + " " + text(row, "stock_subscription_market_value_tv") + " "
                    + text(row, "stock_subscription_capital_tv"));
        }
        assertEquals(asList("清明上河图小版 约32件 约17件", "西湖十景邮票 约56件 约59件"), won);
    }
}
