/*
 * Two toggles, each mirroring one boolean in CommonStatusPrefManager: initView shows the stored
 * values, and initEvent attaches listeners that write every change back at once. Nothing here
 * talks to the push agent or a server; the choices only take effect when a notification is built
 * elsewhere.
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cc.quanhai2.jiuzhou.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;

/**
 * 通知提醒方式: whether a push notification sounds and whether it vibrates. The choices are the
 * ones CustomApplication reads when it builds a notification (both off leaves only the light).
 */
public class PushVoiceSettingActivity extends SwipeBackActivity {

    @ViewInject(R.id.push_voice_toggle)
    private ToggleButton pushVoiceToggle;

    @ViewInject(R.id.push_vibrate_toggle)
    private ToggleButton pushVibrateToggle;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, PushVoiceSettingActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_voice_setting;
    }

    @Override
    protected void initView() {
        // Fills both toggle fields; they are null until this has run.
        ViewUtils.inject(this);
        // Set before the listeners, so showing the stored state saves nothing.
        pushVoiceToggle.setChecked(CommonStatusPrefManager.getPushVoice(this));
        pushVibrateToggle.setChecked(CommonStatusPrefManager.getPushVibrate(this));
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("通知提醒方式");
    }

    @Override
    protected void initEvent() {
        pushVoiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every flip with no confirmation; the sound and vibrate choices are kept
                // apart, so both may be off.
                CommonStatusPrefManager.savePushVoice(mActivity, isChecked);
            }
        });
        pushVibrateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same for vibration: each change is written at once and the stored value follows
                // the toggle exactly.
                CommonStatusPrefManager.savePushVibrate(mActivity, isChecked);
            }
        });
    }
}
