/*
 * Robolectric tests of a stock's detail screen, opened from the market tab against a stub server.
 * Before each test, setUp resets the server, logs out of all exchanges and removes sticky bus
 * events; after each test the exchange logins are cleared again and the trade login helper is
 * destroyed. One test covers the quote, price fields, comments, quote polling that depends on
 * market hours, the K-line tabs and the landscape chart. Another, run logged in, covers removing
 * and re-adding the stock to the watch list, the share sheet and the alert button. The third goes
 * from the 交易 sheet through the exchange login to the trade tab's holdings.
 */
package com.velnorel.youbiquan.ui.market;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.text;
import static com.velnorel.youbiquan.ui.market.MarketSteps.frame;
import static com.velnorel.youbiquan.ui.market.MarketSteps.openStock;
import static com.velnorel.youbiquan.ui.market.MarketSteps.tap;
import static com.velnorel.youbiquan.ui.market.MarketSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.testing.Jobs;
import com.velnorel.trade.ui.TradeLoginActivity;
import com.velnorel.trade.ui.market.FragmentDayK;
import com.velnorel.trade.ui.market.FragmentMinK;
import com.velnorel.trade.ui.market.KLineLandscapeActivity;
import com.velnorel.trade.ui.trade.TradeTabFragment;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.utils.MarketUtils;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A stock's detail (CollectionDetailActivity), opened from the market tab: 庚申猴票大版 (100001) of
 * 华东邮票 (market 1, exchange 1 trading "direct"), which 13800000001 follows and has a price alert on.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionDetailActivityTest {

    @Before
    public void setUp() {
        // The stub server's data is reset, since the follow and trade tests change it.
        StubServer.reset();
        // Exchange logins are kept by a single shared instance, so a login left over from another
        // test would skip the trade login screen.
        TradeLoginUtils.getInstance().logoutAll();
        // Sticky events posted in an earlier test would otherwise reach subscribers registered in
        // this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void forgetTradeLogin() {
        TradeLoginUtils.getInstance().logoutAll();
        // The helper's state is torn down with the application context so the next test builds it
        // fresh.
        TradeLoginUtils.getInstance().destroy(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theQuoteChartsAndCommentsShowAndTheQuoteRefreshesWhileTheMarketIsOpen() {
        MainActivity main = Jobs.startApp().get(); // a guest
        // the detail takes its polling interval from the app's config (its own answer) when made
        waitFor(main, () -> CommonStatusPrefManager.getIntValue(main, "collection_refresh_interval") > 0);
        CollectionDetailActivity detail = openStock(main, "华东邮票", "庚申猴票大版");
        // The quote has loaded once the current value shows a number with two decimals.
        waitFor(detail, () -> text(detail, "current_value_tv").matches("\\d+\\.\\d\\d"));
        assertEquals("庚申猴票大版", text(detail, "navigationTitle"));
        assertEquals("100001(华东邮票)", text(detail, "navigationDesc"));
        // Each of the four price fields must also show a number with two decimals.
        for (String id : new String[]{"kpj_tv", "zsp_tv", "zgj_tv", "zdj_tv"}) {
            assertTrue(id, text(detail, id).matches("\\d+\\.\\d\\d"));
        }
        ListView comments = (ListView) detail.findViewById(com.velnorel.base.R.id.listView);
        // The comments load separately from the quote, so the test waits for both rows.
        waitFor(detail, () -> column(comments, "content_tv").size() == 2);
        assertEquals("[请问现在什么价位？, 猴票大版最近成交活跃，关注一下。]", column(comments, "content_tv").toString());
        // " (2)" is the comment count label and must match the two rows loaded.
        waitFor(detail, () -> AppSteps.withText(detail.getWindow().getDecorView(), " (2)") != null);

        // the quote is polled (quote/stock/snap) while the market trades, and only then
        String shownAt = text(detail, "refresh_time_tv");
        // Moving the main looper's clock forward by 10 seconds lets any scheduled quote poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Whether the market is open depends on the real time when the test runs, so both outcomes
        // are checked.
        if (MarketUtils.isMarketOpen(1)) {
            waitFor(detail, () -> !shownAt.equals(text(detail, "refresh_time_tv")));
        } else {
            // Fifty frames give any poll that was wrongly scheduled a chance to change the time
            // shown.
            for (int i = 0; i < 50; i++) {
                frame(detail);
            }
            assertEquals(shownAt, text(detail, "refresh_time_tv"));
        }

        // the K-line tabs: 分时 first, then 日K with its candles; a tap on the chart turns it to landscape
        assertTrue(chartFragment(detail) instanceof FragmentMinK);
        tap(detail, "日K");
        // The wait needs both the day-K fragment in place and chart data with at least one x
        // value.
        waitFor(detail, () -> chartFragment(detail) instanceof FragmentDayK && bars(chartFragment(detail)) > 0);
        View candles = AppSteps.in(chartFragment(detail).getView(), "candle_chart");
        // A synthetic tap: a down event and an up event 50 ms later, both at (50, 50) on the
        // candle chart.
        long t = SystemClock.uptimeMillis();
        candles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        candles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent landscape = AppSteps.started(detail);
        // The landscape screen is asked to open on page index 2, for stock 100001 in market 1.
        assertEquals(2, landscape.getIntExtra(KLineLandscapeActivity.EXTRA_CURRENT_PAGE, -1));
        assertEquals("100001", landscape.getStringExtra("extra_stock_code"));
        assertEquals(1, landscape.getIntExtra("extra_market_id", 0));
        // The started intent is opened as a real activity to check that it shows the stock's name.
        KLineLandscapeActivity turned = AppSteps.open(landscape, KLineLandscapeActivity.class);
        waitFor(turned, () -> "庚申猴票大版".equals(text(turned, "stock_name_tv")));
    }

    @Test
    public void followShareAndAlertActOnTheStock() {
        Context app = RuntimeEnvironment.getApplication();
        // The stub data has this logged-in user following the stock and holding an alert on it.
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456").get();
        CollectionDetailActivity detail = openStock(main, "华东邮票", "庚申猴票大版");
        // Broadcasts are collected from this point on, so only the two watch-list changes below
        // are counted.
        List<Intent> changed = Jobs.broadcasts(app, "action_my_elective_collection_changed");

        tap(detail, "已添加"); // followed: the tap takes it off the watch list
        waitFor(detail, () -> "删除自选成功".equals(dialogText("tips_img_text")));
        waitFor(detail, () -> AppSteps.withText(detail.getWindow().getDecorView(), "添加自选") != null);
        tap(detail, "添加自选");
        waitFor(detail, () -> "添加自选成功".equals(dialogText("tips_img_text")));
        waitFor(detail, () -> AppSteps.withText(detail.getWindow().getDecorView(), "已添加") != null);
        // Each change, the removal and the re-add, sends exactly one broadcast.
        assertEquals(2, changed.size());

        tap(detail, "分享"); // the platforms to share the stock to; a tap hands it to one
        View platforms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String platform : new String[]{"微信", "朋友圈", "QQ", "新浪微博"}) {
            assertNotNull(platform, AppSteps.withText(platforms, platform));
        }
        // Choosing a platform is expected to close the share dialog.
        tap(detail, ShadowDialog.getLatestDialog(), "微信");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // it has an alert already: the alert button opens it to be loaded and edited
        CustomToolbar bar = (CustomToolbar) AppSteps.in(detail.getWindow().getDecorView(), "navigationBar");
        // The toolbar menu item with id 1 uses a custom action view, so the click goes to that
        // view and not to the menu item.
        MenuItemCompat.getActionView(bar.getMenu().findItem(1)).performClick();
        Intent alert = AppSteps.started(detail);
        assertEquals(SetEarlyWarningActivity.class.getName(), alert.getComponent().getClassName());
        // TYPE_EDIT_NEED_LOAD_DATA tells the alert screen to load the existing alert for editing.
        assertEquals(SetEarlyWarningActivity.TYPE_EDIT_NEED_LOAD_DATA, alert.getIntExtra("extra_type", 0));
        assertEquals("100001", alert.getStringExtra("extra_stock_code"));
    }

    @Test
    public void theQuickTradeSheetLogsInToTheExchangeAndOpensTheTradeTabOnItsPage() {
        // The controller is kept so the intent started later can be delivered to MainActivity.
        ActivityController<MainActivity> app = MarketSteps.startLoggedIn("13800000001", "123456");
        CollectionDetailActivity detail = openStock(app.get(), "华东邮票", "庚申猴票大版");

        tap(detail, "交易");
        AppSteps.in(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ordering_btn").performClick(); // 委托
        TradeLoginActivity login = AppSteps.next(detail, TradeLoginActivity.class);
        // The login screen receives the stock's exchange, id 1.
        assertEquals(1, ((Exchange) login.getIntent().getSerializableExtra("extra_exchange")).getExchangeId().intValue());
        Jobs.type(login, "account_et", "880001");
        Jobs.type(login, "pwd_et", "111111");
        Jobs.click(login, "login_btn");

        // After the exchange login, the detail screen starts MainActivity with the trade tab and
        // its 持仓 page selected.
        Intent tradeTab = AppSteps.started(detail);
        assertEquals("trade", tradeTab.getStringExtra("extra_select_tag"));
        assertEquals(TradeTabFragment.PAGE_CHI_CANG, tradeTab.getIntExtra("extra_default_page", -1));
        app.newIntent(tradeTab); // MainActivity, brought back to the top
        // One frame lets the tab switch finish before the fragment's visibility is checked.
        frame(app.get());
        Fragment trade = app.get().getSupportFragmentManager().findFragmentByTag("trade");
        assertTrue(trade instanceof TradeTabFragment && trade.isVisible());
        View holdings = trade.getView();
        // The holdings load asynchronously, and the account number appears once the logged-in
        // account is shown.
        waitFor(app.get(), () -> AppSteps.withText(holdings, "880001") != null); // 持仓: the account logged in
        assertNotNull(AppSteps.withText(holdings, "周建华"));
    }

    /** The K-line page shown in the detail's chart container. */
    private static Fragment chartFragment(CollectionDetailActivity detail) {
        return detail.getSupportFragmentManager().findFragmentById(cc.quanhai2.jiuzhou.R.id.kline_container);
    }

    private static int bars(Fragment dayK) {
        BarLineChartBase<?> chart = AppSteps.in(dayK.getView(), "candle_chart");
        // With no chart data the count is 0, so the wait above keeps polling until candles arrive.
        return chart.getData() == null ? 0 : chart.getData().getXValCount();
    }
}
