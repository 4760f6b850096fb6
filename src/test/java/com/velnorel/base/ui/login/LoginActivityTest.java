/*
 * Drives LoginActivity under Robolectric by typing into its fields and clicking its buttons by
 * resource name, then runs the main looper with Jobs.idleUntil until a tip dialog, a toast or a
 * local broadcast shows the outcome. The first test expects a wrong password to produce only an
 * error tip, and a correct one to store the user id and token and broadcast the login. The second
 * clicks each third-party button and checks that LoginActivity is still open with its login button
 * enabled.
 */
package com.velnorel.base.ui.login;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.testing.Jobs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and password, and the third-party buttons, on LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Context app;

    @Before
    public void setUp() {
        // Jobs.boot clears the ActivityStartMananger singleton, so screen starts made by an
        // earlier test cannot block this one.
        app = Jobs.boot();
    }

    @Test
    public void phoneLoginStoresTheUserAndBroadcasts() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The receiver is registered before any click, so every login broadcast lands in sent; the
        // list stays empty until one arrives.
        final List<Intent> sent = Jobs.broadcasts(app, "action_login_success");
        type(login, "phone_et", "13800000001");
        type(login, "pwd_et", "wrongpass1");
        click(login, "login_btn");
        // dialogText is null while no dialog or view exists; "".equals(null) is false, so the
        // first check lets null through and the second rejects it.
        idleUntil(() -> !"".equals(dialogText("tips_img_text")) && dialogText("tips_img_text") != null);
        assertEquals("用户密码错误", dialogText("tips_img_text"));
        // A rejected password must send no login broadcast.
        assertTrue(sent.isEmpty());

        // Only the password is retyped; phone_et still holds 13800000001 from the first attempt.
        type(login, "pwd_et", "123456");
        click(login, "login_btn");
        // The wait is on the broadcast, because the latest dialog may still show the earlier error
        // tip, which would end a wait on dialog text at once.
        idleUntil(() -> !sent.isEmpty());
        assertEquals(10001L, UserPrefManager.getUserId(login));
        assertTrue(UserPrefManager.getAcToken(login).length() > 0);
        assertEquals("登录成功", dialogText("tips_img_text"));
    }

    @Test
    public void thirdPartyButtonsReachTheSignInStandInAndTheScreenStaysUsable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "qq_btn");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("授权出错"));
        // Clearing the toast makes the next wait see only the sina button's toast, not the one
        // left by qq.
        ShadowToast.reset();
        click(login, "sina_btn");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权出错"));
        click(login, "wechat_btn");
        // No wait here: the toast must already exist once click has idled the main looper.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(Jobs.view(login, "login_btn").isEnabled());
    }
}
