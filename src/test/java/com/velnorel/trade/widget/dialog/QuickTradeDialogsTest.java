package com.velnorel.trade.widget.dialog;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.ui.TradeLoginActivity;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.trade.common.vo.OrderInfoVo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Quotes;
import stubserver.StubServer;

/**
 * The quick-trade sheet of a stock's detail page (TradeEntryDialog, as youbiquan's
 * CollectionDetailActivity opens it for a "direct" exchange) and the order dialog it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTradeDialogsTest {
    private static final String CODE = "100002";
    private static final String NAME = "梅兰芳小型张";

    private Context app;
    private FragmentActivity detail;
    private Exchange exchange;
    private QuoteSnap quote;

    @Before
    public void setUp() {
        app = Jobs.boot();
        StubServer.reset();
        forgetTradeLogins();
        EventBus.getDefault().removeAllStickyEvents();
        ShadowDialog.reset();
        detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The exchange of the stock's basic info (exchange 1 of the seed, trading "direct").
        exchange = new Exchange();
        exchange.setExchangeId(1);
        exchange.setShortName("华东文交");
        exchange.setTradeEnabled(true);
        exchange.setTradeType("direct");
        exchange.setTradeSys("hdwj");
        exchange.setTradeName("华东文交交易");
        quote = Quotes.snap(Quotes.stock(1, CODE));
    }

    /** As a fresh process: no trade session, no pending login listener. */
    @After
    public void forgetTradeLogins() {
        TradeLoginUtils.getInstance().logoutAll();
        TradeLoginUtils.getInstance().destroy(app);
    }

    /** Opens the sheet with the detail page's best bid and ask, as CollectionDetailActivity does. */
    private TradeEntryDialog openSheet() {
        TradeEntryDialog sheet = new TradeEntryDialog(detail);
        sheet.show(exchange, 1, NAME, CODE, quote.getBuyPrices().get(0), quote.getSellPrices().get(0));
        return sheet;
    }

    private static void tap(Dialog d, String id) {
        d.findViewById(ResourceIdUtils.getViewId(d.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(Dialog d, String id) {
        return (TextView) d.findViewById(ResourceIdUtils.getViewId(d.getContext(), id));
    }

    /** The trade login the sheet opens when the exchange has no session: it must be exchange 1, then the user logs in. */
    private void logInFrom(Intent started) {
        assertEquals(TradeLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, ((Exchange) started.getSerializableExtra("extra_exchange")).getExchangeId().intValue());
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, started).setup().get();
        type(login, "account_et", "880001");
        type(login, "pwd_et", "111111");
        click(login, "login_btn");
        idleUntil(() -> TradeLoginUtils.getInstance().isLogin(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TradeShortcutEntrustDialog orderDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TradeShortcutEntrustDialog && d.isShowing()) {
                return (TradeShortcutEntrustDialog) d;
            }
        }
        return null;
    }

    /**
     * Waits for the dialog's default price and the server's maximum, fills the quantity and
     * confirms twice; returns the price the user confirmed. The default price is checked against
     * the app's own rendering of the quote's price (DoubleUtils.parsePriceWithDecimalDigits: on the
     * JVM, DecimalFormat reads the "1" of its pattern "0.01" as a literal where Android's ICU reads
     * a rounding step, so 92.80 shows as 92.81 here), and the order must carry the price shown.
     */
    private double order(TradeShortcutEntrustDialog d, double quoted, String quantity, String title) {
        idleUntil(() -> !"- -".equals(text(d, "max_quantity_tv").getText().toString()));
        assertEquals(NAME, text(d, "stock_name_tv").getText().toString());
        assertEquals(CODE, text(d, "stock_code_tv").getText().toString());
        String price = text(d, "price_et").getText().toString();
        assertEquals(DoubleUtils.parsePriceWithDecimalDigits(quoted, 0.01), price);
        text(d, "quantity_et").setText(quantity);
        tap(d, "confirm_btn");
        assertEquals(title, dialogText("title_tv"));
        assertEquals(quantity, dialogText("quantity_tv"));
        tap(ShadowDialog.getLatestDialog(), "confirm_btn");
        idleUntil(() -> "委托下单成功".equals(dialogText("tips_img_text")));
        return Double.parseDouble(price);
    }

    private List<OrderInfoVo> todaysOrders() {
        final AtomicReference<List<OrderInfoVo>> got = new AtomicReference<>();
        TradeApiClient.queryOrderList(app, 1, new TradeResponseListener<DataResponse<List<OrderInfoVo>>>(app) {
            @Override
            protected void onSuccess(DataResponse<List<OrderInfoVo>> response) {
                super.onSuccess(response);
                got.set(response.getData());
            }
        });
        idleUntil(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void buyLogsInFirstThenSellGoesStraightToTheOrderAndBothReachTheBroker() {
        TradeEntryDialog sheet = openSheet();
        tap(sheet, "buy_btn");
        assertNull("no order dialog before the trade login", orderDialog());
        logInFrom(shadowOf(detail).getNextStartedActivity());
        TradeShortcutEntrustDialog buy = orderDialog();
        assertEquals("买入", text(buy, "confirm_btn").getText().toString());
        assertEquals("可买", text(buy, "max_quantity_label_tv").getText().toString());
        double buyPrice = order(buy, quote.getSellPrices().get(0), "10", "委托买入确认");
        // maximum_buy_query went out with the dialog's price: the account's 200000 cash at that price
        assertEquals(String.valueOf((long) Math.floor(200000.0 / buyPrice + 1e-9)), text(buy, "max_quantity_tv").getText().toString());
        assertTrue(!sheet.isShowing() && !buy.isShowing());

        // Logged in now: 卖 opens the order dialog at once, at the best bid, with the shares held.
        openSheet();
        tap(ShadowDialog.getLatestDialog(), "sell_btn");
        assertNull(shadowOf(detail).getNextStartedActivity());
        TradeShortcutEntrustDialog sell = orderDialog();
        assertEquals("卖出", text(sell, "confirm_btn").getText().toString());
        assertEquals("可卖", text(sell, "max_quantity_label_tv").getText().toString());
        double sellPrice = order(sell, quote.getBuyPrices().get(0), "100", "委托卖出确认");
        assertEquals("1000", text(sell, "max_quantity_tv").getText().toString());

        List<OrderInfoVo> orders = todaysOrders();
        assertEquals(2, orders.size());
        assertEquals(CODE, orders.get(0).getOtcCode());
        assertEquals(2, orders.get(0).getBusinessType());
        assertEquals(100L, orders.get(0).getEntrustAmount());
        assertEquals(sellPrice, orders.get(0).getEntrustPrice(), 1e-9);
        assertEquals(CODE, orders.get(1).getOtcCode());
        assertEquals(1, orders.get(1).getBusinessType());
        assertEquals(10L, orders.get(1).getEntrustAmount());
        assertEquals(buyPrice, orders.get(1).getEntrustPrice(), 1e-9);
    }

    @Test
    public void cancelAndOrdersOpenTheTradeTabsPagesAfterTheLogin() {
        openSheet();
        tap(ShadowDialog.getLatestDialog(), "cancel_order_btn");
        logInFrom(shadowOf(detail).getNextStartedActivity());
        Intent revoke = shadowOf(detail).getNextStartedActivity();
        assertEquals("cc.quanhai2.jiuzhou.action.MainActivity", revoke.getAction());
        assertEquals("trade", revoke.getStringExtra("extra_select_tag"));
        assertEquals(2, revoke.getIntExtra("extra_default_page", -1));
        assertTrue((revoke.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        openSheet();
        tap(ShadowDialog.getLatestDialog(), "ordering_btn");
        Intent entrusts = shadowOf(detail).getNextStartedActivity();
        assertEquals("cc.quanhai2.jiuzhou.action.MainActivity", entrusts.getAction());
        assertEquals("trade", entrusts.getStringExtra("extra_select_tag"));
        assertEquals(3, entrusts.getIntExtra("extra_default_page", -1));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
