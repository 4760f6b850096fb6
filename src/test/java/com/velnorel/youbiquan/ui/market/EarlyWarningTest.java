/*
 * Drives the price-alert screens end to end against the stub server, through the same taps a user
 * makes. The first test adds an alert from a stock's detail screen, reopens it for editing, then
 * uses the alert list's action sheet to switch it off and delete it. The second test checks that a
 * sell target below the current price is refused and that the stored alert is left unchanged. The
 * private helpers open the alert screen from the detail toolbar, fill the four fields and submit,
 * open the list from the 我的 tab, and open a row's action sheet. MarketSteps waits between steps by
 * drawing frames until each condition holds.
 */
package com.velnorel.youbiquan.ui.market;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.text;
import static com.velnorel.youbiquan.ui.market.MarketSteps.answered;
import static com.velnorel.youbiquan.ui.market.MarketSteps.openStock;
import static com.velnorel.youbiquan.ui.market.MarketSteps.rows;
import static com.velnorel.youbiquan.ui.market.MarketSteps.tap;
import static com.velnorel.youbiquan.ui.market.MarketSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Price alerts (SetEarlyWarningActivity, EarlyWarningListActivity) of 13800000001, who has alerts on
 * 庚申猴票大版 and 奥运钞: one set on 梅兰芳小型张 from its detail, edited, switched off and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class EarlyWarningTest {

    @Before
    public void setUp() {
        // Each test starts from the stub server's reset state, so an alert added or deleted by
        // another test does not carry over.
        StubServer.reset();
    }

    @Test
    public void anAlertIsSetEditedListedSwitchedOffAndRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456").get();
        CollectionDetailActivity detail = openStock(main, "华东邮票", "梅兰芳小型张");
        waitFor(detail, () -> text(detail, "current_value_tv").matches("\\d+\\.\\d\\d"));
        // The broadcast list is taken before the alert is saved, so the save's broadcast is its
        // first entry (checked below).
        List<Intent> set = Jobs.broadcasts(app, "action_set_early_warning_success");

        // set: a buy target under the price, a sell target over it, rise and fall ranges
        SetEarlyWarningActivity add = openAlert(detail, SetEarlyWarningActivity.TYPE_ADD);
        assertEquals("梅兰芳小型张", text(add, "stock_name_tv"));
        // The targets come from the price on screen, not fixed numbers, so they stay on the right
        // side of any quote: at 123.45, buy is floor(111.105) = 111 and sell is ceil(135.795) =
        // 136.
        double price = Double.parseDouble(text(add, "current_value_tv"));
        long buy = (long) Math.floor(price * 0.9);
        long sell = (long) Math.ceil(price * 1.1);
        fill(add, buy + "", sell + "", "5", "3");
        waitFor(add, () -> "添加成功".equals(dialogText("tips_img_text")));
        // The success broadcast carries the code of the stock the alert was set on.
        assertEquals("100002", set.get(0).getStringExtra("tag_set_early_warning_stockcode"));
        // The add screen closes itself after success; the detail's icon then switches to the
        // "added" state that the edit call below waits for.
        waitFor(add, add::isFinishing);

        // edit: the detail now opens the alert from the server, filled in
        SetEarlyWarningActivity edit = openAlert(detail, SetEarlyWarningActivity.TYPE_EDIT_NEED_LOAD_DATA);
        // Waiting on the sell field shows that the server's data has been loaded into the form;
        // each field is shown with two decimals, e.g. 136 becomes "136.00".
        waitFor(edit, () -> (sell + ".00").equals(text(edit, "sale_target_price_et")));
        assertEquals(buy + ".00", text(edit, "buy_in_target_price_et"));
        assertEquals("5.00", text(edit, "rise_range_et"));
        assertEquals("3.00", text(edit, "fall_range_et"));
        // Only the sell target changes (sell + 1), which the list's price range then shows.
        fill(edit, buy + "", (sell + 1) + "", "5", "3");
        waitFor(edit, () -> "修改成功".equals(dialogText("tips_img_text")));

        // the list (我的 → 我的预警): switched off, then removed
        EarlyWarningListActivity list = openList(main);
        ListView alerts = AppSteps.in(list.getWindow().getDecorView(), "listView");
        // Rows are found by name, not position, because the list also holds the two alerts the
        // account already had.
        int row = rows(alerts, "collection_name_tv").indexOf("梅兰芳小型张");
        assertTrue(column(alerts, "collection_name_tv").containsAll(Arrays.asList("庚申猴票大版", "奥运钞")));
        // The range reads "buy.00 ~ sell.00", e.g. "111.00 ~ 137.00" after the edit above.
        assertEquals(buy + ".00 ~ " + (sell + 1) + ".00", column(alerts, "price_range_tv").get(row));
        Dialog actions = actionsOf(list, alerts, row);
        CompoundButton onOff = AppSteps.in(actions.getWindow().getDecorView(), "push_toggle");
        assertTrue(onOff.isChecked());
        // Turning the toggle off sends alert/update; the next line waits until that call is no
        // longer in flight before the sheet is dismissed.
        onOff.performClick(); // off: alert/update
        answered(list, "alert/update");
        actions.dismiss();

        // A second list screen loads again from alert/mine/all, so the toggle state read below is
        // the server's, not the first screen's.
        EarlyWarningListActivity again = openList(main); // the alerts as the server has them now
        ListView fresh = AppSteps.in(again.getWindow().getDecorView(), "listView");
        answered(again, "alert/mine/all");
        row = rows(fresh, "collection_name_tv").indexOf("梅兰芳小型张");
        actions = actionsOf(again, fresh, row);
        assertFalse(((CompoundButton) AppSteps.in(actions.getWindow().getDecorView(), "push_toggle")).isChecked());
        ListView buttons = AppSteps.in(actions.getWindow().getDecorView(), "dialog_btn_box");
        // The click goes to the first item after the list's headers, the sheet's delete button.
        buttons.performItemClick(null, buttons.getHeaderViewsCount(), 0); // 删除
        waitFor(again, () -> "删除成功".equals(dialogText("tips_img_text")));
        assertFalse(column(fresh, "collection_name_tv").contains("梅兰芳小型张"));
        // Only the two alerts the account started with remain.
        assertEquals(2, column(fresh, "collection_name_tv").size());
    }

    @Test
    public void anAlertLoadedFromTheServerRefusesASellTargetUnderThePrice() {
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456").get();
        CollectionDetailActivity detail = openStock(main, "华东邮票", "庚申猴票大版");
        // The price must be on screen before the alert button is used; openAlert also waits for
        // the toolbar icon.
        waitFor(detail, () -> text(detail, "current_value_tv").matches("\\d+\\.\\d\\d"));

        // its alert (buy 240, sell 300), loaded by the edit screen; a sell target under the price is refused
        SetEarlyWarningActivity edit = openAlert(detail, SetEarlyWarningActivity.TYPE_EDIT_NEED_LOAD_DATA);
        // The value 300.00 is the stored sell target, so the form has been filled from the server
        // before new values are typed.
        waitFor(edit, () -> "300.00".equals(text(edit, "sale_target_price_et")));
        double price = Double.parseDouble(text(edit, "current_value_tv"));
        // Both targets are below the price, e.g. at 123.45 buy is 98 and sell is 111; the sell
        // target is what gets refused.
        fill(edit, (long) Math.floor(price * 0.8) + "", (long) Math.floor(price * 0.9) + "", "5", "5");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("卖出目标价不能低于当前价格"));
        // The screen stays open because validation stopped the submit.
        assertFalse(edit.isFinishing());

        // nothing was saved: opened again, the alert keeps its sell target
        edit.finish();
        Jobs.forgetEarlierStarts(); // the screen was opened moments ago
        SetEarlyWarningActivity again = openAlert(detail, SetEarlyWarningActivity.TYPE_EDIT_NEED_LOAD_DATA);
        // The buy field shows the stored 240.00 again, so the refused values were never saved.
        waitFor(again, () -> "240.00".equals(text(again, "buy_in_target_price_et")));
        assertEquals("300.00", text(again, "sale_target_price_et"));
    }

    /** The detail's alert button, once its icon shows whether the stock has an alert; the alert screen it opens, of this type. */
    private static SetEarlyWarningActivity openAlert(CollectionDetailActivity detail, int type) {
        // The toolbar's menu item 1 is the alert button; the same toolbar is read for its icon and
        // its action view.
        CustomToolbar bar = (CustomToolbar) AppSteps.in(detail.getWindow().getDecorView(), "navigationBar");
        // TYPE_ADD expects the plain icon (no alert yet); any other type expects the "added" icon,
        // so the click opens the mode the test asks for.
        int icon = type == SetEarlyWarningActivity.TYPE_ADD ? cc.quanhai2.jiuzhou.R.drawable.titlebar_collections_warning_normal
                : cc.quanhai2.jiuzhou.R.drawable.titlebar_collections_warning_added;
        // the plain icon shows before the basic info too; the action buttons come once it has
        waitFor(detail, () -> shadowOf(bar.getMenu().findItem(1).getIcon()).getCreatedFromResId() == icon
                && AppSteps.withText(detail.getWindow().getDecorView(), "分享") != null);
        // The click goes to the item's action view, not the menu item, because that view is what
        // the toolbar shows.
        MenuItemCompat.getActionView(bar.getMenu().findItem(1)).performClick();
        SetEarlyWarningActivity screen = AppSteps.next(detail, SetEarlyWarningActivity.class);
        // The opened screen must carry the requested type; 0 is returned when the extra is
        // missing.
        assertEquals(type, screen.getIntent().getIntExtra("extra_type", 0));
        return screen;
    }

    private static void fill(SetEarlyWarningActivity screen, String buy, String sell, String rise, String fall) {
        Jobs.type(screen, "buy_in_target_price_et", buy);
        Jobs.type(screen, "sale_target_price_et", sell);
        Jobs.type(screen, "rise_range_et", rise);
        Jobs.type(screen, "fall_range_et", fall);
        // All four fields are typed before sure_btn is clicked, so validation sees the complete
        // form.
        Jobs.click(screen, "sure_btn");
    }

    private static EarlyWarningListActivity openList(MainActivity main) {
        main.changeTab("mine");
        // Taps the entry by its label and waits until it appears.
        tap(main, "我的预警");
        return AppSteps.next(main, EarlyWarningListActivity.class);
    }

    /** In edit mode (the 编辑 button), the row's edit mark: the row's action sheet. */
    private static Dialog actionsOf(EarlyWarningListActivity list, ListView alerts, int row) {
        // Menu item 1 is the list's 编辑/完成 button.
        CustomToolbar bar = (CustomToolbar) AppSteps.in(list.getWindow().getDecorView(), "navigationBar");
        // The button is clicked only when its title isn't 完成, because a second click would leave
        // edit mode; this lets the helper be called again on a screen already in edit mode.
        if (!"完成".equals(String.valueOf(bar.getMenu().findItem(1).getTitle()))) {
            MenuItemCompat.getActionView(bar.getMenu().findItem(1)).performClick();
        }
        // Builds the row's view from the adapter at the header offset plus the row, so the edit
        // button exists even if the row isn't laid out on screen.
        View rowView = alerts.getAdapter().getView(alerts.getHeaderViewsCount() + row, null, alerts);
        AppSteps.in(rowView, "edit_btn").performClick();
        // The edit button opens a dialog; the latest dialog shown is that sheet.
        return ShadowDialog.getLatestDialog();
    }
}
