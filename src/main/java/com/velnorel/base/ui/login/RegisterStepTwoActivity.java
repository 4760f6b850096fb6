/*
 * Second step of the three phone flows: the user enters the SMS code and a password for the phone
 * and type passed in by RegisterStepOneActivity. On opening, the screen either resumes a 60-second
 * resend countdown from the time stored under the shared "request_captcha_time" preference, or
 * requests a new code after 800 ms. The "下一步" item validates both inputs and dispatches by type.
 * Registration checks the code and hands a RegisterRequest to FillUserInfoActivity. Reset saves
 * the returned login data, and binding stores the phone. Those last two broadcast their event and
 * a finish tag before closing.
 */
package com.velnorel.base.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.CustomTimer;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.RegisterRequest;

/**
 * 验证手机页面：填写验证码和密码
 *
 */
public class RegisterStepTwoActivity extends SwipeBackActivity {

    /**
     * These values equal RegisterStepOneActivity's constants, so the type received through
     * extra_type keeps its meaning.
     */
    public static final int TYPE_REGISTER = 10000;// 注册流程
    
    public static final int TYPE_RESET_PWD = 10001;// 找回密码流程
    
    public static final int TYPE_BIND_PHONE = 10002;// 绑定手机流程

    /**
     * Serves as both the countdown label and the resend button. Keeping it disabled blocks new
     * requests while a countdown or request is running.
     */
    private TextView reqCaptchaBtn;// 请求验证码

    private EditText captchaEt, loginPwdEt;

    private MenuItem nextBtn;
    
    private String phone;
    
    private int currentType;

    /**
     * Assigned in initView or after each successful code request, and onDestroy cancels whichever
     * instance is held at that time.
     */
    private CustomTimer curstomTimer;
    
    /**
     * Used only to delay the first automatic request; a resend click clears its pending callbacks.
     */
    private Handler mHandler = new Handler();

