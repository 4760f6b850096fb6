/*
 * Lets a user book a fund whose id and name arrive in the intent, using a phone number, an SMS
 * verification code and a real name. The toolbar menu item with id 1 runs checkParams, which
 * stores the trimmed inputs in fields, and then applyFund, which sends those fields through
 * YbqApiClient. Asking for a code starts a 60-second countdown on the resend button. The request
 * time is saved in preferences under "request_captcha_time", so reopening the screen within the
 * window resumes the remaining countdown, and the end of a countdown resets the stored time to 0.
 * A successful booking sends a local broadcast and closes the screen after a delay.
 */
package com.velnorel.youbiquan.ui.fund;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.CustomTimer;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trade.R;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;

public class FundAppointmentActivity extends SwipeBackActivity {
    /**
     * 0 when the intent carries no fund id.
     */
    private long fundId;
    private String fundName;

    /**
     * Filled by checkParams just before applyFund reads them, so these three must not be read
     * before validation.
     */
    private String phone;
    private String vCode;
    private String userName;
    @ViewInject(cc.quanhai2.jiuzhou.R.id.fund_agreement)
    private TextView fundAgreementTv;
    @ViewInject(R.id.agreement_checkBox)
    private CheckBox agreementCheckBox;
    @ViewInject(com.velnorel.base.R.id.phone_et)
    private EditText phoneEt;
    @ViewInject(com.velnorel.base.R.id.captcha_et)
    private EditText captchaEt;
    @ViewInject(cc.quanhai2.jiuzhou.R.id.name_et)
    private EditText nameEt;

    @ViewInject(com.velnorel.base.R.id.captcha_retry_btn)
    private TextView reqCaptchaBtn;

    /**
     * The live countdown, if any. It is replaced on each successful code request and cancelled in
     * onDestroy.
     */
    private CustomTimer curstomTimer;

    public static void enterActivity(Context context, long fundId, String fundName) {
        Intent intent = new Intent(context, FundAppointmentActivity.class);
        // The extra keys must match the ones initStatus reads.
        intent.putExtra("extra_fund_id", fundId);
        intent.putExtra("extra_fund_name", fundName);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return cc.quanhai2.jiuzhou.R.layout.activity_fund_appointment;
    }

    @Override
    protected boolean initStatus() {
        fundId = getIntent().getLongExtra("extra_fund_id", 0);
        fundName = getIntent().getStringExtra("extra_fund_name");
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("基金预约");
        if (!TextUtils.isEmpty(fundName)) {
            toolbar.setExtendsSubTitle(fundName);
        }
        // Item id 1 is the value the click listener below checks.
        toolbar.addTextMenuItem(0, 1, 1, "预约");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    if (checkParams()) {
                        applyFund();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        reqCaptchaBtn.setOnClickListener(this);
        fundAgreementTv.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Fills every @ViewInject field; none of them may be touched before this call.
        ViewUtils.inject(this);
        String phone = UserPrefManager.getStringValue(this, "pref_phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }

        // Stored time is 0 when no countdown is pending, which makes the gap far above 60 s and
        // skips the timer.
        long oldTime = UserPrefManager.getLongValue(this,
                "request_captcha_time");
        long nowTime = System.currentTimeMillis();
        if (nowTime - oldTime < 60000L) {
            // Resumes only the remaining part of the window. A code asked for 10 000 ms ago gives
            // a 50 000 ms countdown.
            curstomTimer = new CustomTimer(60000L - (nowTime - oldTime), 1000);
            curstomTimer.start();
            curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                @Override
                public void timeFinish() {
                    reqCaptchaBtn.setEnabled(true);
                    reqCaptchaBtn.setText("重发");
                    //重置状态
                    UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                }

                @Override
                public void timeFlow(long hour, long minute, long second, long totalSecond) {
                    // totalSecond is the number of seconds left, shown on the button every 1000 ms
                    // tick.
                    reqCaptchaBtn.setText(String.format("重发(%d)", totalSecond));
                }
            });
            reqCaptchaBtn.setEnabled(false);
        }
    }

