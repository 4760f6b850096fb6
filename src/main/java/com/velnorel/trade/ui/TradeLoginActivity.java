/*
 * Collects an account and password for the exchange passed in the intent and submits them through
 * TradeApiClient.tradeLogin. initStatus finishes at once when the exchange extra is missing,
 * because the title, the prefill and the login request all read it. The account field is prefilled
 * from TradePrefManager under the exchange id, and each login attempt saves the typed account or
 * clears it, depending on the remember box. On success it records the current exchange, the user
 * info and the exchange in TradeLoginUtils, broadcasts the login-success action, posts a sticky
 * TradeExchangeEvent and closes after a delay; TYPE_COMMON entries broadcast a cancel action when
 * the user backs out.
 */
package com.velnorel.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.trade.R;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.trade.common.vo.CheckUserPasswdVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易登录
 *
 */
public class TradeLoginActivity extends SwipeBackActivity {

    /**
     * TYPE_COMMON is also the default when the extra is absent.
     */
    public static final int TYPE_COMMON = 1; // 普通
    public static final int TYPE_FORM_EXCHANGE_LIST = 2; // 从交易所列表进入

    /**
     * Decides whether leaving the screen sends the cancel broadcast.
     */
    private int type;
    /**
     * Read with getSerializableExtra, so the caller must pass a serializable Exchange under
     * "extra_exchange".
     */
    private Exchange exchange;

    @ViewInject("account_et")
    private EditText mAccountEt;

    @ViewInject("pwd_et")
    private EditText mPwdEt;

    @ViewInject("captcha_et")
    private EditText mCaptchaEt;

    @ViewInject("captcha_et")
    private EditText captchaEt;

    @ViewInject(value = "captcha_iv")
    private ImageView captchaIv;

    @ViewInject("agreement_checkBox")
    private CheckBox mAgreementCheckBox;

    @ViewInject("trade_agreement")
    private TextView mAgreementTv;

    @ViewInject("remember_account_checkBox")
    private CheckBox mRemAccountCheckBox;

    @ViewInject("find_pwd_btn")
    private View mFindPwdBtn;

    @ViewInject("login_btn")
    private View mLoginBtn;

    @ViewInject("new_account_btn")
    private View newAccountBtn;

    public static void enterActivity(Context context, Exchange exchange, int type) {
        Intent intent = new Intent(context, TradeLoginActivity.class);
        intent.putExtra("extra_exchange", exchange);
        intent.putExtra("extra_type", type);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * Same extras as enterActivity, but started for a result under requestCode.
     */
    public static void enterActivityForResult(Activity mActivity, Exchange exchange, int type, int requestCode) {
        Intent intent = new Intent(mActivity, TradeLoginActivity.class);
        intent.putExtra("extra_exchange", exchange);
        intent.putExtra("extra_type", type);
        ActivityStartMananger.startActivityForResult(mActivity, intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_trade_login;
    }

    @Override
    protected boolean initStatus() {
        type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
        exchange = (Exchange) getIntent().getSerializableExtra("extra_exchange");
        if (exchange == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setNavigationIcon(R.drawable.app_titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only TYPE_COMMON broadcasts the cancel action; TYPE_FORM_EXCHANGE_LIST closes
                // without it. onBackPressed mirrors this for the back key.
                if (type == TYPE_COMMON) {
                    localBroadcast.sendBroadcast(new Intent("action_trade_login_cancel"));
                }
                finish();
            }
        });
        toolbar.setExtendsTitle(exchange.getShortName());
    }

    @Override
    public void onBackPressed() {
        if (type == TYPE_COMMON) {
            localBroadcast.sendBroadcast(new Intent("action_trade_login_cancel"));
        }
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this);

        // The exchange id string goes through IntegerUtils.parseToInt, the same conversion used
        // when saving, so the read and write keys match.
        String account = TradePrefManager.getTradeAccount(this, IntegerUtils.parseToInt(exchange.getExchangeId()));
        if (!TextUtils.isEmpty(account)) {
            mAccountEt.setText(account);
        }
    }

