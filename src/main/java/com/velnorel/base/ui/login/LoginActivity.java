/*
 * Shows a login screen that signs the user in by phone number and password, or through WeChat, QQ
 * or Sina Weibo using the Umeng social SDK. The BaseActivity hooks read the exit animation from
 * the intent, bind views by resource name, attach listeners and register the social handlers, and
 * onClick then routes each button to its flow. Each third-party flow authorizes, fetches the
 * profile, maps sex to M, F or U and hands the result to loginThirdParty. Both server paths save
 * the token, user and follow lists to preferences, broadcast action_login_success and finish after
 * a delay; leaving by back or the toolbar broadcasts action_login_cancel instead.
 */
package com.velnorel.base.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.velnorel.base.R;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.LinearLayoutFitSysWin;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;

import java.util.Map;

/**
 * Uses the fields localBroadcast, toolbar, tipDialog and mActivity from BaseActivity, and is
 * itself the click listener for every button bound in initEvent.
 */
public class LoginActivity extends BaseActivity {

    private TextView resetPwdBtn;
    private LinearLayoutFitSysWin mInputViewFitSysWindowLayout;

    private EditText mPhoneET;
    private EditText mPwdET;
    private View mLoginBtn;
    private View qqBtn;
    private View wechatBtn;
    private View sinaBtn;

    /**
     * Created in initData and null until then, which is why onActivityResult checks it before use.
     */
    private UMSocialService mController;
    /**
     * Progress dialog shared by the three OAuth flows and by loginThirdParty, whose onFinish
     * dismisses it; the password login uses tipDialog instead.
     */
    private ProgressDialog pDialog;
    /**
     * Defers the keyboard scroll to a later pass of the main thread's message queue.
     */
    private Handler mHandler = new Handler();
    private ScrollView mScrollView;
    private View inputViewDivider;
    /**
     * phone is refreshed from the input field on every press of the login button.
     */
    private String phone, openId, userName;
    /**
     * Kept as a field because onClick asks this handler whether the WeChat client is installed.
     */
    private UMWXHandler wxHandler;
    private UMWXHandler wxCircleHandler;
    /**
     * Set to true when a QQ or Sina login starts and set back to false when authorization fails or
     * is cancelled.
     */
    private boolean isLogin;
    /**
     * 结束动画类型
     */
    public static final String FINISH_TYPE = "finish_type";

    /**
     * 0 leaves the default exit transition in place; 100, 101 and 102 each choose a custom exit
     * animation in finish.
     */
    private int finishAnimType;

