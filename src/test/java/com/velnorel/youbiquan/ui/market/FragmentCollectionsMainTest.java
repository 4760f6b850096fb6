/*
 * Exercises the market tab, first logged in and then as a guest. The tests check the market list
 * with its prices and the paged tabs of followed markets. A tapped market is added as a tab whose
 * stock list sorts and refreshes on a timer. The editor's drag and tap changes are saved on the
 * device and announced by broadcast, and for a logged-in user also sent to the server. The helpers
 * read the editor's grids in on-screen order and simulate a long-press drag with raw touch events.
 * They also tap a sort button and wait for fresh rows, and turn the change column into numbers so
 * the sort order can be checked. Waits go through MarketSteps, which draws frames until a
 * condition holds.
 */
package com.velnorel.youbiquan.ui.market;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.tapRow;
import static com.velnorel.youbiquan.ui.market.MarketSteps.frame;
import static com.velnorel.youbiquan.ui.market.MarketSteps.marketTab;
import static com.velnorel.youbiquan.ui.market.MarketSteps.page;
import static com.velnorel.youbiquan.ui.market.MarketSteps.rows;
import static com.velnorel.youbiquan.ui.market.MarketSteps.tabTitles;
import static com.velnorel.youbiquan.ui.market.MarketSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The market tab (FragmentCollectionsMain), logged in as 13800000001, who follows markets 1,2,3:
 * the markets with their newest prices, a market's stocks, and the editor of the followed markets.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCollectionsMainTest {

    @Before
    public void setUp() {
        // Each test starts from the stub server's reset state, so the market order saved by the
        // editor test does not reach the others.
        StubServer.reset();
    }

    @Test
    public void aTappedMarketBecomesATabWhoseStocksSortAndRefresh() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456").get();
        // The list is taken before any tap, so the follow caused below is its first broadcast.
        List<Intent> orderChanges = Jobs.broadcasts(app, "action_market_order_change");
        FragmentCollectionsMain tab = marketTab(main);

        // Page 0 is the list of all markets; pages 1 and up are the followed markets, in tab
        // order.
        ListView markets = page(tab, 0);
        assertEquals("[华东邮票, 华东钱币, 南方邮币卡, 南方纪念钞, 北方磁卡, 北方邮票, 西部纪念币]",
                rows(markets, "collection_name_tv").toString());
        for (String price : column(markets, "collection_newestprice_tv")) {
            assertTrue(price, price.matches("\\d+\\.\\d\\d"));
        }
        assertEquals("[全部, 华东邮票, 华东钱币, 南方邮币卡]", tabTitles(tab).toString());
        // The status of the sixth market (the one tapped below) decides which refresh branch is
        // checked at the end.
        boolean open = column(markets, "market_status_tv").get(5).equals("开\n盘\n中");
        // the stocks' page takes its refresh interval from the app's config (its own answer) when made
        waitFor(main, () -> CommonStatusPrefManager.getIntValue(app, "collection_refresh_interval") > 0);

        // The tapped market is not yet followed, so its id is appended: 1,2,3 becomes 1,2,3,6. It
        // becomes the fifth tab (index 4), and the pager moves to that tab.
        tapRow(markets, 5); // 北方邮票, not followed yet: it is added and its page shown
        waitFor(main, () -> tabTitles(tab).size() == 5);
        assertEquals("[全部, 华东邮票, 华东钱币, 南方邮币卡, 北方邮票]", tabTitles(tab).toString());
        assertEquals("1,2,3,6", UserPrefManager.getStringValue(app, "pref_market_ids"));
        assertEquals("1,2,3,6", orderChanges.get(0).getStringExtra("tag_market_ids"));
        ViewPager pager = tab.getView().findViewById(cc.quanhai2.jiuzhou.R.id.viewpager);
        waitFor(main, () -> pager.getCurrentItem() == 4);

        ListView stocks = page(tab, 4);
        assertEquals("[600001, 600002, 600003]", rows(stocks, "collection_code_tv").toString());
        // The order is captured before sorting; each sort must give this same set of values,
        // ascending on the first tap and descending on the second.
        List<Double> changes = changes(stocks);
        tapSort(stocks, "sort_zdf"); // by change, up; again: down
        waitFor(main, () -> changes(stocks).equals(sorted(changes, false)));
        tapSort(stocks, "sort_zdf");
        waitFor(main, () -> changes(stocks).equals(sorted(changes, true)));

        // while the market is open the shown rows are fetched again after the refresh interval
        Object first = stocks.getAdapter().getItem(stocks.getHeaderViewsCount());
        // Moves the main looper's clock forward 10 s so a refresh timer set from the config
        // interval can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        if (open) {
            // A refresh puts new row objects in the adapter, so the first item changes identity.
            waitFor(main, () -> first != stocks.getAdapter().getItem(stocks.getHeaderViewsCount()));
        } else {
            // When the market is closed, 100 frames (1.6 s of looper time) pass without a refetch,
            // so the first item stays the same object.
            for (int i = 0; i < 100; i++) {
                frame(main);
            }
            assertSame(first, stocks.getAdapter().getItem(stocks.getHeaderViewsCount()));
        }
    }

    @Test
    public void theEditorReordersAndAddsMarketsSavesTellsTheServerAndBroadcasts() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456").get();
        FragmentCollectionsMain tab = marketTab(main);
        page(tab, 0);
        // Taken after page 0 exists, so only the broadcast from the editor's save is caught.
        List<Intent> orderChanges = Jobs.broadcasts(app, "action_market_order_change");

        AppSteps.in(tab.getView(), "more_arrow_layout").performClick(); // 编辑
        waitFor(main, tab::isEditing);
        View editor = tab.getFragmentEditMarkets().getView();
        assertEquals("[全部, 华东邮票, 华东钱币, 南方邮币卡]", cells(editor).toString());
        assertEquals("[南方纪念钞, 北方磁卡, 北方邮票, 西部纪念币]", chips(editor).toString());

        // Drops 南方邮币卡 on 华东邮票's cell, moving it to the first place after 全部.
        drag(main, cell(editor, "南方邮币卡"), cell(editor, "华东邮票")); // long press, then move it to the first place
        assertEquals("[全部, 南方邮币卡, 华东邮票, 华东钱币]", cells(editor).toString());
        assertEquals("完成", AppSteps.text(editor, "edit_btn"));
        // A chip tapped in the unfollowed grid moves to the end of the followed cells.
        AppSteps.withText(AppSteps.in(editor, "unfollowed_container"), "北方磁卡").performClick();
        assertEquals("[全部, 南方邮币卡, 华东邮票, 华东钱币, 北方磁卡]", cells(editor).toString());

        AppSteps.in(editor, "edit_btn").performClick(); // 完成
        waitFor(main, () -> !orderChanges.isEmpty() && !tab.isEditing());
        // The ids follow the new order; from the titles above, 南方邮币卡 is 3 and 北方磁卡 is 5, so 1,2,3
        // becomes 3,1,2,5.
        assertEquals("3,1,2,5", orderChanges.get(0).getStringExtra("tag_market_ids"));
        assertEquals("3,1,2,5", UserPrefManager.getStringValue(app, "pref_market_ids"));
        waitFor(main, () -> tabTitles(tab).size() == 5);
        assertEquals("[全部, 南方邮币卡, 华东邮票, 华东钱币, 北方磁卡]", tabTitles(tab).toString());

        // the server keeps the order: a later login (on a device that forgot it) brings it back
        UserPrefManager.getPreferences(app).edit().clear().commit();
        // The cleared prefs leave the app logged out, so this check starts the LoginActivity that
        // the next line finds.
        LoginUtils.getInstance().isLogin(main);
        AppSteps.logIn(AppSteps.next(main, LoginActivity.class), "13800000001", "123456");
        // After logging in again, the order restored from the server is the saved 3,1,2,5.
        assertEquals("3,1,2,5", UserPrefManager.getStringValue(app, "pref_market_ids"));
    }

    @Test
    public void aGuestsMarketsAreThePopularOnesAndTheEditorKeepsTheirOrderOnTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Started without logging in, so the tabs show the guest's default markets.
        MainActivity main = Jobs.startApp().get();
        FragmentCollectionsMain tab = marketTab(main);
        page(tab, 0);
        assertEquals("[全部, 华东邮票, 南方邮币卡, 北方邮票]", tabTitles(tab).toString());
        List<Intent> orderChanges = Jobs.broadcasts(app, "action_market_order_change");

        AppSteps.in(tab.getView(), "more_arrow_layout").performClick();
        waitFor(main, tab::isEditing);
        View editor = tab.getFragmentEditMarkets().getView();
        AppSteps.withText(AppSteps.in(editor, "unfollowed_container"), "西部纪念币").performClick();
        AppSteps.in(editor, "edit_btn").performClick(); // 完成: no login asked, nothing sent
        waitFor(main, () -> !orderChanges.isEmpty());
        // A guest's order is kept in CommonStatusPrefManager, not the user prefs, and no login
        // screen is opened.
        assertEquals("1,3,6,7", CommonStatusPrefManager.getStringValue(app, "pref_market_ids"));
        assertNull(shadowOf(main).getNextStartedActivity());
        waitFor(main, () -> tabTitles(tab).size() == 5);
        assertEquals("[全部, 华东邮票, 南方邮币卡, 北方邮票, 西部纪念币]", tabTitles(tab).toString());
    }

    private static List<String> cells(View editor) {
        List<String> out = new ArrayList<>();
        ViewGroup grid = AppSteps.in(editor, "dragTableLayout");
        // the cells in their grid order (the layout keeps its children, placed by the controller's order)
        List<View> views = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            views.add(grid.getChildAt(i));
        }
        // The grid's child order isn't the shown order, so cells are sorted by top, then left, to
        // read them row by row.
        views.sort(Comparator.comparingInt((View v) -> v.getTop()).thenComparingInt(View::getLeft));
        for (View v : views) {
            out.add(AppSteps.text(v, "market_name"));
        }
        return out;
    }

    private static View cell(View editor, String name) {
        ViewGroup grid = AppSteps.in(editor, "dragTableLayout");
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(AppSteps.text(grid.getChildAt(i), "market_name"))) {
                return grid.getChildAt(i);
            }
        }
        // Fails the test with the missing name, not later with a null view.
        throw new AssertionError("no cell " + name);
    }

    private static List<String> chips(View editor) {
        List<String> out = new ArrayList<>();
        ViewGroup grid = AppSteps.in(editor, "unfollowed_container");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The unfollowed chips are read in child order; only the set of names is checked.
            out.add(AppSteps.text(grid.getChildAt(i), "market_name"));
        }
        return out;
    }

    /** A long press on one view, then the finger moved onto another and lifted, as the user drags. */
    private static void drag(MainActivity main, View from, View to) {
        int[] a = center(from);
        int[] b = center(to);
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // Holding still for 700 ms of looper time lets the long-press fire before the finger
        // moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        frame(main);
        // The move goes first to the midpoint and then onto the target, so the drag is seen as
        // movement, not a jump.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, b[0], b[1], 0));
        // The frames let the grid settle into its new order before it is read.
        for (int i = 0; i < 5; i++) {
            frame(main);
        }
    }

    private static int[] center(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen coordinates, as the activity's touch dispatch expects; e.g. a cell at (40, 300)
        // sized 100×60 gives (90, 330).
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    private static void tapSort(ListView stocks, String id) {
        // The page holds the sort buttons above the list, two levels up from the ListView.
        View page = (View) stocks.getParent().getParent(); // the page: its sort buttons over the list
        Object before = stocks.getAdapter().getItem(stocks.getHeaderViewsCount());
        AppSteps.in(page, id).performClick();
        // each sort asks anew: wait for its own answer (new rows), equal changes may look sorted before it
        waitFor((Activity) stocks.getContext(), () -> stocks.getAdapter().getItem(stocks.getHeaderViewsCount()) != before);
    }

    private static List<Double> changes(ListView stocks) {
        List<Double> out = new ArrayList<>();
        for (String zdf : column(stocks, "collection_zdf_tv")) {
            // Strips the percent sign, e.g. "-1.25%" becomes -1.25.
            out.add(Double.parseDouble(zdf.replace("%", "")));
        }
        return out;
    }

    private static List<Double> sorted(List<Double> values, boolean descending) {
        // Sorts a copy, so the captured order stays unchanged for the second comparison.
        List<Double> out = new ArrayList<>(values);
        out.sort(descending ? Comparator.reverseOrder() : Comparator.naturalOrder());
        return out;
    }
}
