/*
 * Walks one buyer from the product list to a placed order against the seeded stub server, then
 * checks that the offer's stock dropped. setUp resets the server, logs in and opens the main
 * screen. Each step finds its screen with next() on the screen before it and waits for the loaded
 * data before reading it. The second test checks that an overlong quantity leaves the earlier
 * total in place.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.trusteeship.ui.StoreSteps.column;
import static com.velnorel.trusteeship.ui.StoreSteps.in;
import static com.velnorel.trusteeship.ui.StoreSteps.next;
import static com.velnorel.trusteeship.ui.StoreSteps.pageList;
import static com.velnorel.trusteeship.ui.StoreSteps.tapRow;
import static com.velnorel.trusteeship.ui.StoreSteps.text;
import static com.velnorel.trusteeship.ui.StoreSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.testing.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/** Comparing the offers of one product (比价) and putting an order on one, then reading the order and its history. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipPutOrderTest {
    /**
     * The launcher-side screen both tests start from; setUp sets it fresh before each test.
     */
    private TrusteeshipMainActivity main;

    @Before
    public void setUp() {
        Jobs.boot();
        // The server is reset to its seed data before each test, so the stock of 440 that both
        // tests expect holds whichever test runs first, even though the first test lowers it to
        // 430.
        StubServer.reset();
        StoreSteps.logIn("13800000001", "123456"); // 集邮老周, who buys from 钱币小陈
        // A bare resumed Activity serves only as the context that enterActivity starts from, so
        // that next() can open the screen it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrusteeshipMainActivity.enterActivity(host, 11);
        main = next(host, TrusteeshipMainActivity.class);
    }

    @Test
    public void theOffersOfAProductSortByPriceAndAnOrderOnOneIsShownWithItsHistory() {
        // 托管信息: the product's row opens its offers
        Fragment info = StoreSteps.shown(main);
        // column and tapRow work on a ListView, so the sticky-headers list is read through the
        // list it wraps.
        StickyListHeadersListView metas = in(info.getView(), "trusteeship_listView");
        waitFor(() -> !column(metas.getWrappedList(), "stock_name_tv").isEmpty());
        assertEquals("丙申猴年生肖大版", column(metas.getWrappedList(), "stock_name_tv").get(0));
        tapRow(metas.getWrappedList(), 0);
        TrusteeshipOfferListByProductActivity offers = next(main, TrusteeshipOfferListByProductActivity.class);
        Fragment tabs = offers.getSupportFragmentManager().getFragments().get(0);
        assertEquals("《丙申猴年生肖大版》", text(tabs.getView(), "stock_name_title_tv"));
        // The first page of the offers screen's tabs, which lists both offers.
        ListView all = pageList(tabs, 0);
        waitFor(() -> column(all, "trusteeship_price_tv_bottom").size() == 2);
        assertEquals(asList("40.00", "45.00"), column(all, "trusteeship_price_tv_bottom")); // newest first
        assertEquals(asList("求购价", "出售价"), column(all, "trusteeship_price_label_bottom"));

        // the price sort: ascending, then descending, each time the list reloads
        Object before = all.getItemAtPosition(all.getHeaderViewsCount());
        in(tabs.getView(), "sort_by_price").performClick();
        waitFor(() -> all.getItemAtPosition(all.getHeaderViewsCount()) != before); // the ascending answer's rows (same order)
        assertEquals(asList("40.00", "45.00"), column(all, "trusteeship_price_tv_bottom"));
        in(tabs.getView(), "sort_by_price").performClick();
        // The second tap reverses the order, so the 45.00 sale offer comes first and is the row
        // tapped next.
        waitFor(() -> asList("45.00", "40.00").equals(column(all, "trusteeship_price_tv_bottom")));

        // 钱币小陈's sale offer: 10 of them
        tapRow(all, 0);
        TrusteeshipProductDetailWithPutOrderActivity detail = next(offers, TrusteeshipProductDetailWithPutOrderActivity.class);
        waitFor(() -> "丙申猴年生肖大版".equals(text(detail, "trusteeship_product_name_tv")));
        assertEquals("出售价:", text(detail, "trusteeship_price_label"));
        // The stock of that offer before the order.
        assertEquals("440", text(detail, "trusteeship_quantity_tv"));
        assertEquals("钱币小陈", text(detail, "trusteeship_merchant_name_tv"));
        assertEquals("担保交易", text(detail, "trusteeship_transaction_type_tv"));
        Jobs.type(detail, "trusteeship_order_buy_quantity", "10");
        // The total is quantity times unit price: 10 × 45.00 = 450.00.
        assertEquals("450.00", text(detail, "trusteeship_product_price_total_tv"));
        Jobs.click(detail, "trusteeship_product_detail_put_order");
        // The confirmation is the latest dialog shown; its message must equal the app's own string
        // resource.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(com.velnorel.trusteeship.R.string.trusteeship_buyer_put_order_alert),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定下单
        TrusteeshipOrderDetailActivity order = next(detail, TrusteeshipOrderDetailActivity.class);
        // Placing the order finishes the detail screen as it opens the order screen.
        assertTrue(detail.isFinishing());
        assertEquals("订单提交成功", Jobs.dialogText("tips_img_text"));

        waitFor(() -> "丙申猴年生肖大版".equals(text(order, "trusteeship_product_name_tv")));
        assertEquals("待付款", text(order, "trusteeship_order_status_tv"));
        // The order is viewed as the buyer. The other party's name appears in the field named for
        // the buyer, and its position reads 卖方.
        assertEquals("买方", text(order, "trusteeship_order_detail_whoiam"));
        assertEquals("钱币小陈", text(order, "trusteeship_buyer_name_tv"));
        assertEquals("卖方", text(order, "trusteeship_order_dealer_position"));
        assertEquals("10", text(order, "trusteeship_order_quantity_tv"));
        // Unlike the detail screen, the order screen shows one decimal: 45.0 and 450.0.
        assertEquals("45.0", text(order, "trusteeship_order_price_tv"));
        assertEquals("450.0", text(order, "trusteeship_order_total_tv"));
        assertEquals("担保交易", text(order, "trusteeship_pay_method_tv"));

        Jobs.click(order, "trusteeship_order_detail_view_history_tv");
        TrusteeshipOrderHistoryActivity history = next(order, TrusteeshipOrderHistoryActivity.class);
        RecyclerView steps = Jobs.view(history, "recyclerView");
        waitFor(() -> !column(steps, "status_tv").isEmpty());
        // A new order has exactly one history step, and its remark repeats the product, the
        // quantity and the unit price.
        assertEquals(asList("待付款"), column(steps, "status_tv"));
        assertEquals(asList("买家下单：丙申猴年生肖大版 10 × 45.0"), column(steps, "remark_tv"));

        // the offer has 10 fewer left
        TrusteeshipProductDetailWithPutOrderActivity.enterActivity(history, 1);
        TrusteeshipProductDetailWithPutOrderActivity after = next(history, TrusteeshipProductDetailWithPutOrderActivity.class);
        // The same offer reopened now shows 440 − 10 = 430 left.
        waitFor(() -> "430".equals(text(after, "trusteeship_quantity_tv")));
    }

    /** A quantity too long for a number (a typing slip) counts as none: the screen stays and keeps the last total. */
    @Test
    public void aQuantityTooLongForANumberLeavesTheLastTotal() {
        TrusteeshipProductDetailWithPutOrderActivity.enterActivity(main, 1);
        TrusteeshipProductDetailWithPutOrderActivity detail = next(main, TrusteeshipProductDetailWithPutOrderActivity.class);
        waitFor(() -> "440".equals(text(detail, "trusteeship_quantity_tv")));
        Jobs.type(detail, "trusteeship_order_buy_quantity", "10");
        assertEquals("450.00", text(detail, "trusteeship_product_price_total_tv"));
        // Eleven digits. The expected total is the one from the quantity 10 typed just before, so
        // this input leaves the total unchanged rather than clearing it.
        Jobs.type(detail, "trusteeship_order_buy_quantity", "10000000000");
        assertEquals("450.00", text(detail, "trusteeship_product_price_total_tv"));
    }
}
