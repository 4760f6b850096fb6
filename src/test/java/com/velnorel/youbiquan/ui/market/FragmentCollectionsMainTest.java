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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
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

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void aTappedMarketBecomesATabWhoseStocksSortAndRefresh() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456");
        List<Intent> orderChanges = Jobs.broadcasts(app, "action_market_order_change");
        FragmentCollectionsMain tab = marketTab(main);

        ListView markets = page(tab, 0);
        assertEquals("[华东邮票, 华东钱币, 南方邮币卡, 南方纪念钞, 北方磁卡, 北方邮票, 西部纪念币]",
                rows(markets, "collection_name_tv").toString());
        for (String price : column(markets, "collection_newestprice_tv")) {
            assertTrue(price, price.matches("\\d+\\.\\d\\d"));
        }
        assertEquals("[全部, 华东邮票, 华东钱币, 南方邮币卡]", tabTitles(tab).toString());
        boolean open = column(markets, "market_status_tv").get(5).equals("开\n盘\n中");

        tapRow(markets, 5); // 北方邮票, not followed yet: it is added and its page shown
        waitFor(main, () -> tabTitles(tab).size() == 5);
        assertEquals("[全部, 华东邮票, 华东钱币, 南方邮币卡, 北方邮票]", tabTitles(tab).toString());
        assertEquals("1,2,3,6", UserPrefManager.getStringValue(app, "pref_market_ids"));
        assertEquals("1,2,3,6", orderChanges.get(0).getStringExtra("tag_market_ids"));
        ViewPager pager = tab.getView().findViewById(cc.quanhai2.jiuzhou.R.id.viewpager);
        waitFor(main, () -> pager.getCurrentItem() == 4);

        ListView stocks = page(tab, 4);
        assertEquals("[600001, 600002, 600003]", rows(stocks, "collection_code_tv").toString());
        List<Double> changes = changes(stocks);
        tapSort(stocks, "sort_zdf");
        waitFor(main, () -> changes(stocks).equals(sorted(changes, false)));
        tapSort(stocks, "sort_zdf");
        waitFor(main, () -> changes(stocks).equals(sorted(changes, true)));

        // while the market is open the shown rows are fetched again after the refresh interval
        System.out.println("VISIBLE " + stocks.getFirstVisiblePosition() + ".." + stocks.getLastVisiblePosition() + " headers " + stocks.getHeaderViewsCount() + " count " + stocks.getAdapter().getCount() + " h=" + stocks.getHeight());
        Object first = stocks.getAdapter().getItem(stocks.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 100; i++) {
            frame(main);
        }
        Object now = stocks.getAdapter().getItem(stocks.getHeaderViewsCount());
        if (open) {
            assertNotSame(first, now);
        } else {
            assertSame(first, now);
        }
    }

    private static void tapSort(ListView stocks, String id) {
        android.view.View page = (android.view.View) stocks.getParent().getParent();
        AppSteps.in(page, id).performClick();
        frame((android.app.Activity) stocks.getContext());
    }

    private static List<Double> changes(ListView stocks) {
        List<Double> out = new ArrayList<>();
        for (String zdf : column(stocks, "collection_zdf_tv")) {
            out.add(Double.parseDouble(zdf.replace("%", "")));
        }
        return out;
    }

    private static List<Double> sorted(List<Double> values, boolean descending) {
        List<Double> out = new ArrayList<>(values);
        out.sort(descending ? java.util.Comparator.reverseOrder() : java.util.Comparator.naturalOrder());
        return out;
    }
}
