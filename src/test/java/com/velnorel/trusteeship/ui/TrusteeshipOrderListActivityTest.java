/*
 * Checks the orders list screen as the seller. The screen is opened through enterActivity at tab
 * index 4, each tab's rows are read through OrderSteps, and the toolbar filter is driven through
 * its popup. Choosing a different filter entry sends "action_trusteeship_order_filter_changed" and
 * reloads the tab on show. Choosing the entry already active sends nothing. setUp resets the stub
 * server so the seeded orders are the same for every test.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.trusteeship.ui.OrderSteps.SELLER;
import static com.velnorel.trusteeship.ui.OrderSteps.SELLER_PWD;
import static com.velnorel.trusteeship.ui.OrderSteps.describe;
import static com.velnorel.trusteeship.ui.OrderSteps.emptyShown;
import static com.velnorel.trusteeship.ui.OrderSteps.host;
import static com.velnorel.trusteeship.ui.OrderSteps.idle;
import static com.velnorel.trusteeship.ui.OrderSteps.logIn;
import static com.velnorel.trusteeship.ui.OrderSteps.next;
import static com.velnorel.trusteeship.ui.OrderSteps.showTab;
import static com.velnorel.trusteeship.ui.OrderSteps.tabList;
import static com.velnorel.trusteeship.ui.OrderSteps.tabPage;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.testing.Jobs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The orders list: opened at a tab, its tabs, and the 全部/买单/卖单 filter that reloads the tab shown. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipOrderListActivityTest {
    /**
     * The one seller order waiting for a rating; it also appears fourth in the 全部 tab.
     */
    private static final String SOLD_TO_COMMENT = "丙申猴年生肖大版 卖单 交易成功 [评价]";

    @Before
    public void setUp() {
        Jobs.boot();
        StubServer.reset();
    }

    @Test
    public void opensAtTheAskedTabAndTheFilterReloadsIt() {
        logIn(SELLER, SELLER_PWD);
        Activity from = host();
        TrusteeshipOrderListActivity.enterActivity(from, 4); // the merchant page's 待评价
        TrusteeshipOrderListActivity list = next(from, TrusteeshipOrderListActivity.class);
        // Captured before any filter is used, so the count matches the filter choices that made a
        // change.
        List<Intent> filterChanges = Jobs.broadcasts(list, "action_trusteeship_order_filter_changed");
        idleUntil(() -> describe(tabList(list, 4)).size() == 1);
        assertEquals(asList(SOLD_TO_COMMENT), describe(tabList(list, 4)));

        showTab(list, "全部");
        // The 全部 tab lists all five of the seller's orders, each with the actions for its status.
        idleUntil(() -> describe(tabList(list, 0)).size() == 5);
        assertEquals(asList("熊猫银币套装 卖单 待付款 [确认收款]", "丙申猴年生肖大版 卖单 待托管 [完成托管]",
                "丙申猴年生肖大版 卖单 待确认 [等待对方确认, 退款中]", SOLD_TO_COMMENT, "牡丹亭小本票 卖单 交易成功 [交易成功]"),
                describe(tabList(list, 0)));

        filter(list, "买单"); // the seller bought nothing
        assertEquals(1, filterChanges.size());
        assertEquals("买单", menuText(list));
        idleUntil(() -> describe(tabList(list, 0)).isEmpty());
        // With nothing to show, the 全部 page shows its empty view.
        assertTrue(emptyShown(tabPage(list, 0)));
        filter(list, "卖单");
        idleUntil(() -> describe(tabList(list, 0)).size() == 5);
        filter(list, "卖单"); // the same entry again: no reload
        // Two broadcasts: one for 买单 and one for the first 卖单. The repeated 卖单 added none.
        assertEquals(2, filterChanges.size());
    }

    /** Taps 筛选 in the toolbar, then the entry of the drop-down. */
    private static void filter(TrusteeshipOrderListActivity list, String entry) {
        // The filter is the action view of the menu item with id 1, and clicking it opens the
        // drop-down as a popup window.
        MenuItemCompat.getActionView(list.getToolbar().getMenu().findItem(1)).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each popup row is tagged with its index as a string, so 全部 is "0", 买单 is "1" and 卖单 is
        // "2".
        View row = menu.findViewWithTag(String.valueOf(asList("全部", "买单", "卖单").indexOf(entry)));
        // Checking the row's first label means a tag that pointed at the wrong row fails here,
        // before anything is clicked.
        assertEquals(entry, String.valueOf(((TextView) ((ViewGroup) row).getChildAt(0)).getText()));
        row.performClick();
        // Lets the broadcast and the reload it starts run before the caller checks them.
        idle();
    }

    private static String menuText(TrusteeshipOrderListActivity list) {
        // The same menu item's title shows the filter now in force.
        return String.valueOf(list.getToolbar().getMenu().findItem(1).getTitle());
    }
}
