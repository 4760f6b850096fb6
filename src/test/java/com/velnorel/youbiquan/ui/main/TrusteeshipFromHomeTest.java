/*
 * Robolectric test that opens the store (包托管) from the home tab's 包托管信息 section as a guest,
 * against a stub server reset before the test. It digs through the store's container fragment and
 * its pager's first child fragment to reach the 全部 offer list, then checks the names and prices of
 * its four rows. It opens the fourth offer and orders 10 of it. The first order tap asks for a
 * login, and the second tap, made after logging in, shows a confirm dialog. Confirming leads to
 * the order detail screen with the pending order.
 */
package com.velnorel.youbiquan.ui.main;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.in;
import static com.velnorel.youbiquan.ui.AppSteps.next;
import static com.velnorel.youbiquan.ui.AppSteps.text;
import static com.velnorel.youbiquan.ui.AppSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.trusteeship.ui.TrusteeshipMainActivity;
import com.velnorel.trusteeship.ui.TrusteeshipOrderDetailActivity;
import com.velnorel.trusteeship.ui.TrusteeshipProductDetailWithPutOrderActivity;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The store home (包托管) reached from the home tab's 包托管信息 section, and an order put on one of its offers. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipFromHomeTest {

    @Before
    public void reset() {
        // Placing an order changes the stub server's data, so the test starts from the initial
        // data.
        StubServer.reset();
    }

    @Test
    public void theStoreFromTheHomeTabAndAnOrderOnAnOffer() {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "包托管信息"); // the section's bar: 更多
        TrusteeshipMainActivity store = next(home, TrusteeshipMainActivity.class);

        // 全部: the open offers, newest first
        Fragment[] tabs = new Fragment[1];
        // The container id is looked up by name, and the wait below stores the fragment in the
        // one-element array so the lambda can hand it back.
        int container = store.getResources().getIdentifier("container", "id", store.getPackageName());
        // The wait ends only when the fragment is attached and its view exists, because the pager
        // is found inside that view.
        waitFor(() -> (tabs[0] = store.getSupportFragmentManager().findFragmentById(container)) != null && tabs[0].getView() != null);
        View pager = in(tabs[0].getView(), "viewPager");
        // The pager's child fragments carry the tag "android:switcher:<pager id>:<position>", so
        // position 0 gives the first page, 全部.
        String tag = "android:switcher:" + pager.getId() + ":0";
        waitFor(() -> tabs[0].getChildFragmentManager().findFragmentByTag(tag) != null
                && tabs[0].getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        ListView offers = in(tabs[0].getChildFragmentManager().findFragmentByTag(tag).getView(), "listView");
        // The offers load asynchronously, so the test waits for all four rows before reading any
        // column.
        waitFor(() -> column(offers, "product_name_tv").size() == 4);
        assertEquals(asList("熊猫银币套装", "丙申猴年生肖大版", "梅花邮票小版", "丙申猴年生肖大版"), column(offers, "product_name_tv"));
        assertEquals(asList("128.00", "40.00", "16.50", "45.00"), column(offers, "trusteeship_price_tv"));

        // 钱币小陈's sale offer: 10 of them, the login asked for first
        AppSteps.tapRow(offers, 3);
        TrusteeshipProductDetailWithPutOrderActivity offer = next(store, TrusteeshipProductDetailWithPutOrderActivity.class);
        // The offer's details load after the screen opens, so the test waits for the product name
        // first.
        waitFor(() -> "丙申猴年生肖大版".equals(text(offer, "trusteeship_product_name_tv")));
        assertEquals("钱币小陈", text(offer, "trusteeship_merchant_name_tv"));
        Jobs.type(offer, "trusteeship_order_buy_quantity", "10");
        // The total is quantity × unit price: 10 × 45.00, the price of the tapped fourth row,
        // gives 450.00.
        assertEquals("450.00", text(offer, "trusteeship_product_price_total_tv"));
        // The guest's first tap opens the login screen instead of ordering.
        Jobs.click(offer, "trusteeship_product_detail_put_order");
        AppSteps.logIn(next(offer, LoginActivity.class), "13800000001", "123456");
        // After logging in, the same tap shows the confirm dialog, and it is read as the latest
        // dialog.
        Jobs.click(offer, "trusteeship_product_detail_put_order");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定下单
        TrusteeshipOrderDetailActivity order = next(offer, TrusteeshipOrderDetailActivity.class);
        // The success tip is shown over the new order screen, and the offer screen is finishing.
        assertEquals("订单提交成功", Jobs.dialogText("tips_img_text"));
        assertTrue(offer.isFinishing());
        waitFor(() -> "丙申猴年生肖大版".equals(text(order, "trusteeship_product_name_tv")));
        assertEquals("待付款", text(order, "trusteeship_order_status_tv"));
        assertEquals("10", text(order, "trusteeship_order_quantity_tv"));
        // The order screen shows the total as 450.0, a different format from the offer's 450.00.
        assertEquals("450.0", text(order, "trusteeship_order_total_tv"));
    }
}
