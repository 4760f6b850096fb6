/*
 * Opens 设置 from the 我的 tab as a logged-in user before each test, and each test checks one part of
 * that screen. The parts are the rows' shown values and the screens they start, clearing the cache
 * after a confirm dialog, the share dialog, and logging out. The fields main, settings and page
 * are filled by openSettings for each test. The opened helper asserts the class of the next intent
 * the settings screen started.
 */
package com.velnorel.youbiquan.ui.setting;

import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.volley.extend.VolleyClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.login.RegisterStepOneActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** 设置 (from the 我的 tab): its rows, clearing the cache, sharing the app, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * JUnit makes a new instance for each test method, so these fields never carry over between
     * tests.
     */
    private MainActivity main;
    private SettingActivity settings;
    private View page;

    @Before
    public void openSettings() {
        StubServer.reset();
        main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "设置");
        settings = next(main, SettingActivity.class);
        page = decor(settings);
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void theRowsShowTheAccountAndTheVersionAndOpenTheirScreens() {
        // The bound-phone row shows the logged-in account's number.
        assertEquals("13800000001", text(page, "bind_phone_status"));
        // the update check (the Umeng stand-in) finds no newer version: the row only shows the version
        assertEquals("当前版本", text(page, "check_new_lable"));
        assertEquals("v1.0", text(page, "current_version_tv"));
        // With no newer version, the version row is not clickable.
        assertFalse(find(page, "check_new_btn").isClickable());

        tap(page, "setting_bind_phone_btn");
        assertEquals(RegisterStepOneActivity.TYPE_BIND_PHONE, opened(RegisterStepOneActivity.class).getIntExtra("extra_type", 0));
        tap(page, "setting_reset_pwd_btn");
        // The same registration screen opens for both the bind and reset-password rows, told apart
        // only by extra_type.
        assertEquals(10001, opened(RegisterStepOneActivity.class).getIntExtra("extra_type", 0));
        tap(page, "setting_push_controller_btn");
        opened(PushSettingActivity.class);
        tap(page, "setting_push_notify_model_btn");
        opened(PushVoiceSettingActivity.class);
        tap(page, "setting_share_manage_btn");
        opened(SettingShareManagerActivity.class);
        tap(page, "setting_feedback_btn"); // the feedback topic the app's config names
        Intent feedback = opened(TopicDetailActivity.class);
        // 100013L must stay a long literal, because the list compares a Long from getLongExtra,
        // and an Integer 100013 would never equal it.
        assertEquals(Arrays.asList(120, 100013L), Arrays.asList(feedback.getIntExtra("extra_obj_type", 0), feedback.getLongExtra("extra_topic_id", 0)));
        tap(page, "setting_about_btn");
        assertEquals("http://www.community.example/frontend/static/article/159", opened(CommonBrowserActivity.class).getStringExtra("extra_url"));
        tap(page, "setting_grade_btn");
        Intent market = started(settings);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }

    @Test
    public void theCacheIsClearedAndTheAppIsSharedThroughAChosenPlatform() throws Exception {
        // The file is placed in the Volley cache directory, so clearing the cache must delete it.
        File cached = new File(VolleyClient.getInstance().getCacheFile(settings), "cached-answer");
        assertTrue(cached.createNewFile());
        tap(page, "setting_clear_cache_btn");
        // The confirm dialog is the latest dialog shown, and its positive button starts the
        // clearing.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tipsShow("清除完成");
        // After clearing, the size label reads zero megabytes, and the planted file is gone.
        assertEquals("0.00MB", text(page, "cahce_clear_tv"));
        assertFalse(cached.exists());

        // sharing goes through the platform's app, which this device lacks (the Umeng stand-in)
        tap(page, "setting_share_btn");
        // The share dialog lists its title, four platforms and 取消, in that order.
        assertEquals(Arrays.asList("分享到", "微信", "朋友圈", "QQ", "新浪微博", "取消"), dialogTexts());
        choose("QQ");
        tipsShow("分享失败");
    }

    @Test
    public void loggingOutClearsTheUserAndTellsTheScreens() {
        // The listener is registered before the logout tap, so the single action_logout broadcast
        // is caught.
        List<Intent> told = Jobs.broadcasts(settings, "action_logout");
        tap(page, "setting_logout_btn");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tipsShow("成功退出登录");
        assertEquals(1, told.size());
        assertFalse(UserPrefManager.isLogin(settings));
        assertEquals(0L, UserPrefManager.getUserId(settings));
        // Once logged out, the logout row is hidden at once, but the screen finishes only after a
        // delay.
        assertFalse(find(page, "setting_logout_btn").isShown());
        later(1500);
        assertTrue(settings.isFinishing());
        // Pausing and resuming the home screen makes the 我的 tab show the logged-out name.
        main().pause().resume();
        idle();
        assertEquals("未登录", text(tab("mine").getView(), "uname_tv"));
    }

    /** The screen the settings opened next must be of this class: its intent. */
    private Intent opened(Class<?> cls) {
        // The class name of the started intent's component must match, and the intent is returned
        // for checking its extras.
        Intent it = started(settings);
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }
}
