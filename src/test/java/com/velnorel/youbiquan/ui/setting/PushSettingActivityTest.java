/*
 * Checks the push settings reached from 设置 while logged in. One row must show per followed
 * exchange. The overall subscription switch and the second exchange's switch are turned off, and
 * the test reads back what PushStatusPrefManager stores, with untouched switches staying on. The
 * test then switches off the alert sound on the 提醒方式 screen and checks that the stored value shows
 * on the toggle when the screen is opened again.
 */
package com.velnorel.youbiquan.ui.setting;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.PushStatusPrefManager;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The push settings (推送设置: which pushes, per followed exchange too) and the way they alert (提醒方式). */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void switchesAreKeptAndTheFollowedExchangesHaveTheirOwn() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD); // follows exchanges 1 and 2
        tapText(tab("mine").getView(), "设置");
        SettingActivity settings = next(main, SettingActivity.class);

        tap(decor(settings), "setting_push_controller_btn");
        PushSettingActivity push = next(settings, PushSettingActivity.class);
        View page = decor(push);
        ViewGroup exchanges = find(page, "exchange_push_container");
        // The exchange rows come from the server's answer, so the test waits for both rows before
        // reading their names.
        idleUntil(() -> exchanges.getChildCount() == 2);
        assertEquals(Arrays.asList("华东文交", "南方邮币"), Arrays.asList(text(exchanges.getChildAt(0), "exchange_name_tv"),
                text(exchanges.getChildAt(1), "exchange_name_tv")));
        // The assertion expects the subscription toggle to start checked.
        assertTrue(((CompoundButton) find(page, "push_subscribe_toggle")).isChecked()); // all on until turned off
        tap(page, "push_subscribe_toggle");
        tap(exchanges.getChildAt(1), "push_toggle");
        // The preferences are read straight after the taps with no idling, so each toggle must
        // write its value at once.
        assertFalse(PushStatusPrefManager.getBooleanValue(push, PushStatusPrefManager.NOTICE_SUBSCRIBE));
        assertTrue(PushStatusPrefManager.getBooleanValue(push, PushStatusPrefManager.NOTICE_MANDATE));
        // Per-exchange keys end in the exchange id. The second row is exchange 2 and is now off,
        // while exchange 1 was not touched and stays on.
        assertFalse(PushStatusPrefManager.getBooleanValue(push, "market-notice-2"));
        assertTrue(PushStatusPrefManager.getBooleanValue(push, "market-notice-1"));

        tap(decor(settings), "setting_push_notify_model_btn");
        PushVoiceSettingActivity voice = next(settings, PushVoiceSettingActivity.class);
        tap(decor(voice), "push_voice_toggle");
        assertFalse(CommonStatusPrefManager.getPushVoice(voice));
        // Only the voice switch was tapped, so vibration stays on.
        assertTrue(CommonStatusPrefManager.getPushVibrate(voice));
        // shown as kept when opened again
        tap(decor(settings), "setting_push_notify_model_btn");
        PushVoiceSettingActivity again = next(settings, PushVoiceSettingActivity.class);
        // A new activity instance shows the stored value, not a value the earlier screen held.
        assertFalse(((CompoundButton) find(decor(again), "push_voice_toggle")).isChecked());
    }
}