    public static void enterActivity(Context context, String phone, int currentType) {
        Intent it = new Intent(context, RegisterStepTwoActivity.class);
        it.putExtra("extra_phone", phone);
        it.putExtra("extra_type", currentType);
        ActivityStartMananger.startActivity(context, it);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "app_activity_register_step_two");
    }

    @Override
    protected boolean initStatus() {
        currentType = getIntent().getIntExtra("extra_type", TYPE_REGISTER);
        phone = getIntent().getStringExtra("extra_phone");
        return true;
    }

    @Override
    protected void initView() {
        TextView phoneTv = (TextView) findViewByIdInLibrary("register_phone");
        captchaEt = (EditText) findViewByIdInLibrary("captcha_et");
        loginPwdEt = (EditText) findViewByIdInLibrary("pwd_et");
        reqCaptchaBtn = (TextView) findViewByIdInLibrary("captcha_retry_btn");

        phoneTv.setText(String.format("验证码已发送到手机号码%s", phone));
        // The stored time is written in milliseconds on each successful request and reset to 0
        // when a countdown ends. A stored 0 makes the difference at least 60000, so a fresh
        // request is sent.
        long oldTime = UserPrefManager.getLongValue(this, "request_captcha_time");
        long nowTime = System.currentTimeMillis();
        // 上次请求验证码不足60秒时继续倒计时，否则自动请求验证码
        if (nowTime - oldTime < 60000L) {
            // Runs only for the remaining time. For example, a request made 15000 ms ago gives
            // 60000 - 15000 = 45000 ms, ticking every 1000 ms.
            curstomTimer = new CustomTimer(60000L - (nowTime - oldTime), 1000L);
            curstomTimer.start();
            curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {

                @Override
                public void timeFlow(long hour, long minute, long second, long totalSecond) {
                    reqCaptchaBtn.setText(String.format("重发(%d)", totalSecond));
                }

                @Override
                public void timeFinish() {
                    reqCaptchaBtn.setEnabled(true);
                    reqCaptchaBtn.setText("重发");
                    // Clearing the stored time lets the next visit request a code right away.
                    UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                }
            });
            reqCaptchaBtn.setEnabled(false);
        }else {
            // The automatic request is posted 800 ms later instead of being sent inline. A resend
            // click before then cancels it.
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    getCaptcha();
                }
            }, 800);
        }
    }

    @Override
    protected void initEvent() {
        reqCaptchaBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (curstomTimer != null) {
            curstomTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initNavigationBar() {
        getToolbar().setExtendsTitle("验证手机");
        createBackView();

        MenuItem menuItem = getToolbar().addTextMenuItem(Menu.NONE, 1, 1, "下一步");
        nextBtn = menuItem;
        nextBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The code is checked first, then the password, and a failing check stops there.
                // Returning false leaves the click unconsumed.
                if (item.getItemId() == 1) {
                    final String captcha = captchaEt.getText().toString();
                    if(InputMsgCheckManager.checkVerificationCode(mActivity, captcha)) {
                        final String pwd = loginPwdEt.getText().toString();
                        if(InputMsgCheckManager.checkPassWd(mActivity, pwd)) {
                            hideKeyBoard();
                            if(currentType == TYPE_REGISTER) {
                                checkCaptcha(captcha, pwd);
                            }else if(currentType == TYPE_RESET_PWD) {
                                resetPwd(captcha, pwd);
                            }else if(currentType == TYPE_BIND_PHONE) {
                                bindPhone(captcha, pwd);
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        if("action_finish_activity".equals(intent.getAction())) {
            String tag = intent.getStringExtra("bundle_finish_tag");
            // Only the registration tag closes this screen. The reset and bind flows close it
            // themselves through ActivityDelayActionUtils.delayFinish.
            if("tag_finish_for_register".equals(tag)) {
                this.finish();
            }
        }
    }
    
    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_finish_activity");
        return true;
    }
    
    private void checkCaptcha(final String captcha, final String pwd) {
        tipDialog.showLoadingDialog("校验中..");
        // Only validates the code; no account is created here. On success the phone, password and
        // code travel to FillUserInfoActivity in a RegisterRequest.
        UserApiClient.checkCaptcha(this, phone, captcha, new ResponseListener<Response>(){

            @Override
            protected void onSuccess(Response response) {
                if(response.success()) {
                    tipDialog.dismiss();
                    RegisterRequest registerRequest = new RegisterRequest();
                    registerRequest.setIdText(phone);
                    registerRequest.setPassword(pwd);
                    registerRequest.setVCode(captcha);
                    FillUserInfoActivity.enterActivityForPwd(mActivity, registerRequest);
                }else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError e) {
                tipDialog.showNetError();
            }
         });
    }

    @Override
    public void onClick(View v) {
        if (v == reqCaptchaBtn) {
            // Drops the pending automatic request so a manual click does not send a second one.
            mHandler.removeCallbacksAndMessages(null);
            getCaptcha();
        }
    }
    
    private void getCaptcha() {
        // An empty phone sends nothing and leaves the button as it was.
        if (!TextUtils.isEmpty(phone)) {
            reqCaptchaBtn.setEnabled(false);
            
            // Maps the flow to a code type: binding gives 2 and reset gives 1. TYPE_REGISTER
            // (10000) matches none of the comparisons, so it keeps the initial 0.
            int codeType = 0;
            if(currentType == 0) {
                codeType = 0;
            }else if(currentType == TYPE_BIND_PHONE) {
                codeType = 2;
            }else if(currentType == TYPE_RESET_PWD) {
                codeType = 1;
            }
            
            UserApiClient.getCaptcha(this, phone, codeType, new ResponseListener<Response>() {

                @Override
                protected void onSuccess(Response response) {
                    // A rejected request enables the button again at once and starts no countdown.
                    if (!response.success()) {
                        ToastUtils.showMsgByShort(mActivity, response.getMsg());
                        reqCaptchaBtn.setEnabled(true);
                    }else {
                        // Recording the time lets a reopened screen resume the countdown instead
                        // of requesting again.
                        UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", System.currentTimeMillis());
                        curstomTimer = new CustomTimer(60000L, 1000L);
                        curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                            
                            @Override
                            public void timeFlow(long hour, long minute, long second, long totalSecond) {
                                reqCaptchaBtn.setText(String.format("重发(%d)", totalSecond));
                            }
                            
                            @Override
                            public void timeFinish() {
                                reqCaptchaBtn.setEnabled(true);
                                reqCaptchaBtn.setText("重发");
                                UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                            }
                        });
                        curstomTimer.start();
                    }
                }

                @Override
                protected void onFail(VolleyError e) {
                    // A network failure also enables the button again, with no countdown.
                    reqCaptchaBtn.setEnabled(true);
                }
            });
        }
    }
    
    private void resetPwd(final String captcha, final String pwd) {
        tipDialog.showLoadingDialog("重置中..");
        UserApiClient.resetPassword(this, phone, captcha, pwd, new ResponseListener<DataResponse<LoginResult>>() {

            @Override
            protected void onSuccess(DataResponse<LoginResult> response) {
                if(response.success()) {
                    // Counts as a reset only when the data, its BizUser and that user are all
                    // present. Otherwise the screen shows "重置失败" and saves nothing.
                    if(response.getData() != null && response.getData().getBizUser() != null && response.getData().getBizUser().getUser() != null) {
                        BizUser bizUser = response.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();
                        boolean signInable = false;
                        // A null signInable is stored as false.
                        if(bizUser.getSignInable() != null) {
                            signInable = bizUser.getSignInable();
                        }
                        UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", signInable);
                        // The token and user are saved before "action_login_success" is broadcast,
                        // so the stored login data is already in place when the broadcast is sent.
                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());
                        localBroadcast.sendBroadcast(new Intent("action_login_success"));
                        // This tag makes RegisterStepOneActivity finish. This screen's own
                        // doReceiver ignores it, so delayFinish closes this screen.
                        Intent intent = new Intent("action_finish_activity");
                        intent.putExtra("bundle_finish_tag", "tag_finish_for_reset_pwd");
                        localBroadcast.sendBroadcast(intent);
                        tipDialog.showSuccess("重置成功");
                        ActivityDelayActionUtils.delayFinish(mActivity);
                    }else {
                        tipDialog.showFail("重置失败");
                    }
                }else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError e) {
                tipDialog.showNetError();
            }
        });
    }

    private void bindPhone(final String captcha, final String pwd) {
        tipDialog.showLoadingDialog("绑定中..");
        // The password entered here is sent along with the phone and the code.
        UserApiClient.bindPhone(this, phone, captcha, pwd, new ResponseListener<Response>() {

            @Override
            protected void onSuccess(Response response) {
                if(response.success()) {
                    // Stores the newly bound phone locally before announcing the bind and closing
                    // step one with the bind tag.
                    UserPrefManager.saveStringInfo(mActivity, "pref_phone", phone);
                    localBroadcast.sendBroadcast(new Intent("action_bind_phone"));
                    Intent intent = new Intent("action_finish_activity");
                    intent.putExtra("bundle_finish_tag", "tag_finish_for_bind_phone");
                    localBroadcast.sendBroadcast(intent);
                    tipDialog.showSuccess("绑定成功");
                    ActivityDelayActionUtils.delayFinish(mActivity);
                }else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError e) {
                tipDialog.showNetError();
            }
        });
    }
}