    /**
     * Checks run in order: agreement box, phone, code, an empty name, then a name length over 20
     * by StringUtils.cLength. The first failure stops the checks and the result stays false. A
     * failed phone or code check shows no message from this method.
     */
    private boolean checkParams() {
        boolean canAppointment = false;
        phone = phoneEt.getText().toString().trim();
        vCode = captchaEt.getText().toString().trim();
        userName = nameEt.getText().toString().trim();

        if (!agreementCheckBox.isChecked()) {
            //未阅读基金规则
            ToastUtils.showMsgByShort(this, "请先阅读《私募投资基金监督管理暂行办法》");
        } else {
            if (!InputMsgCheckManager.checkPhoneNum(this, phone)) {

            } else if (!InputMsgCheckManager.checkVerificationCode(this, vCode)) {

            } else {
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showMsgByShort(this, "请填写真实姓名");
                } else {
                    if (StringUtils.cLength(userName) > 20.0F) {
                        ToastUtils.showMsgByShort(this, "姓名太长，请重新输入");
                    } else {
                        canAppointment = true;
                    }
                }
            }
        }

        return canAppointment;
    }

    private void applyFund() {
        // The loading dialog is replaced by the success, fail or network-error state in the
        // callbacks.
        tipDialog.showLoadingDialog("预约中..");
        YbqApiClient.applyFund(this, phone, vCode, userName, fundId, new ResponseListener<DataResponse<Response>>() {
            @Override
            protected void onSuccess(DataResponse<Response> data) {
                if (data.success()) {
                    tipDialog.showSuccess("预约成功");
                    // Sent on the local broadcast manager only, for receivers in this app
                    // listening for "action_fund_order_success".
                    Intent intent = new Intent("action_fund_order_success");
                    localBroadcast.sendBroadcast(intent);
                    ActivityDelayActionUtils.delayFinish(mActivity);
                } else {
                    tipDialog.showFail(data.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    private void getCaptcha() {
        // Reads the phone into a local, so the field used by applyFund is left unchanged.
        String phone = phoneEt.getText().toString().trim();
        if (!InputMsgCheckManager.checkPhoneNum(this, phone)) {

        } else {
            // Disabled before the request to block repeated taps. It is enabled again on a server
            // error or a network failure; on success it stays disabled until the countdown ends.
            reqCaptchaBtn.setEnabled(false);
            UserApiClient.getCaptcha(this, phone, 3, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response data) {
                    if (!data.success()) {
                        ToastUtils.showMsgByShort(mActivity, data.getMsg());
                        reqCaptchaBtn.setEnabled(true);
                    } else {
                        // Saving the request time is what lets initView resume the countdown after
                        // the screen is reopened.
                        UserPrefManager.saveLongInfo(mActivity, "request_captcha_time"
                                , System.currentTimeMillis());

                        curstomTimer = new CustomTimer(60000L, 1000);
                        curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                            @Override
                            public void timeFinish() {
                                reqCaptchaBtn.setEnabled(true);
                                reqCaptchaBtn.setText("重发");
                                //重置状态
                                UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                            }

                            @Override
                            public void timeFlow(long hour, long minute, long second, long totalSecond) {
                                reqCaptchaBtn.setText(String.format("重发(%d)", totalSecond));
                            }
                        });
                        curstomTimer.start();
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    reqCaptchaBtn.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.velnorel.base.R.id.captcha_retry_btn://验证码
                getCaptcha();
                break;
            case cc.quanhai2.jiuzhou.R.id.fund_agreement://服务协议
                // Opens the agreement page in the in-app browser, with the link text as its title.
                CommonBrowserActivity.enterActivity(this, 0, fundAgreementTv.getText().toString(), String.format("http://www.fund-portal.example/frontend/static/article/%d", 169));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks from updating the button after the screen is destroyed.
        if (curstomTimer != null) {
            curstomTimer.cancel();
            curstomTimer = null;
        }
        super.onDestroy();
    }
}
