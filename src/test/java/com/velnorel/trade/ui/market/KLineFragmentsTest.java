/*
 * Checks the K-line chart fragments against stub-server data. One test covers the landscape
 * activity with its tabs, header and period charts; the other hosts the five-day, day, week and
 * month fragments in a bare FragmentActivity. Fragments are found by walking the support fragment
 * manager tree, and charts are read through their data sets' entry counts. Loading is waited out
 * with idleUntil polling a chart. Reflection reaches a refresh timer and a kept list that are
 * private. setUp clears sticky EventBus events so none carries over between tests.
 */
package com.velnorel.trade.ui.market;

import static com.velnorel.testing.Jobs.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.velnorel.base.utils.AutoRefreshManager;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.trade.widget.kline.MinKLineView;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.QuoteSnap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The K-line charts of a stock, fed by the market host. */
@RunWith(RobolectricTestRunner.class)
public class KLineFragmentsTest {
    /**
     * Stock code used in every request, always with market 1.
     */
    private static final String CODE = "100002";

    private Context app;

    @Before
    public void setUp() {
        app = Jobs.boot();
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---- helpers

    private static <V extends View> V find(View root, String id) {
        @SuppressWarnings("unchecked")
        V v = (V) root.findViewById(ResourceIdUtils.getViewId(root.getContext(), id));
        return v;
    }

    /**
     * Breadth-first search over the activity's fragments and all nested child fragments. The list
     * grows during iteration, so the loop is indexed: an iterator would throw
     * ConcurrentModificationException. Null entries are skipped, and the first added, attached
     * fragment of the class is returned.
     */
    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> kind) {
        List<Fragment> all = new ArrayList<>();
        if (a.getSupportFragmentManager().getFragments() != null) {
            all.addAll(a.getSupportFragmentManager().getFragments());
        }
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f == null) {
                continue;
            }
            if (kind.isInstance(f) && f.isAdded() && !f.isDetached()) {
                return kind.cast(f);
            }
            if (f.getChildFragmentManager().getFragments() != null) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** Entries of the chart's first data set of this kind (any kind when null). */
    private static int count(BarLineChartBase<?> chart, Class<?> kind) {
        if (chart.getData() == null) {
            return -1;
        }
        for (Object set : chart.getData().getDataSets()) {
            if (kind == null || kind.isInstance(set)) {
                return ((IDataSet<?>) set).getEntryCount();
            }
        }
        return -1;
    }

