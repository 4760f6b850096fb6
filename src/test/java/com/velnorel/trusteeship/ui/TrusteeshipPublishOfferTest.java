/*
 * Takes a buy offer through the store page of the main screen. A logged-out user is sent through
 * login, picks a collection by search, then fills in price, quantity, deadline, remark and trade
 * mode and publishes. The offer is then edited and deleted from the store's first list. Each of
 * the three actions sends its own broadcast into one captured list, and the waits key off that
 * list's size. The store list is held across all the steps, and its first row shows each change in
 * turn.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.trusteeship.ui.StoreSteps.column;
import static com.velnorel.trusteeship.ui.StoreSteps.in;
import static com.velnorel.trusteeship.ui.StoreSteps.next;
import static com.velnorel.trusteeship.ui.StoreSteps.pageList;
import static com.velnorel.trusteeship.ui.StoreSteps.settle;
import static com.velnorel.trusteeship.ui.StoreSteps.tapMenu;
import static com.velnorel.trusteeship.ui.StoreSteps.tapRow;
import static com.velnorel.trusteeship.ui.StoreSteps.text;
import static com.velnorel.trusteeship.ui.StoreSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.UpdateTextContentActivity;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** 我要求购 in the store: choosing the collection, the offer's fields, publishing; then editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipPublishOfferTest {
    private TrusteeshipMainActivity main;
    /**
     * Collects publish, edit and delete broadcasts in the order sent, so its size counts the
     * finished actions: 1 after publishing, 2 after editing, 3 after deleting.
     */
    private List<Intent> sent;

    @Before
    public void setUp() {
        Context app = Jobs.boot();
        StubServer.reset();
        // Registered on the application context before any activity opens, so the list sees
        // broadcasts from every screen.
        sent = Jobs.broadcasts(app, "action_publish_trusteeship_offer", "action_edit_trusteeship_offer", "action_delete_trusteeship_offer");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrusteeshipMainActivity.enterActivity(host, 10);
        main = next(host, TrusteeshipMainActivity.class);
    }

    @Test
    public void aBuyOfferIsPublishedWithItsFieldsThenEditedAndDeleted() {
        Fragment store = StoreSteps.shown(main);
        ListView all = pageList(store, 0);
        // Four offers are listed before publishing, so five afterwards means the new one was
        // added.
        waitFor(() -> column(all, "product_name_tv").size() == 4);

        ViewGroup actions = in(store.getView(), "actionBtnContainer");
        assertEquals("我要求购", text(actions.getChildAt(0), "action_tv"));
        actions.getChildAt(0).performClick();
        // logged out: the login first, then the 求购 right is checked (集邮老周 holds it)
        LoginActivity login = next(main, LoginActivity.class);
        Jobs.type(login, "phone_et", "13800000001");
        Jobs.type(login, "pwd_et", "123456");
        Jobs.click(login, "login_btn");
        TrusteeshipChooseStockActivity choose = next(main, TrusteeshipChooseStockActivity.class);
        ListView metas = Jobs.view(choose, "listView");
        // All six collections are listed before any search is typed.
        waitFor(() -> column(metas, "stock_name_tv").size() == 6);
        Jobs.type(choose, "search_et", "和平鸽");
        // a space typed before the answer keeps the same keyword's search
        Jobs.type(choose, "search_et", "和平鸽 ");
        // Only the single matching collection remains once the search answers.
        waitFor(() -> asList("和平鸽纪念钞").equals(column(metas, "stock_name_tv")));
        tapRow(metas, 0);

        TrusteeshipPublishOfferActivity publish = next(choose, TrusteeshipPublishOfferActivity.class);
        assertEquals("我要求购", text(publish, "navigationTitle"));
        View row = ((ViewGroup) Jobs.view(publish, "offer_container")).getChildAt(0);
        assertEquals("和平鸽纪念钞", text(row, "trusteeship_product_name_tv"));
        assertEquals("我的求购价", text(row, "my_offer_label"));
        ((TextView) in(row, "input_offer_et")).setText("21.5");
        ((TextView) in(row, "input_quantity_et")).setText("30");
        // The expected deadline text is this date followed by 18:30, because LocalDate.toString
        // gives the yyyy-MM-dd form.
        LocalDate day = LocalDate.now().plusDays(6);
        in(row, "edit_deadline_btn").performClick();
        pickDeadline(day, 18, 30);
        // The row is fetched again from the container after the dialogs, so the check reads the
        // view the container holds now.
        row = ((ViewGroup) Jobs.view(publish, "offer_container")).getChildAt(0);
        assertEquals(day + " 18:30", text(row, "deadline_tv"));
        in(row, "edit_remark_btn").performClick();
        UpdateTextContentActivity remark = next(publish, UpdateTextContentActivity.class);
        Jobs.type(remark, "update_text", "只收全品");
        // Confirms the remark through the menu's OK action, using its id found by name.
        remark.getToolbar().getMenu().performIdentifierAction(ResourceIdUtils.getViewId(remark, "menu_ok_btn"), 0);
        // Lets the remark screen finish and hand its text back to the publish screen.
        settle();
        row = ((ViewGroup) Jobs.view(publish, "offer_container")).getChildAt(0);
        assertEquals("只收全品", text(row, "remark_tv"));
        in(row, "trusteeship_order_refund_cancel_reason_2").performClick(); // 自行交易
        Jobs.click(publish, "sure_btn");
        waitFor(() -> sent.size() == 1);
        assertEquals("发布成功", dialogText("tips_img_text"));

        // the store lists it first; it is the user's own, so its row opens the editor
        waitFor(() -> column(all, "product_name_tv").size() == 5);
        assertEquals("和平鸽纪念钞", column(all, "product_name_tv").get(0));
        // The price 21.5 is shown with two decimals as 21.50.
        assertEquals("21.50", column(all, "trusteeship_price_tv").get(0));
        assertEquals("30", column(all, "trusteeship_quantity_tv").get(0));
        assertEquals("自行交易", column(all, "trade_mode_tv").get(0));
        assertEquals("备注：只收全品", column(all, "trusteeship_remark_tv").get(0));
        // Tapping the user's own offer opens the editor instead of an order.
        tapRow(all, 0);
        TrusteeshipEditOfferActivity edit = next(main, TrusteeshipEditOfferActivity.class);
        waitFor(() -> "21.50".equals(text(edit, "input_offer_et")));
        assertEquals("我要求购", text(edit, "navigationTitle"));
        assertEquals("30", text(edit, "input_quantity_et"));
        assertEquals(day + " 18:30", text(edit, "deadline_tv"));
        assertEquals("只收全品", text(edit, "remark_tv"));
        Jobs.type(edit, "input_offer_et", "23");
        Jobs.type(edit, "input_quantity_et", "12");
        tapMenu(edit, 1); // 确定修改
        waitFor(() -> sent.size() == 2);
        assertEquals("修改成功", dialogText("tips_img_text"));
        // The edited price 23 is shown as 23.00, with quantity 12.
        waitFor(() -> "23.00".equals(column(all, "trusteeship_price_tv").get(0)));
        assertEquals("12", column(all, "trusteeship_quantity_tv").get(0));

        tapRow(all, 0);
        TrusteeshipEditOfferActivity again = next(main, TrusteeshipEditOfferActivity.class);
        waitFor(() -> "23.00".equals(text(again, "input_offer_et")));
        Jobs.click(again, "delete_btn");
        // Deleting first asks for confirmation in an alert dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除此报价?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sent.size() == 3);
        assertEquals("删除成功", dialogText("tips_img_text"));
        waitFor(() -> column(all, "product_name_tv").size() == 4);
        assertFalse(column(all, "product_name_tv").contains("和平鸽纪念钞"));
        // Advances the main looper two seconds, so the delayed close after the success tip runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(again.isFinishing());
    }

    /** The deadline pickers: the day, 完成, then the time, 确定. */
    private static void pickDeadline(LocalDate day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month is shifted down by one: June (6) becomes 5.
        date.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the date opens the time picker, which is now the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
