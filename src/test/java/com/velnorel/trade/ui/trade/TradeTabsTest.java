/*
 * Runs the trade tab of MainActivity against the stub server. Each test starts the app, logs in,
 * and opens a TradeTabFragment page by delivering a new intent to the running activity. It then
 * acts as a user would, typing into fields and clicking views, and checks what the screens and
 * dialogs show. waitFor polls a condition and, between checks, advances the main looper 16 ms and
 * draws the host window, for up to 10 seconds. The static frame field gives the static helpers
 * that window; tearDown clears it and destroys the activity. Views are looked up by id name at
 * runtime.
 */
package com.velnorel.trade.ui.trade;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.trade.ui.TradeLoginSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.testing.Jobs;
import com.velnorel.trade.ui.TradeLoginActivity;
import com.velnorel.trade.ui.TradeLoginSteps;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.widget.TradePriceInputView;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
 * The trade tabs (TradeTabFragment, the tab that MainActivity hosts under "trade") from the app's
 * start, logged in to 华东文交 as 880001 (200,000 cash; 1000 of 100002 among its holdings).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabsTest {
    /**
     * Controller of the running MainActivity; open() delivers intents through it, and tearDown
     * takes it to destroyed.
     */
    private ActivityController<MainActivity> app;
    private MainActivity host;
    /** The activity whose window settle() draws. */
    private static Activity frame;

    @Before
    public void setUp() {
        // The stub server is reset and the app started before logging in, so every test's login
        // meets the same fresh server state.
        TradeLoginSteps.freshProcess();
        StubServer.reset();
        app = Jobs.startApp();
        host = app.get();
        frame = host;
        TradeLoginSteps.logIn(host, "华东文交", "880001", "111111");
    }

    @After
    public void tearDown() {
        TradeLoginSteps.closeAll();
        app.pause().stop().destroy();
        frame = null;
    }

    @Test
    public void buyPicksAStockShowsTheMaximumAndTheOrderIsInTodaysEntrusts() {
        final View page = open(TradeTabFragment.PAGE_BUY);
        pick(page, "100002");
        // The maximum turns into digits once the picked stock's quote has loaded.
        waitFor(() -> text(page, "max_quantity_tv").matches("\\d+"));
        double ask = Double.parseDouble(((TradePriceInputView) in(page, "trade_price_input_view")).getText());
        // The expected maximum is the cash divided by the ask, rounded down; for example, an ask
        // of 30.00 gives floor(200000 / 30) = 6666.
        assertEquals(String.valueOf((long) Math.floor(200000 / ask)), text(page, "max_quantity_tv"));

        ((TextView) in(page, "quantity_et")).setText("100");
        // The tap opens a prompt showing the quantity; confirm() accepts it and waits for the
        // success tip.
        in(page, "confirm_btn").performClick();
        assertEquals("100", dialogText("quantity_tv"));
        confirm("委托买入确认", "委托下单成功");

        TradeQueryTodayEntrustActivity.enterActivity(host);
        // list() reads the query screen's listView, and column() skips its header rows.
        ListView today = list(next(host, TradeQueryTodayEntrustActivity.class));
        waitFor(() -> !column(today, "entrust_collections_name_tv").isEmpty());
        assertEquals("[梅兰芳小型张]", column(today, "entrust_collections_name_tv").toString());
        assertEquals("[100]", column(today, "entrust_count_tv").toString());
        assertEquals("[买入]", column(today, "entrust_type_tv").toString());
    }

    @Test
    public void sellPicksAHeldStockAndSellingLowersWhatMayBeSold() {
        final View page = open(TradeTabFragment.PAGE_SELL);
        pick(page, "100002");
        // 1000 is the held amount of 100002, all of which may be sold.
        waitFor(() -> "1000".equals(text(page, "max_quantity_tv")));
        assertEquals("可卖", text(page, "max_quantity_label_tv"));
        ((TextView) in(page, "quantity_et")).setText("100");
        in(page, "confirm_btn").performClick();
        confirm("委托卖出确认", "委托下单成功");
        // After 100 are sold, the sellable amount must fall to 900.
        waitFor(() -> "900".equals(text(page, "max_quantity_tv")));
    }

    @Test
    public void cancellingAPendingOrderTakesItOffTheListAndGivesTheMoneyBack() {
        View buy = open(TradeTabFragment.PAGE_BUY);
        // At limit-down the buy stays pending, so the cancel tab has exactly one order to show.
        buyAtLimit(buy, "100002", true);

        final View cancel = tab(TradeTabFragment.PAGE_CANCEL);
        final ListView orders = in(cancel, "listView");
        waitFor(() -> column(orders, "entrust_stock_name_tv").size() == 1);
        assertEquals("[买入]", column(orders, "entrust_type_tv").toString());
        // Position getHeaderViewsCount() is the first item row after any headers.
        orders.performItemClick(null, orders.getHeaderViewsCount(), 0);
        assertEquals("撤买单", dialogText("action_tv"));
        confirm("委托撤单确认", "撤单成功");

        final View holdings = tab(TradeTabFragment.PAGE_CHI_CANG);
        // The cancelled order's money is back, so usable cash returns to 200000.00.
        waitFor(() -> "200000.00".equals(text(holdings, "usable_tv")));
        // back on the cancel tab the order is no longer listed: the tab's reload answers none (the
        // row was already taken off at the cancel's answer)
        final View again = tab(TradeTabFragment.PAGE_CANCEL);
        waitFor(() -> "没有委托".equals(text(again, "alert_content")));
        assertTrue(column(in(again, "listView"), "entrust_stock_name_tv").isEmpty());
    }

    @Test
    public void holdingsShowTheAccountFundsAndEachPositionWithItsOwnedAmount() {
        final View page = open(TradeTabFragment.PAGE_CHI_CANG);
        final ListView rows = in(page, "listView");
        // Three positions; each is then looked up by name rather than by row order.
        waitFor(() -> column(rows, "stock_name_tv").size() == 3);
        assertEquals("880001", text(page, "account_tv"));
        assertEquals("周建华", text(page, "account_name_tv"));
        assertEquals("200000.00", text(page, "usable_tv"));
        List<String> names = column(rows, "stock_name_tv");
        List<String> owned = column(rows, "owned_amount_tv");
        assertEquals("1000", owned.get(names.indexOf("梅兰芳小型张")));
        assertEquals("2000", owned.get(names.indexOf("航天钞")));
        assertEquals("100", owned.get(names.indexOf("庚申猴票大版")));
        // Usable amounts must equal owned amounts, row by row.
        assertEquals(owned, column(rows, "usable_amount_tv"));
    }

    @Test
    public void bankTransfersMoveMoneyInAndOutAndTheBalanceFollows() {
        final View holdings = open(TradeTabFragment.PAGE_CHI_CANG);
        waitFor(() -> "200000.00".equals(text(holdings, "usable_tv")));
        in(holdings, "balance_manage_btn").performClick();
        final TradeBalanceManageActivity bank = next(host, TradeBalanceManageActivity.class);
        waitFor(() -> "200000.00".equals(text(bank, "usable_money_tv")));
        pickBank(bank, "建设银行");

        // A wrong fund password fails first; the right one then moves 1000 in, so 200000 + 1000 =
        // 201000.00.
        transfer(bank, "1000", "999999");
        waitFor(() -> "资金密码错误".equals(dialogText("tips_img_text")));
        transfer(bank, "1000", "222222");
        waitFor(() -> "201000.00".equals(text(bank, "usable_money_tv")));
        assertEquals("入金成功", dialogText("tips_img_text"));
        waitFor(() -> "201000.00".equals(text(holdings, "usable_tv"))); // the holdings' reload, before the next one

        // Withdrawal mode relabels the money field; 500 out takes 201000.00 to 200500.00.
        bank.findViewById(com.velnorel.trade.R.id.out_btn).performClick();
        assertEquals("可取资金", text(bank, "money_label_tv"));
        transfer(bank, "500", "222222");
        waitFor(() -> "200500.00".equals(text(bank, "usable_money_tv")));
        assertEquals("出金成功", dialogText("tips_img_text"));
        waitFor(() -> "200500.00".equals(text(holdings, "usable_tv")));
    }

    @Test
    public void switchingToWithdrawalShowsWhatMayBeTakenOutLessTodaysSales() {
        final View sell = open(TradeTabFragment.PAGE_SELL);
        pick(sell, "100002");
        waitFor(() -> "1000".equals(text(sell, "max_quantity_tv")));
        ((TextView) in(sell, "quantity_et")).setText("100");
        in(sell, "confirm_btn").performClick();
        confirm("委托卖出确认", "委托下单成功");

        final View holdings = tab(TradeTabFragment.PAGE_CHI_CANG);
        // The sale raises usable cash above 200000.00; checking the format as well keeps a blank
        // or loading text from passing.
        waitFor(() -> text(holdings, "usable_tv").matches("\\d+\\.\\d\\d") && !"200000.00".equals(text(holdings, "usable_tv")));
        in(holdings, "balance_manage_btn").performClick();
        final TradeBalanceManageActivity bank = next(host, TradeBalanceManageActivity.class);
        // The bank screen first shows the same usable cash as holdings, then, in withdrawal mode,
        // 200000.00, which leaves out the day's sale proceeds.
        waitFor(() -> text(holdings, "usable_tv").equals(text(bank, "usable_money_tv")));
        bank.findViewById(com.velnorel.trade.R.id.out_btn).performClick();
        assertEquals("可取资金", text(bank, "money_label_tv"));
        waitFor(() -> "200000.00".equals(text(bank, "usable_money_tv")));
    }

    @Test
    public void changingThePasswordLogsOutAndTheNewOneLogsBackIn() {
        View holdings = open(TradeTabFragment.PAGE_CHI_CANG);
        in(holdings, "replace_pwd_tv").performClick();
        TradeModifyPwdActivity modify = next(host, TradeModifyPwdActivity.class);

        // A wrong old password fails while the login stays; the correct one logs out and opens a
        // login screen for the same exchange.
        changePassword(modify, "000000", "333333", "333333");
        waitFor(() -> "原密码错误".equals(dialogText("tips_img_text")));
        assertTrue(TradeLoginUtils.getInstance().isLogin(1));
        Jobs.forgetEarlierStarts(); // the login screen was opened moments ago, by setUp
        changePassword(modify, "111111", "333333", "333333");
        waitFor(() -> "修改密码成功，请重新登录".equals(dialogText("tips_img_text")));
        waitFor(() -> !TradeLoginUtils.getInstance().checkLoginStatus());

        // The new login screen is started from the application, so it is looked for there.
        TradeLoginActivity again = next(RuntimeEnvironment.getApplication(), TradeLoginActivity.class);
        assertEquals("华东文交", ((Exchange) again.getIntent().getSerializableExtra("extra_exchange")).getShortName());
        TradeLoginSteps.submit(again, "880001", "333333");
        waitFor(() -> TradeLoginUtils.getInstance().isLogin(1));
        // Logging in with the new password must also finish the password screen.
        waitFor(modify::isFinishing);
    }

    @Test
    public void theFourQueriesListTodaysOrderAndDealTheWeeksDealsAndTransfers() {
        View buy = open(TradeTabFragment.PAGE_BUY);
        // At limit-up the buy fills, so today's order shows 已成 and today's deals list it.
        buyAtLimit(buy, "100002", false);
        View query = tab(TradeTabFragment.PAGE_QUERY);

        in(query, "today_entrust_query_btn").performClick();
        ListView entrusts = list(next(host, TradeQueryTodayEntrustActivity.class));
        waitFor(() -> !column(entrusts, "entrust_status_tv").isEmpty());
        assertEquals("[已成]", column(entrusts, "entrust_status_tv").toString());

        in(query, "deal_today_btn").performClick();
        ListView deals = list(next(host, TradeQueryTodayDealActivity.class));
        waitFor(() -> !column(deals, "stock_name_tv").isEmpty());
        assertEquals("[梅兰芳小型张]", column(deals, "stock_name_tv").toString());
        assertEquals("[100]", column(deals, "deal_amount_tv").toString());

        in(query, "deal_history_btn").performClick();
        ListView history = list(next(host, TradeQueryDealHistoryActivity.class));
        waitFor(() -> !column(history, "stock_name_tv").isEmpty());
        // The history's names are checked in exact order, and the same stock may appear more than
        // once.
        assertEquals("[梅兰芳小型张, 建国钞, 庚申猴票大版, 航天钞, 梅兰芳小型张]", column(history, "stock_name_tv").toString());

        in(query, "money_history_query_btn").performClick();
        ListView transfers = list(next(host, TradeQueryBalanceHistoryActivity.class));
        waitFor(() -> !column(transfers, "bank_tv").isEmpty());
        assertEquals("[建设银行, 工商银行]", column(transfers, "bank_tv").toString());
        // Amounts are shown with two decimals, in the order listed.
        assertEquals("[15000.00, 20000.00]", column(transfers, "money_tv").toString());
    }

    // ---- the user's steps ----

    /** The trade tab opened on this page, as the trade code selects it (TradeEntryDialog); returns that page's view. */
    private View open(int page) {
        // CLEAR_TOP plus newIntent delivers the intent to the running MainActivity; its extras
        // select the trade tab and the page.
        Intent intent = new Intent(host.getString(cc.quanhai2.jiuzhou.R.string.base_action_MainActivity));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_select_tag", "trade");
        intent.putExtra("extra_default_page", page);
        app.newIntent(intent);
        settle();
        // page() waits until the pager has created that page.
        return page(page);
    }

    /** Taps the tab's title; returns that page's view. */
    private View tab(int page) {
        ViewGroup titles = in(tabs().getView(), "tab_container");
        // Titles sit at even positions, so page 2 is child 4.
        titles.getChildAt(page * 2).performClick(); // separators sit between the titles
        settle();
        return page(page);
    }

    private View page(int page) {
        final ViewGroup pager = in(tabs().getView(), "viewPager");
        // Children are counted, so page 2 needs three created pages.
        waitFor(() -> pager.getChildCount() > page);
        // Looks the page's fragment up by the tag format FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<position>.
        return tabs().getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView();
    }

    private TradeTabFragment tabs() {
        return (TradeTabFragment) host.getSupportFragmentManager().findFragmentByTag("trade");
    }

    /** On the buy or sell page: opens the stock picker and taps the stock with this code. */
    private static void pick(View page, String code) {
        ((ViewGroup) in(page, "spinner")).getChildAt(0).performClick();
        // The stock list is part of the page's layout; the wait below ends once it is visible and
        // lists the code.
        final ListView stocks = in(page, "mListView");
        waitFor(() -> stocks.getVisibility() == View.VISIBLE && position(stocks, code) >= 0);
        int i = position(stocks, code);
        // Clicks with a freshly built row view, passing i as both position and id.
        stocks.performItemClick(stocks.getAdapter().getView(i, null, stocks), i, i);
        settle();
    }

    /**
     * Index of the stock in the picker's adapter, or -1 while it is not listed.
     */
    private static int position(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(((TradeSnapVo) list.getAdapter().getItem(i)).getCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On the buy page: the stock, its limit-down (true) or limit-up price typed in, 100 of it,
     * confirmed. At the limit-down it waits under the quote; at the limit-up it fills at the ask.
     */
    private static void buyAtLimit(View page, String code, boolean limitDown) {
        pick(page, code);
        waitFor(() -> text(page, "max_quantity_tv").matches("\\d+"));
        // The maximum at the quoted price, so the wait below can tell when the typed price has
        // been applied.
        String atTheQuote = text(page, "max_quantity_tv");
        ListView stocks = in(page, "mListView");
        TradeSnapVo stock = (TradeSnapVo) stocks.getAdapter().getItem(position(stocks, code));
        ((TradePriceInputView) in(page, "trade_price_input_view"))
                .setText(String.format("%.2f", limitDown ? stock.getMinPrice() : stock.getMaxPrice()));
        // A changed maximum shows the page has recomputed it for the typed price.
        waitFor(() -> text(page, "max_quantity_tv").matches("\\d+") && !atTheQuote.equals(text(page, "max_quantity_tv")));
        ((TextView) in(page, "quantity_et")).setText("100");
        in(page, "confirm_btn").performClick();
        confirm("委托买入确认", "委托下单成功");
    }

    /** Confirms TradeActionPromptDialog (checking its title) and waits for the tip that follows. */
    private static void confirm(String title, String tip) {
        // Taken before the tap, because the tip that follows may become the latest dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(title, dialogText("title_tv"));
        prompt.findViewById(com.velnorel.trade.R.id.confirm_btn).performClick();
        waitFor(() -> tip.equals(dialogText("tips_img_text")));
    }

    /**
     * On TradeBalanceManageActivity: taps the bank picker at its centre, as a finger does, then this
     * bank once the list holds it (the bank list and the funds are two answers, in either order).
     */
    private static void pickBank(Activity bank, String name) {
        // Window coordinates of the picker's centre, dispatched through the root view so the touch
        // reaches the picker the way a tap would.
        View picker = in(bank.getWindow().getDecorView(), "spinner");
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        float x = at[0] + picker.getWidth() / 2f;
        float y = at[1] + picker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        picker.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The bank list is shown in a PopupWindow whose content view is the ListView of banks.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the bank list did not open", popup != null && popup.isShowing());
        final ListView banks = (ListView) popup.getContentView();
        // Waits for the bank list's answer, which may arrive after the funds.
        waitFor(() -> bankRow(banks, name) >= 0);
        int i = bankRow(banks, name);
        banks.performItemClick(banks.getAdapter().getView(i, null, banks), i, i);
        settle();
    }

    private static int bankRow(ListView banks, String name) {
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            // Each row is built by the adapter to read its bank name, and -1 is returned while the
            // bank is absent.
            if (name.equals(text(banks.getAdapter().getView(i, null, banks), "bank_tv"))) {
                return i;
            }
        }
        return -1;
    }

    private static void transfer(Activity bank, String amount, String fundPassword) {
        ((TextView) bank.findViewById(com.velnorel.trade.R.id.money_et)).setText(amount);
        ((TextView) bank.findViewById(com.velnorel.trade.R.id.pwd_et)).setText(fundPassword);
        bank.findViewById(com.velnorel.trade.R.id.submit_btn).performClick();
        settle();
    }

    private static void changePassword(Activity modify, String old, String fresh, String repeat) {
        ((TextView) modify.findViewById(com.velnorel.trade.R.id.origin_pwd_et)).setText(old);
        ((TextView) modify.findViewById(com.velnorel.trade.R.id.new_pwd_et)).setText(fresh);
        ((TextView) modify.findViewById(com.velnorel.trade.R.id.repeat_pwd_et)).setText(repeat);
        modify.findViewById(com.velnorel.trade.R.id.confirm_btn).performClick();
        settle();
    }

    // ---- reading the screen ----

    /** This view's text in each item row of the list (header and footer rows left out). */
    private static List<String> column(ListView list, String id) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = list.getAdapter();
        // Starts after the headers and stops before the footers; for example, 1 header, 2 items
        // and no footers give a count of 3 and read rows 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(rows.getView(i, null, list), id));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V in(View root, String id) {
        // getIdentifier resolves the name within the app's package, and an unknown name resolves
        // to 0.
        return (V) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return String.valueOf(((TextView) in(root, id)).getText());
    }

    private static ListView list(Activity activity) {
        return in(activity.getWindow().getDecorView(), "listView");
    }

    private static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    // ---- waiting ----

    /**
     * One frame: the main looper runs what is due in 16 ms of its clock, and the host's window is
     * drawn (Robolectric does not draw; the tab pager only settles on a page, and tells the page
     * it is shown, as it draws).
     */
    private static void settle() {
        // idleFor advances the looper's clock 16 ms and runs the tasks due within that time, not
        // only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        if (frame != null) {
            View window = frame.getWindow().getDecorView();
            // The sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height,
            // which a window that has not been laid out reports.
            window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void waitFor(Callable<Boolean> condition) {
        // A 10-second wall-clock limit; each round settles one frame and sleeps 5 ms so work on
        // other threads has time to finish.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                settle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition are wrapped, while runtime exceptions pass
            // through; AssertionError is not an Exception, so it is not caught and passes through
            // as well.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}

