/*
 * Opens 分享账号管理 from 设置 as a guest and checks each share platform with its authorisation status.
 * Tapping a platform fails with 授权失败 and leaves every status as it was.
 */
package com.velnorel.youbiquan.ui.setting;

import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** 分享账号管理: the share platforms and whether this device is authorised on each. */
@RunWith(RobolectricTestRunner.class)
public class SettingShareManagerActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void thePlatformsShowUnauthorisedAndAuthorisingNeedsThePlatformsApp() {
        MainActivity main = startApp();
        tapText(tab("mine").getView(), "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        tap(decor(settings), "setting_share_manage_btn");
        SettingShareManagerActivity share = next(settings, SettingShareManagerActivity.class);
        View platforms = find(decor(share), "share_platform_container");
        // The shown texts alternate between a platform name and its status.
        assertEquals(Arrays.asList("新浪微博", "未授权", "QQ", "未授权", "微信", "未授权"), shownTexts(platforms));
        // the Umeng stand-in: the platform's app is not installed here
        tapText(platforms, "QQ");
        // A failed authorisation must leave all three platforms showing 未授权.
        tipsShow("授权失败");
        assertEquals(Arrays.asList("新浪微博", "未授权", "QQ", "未授权", "微信", "未授权"), shownTexts(platforms));
    }
}