    /**
     * Starts the screen without FINISH_TYPE, so finishAnimType stays 0 and the default exit
     * transition is used.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        // The cancel broadcast goes out before the activity closes, so listeners learn the login
        // was abandoned; the toolbar back button sends the same action.
        localBroadcast.sendBroadcast(new Intent("action_login_cancel"));
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition has to be overridden right after super.finish() to take effect. For
        // example, FINISH_TYPE 100 slides this screen out at the bottom while the screen below
        // plays app_anim_remain.
        if (finishAnimType == 100) {
            overridePendingTransition(ResourceIdUtils.getAnimId(this, "app_anim_remain"), ResourceIdUtils.getAnimId(this, "app_slide_out_bottom"));
        } else if (finishAnimType == 102) {
            overridePendingTransition(ResourceIdUtils.getAnimId(this, "app_anim_remain"), ResourceIdUtils.getAnimId(this, "app_anim_fade_out"));
        } else if (finishAnimType == 101) {
            overridePendingTransition(ResourceIdUtils.getAnimId(this, "app_anim_remain"), ResourceIdUtils.getAnimId(this, "app_slide_right_out"));
        }
    }

    @Override
    protected int getLayoutId() {
        // Layouts, strings and animations are found by name through ResourceIdUtils rather than
        // through R constants.
        return ResourceIdUtils.getLayoutId(this, "app_activity_login");
    }

    @Override
    protected boolean initStatus() {
        // A missing extra gives 0, which matches no branch in finish.
        finishAnimType= getIntent().getIntExtra(FINISH_TYPE,0);
        return true;
    }

    @Override
    protected void initView() {

        mScrollView = (ScrollView) findViewByIdInLibrary("container_scrollView");

        mPhoneET = (EditText) findViewByIdInLibrary("phone_et");
        mPwdET = (EditText) findViewByIdInLibrary("pwd_et");
        mLoginBtn = findViewByIdInLibrary("login_btn");

        qqBtn = findViewByIdInLibrary("qq_btn");
        wechatBtn = findViewByIdInLibrary("wechat_btn");
        sinaBtn = findViewByIdInLibrary("sina_btn");

        resetPwdBtn = (TextView) findViewByIdInLibrary("reset_pwd_btn");
        inputViewDivider = findViewByIdInLibrary("input_view_divider");

        mInputViewFitSysWindowLayout= (LinearLayoutFitSysWin) findViewByIdInLibrary("input_view_fit_sys_window_layout");
        pDialog = new ProgressDialog(this);
        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on
        // afterwards.
        resetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        resetPwdBtn.getPaint().setAntiAlias(true);// 抗锯齿

    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "base_app_name")));
        toolbar.setNavigationIcon(R.drawable.app_titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送登录取消广播
                localBroadcast.sendBroadcast(new Intent("action_login_cancel"));
                finish();
            }
        });
        // Item id 1 is the "注册" (register) entry; the listener below compares against the same id.
        toolbar.addTextMenuItem(Menu.NONE, 1, 1, "注册");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {

                    // Request code 10000 opens the register flow; the reset-password button opens
                    // the same activity with 10001. Returning false leaves the click unconsumed.
                    RegisterStepOneActivity.enterActivity(mActivity, 10000);
                }
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        qqBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        resetPwdBtn.setOnClickListener(this);

        // When the keyboard appears, the form scrolls so the divider above the inputs reaches the
        // top of the view. The scroll is posted to the handler so it runs after the resize has
        // been handled. When the keyboard hides, the form returns to the top.
        mInputViewFitSysWindowLayout.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean show) {
                if (show) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, inputViewDivider.getTop());
                        }
                    });
                } else {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Registers the social handlers that the three OAuth flows and onActivityResult depend on.
        initUmengShareSdk();
    }

    private void initUmengShareSdk() {
        mController = UMServiceFactory.getUMSocialService(
                "com.umeng.share", RequestType.SOCIAL);
        // Two WeChat handlers are registered: one for chats and one that setToCircle marks for
        // moments. Token refresh is turned off on the chat handler.
        wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
        wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        // Registering the Sina SSO handler on the config lets onActivityResult find it by request
        // code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Turns off the SDK's own toasts; every outcome gets a ToastUtils message here instead.
        mController.getConfig().closeToast();
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only action_finish_activity carrying one of the three tags from the bind-phone, register
        // or reset-password flows closes this screen; any other tag is ignored.
        if ("action_finish_activity".equals(intent.getAction())) {
            if ("tag_finish_for_bind_phone".equals(intent.getStringExtra("bundle_finish_tag"))
                    || "tag_finish_for_register".equals(intent.getStringExtra("bundle_finish_tag"))
                    || "tag_finish_for_reset_pwd".equals(intent.getStringExtra("bundle_finish_tag"))) {
                finish();
            }
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_finish_activity");
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO logins return through onActivityResult. getSsoHandler picks the handler registered
        // for this request code; null means the result did not come from an SSO login and is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (mController != null) {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Unlike the QQ and Sina flows, the dialog here can be cancelled, and it is shown only while
     * the activity is not finishing.
     */
    private void doOauthVerifyForWeiXin() {
        mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                isLogin = false;
                pDialog.dismiss();
                ToastUtils.showMsgByShort(mActivity,
                        "授权出错,错误码："
                                + e.getErrorCode() + ",请重试");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {

                // Authorization counts only when the bundle holds a non-empty access_token. The
                // tokens and openid are copied into finals so the nested profile listener can use
                // them.
                if (value != null && !TextUtils.isEmpty(value.getString("access_token"))) {
                    final String accessToken = value.getString("access_token");
                    final String refreshToken = value.getString("refresh_token");
                    final String unionId = value.getString("unionid");
                    final String openid = value.getString("openid");

                    // 获取相关授权信息
                    mController.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {
                            // The dialog is closed as soon as profile data arrives;
                            // loginThirdParty's onFinish dismisses it again.
                            pDialog.dismiss();
                            if (status == 200 && info != null) {

                                // String.valueOf turns a missing key into the text "null", so a
                                // missing nickname or avatar is sent as that string.
                                String sex = String.valueOf(info.get("sex"));
                                String nickname = String.valueOf(info.get("nickname"));
                                String headimgurl = String.valueOf(info.get("headimgurl"));

                                // WeChat sex "1" maps to M and "2" to F. Anything else, including
                                // "null", maps to U.
                                if ("1".equals(sex)) {
                                    sex = "M";
                                } else if ("2".equals(sex)) {
                                    sex = "F";
                                } else {
                                    sex = "U";
                                }
                                // WeChat is sent as third-party type 2, QQ as 1 and Sina as 3.
                                loginThirdParty(2,
                                        openid, accessToken, nickname, headimgurl, sex);
                            } else {
                                ToastUtils.showMsgByShort(mActivity,
                                        "授权失败，请稍后重试");
                            }
                        }
                    });


                } else {
                    pDialog.dismiss();
                    ToastUtils.showMsgByShort(mActivity,
                            "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                isLogin = false;
                ToastUtils.showMsgByShort(mActivity,
                        "授权被取消");
                pDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

                pDialog.setMessage("正在连接微信...");
                pDialog.setCancelable(true);
                if (!isFinishing()) {
                    pDialog.show();
                }
            }
        });
    }

    private void doOauthVerifyForSina() {
        mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                isLogin = false;
                pDialog.dismiss();
                ToastUtils.showMsgByShort(mActivity,
                        "授权出错,错误码："
                                + e.getErrorCode());
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // Sina's uid serves as the open id, and the access token is read later from the
                // profile map, not from this bundle.
                String uid = value != null ? value.getString("uid") : null;

                if (value != null && !TextUtils.isEmpty(uid)) {
                    // 获取相关授权信息
                    mController.getPlatformInfo(mActivity, SHARE_MEDIA.SINA,
                            new SocializeListeners.UMDataListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int status,
                                                       Map<String, Object> info) {
                                    pDialog.dismiss();
                                    if (status == 200 && info != null) {
                                        String access_token = String.valueOf(info.get("access_token"));
                                        String sex = String.valueOf(info.get("gender"));
                                        String userName = String.valueOf(info
                                                .get("screen_name"));
                                        String headimg = String.valueOf(info
                                                .get("profile_image_url"));
                                        // Sina's gender differs from WeChat's: "1" becomes M and
                                        // "0" becomes F, so a "2" here falls through to U.
                                        if ("1".equals(sex)) {
                                            sex = "M";
                                        } else if ("0".equals(sex)) {
                                            sex = "F";
                                        } else {
                                            sex = "U";
                                        }
                                        loginThirdParty(3,
                                                uid, access_token, userName, headimg, sex);
                                    } else {
                                        ToastUtils.showMsgByShort(mActivity,
                                                "授权失败，请稍后重试");
                                    }
                                }
                            });
                } else {
                    pDialog.dismiss();
                    ToastUtils.showMsgByShort(mActivity,
                            "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                isLogin = false;
                ToastUtils.showMsgByShort(mActivity,
                        "授权被取消");
                pDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                pDialog.setMessage("正在连接新浪微博...");
                // The dialog cannot be cancelled, so it stays until a callback dismisses it.
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });
    }

    private void doOauthVerifyForQQ() {
        mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                isLogin = false;
                pDialog.dismiss();
                // Clears the stored QQ authorization, so the next attempt authorizes from scratch;
                // the listener ignores the result.
                mController.deleteOauth(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int i, SocializeEntity socializeEntity) {

                    }
                });
                ToastUtils.showMsgByShort(mActivity,
                        "授权出错,错误码："
                                + e.getErrorCode() + ",请重试");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The check uses uid, but openid is what is sent to the server. Both values go
                // through String.valueOf, so a missing one becomes "null".
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    final String access_token = String.valueOf(value.get("access_token"));
                    final String openId = String.valueOf(value.get("openid"));
                    // 获取相关授权信息
                    mController.getPlatformInfo(mActivity, SHARE_MEDIA.QQ,
                            new SocializeListeners.UMDataListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(int status,
                                                       Map<String, Object> info) {
                                    // The dialog stays open on success and is closed by
                                    // loginThirdParty's onFinish; only the failure branch
                                    // dismisses it here.
                                    if (status == 200 && info != null) {
                                        String userName = String.valueOf(info
                                                .get("screen_name"));
                                        String headimg = String.valueOf(info
                                                .get("profile_image_url"));
                                        String sex = String.valueOf(info.get("gender"));
                                        // QQ reports gender as the characters 男 (male) and 女
                                        // (female). Any other value, including "null", maps to U.
                                        if ("男".equals(sex)) {
                                            sex = "M";
                                        } else if ("女".equals(sex)) {
                                            sex = "F";
                                        } else {
                                            sex = "U";
                                        }
                                        loginThirdParty(1,
                                                openId, access_token, userName, headimg, sex);
                                    } else {
                                        pDialog.dismiss();
                                        ToastUtils.showMsgByShort(mActivity,
                                                "授权失败，请稍后重试");
                                    }
                                }
                            });
                } else {
                    pDialog.dismiss();
                    ToastUtils.showMsgByShort(mActivity,
                            "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                isLogin = false;
                ToastUtils.showMsgByShort(mActivity,
                        "授权被取消");
                pDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                pDialog.setMessage("正在连接QQ...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });
    }

    /**
     * 三方登录
     */
    public void loginThirdParty(int thirdPartyType, String openId, String acToken, String userName,
                                String avatarUrl, String sex) {
        // Declared final so the same request can be passed to FillUserInfoActivity when the server
        // replies with code 10.
        final ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
        request.setThirdPartyType(thirdPartyType);
        request.setOpenId(openId);
        request.setAcToken(acToken);
        request.setUserName(userName);
        request.setAvatarUrl(avatarUrl);
        request.setSex(sex);
        UserApiClient.loginThirdParty(this, request, new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            public void onSuccess(DataResponse<LoginResult> response) {
                if (response.success()) {
                    // The data, the BizUser and its user must all be non-null before anything is
                    // saved; otherwise only the failure dialog shows.
                    if (response.getData() != null && response.getData().getBizUser() != null && response.getData().getBizUser().getUser() != null) {
                        BizUser bizUser = response.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();
                        boolean isSignInAble = false;//是否可以签到
                        // getSignInable can return null, which is stored as false.
                        if (bizUser.getSignInable() != null) {
                            isSignInAble = bizUser.getSignInable();
                        }
                        UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", isSignInAble);
                        // Saves the session token together with the user's rong token.
                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        UserPrefManager.saveStringInfo(mActivity, "pref_exchange_ids", bizUser.getExchangeFollows());
                        UserPrefManager.saveStringInfo(mActivity, "pref_market_ids", bizUser.getMarketFollows());
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());
                        // Tells other screens that a user is now signed in.
                        LocalBroadcastManager.getInstance(mActivity).
                                sendBroadcast(new Intent("action_login_success"));

                        LoginActivity.this.tipDialog.showSingleDialog("登录成功", ResourceIdUtils.getDrawableId(mActivity, "app_tips_dialog_success_icon"));
                        // delayFinish leaves time for the success dialog to appear before the
                        // screen closes.
                        ActivityDelayActionUtils.delayFinish(mActivity);
                        return;
                    } else {
                        tipDialog.showFail("登录失败");
                    }
                } else if (response.getCode() == 10) {
                    // 三方账号尚未注册，进入补充资料页
                    FillUserInfoActivity.enterActivityForThirdParty(mActivity, request);
                } else {
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // Shows the Volley error message as it is, even when it is empty or null.
                ToastUtils.showMsgByShort(mActivity, error.getMessage());
            }

            @Override
            protected void onFinish() {
                // Dismisses the progress dialog left open by the OAuth flow, whatever the outcome.
                pDialog.dismiss();
            }
        });
    }

    /**
     * Shows its own loading dialog in tipDialog. The user and password go straight to
     * loginWithPwd.
     */
    private void login(String user, String pwd) {
        tipDialog.showLoadingDialog("登录中..");
        RequestParams params = new RequestParams();
        params.put("username", user);
        params.put("password", pwd);
        UserApiClient.loginWithPwd(this, user, pwd, new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            protected void onSuccess(DataResponse<LoginResult> response) {
                // On success, saves the same values and sends the same broadcast as
                // loginThirdParty.
                if (response.success()) {
                    if (response.getData() != null && response.getData().getBizUser() != null
                            && response.getData().getBizUser().getUser() != null) {
                        BizUser bizUser = response.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();
                        boolean isSignInAble = false;//是否可以签到
                        if (bizUser.getSignInable() != null) {
                            isSignInAble = bizUser.getSignInable();
                        }
                        UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", isSignInAble);
                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        UserPrefManager.saveStringInfo(mActivity, "pref_exchange_ids", bizUser.getExchangeFollows());
                        UserPrefManager.saveStringInfo(mActivity, "pref_market_ids", bizUser.getMarketFollows());
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());
                        LocalBroadcastManager.getInstance(mActivity).
                                sendBroadcast(new Intent("action_login_success"));
                        tipDialog.showSuccess("登录成功");
                        ActivityDelayActionUtils.delayFinish(mActivity);
                    } else {
                        LoginActivity.this.tipDialog.showFail("登录失败");
                    }
                } else {
                    // Business failures show the server's message; network failures show a generic
                    // network error instead.
                    LoginActivity.this.tipDialog.showFail(response.getMsg());
                }

            }

            @Override
            protected void onFail(VolleyError error) {
                LoginActivity.this.tipDialog.showNetError();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by comparing each view with the stored reference.
        if (view == qqBtn) {
            //qq登录授权
            isLogin = true;
            doOauthVerifyForQQ();
        } else if (view == sinaBtn) {
            this.isLogin = true;
            doOauthVerifyForSina();
        } else if (view == wechatBtn) {
            //微信登录授权
            if ((wxHandler != null && wxHandler.isClientInstalled())) {
                doOauthVerifyForWeiXin();
            } else {
                ToastUtils.showMsgByShort(mActivity, "请先安装微信");
            }
        } else if (view == mLoginBtn) {
            phone = mPhoneET.getText().toString();
            // The password is read and checked only after the phone number passes, and login runs
            // only when both checks return true.
            if (InputMsgCheckManager.checkPhoneNum(mActivity, phone)) {
                String pwd = mPwdET.getText().toString();
                if (InputMsgCheckManager.checkPassWd(mActivity,pwd)) {
                    login(phone,pwd);
                }
            }
        } else if (view == resetPwdBtn) {
            // Reset password reuses the register flow's first step with request code 10001.
            RegisterStepOneActivity.enterActivity(this, 10001);
        }
    }
}