    @Override
    protected void initEvent() {
        // All four views share this activity as listener, and onClick tells them apart by
        // identity.
        mFindPwdBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        newAccountBtn.setOnClickListener(this);
        mAgreementTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 找回密码按钮点击时不做处理
        if (v != mFindPwdBtn) {
            // The find-password button still has a listener, but the outer check skips it, so
            // tapping it does nothing.
            if (v == mLoginBtn) {
                login();
            } else if (v == newAccountBtn) {
                UmengEvent.s(this, "click_trade_login_new_account_270");
                // Opens the exchange's account-opening page from getTradeSpare2 in the in-app
                // browser.
                CommonBrowserActivity.enterActivity(this, 0, "在线开户", exchange.getTradeSpare2());
            } else if (v == mAgreementTv) {
                UmengEvent.s(this, "click_trade_login_agreement_270");
                // The agreement page address is built by formatting a fixed article number into a
                // fixed address.
                CommonBrowserActivity.enterActivity(this, 0, "交易服务协议", String.format("http://www.tradeapp.example/frontend/static/article/%d", 223));
            }
        }
    }

    private void login() {
        String account = mAccountEt.getText().toString().trim();
        // The remember preference is applied before validation, so even an empty or failing
        // attempt updates the saved account. Unchecked stores an empty string, which initView
        // treats as nothing to prefill.
        if (mRemAccountCheckBox.isChecked()) {
            // 记住账号
            TradePrefManager.saveTradeAccount(this, IntegerUtils.parseToInt(exchange.getExchangeId()), account);
        } else {
            TradePrefManager.saveTradeAccount(this, IntegerUtils.parseToInt(exchange.getExchangeId()), "");
        }
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String pwd = mPwdEt.getText().toString().trim();
        if (checkParams(account, pwd)) {
            // The loading dialog is replaced by the success, failure or network-error message from
            // the callbacks below.
            tipDialog.showLoadingDialog("登录中..");
            TradeApiClient.tradeLogin(this, exchange, account, pwd, new TradeResponseListener<DataResponse<CheckUserPasswdVo>>
                    (this) {
                @Override
                protected void onSuccess(DataResponse<CheckUserPasswdVo> response) {
                    super.onSuccess(response);
                    if (response.success()) {
                        tipDialog.showSuccess("登录成功");
                        // The current id, the user info and the exchange are all stored under the
                        // same parsed exchange id.
                        TradeLoginUtils.getInstance().saveCurrentExchangeId(IntegerUtils.parseToInt(exchange.getExchangeId()));
                        TradeLoginUtils.getInstance().saveUserInfoMap(IntegerUtils.parseToInt(exchange.getExchangeId()), response
                                .getData());
                        TradeLoginUtils.getInstance().saveExchangeMap(IntegerUtils.parseToInt(exchange.getExchangeId()), exchange);
                        // TradeExchangeListActivity listens for this action when opened with a
                        // non-common type, and finishes or opens the main screen.
                        localBroadcast.sendBroadcast(new Intent("action_trade_login_success"));
                        // 发送交易登录状态改变事件
                        EventBus.getDefault().postSticky(new TradeExchangeEvent(exchange));
                        // 延时关闭当前
                        ActivityDelayActionUtils.delayFinish(mActivity);
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    // Any request failure shows one generic network error; the account preference
                    // has already been written by then.
                    tipDialog.showNetError();
                }
            });
        }
    }

    /**
     * The account is checked first, so at most one toast appears: with both fields empty, only
     * "请填写账号" is shown.
     */
    private boolean checkParams(String account, String pwd) {
        boolean pass = true;
        if (TextUtils.isEmpty(account)) {
            pass = false;
            ToastUtils.showMsgByShort(mActivity, "请填写账号");
        } else if (TextUtils.isEmpty(pwd)) {
            pass = false;
            ToastUtils.showMsgByShort(mActivity, "请填写密码");
        }
        return pass;
    }
}
