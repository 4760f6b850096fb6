/*
 * Drives the funds screen from the home tab against a stub server reset before the test. It first
 * checks the list columns. It then opens a fund whose raising has ended to see that booking is
 * disabled, and then opens the top fund from a list header. Its detail loads a web page and leads
 * to the booking form. The booking form is filled with the SMS code the stub server recorded for
 * the phone number, and success is confirmed by a recorded broadcast and the tips dialog text.
 */
package com.velnorel.youbiquan.ui.fund;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.next;
import static com.velnorel.youbiquan.ui.AppSteps.text;
import static com.velnorel.youbiquan.ui.AppSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Funds (基金, from the home tab): the list with its top fund, a fund's detail, and booking one with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FundListActivityTest {

    @Before
    public void reset() {
        // Every test starts from the same seeded funds, so the expected names and values below
        // hold.
        StubServer.reset();
    }

    @Test
    public void theFundsAFundsDetailAndABookingWithTheSmsCode() {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "基金");
        FundListActivity funds = next(home, FundListActivity.class);
        ListView list = Jobs.view(funds, "listView");
        // Waits for both the three fund rows and more than one header, because the top fund is
        // later searched among the headers.
        waitFor(() -> column(list, "fund_name_tv").size() == 3 && list.getHeaderViewsCount() > 1);
        assertEquals(asList("邮币卡一号主题基金", "生肖邮票精选基金", "纪念币稳健收益基金"), column(list, "fund_name_tv"));
        assertEquals(asList("募集中", "募集结束", "募集结束"), column(list, "recruit_tv"));
        // The fund that is still raising shows "- -" in place of net value and income.
        assertEquals(asList("- -", "1.0235", "0.9812"), column(list, "netvalue_tv"));
        assertEquals(asList("- -", "2.35%", "-1.88%"), column(list, "income_tv"));

        // a fund no longer raising money cannot be booked
        AppSteps.tapRow(list, 1);
        FundDetailActivity finished = next(funds, FundDetailActivity.class);
        assertEquals("募集已结束", text(finished, "fund_appointment_btn"));
        // The button is disabled as well as relabelled, so a tap would do nothing.
        assertTrue(!Jobs.view(finished, "fund_appointment_btn").isEnabled());

        // the top fund, on the list's head
        View top = null;
        // Header views sit at the first adapter positions; the loop keeps the one that shows the
        // top fund's name.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View h = list.getAdapter().getView(i, null, list);
            if (AppSteps.withText(h, "邮币卡一号主题基金") != null) {
                top = h;
            }
        }
        top.performClick();
        FundDetailActivity detail = next(funds, FundDetailActivity.class);
        assertTrue(AppSteps.withText(detail.getWindow().getDecorView(), "邮币卡一号主题基金") != null);
        WebView web = Jobs.view(detail, "fund_web_view");
        // Everything from the first ? or & onwards is removed, so only the page and its fragment
        // route are compared, whatever parameters are appended.
        assertEquals("http://www.service.example/app-web/index.html#/funds/1", shadowOf(web).getLastLoadedUrl().replaceAll("[?&].*", ""));
        Jobs.click(detail, "fund_appointment_btn");

        FundAppointmentActivity booking = next(detail, FundAppointmentActivity.class);
        // Registered on the booking screen before the form is submitted, so the order broadcast is
        // captured.
        List<Intent> booked = Jobs.broadcasts(booking, "action_fund_order_success");
        Jobs.type(booking, "name_et", "李明");
        Jobs.type(booking, "phone_et", "13900000009");
        Jobs.click(booking, "captcha_retry_btn");
        // The code is sent asynchronously after the retry button; the test waits until the stub
        // server has recorded one for this number before typing it.
        waitFor(() -> StubServer.lastSmsCode("13900000009") != null);
        Jobs.type(booking, "captcha_et", StubServer.lastSmsCode("13900000009"));
        ((CheckBox) Jobs.view(booking, "agreement_checkBox")).setChecked(true);
        // The agreement must be checked before this menu action is triggered.
        MenuItemCompat.getActionView(booking.getToolbar().getMenu().findItem(1)).performClick(); // 预约
        waitFor(() -> !booked.isEmpty());
        assertEquals("预约成功", Jobs.dialogText("tips_img_text"));
    }
}