    /**
     * A child without the named view adds null instead of throwing.
     */
    private static List<String> texts(ViewGroup g, String id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView t = find(g.getChildAt(i), id);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    /** Taps the tab with this title, as the user does. */
    private static void tab(KLineLandscapeActivity a, String title) {
        // The tab views are the children of the tab strip's first child, and each is matched on
        // its tab_tv text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) Jobs.view(a, "tabsContainerView")).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView t = find(tabs.getChildAt(i), "tab_tv");
            if (t != null && title.contentEquals(t.getText())) {
                tabs.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** The user drags the chart to the right by these steps (finger moving right shows older bars). */
    private static void drag(View chart, float... steps) {
        // All events share one timestamp: a down at x 20 at mid-height, one move per step with x
        // accumulating, then an up at the final x; for example, four steps of 400 move x from 20
        // to 1620.
        long t = SystemClock.uptimeMillis();
        float x = 20, y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float step : steps) {
            x += step;
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <F extends Fragment> F show(FragmentActivity host, F f) {
        // replace rather than add, so each call removes the previous fragment and only one chart
        // fragment is hosted; commitNow makes its view available on return.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        return f;
    }

    // ---- tests

    @Test
    public void landscapeOpensOnTheMinuteChartWithItsTabsHeaderAndPeriodCharts() {
        Intent intent = new Intent(app, KLineLandscapeActivity.class);
        intent.putExtra(KLineLandscapeActivity.EXTRA_CURRENT_PAGE, KLineLandscapeActivity.PAGE_MIN_K);
        intent.putExtra("extra_market_id", 1);
        intent.putExtra("extra_stock_code", CODE);
        // setup() takes the activity through create, start and resume; idleUntil then waits until
        // the minute chart holds data.
        final KLineLandscapeActivity a = Robolectric.buildActivity(KLineLandscapeActivity.class, intent).setup().get();
        idleUntil(() -> {
            FragmentMinK f = fragment(a, FragmentMinK.class);
            return f != null && f.getView() != null && count(find(f.getView(), "line_chart"), null) > 0;
        });

        View header = a.getWindow().getDecorView();
        assertEquals(Arrays.asList("分时", "五日", "日K", "周K", "月K", "1月", "6月", "全部"),
                texts((ViewGroup) ((ViewGroup) Jobs.view(a, "tabsContainerView")).getChildAt(0), "tab_tv"));
        // The header expectations come from the activity's own quote, so they follow whatever the
        // stub answered.
        QuoteSnap snap = a.getQuoteAll().getSnap();
        assertEquals("梅兰芳小型张", text(header, "stock_name_tv"));
        assertEquals(CODE, text(header, "stock_code_tv"));
        assertEquals("华东邮票", text(header, "market_name_tv"));
        assertEquals(DoubleUtils.parsePrice(snap.getCurrentPrice()) + "(" + DoubleUtils.parseRatio(snap.getWaveRate()) + ")",
                text(header, "price_and_zdf_tv"));
        assertEquals("成交量: " + snap.getTotalAmount(), text(header, "cjl_tv"));

        // minute chart: today's bars (quote/stock/mink, asked after quote/stock/all: a minute may have
        // passed) on the market's 241 minute slots, the volume bars under them
        View minK = fragment(a, FragmentMinK.class).getView();
        BarLineChartBase<?> line = find(minK, "line_chart");
        List<MinK> quoted = a.getQuoteAll().getMinKs();
        int points = count(line, null);
        // The minute bars are asked for after the quote, so the chart may hold one more bar than
        // the quote listed; for example, 120 quoted bars allow 120 or 121 points. Each quoted bar
        // is then matched by price at its x index.
        assertTrue(points + " points for " + quoted.size() + " quoted bars", points == quoted.size() || points == quoted.size() + 1);
        for (int i = 0; i < quoted.size(); i++) {
            assertEquals(quoted.get(i).getCurrentPrice(), ((MinK) line.getData().getDataSets().get(0).getEntryForXIndex(i).getData()).getCurrentPrice(), 1e-9);
        }
        assertEquals(points, count(find(minK, "bar_chart"), BarDataSet.class));
        List<String> slots = line.getXAxis().getValues();
        // 241 slots: index 0 is the open, index 120 the midday break, and index 240 the close.
        assertEquals(241, slots.size());
        assertEquals(Arrays.asList("09:30", "11:30/13:00", "15:00"), Arrays.asList(slots.get(0), slots.get(120), slots.get(240)));

        // refreshData keeps the caller's list whole when there are fewer x slots than points (mended slip)
        MinKLineView view = find(minK, "minK_view");
        // A copy is passed, so the size check below shows refreshData left the list it was given
        // at its full size.
        List<MinK> mine = new ArrayList<>(quoted);
        // With only 60 x slots, the chart must end up with no data sets.
        view.refreshXVals(60, 0, Collections.<String, String>emptyMap());
        view.refreshData(mine);
        assertEquals(quoted.size(), mine.size());
        assertTrue(line.getData().getDataSets().isEmpty());

        // the period tabs: the last 30 and 180 days, then the whole history, dated to the quote day
        String quoteDay = TimeFormatUtils.formatDateStr(snap.getDate());
        // Expected bar counts for 1月, 6月 and 全部, in tab order; each chart's last x label must be
        // the quote day.
        int[] sizes = {30, 180, 500};
        String[] titles = {"1月", "6月", "全部"};
        for (int i = 0; i < 3; i++) {
            tab(a, titles[i]);
            final int want = sizes[i];
            // Waiting on the exact count keeps an earlier period's chart from satisfying the wait.
            idleUntil(() -> {
                FragmentPeriodK f = fragment(a, FragmentPeriodK.class);
                return f != null && f.getView() != null && count(find(f.getView(), "line_chart"), null) == want;
            });
            View period = fragment(a, FragmentPeriodK.class).getView();
            BarLineChartBase<?> close = find(period, "line_chart");
            assertEquals(quoteDay, close.getXAxis().getValues().get(want - 1));
            assertEquals(want, count(find(period, "bar_chart"), BarDataSet.class));
        }
    }

    @Test
    public void detailPageFiveDayAndDayWeekMonthChartsWithPagingBack() throws Exception {
        // A bare host, in which each fragment is shown through show().
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // 五日, as CollectionDetailActivity creates it: five days of minute bars, a date under each day
        final Fragment5DayK day5 = show(host, Fragment5DayK.newInstance(1, CODE));
        final BarLineChartBase<?> line5 = find(day5.getView(), "line_chart");
        idleUntil(() -> count(line5, null) > 0);
        int points = count(line5, null);
        // More than four and at most five full days of 241 slots each, so the newest day may be
        // partial.
        assertTrue(points + " points", points > 4 * 241 && points <= 5 * 241);
        List<String> slots = line5.getXAxis().getValues();
        assertEquals(5 * 241, slots.size());
        MinK first = (MinK) line5.getData().getDataSets().get(0).getEntryForXIndex(0).getData();
        MinK last = (MinK) line5.getData().getDataSets().get(0).getEntryForXIndex(points - 1).getData();
        // Date labels are read at slot 120 of the first day and at slot 1080, which falls in the
        // fifth day (slots 964 to 1204).
        assertEquals(TimeFormatUtils.formatDateStr(first.getDate()), slots.get(120));
        assertEquals(TimeFormatUtils.formatDateStr(last.getDate()), slots.get(1080));

        // its refresh timer fires (as it does while the market is open): the days are replaced, not
        // added (mended slip: the fragment's list of them is not shown, only kept, so it is read here)
        Object before = line5.getData();
        Field timer = Fragment5DayK.class.getDeclaredField("mAutoRefreshManager");
        timer.setAccessible(true);
        AutoRefreshManager refresh = (AutoRefreshManager) timer.get(day5);
        refresh.stopRefresh(); // a timer set by the answer (market open, the config answer's interval read) blocks the force
        refresh.forceStartRefresh(false);
        // A reference comparison: the wait ends when the refresh has put a new data object on the
        // chart.
        idleUntil(() -> line5.getData() != before);
        int again = count(line5, null);
        // A new minute may have begun since the first load, so one extra point is allowed.
        assertTrue(again == points || again == points + 1);
        Field kept = Fragment5DayK.class.getDeclaredField("entityList");
        kept.setAccessible(true);
        // The kept list must be the same size as the chart's point count, so the days were
        // replaced rather than appended a second time.
        assertEquals(again, ((List<?>) kept.get(day5)).size());

        // 日K: the newest 200 days as candles with MA5/10/20 and volume bars, the quote day last
        FragmentDayK dayK = show(host, FragmentDayK.newInstance(2, 1, 1, CODE));
        final BarLineChartBase<?> candles = find(dayK.getView(), "candle_chart");
        idleUntil(() -> count(candles, null) > 0);
        assertEquals(200, count(candles, null));
        CombinedData candleData = (CombinedData) candles.getData();
        // Three line sets over the candles, the moving averages, each with one entry per candle.
        assertEquals(3, candleData.getLineData().getDataSets().size());
        for (Object ma : candleData.getLineData().getDataSets()) {
            assertEquals(200, ((IDataSet<?>) ma).getEntryCount());
        }
        assertEquals(200, count(find(dayK.getView(), "bar_chart"), BarDataSet.class));
        // The first and last labels are kept to check that the paged-in days go in front.
        String newest = candles.getXAxis().getValues().get(199);
        String oldest = candles.getXAxis().getValues().get(0);
        // dragged back to its left edge, it loads the 200 days before
        drag(find(dayK.getView(), "dayK_view"), 400, 400, 400, 400);
        idleUntil(() -> count(candles, null) == 400);
        // After paging, the old 200 bars sit at indexes 200 to 399 and the new ones at 0 to 199.
        assertEquals(oldest, candles.getXAxis().getValues().get(200));
        assertEquals(newest, candles.getXAxis().getValues().get(399));
        assertTrue(candles.getXAxis().getValues().get(0).compareTo(oldest) < 0);

        // 周K and 月K: the merged bars of the whole history (market 1 trades Monday to Saturday:
        // 500 days make 84-85 weeks, 19-21 months), the quote day's week and month last
        int[][] ranges = {{84, 85}, {19, 21}};
        // Type 2 is week and type 3 is month, and ranges[type - 2] picks the bounds; each chart's
        // last label must equal the day chart's newest label.
        for (int type = 2; type <= 3; type++) {
            FragmentDayK k = show(host, FragmentDayK.newInstance(2, type, 1, CODE));
            final BarLineChartBase<?> c = find(k.getView(), "candle_chart");
            idleUntil(() -> count(c, null) > 0);
            int bars = count(c, null);
            assertTrue(bars + " bars", bars >= ranges[type - 2][0] && bars <= ranges[type - 2][1]);
            assertEquals(newest, c.getXAxis().getValues().get(bars - 1));
            assertEquals(bars, count(find(k.getView(), "bar_chart"), BarDataSet.class));
        }
    }
}
