/*
 * Builds one row per share platform showing whether OauthHelper reports this device authorised on
 * it. Each row's click handler keeps the authorisation seen when the row was built, so
 * refreshPlatforms rebuilds every row after a change to keep that flag current. mController is
 * created in initData and does both the authorisation and its removal. Their listeners drive
 * tipDialog and rebuild the rows, and a platform's sign-on result reaches the SDK through
 * onActivityResult.
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;

/**
 * 分享管理: the share platforms and whether this device is authorised on each. A tap on an
 * authorised platform removes the authorisation (deleteOauth, after a confirmation); a tap on
 * another one authorises it (doOauthVerify).
 */
public class SettingShareManagerActivity extends SwipeBackActivity {

    /**
     * PLATFORMS and PLATFORM_NAMES are parallel arrays read by the same index, so they must keep
     * the same length and order: index 1 is QQ with the name "QQ".
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN};
    private static final String[] PLATFORM_NAMES = {"新浪微博", "QQ", "微信"};

    private LinearLayout platformContainer;
    /**
     * Null until initData runs; onActivityResult checks for that before using it.
     */
    private UMSocialService mController;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, SettingShareManagerActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_share_manager;
    }

    @Override
    protected void initView() {
        platformContainer = (LinearLayout) findViewById(R.id.share_platform_container);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("分享管理");
    }

    @Override
    protected void initData() {
        // Created here rather than in initView, so refreshPlatforms and both click paths find it
        // ready.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        refreshPlatforms();
    }

    /**
     * One row per platform, with its authorisation read afresh.
     */
    private void refreshPlatforms() {
        // Clearing first makes each refresh replace the rows instead of appending a second set.
        platformContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < PLATFORMS.length; i++) {
            final SHARE_MEDIA platform = PLATFORMS[i];
            final String platformName = PLATFORM_NAMES[i];
            // Read again on every rebuild; final so the click listener below can use it, fixed at
            // build time.
            final boolean isAuthenticated = OauthHelper.isAuthenticated(this, platform);
            View rowView = inflater.inflate(R.layout.row_share_platform_item, platformContainer, false);
            ((TextView) rowView.findViewById(R.id.platform_name_tv)).setText(platformName);
            TextView authStatusTv = (TextView) rowView.findViewById(R.id.auth_status_tv);
            if (isAuthenticated) {
                authStatusTv.setText("已授权");
                authStatusTv.setTextColor(getResources().getColor(R.color.orange));
            } else {
                authStatusTv.setText("未授权");
                authStatusTv.setTextColor(getResources().getColor(R.color.c_aaa));
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chosen from the flag captured when the row was built, not read again at
                    // click time.
                    if (isAuthenticated) {
                        confirmDeleteOauth(platform, platformName);
                    } else {
                        doOauthVerify(platform);
                    }
                }
            });
            platformContainer.addView(rowView);
        }
    }

    private void confirmDeleteOauth(final SHARE_MEDIA platform, String platformName) {
        // The negative button has no listener, so it only dismisses the dialog and keeps the
        // authorisation.
        DialogBuilderUtils.build(this).setMessage("确定解除" + platformName + "的授权吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The authorisation is removed only after the positive button confirms it.
                        deleteOauth(platform);
                    }
                }).show();
    }

    private void deleteOauth(SHARE_MEDIA platform) {
        mController.deleteOauth(this, platform, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
                // Shown when the SDK starts the removal; onComplete replaces it with a success or
                // failure message.
                tipDialog.showLoadingDialog("解除授权中..");
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                // 200 is the SDK's success.
                if (status == 200) {
                    tipDialog.showSuccess("已解除授权");
                } else {
                    tipDialog.showFail("解除授权失败");
                }
                // The rows are rebuilt on both outcomes, so a failed removal still shows the
                // platform's actual state.
                refreshPlatforms();
            }
        });
    }

    private void doOauthVerify(SHARE_MEDIA platform) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                tipDialog.showLoadingDialog("授权中..");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                tipDialog.showSuccess("授权成功");
                // The rows are rebuilt only on success; an error or a cancel leaves them as they
                // were.
                refreshPlatforms();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                tipDialog.showFail("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // A cancelled sign-on closes the loading dialog without any message.
                tipDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the SDK gets a chance at the same result.
        super.onActivityResult(requestCode, resultCode, data);
        // A platform's sign-on answers through this activity's result; its handler completes it.
        if (mController != null) {
            // The handler is found by request code; a result whose code has no handler is left
            // alone.
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
