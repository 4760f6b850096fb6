/*
 * Lets the user change the trade login password for the current exchange. The confirm button runs
 * checkParams on the three fields, then modifyPwd sends them with the current exchange id. On
 * success it shows a message, waits 300 ms, logs out and starts trade login again for the exchange
 * captured at submit time. If that login succeeds, the screen closes; if it is cancelled, the app
 * returns to the main screen's "main" tab.
 */
package com.velnorel.trade.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

/**
 * 修改密码
 */
public class TradeModifyPwdActivity extends SwipeBackActivity {

    @ViewInject("origin_pwd_et")
    private EditText originPwdEt;
    @ViewInject("new_pwd_et")
    private EditText newPwdEt;
    @ViewInject("repeat_pwd_et")
    private EditText repeatPwdEt;
    @ViewInject("confirm_btn")
    private View confirmBtn;

    /**
     * Used only to delay the logout after a successful change.
     */
    private Handler mHandler = new Handler();

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TradeModifyPwdActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_modify_pwd;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("修改登录密码");
        createBackView();
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initEvent() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent unless all three fields pass.
                if (!checkParams()) {
                    return;
                }
                modifyPwd();
            }
        });
    }

    private void modifyPwd() {
        // Trimmed the same way as in checkParams, so the values sent are the ones that were
        // checked.
        String originPwd = originPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String repeatPwd = repeatPwdEt.getText().toString().trim();

        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        // Captured before the request and the logout, so the new login targets the exchange that
        // was current when the change was submitted.
        final Exchange exchange = TradeLoginUtils.getInstance().getCurrentExchange();

        tipDialog.showLoadingDialog("修改中..");

        TradeApiClient.modifyPwd(this, exchangeId, originPwd, newPwd, repeatPwd,
                new TradeResponseListener<DataResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DataResponse response) {
                        super.onSuccess(response);
                        if (response.success()) {
                            tipDialog.showSuccess("修改密码成功，请重新登录");
                            // The success message stays up for 300 ms before logout and the new
                            // login start.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The old session is ended first, so the next login must use
                                    // the new password.
                                    TradeLoginUtils.getInstance().logout();
                                    // Uses the application context, because this screen finishes
                                    // in both outcomes.
                                    TradeLoginUtils.getInstance().isLoginDirect(AppContext.getAppContext(),
                                            new TradeLoginUtils.OnTradeLoginListener() {
                                                @Override
                                                public void success() {
                                                    finish();
                                                }

                                                @Override
                                                public void cancel
                                                        () {
                                                    // On cancel, CLEAR_TOP brings the main screen back,
                                                    // with "main" as the selected tab, and this screen
                                                    // finishes.
                                                    Intent intent = new Intent(AppContext
                                                            .getAppContext().getResources
                                                                    ().getString(R.string
                                                                    .base_action_MainActivity));
                                                    intent.addFlags(Intent
                                                            .FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("extra_select_tag",
                                                            "main");
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }, exchange);
                                }
                            }, 300);
                        } else {
                            // When the server rejects the change, its message is shown and the
                            // user stays on the form.
                            tipDialog.showFail(response.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        // On a network failure a generic error is shown, and the fields are left
                        // as typed.
                        tipDialog.showNetError();
                    }
                });
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. Input made only of
     * spaces counts as empty after trim. The new and repeated values must match exactly, so "Abc"
     * and "abc" are rejected. The original password is not compared with the new one.
     */
    private boolean checkParams() {
        String originPwd = originPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String repeatPwd = repeatPwdEt.getText().toString().trim();

        if (TextUtils.isEmpty(originPwd)) {
            ToastUtils.showMsgByShort(this, "请输入原密码");
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showMsgByShort(this, "请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            ToastUtils.showMsgByShort(this, "请输入确认密码");
            return false;
        }
        if (!newPwd.equals(repeatPwd)) {
            ToastUtils.showMsgByShort(this, "新密码和确认密码输入的不一致");
            return false;
        }
        return true;
    }
}
