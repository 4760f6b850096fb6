/*
 * Drives the 我的 tab against the stub server, starting logged out. It first checks the logged-out
 * labels, then taps sign-in, which leads through a login as ZHOU. After that it checks the user's
 * name and counts, signs in for the day and checks the button, the stored preference and the
 * credit on the server. It ends by tapping each menu entry and the following and fans areas,
 * checking which screen each one starts. StubServer.reset runs before the test and closeAll after
 * it, so the server values and open screens do not carry over from another test.
 */
package com.velnorel.youbiquan.ui.user;

import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.trusteeship.ui.TrusteeshipMerchantDetailActivity;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.ui.market.EarlyWarningListActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.setting.SettingActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The 我的 tab: the user's summary, the daily sign-in and the menu. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {

    /**
     * The store values asserted below, such as 10001's credit, assume the server state that reset
     * leaves behind.
     */
    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void theTabShowsTheUserSignsInOnceADayAndItsMenuOpensEachScreen() {
        // The app starts with no login, so the tab has to show its logged-out texts.
        MainActivity main = startApp();
        View mine = tab("mine").getView();
        assertEquals("未登录", text(mine, "uname_tv"));
        assertEquals("未签到", text(mine, "sign_in_btn"));

        // signing in needs a login: the login screen opens, and the tab shows the user after it
        tap(mine, "sign_in_btn");
        // The sign-in tap is what asked for the login, so this login screen is reached from main.
        logIn(main, ZHOU, ZHOU_PWD);
        assertEquals("集邮老周", text(mine, "uname_tv"));
        // Two and three agree with the lists UserProfilesActivityTest reads: two users followed
        // and three fans.
        assertEquals("2", text(mine, "following_count_tv"));
        assertEquals("3", text(mine, "fans_count_tv"));

        // The same button, tapped again now that the user is logged in, performs the day's
        // sign-in.
        tap(mine, "sign_in_btn");
        tipsShow("签到成功");
        assertEquals("已签到", text(mine, "sign_in_btn"));
        assertFalse(find(mine, "sign_in_btn").isClickable());
        // The default passed is true, so the assertion fails both when the key is missing and when
        // it is still true.
        assertFalse(UserPrefManager.getBooleanValue(main, "pref_signinable", true));
        assertEquals(325, Store.get("users", 10001).getIntValue("credit"));

        // A LinkedHashMap keeps insertion order, so the entries are tapped exactly in the order
        // listed.
        Map<String, Class<?>> menu = new LinkedHashMap<>();
        menu.put("自选", ElectiveCollectionsActivity.class);
        menu.put("圈子", MyGroupMainActivity.class);
        menu.put("我的预警", EarlyWarningListActivity.class);
        menu.put("我的资料", ProfilesDetailActivity.class);
        menu.put("设置", SettingActivity.class);
        menu.put("包托管", TrusteeshipMerchantDetailActivity.class); // 10001 is a merchant
        for (Map.Entry<String, Class<?>> item : menu.entrySet()) {
            tapText(mine, item.getKey());
            // The menu label is the assertion message, so a failure names the entry whose screen
            // was wrong.
            assertEquals(item.getKey(), item.getValue().getName(), started(main).getComponent().getClassName());
        }
        // The following and fans areas each start their own list screen, checked the same way as
        // the menu.
        tap(mine, "following_layout");
        assertEquals(FollowingListActivity.class.getName(), started(main).getComponent().getClassName());
        tap(mine, "fans_layout");
        assertEquals(FansListActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
