/*
 * Drives the main screen's trade tab end to end under Robolectric against the stub server. An
 * intent selects the tab on its buy page, and the tab's left button opens the exchange list, where
 * a login is submitted. A stock is then picked, a quantity entered and the order confirmed through
 * a confirmation dialog and a result dialog. setUp and forgetTradeLogin log out of the trade login
 * singleton before and after the test, so the test starts with no session and leaves none behind.
 * Each asynchronous step is awaited with waitFor before the next step reads the views.
 */
package com.velnorel.youbiquan.ui;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.youbiquan.ui.market.MarketSteps.frame;
import static com.velnorel.youbiquan.ui.market.MarketSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.testing.Jobs;
import com.velnorel.trade.ui.TradeExchangeListActivity;
import com.velnorel.trade.ui.TradeLoginSteps;
import com.velnorel.trade.ui.trade.TradeTabFragment;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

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
 * The trade tab that MainActivity hosts (TradeTabFragment under the tag "trade"), selected as the
 * trade code selects it, logged in to 华东文交 as 880001 through its own 切换, and an order placed.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {

    @Before
    public void setUp() {
        StubServer.reset();
        TradeLoginUtils.getInstance().logoutAll();
        // Sticky EventBus events are handed to any subscriber that registers later, so events left
        // by earlier tests would otherwise reach the freshly created tab.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void forgetTradeLogin() {
        TradeLoginUtils.getInstance().logoutAll();
        // The logout runs before destroy, and both use the singleton, so the next test's setUp
        // meets a logged-out instance.
        TradeLoginUtils.getInstance().destroy(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTradeTabLogsInToAnExchangeAndBuys() {
        ActivityController<MainActivity> app = Jobs.startApp();
        MainActivity main = app.get();
        // as the trade code selects it (TradeEntryDialog, TradeExchangeListActivity): the tab's tag and page
        Intent intent = new Intent(main.getString(cc.quanhai2.jiuzhou.R.string.base_action_MainActivity));
        // CLEAR_TOP together with newIntent delivers the intent to the MainActivity already
        // running instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_select_tag", "trade");
        intent.putExtra("extra_default_page", TradeTabFragment.PAGE_BUY);
        app.newIntent(intent);
        frame(main);
        // The fragment is found by the same tag that the extra_select_tag value named.
        View tab = main.getSupportFragmentManager().findFragmentByTag("trade").getView();
        assertEquals("交易", AppSteps.text(tab, "center_tv"));

        // 切换: the exchanges; 华东文交 asks for its login
        AppSteps.in(tab, "left_tv").performClick();
        TradeExchangeListActivity exchanges = AppSteps.next(main, TradeExchangeListActivity.class);
        TradeLoginSteps.submit(TradeLoginSteps.tapExchange(exchanges, "华东文交"), "880001", "111111");
        // The wait needs both conditions: the login state for id 1 must be recorded and the
        // exchange list must be closing. Only then is the test back on the tab, where the title is
        // read next.
        waitFor(main, () -> TradeLoginUtils.getInstance().isLogin(1) && exchanges.isFinishing());
        // the tab's title shows the exchange logged in to
        waitFor(main, () -> "华东文化艺术品交易中心".equals(AppSteps.text(tab, "center_tv")));

        // 买入: the stock picked, 100 of it, confirmed: the broker takes the order
        ((ViewGroup) AppSteps.in(tab, "spinner")).getChildAt(0).performClick();
        ListView stocks = AppSteps.in(tab, "mListView");
        // The stock list fills asynchronously, so the wait holds until the list is shown and
        // position finds the code. A result of -1 keeps it waiting.
        waitFor(main, () -> stocks.getVisibility() == View.VISIBLE && position(stocks, "100002") >= 0);
        int i = position(stocks, "100002");
        // The row view is built from the adapter so the click looks like a tap on that row. The
        // position is also passed as the row id.
        stocks.performItemClick(stocks.getAdapter().getView(i, null, stocks), i, i);
        // The maximum quantity becomes all digits only once the chosen stock's data has arrived.
        // Typing the quantity before that would race the load.
        waitFor(main, () -> AppSteps.text(tab, "max_quantity_tv").matches("\\d+"));
        ((TextView) AppSteps.in(tab, "quantity_et")).setText("100");
        AppSteps.in(tab, "confirm_btn").performClick();
        // dialogText reads fields of the latest dialog, which here is the buy confirmation showing
        // the entered quantity.
        assertEquals("委托买入确认", dialogText("title_tv"));
        assertEquals("100", dialogText("quantity_tv"));
        // The dialog has its own confirm_btn with the same id name as the tab's button, so it is
        // looked up inside the dialog's decor view.
        AppSteps.in(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "confirm_btn").performClick();
        waitFor(main, () -> "委托下单成功".equals(dialogText("tips_img_text")));
    }

    /**
     * Scans the adapter linearly and returns the first index whose TradeSnapVo has the code, or -1
     * if none has it. For example, if "100002" is the third item, the result is 2.
     */
    private static int position(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(((TradeSnapVo) list.getAdapter().getItem(i)).getCode())) {
                return i;
            }
        }
        return -1;
    }
}
