/*
 * Walks a brand-new member through sign-up, starting from the logged-out 我的 tab. The path runs
 * login, register step one (phone), step two (SMS code and password) and fill-info (nickname).
 * Each screen is built with next from the screen before it, so the steps must run in this order.
 * Once the login is stored, the test checks that the intent fill started resolves to
 * RecommendedUserActivity, and opens it. It then checks the list order and that 关注当前页 stores one
 * follow per listed user.
 */
package com.velnorel.youbiquan.ui.user;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.login.FillUserInfoActivity;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.ui.login.RegisterStepOneActivity;
import com.velnorel.base.ui.login.RegisterStepTwoActivity;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The users recommended to a new member at the end of the sign-up, followed all at once. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedUserActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void aNewMemberSeesTheRecommendedUsersAndFollowsThePage() {
        MainActivity main = startApp();
        tap(tab("mine").getView(), "uname_tv");
        main().pause();
        LoginActivity login = next(main, LoginActivity.class);
        tapMenu(login, "注册");
        RegisterStepOneActivity one = next(login, RegisterStepOneActivity.class);
        // The phone number is new to this test, so the account it creates has no earlier follows.
        type(one, "phone_et", "13900000031");
        tapMenu(one, "下一步");
        RegisterStepTwoActivity two = next(one, RegisterStepTwoActivity.class);
        later(800); // step two asks for the code on its own
        // The code is read back from the stub server for this phone, so the test never depends on
        // a fixed code value.
        idleUntil(() -> StubServer.lastSmsCode("13900000031") != null);
        type(two, "captcha_et", StubServer.lastSmsCode("13900000031"));
        type(two, "pwd_et", "newpass88");
        tapMenu(two, "下一步");
        FillUserInfoActivity fill = next(two, FillUserInfoActivity.class);
        // The nickname is typed only after the markets list has at least one child, so the
        // screen's load has finished.
        idleUntil(() -> ((ViewGroup) find(decor(fill), "markets_container")).getChildCount() > 0);
        type(fill, "filluser_nick_tv", "新来的邮友");
        tapMenu(fill, "完成");
        // Waiting for the stored login, then letting 1.5 s pass, gives the screen's delayed start
        // time to run before started(fill) reads it.
        idleUntil(() -> UserPrefManager.isLogin(fill));
        later(1500);

        // the sign-up ends on the recommended users, by the action the app names
        Intent recommended = started(fill);
        // resolveActivity maps the intent's action to a declared activity, so this checks that the
        // manifest points that action at RecommendedUserActivity.
        assertEquals(RecommendedUserActivity.class.getName(),
                fill.getPackageManager().resolveActivity(recommended, 0).activityInfo.name);
        RecommendedUserActivity users = open(recommended, RecommendedUserActivity.class);
        loaded(users, "uname_tv");
        assertEquals(Arrays.asList("藏友阿岚", "集邮老周", "钱币小陈", "卡友大刘"), names(list(users))); // most credit first
        tap(decor(users), "follow_all_btn");
        // The tip reports four users, matching the four names listed above.
        tipsShow("关注了当前页4个用户");
        long me = UserPrefManager.getUserId(users);
        // Rows are counted by the new member's id, so all four must come from the single
        // follow-all tap.
        assertEquals(4, Store.where("userFollows", f -> f.getLongValue("userId") == me).size());
    }
}
