/*
 * Screen where the user applies for buyer permission. It fills in a stored phone number, shows an
 * agreement article in a web view, and sends a verification code with a 60-second resend
 * countdown. It then submits the phone and code. After a successful submit it refetches the user,
 * writes the result to preferences, reports success and closes. The phoneNo and vcode fields link
 * the input check to the submit, so checkParams must run before submitAuth; getVCode also
 * overwrites phoneNo.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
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
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;

public class BuyerAuthActivity extends SwipeBackActivity {

	private WebView mWebView;
	private EditText phoneEt;
	private EditText vcodeEt;
	private TextView sendVcodeBtn;
	private View sureBtn;
	/**
	 * Hold the trimmed input taken by checkParams, and by getVCode for the phone; submitAuth sends
	 * these fields and does not reread the edit texts.
	 */
	private String phoneNo;
	private String vcode;


	public static void enterActivity(final Context context) {
		Intent intent = new Intent(context, BuyerAuthActivity.class);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_buy_auth");
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("求购方权限申请");
	}

	@Override
	protected void initView() {
		mWebView = (WebView)findViewByIdInLibrary("webView");
		phoneEt = (EditText)findViewByIdInLibrary("phone_et");
		vcodeEt = (EditText)findViewByIdInLibrary("vcode_et");
		sendVcodeBtn = (TextView)findViewByIdInLibrary("send_vcode_btn");
		sureBtn = findViewByIdInLibrary("sure_btn");
	}

	@Override
	protected void initEvent() {
		sendVcodeBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The phone field is filled only when a non-empty merchant phone was stored; otherwise it
		// keeps its layout content.
		String merchantMobilePhone = UserPrefManager.getStringValue(this, "pref_merchant_phone");

		if(!TextUtils.isEmpty(merchantMobilePhone)){
			phoneEt.setText(merchantMobilePhone);
		}

		// The article id is put into the agreement address through %d, so the web view always
		// loads that same article.
		final int merchantAgreeUrlArticleId = 207;
		String buyerAuthAgreementUrl = String.format("http://www.app.example/frontend/static/article/%d", merchantAgreeUrlArticleId);
		mWebView.loadUrl(buyerAuthAgreementUrl);
	}

	@Override
	public void onClick(final View v) {
		if(v == sendVcodeBtn){
			getVCode();
		}else if( v == sureBtn){
			// The submit request goes out only when both the phone and the code pass their checks.
			if(checkParams()) {
				submitAuth();
			}
		}
	}

	/**
	 * On success the loading dialog stays up until reqUserInfo ends; a failed response replaces it
	 * with the server's message.
	 */
	private void submitAuth(){
		tipDialog.showLoadingDialog("提交中..");
		TrusteeshipApiClient.applyBuyer(this, phoneNo, vcode, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(final Response response) {
				if(response.success()) {
					reqUserInfo();
				}else {
					tipDialog.showFail(response.getMsg());
				}
			}
		});
	}

	private boolean checkParams(){
		phoneNo = phoneEt.getText().toString().trim();
		vcode = vcodeEt.getText().toString().trim();

		// Because of &&, the code is checked only after the phone passes.
		return InputMsgCheckManager.checkPhoneNum(this, phoneNo) &&
				InputMsgCheckManager.checkVerificationCode(this, vcode);
	}

	private CustomTimer curstomTimer;
	/**
	 * The button is disabled before the request so repeated taps cannot send several codes. It is
	 * enabled again on a failed response, on a network failure, or when the countdown ends.
	 */
	private void getVCode() {
		phoneNo = phoneEt.getText().toString().trim();
		if (InputMsgCheckManager.checkPhoneNum(this, phoneNo)) {
			{
				sendVcodeBtn.setEnabled(false);
				UserApiClient.getCaptcha(this, phoneNo, 5, new ResponseListener<Response>() {

					@Override
					protected void onSuccess(final Response response) {

						if (!response.success()) {
							ToastUtils.showMsgByShort(mActivity, response.getMsg());
							sendVcodeBtn.setEnabled(true);

						} else {
							// The send time is stored here and reset to 0 when the countdown
							// finishes.
							UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", System.currentTimeMillis());
							// 60 * 1000 ms in 1000 ms ticks: the label counts down through
							// totalSecond, for example to (59) and then (58), until timeFinish
							// restores the plain resend text.
							curstomTimer = new CustomTimer(60 * 1000, 1000);
							curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
								@Override
								public void timeFinish() {
									sendVcodeBtn.setEnabled(true);
									sendVcodeBtn.setText("重发");
									UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
								}

								@Override
								public void timeFlow(long hour, long minute, long second, long totalSecond) {
									sendVcodeBtn.setText(String.format("重发(%d)", totalSecond));
								}
							});

							curstomTimer.start();
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						sendVcodeBtn.setEnabled(true);
					}
				});
			}
		}
	}

	/**
	 * Refetches the user with the network_only option and saves the sign-in flag, the exchange and
	 * market follows, and the user into preferences.
	 */
	private void reqUserInfo() {
		long uid = UserPrefManager.getUserId(mActivity);
		UserApiClient.getUserInfoByUid(mActivity, uid, "network_only", new ResponseListener<DataResponse<BizUser>>() {

			@Override
			public void onSuccess(DataResponse<BizUser> response) {
				if (response.success()) {
					BizUser data = response.getData();
					User mUser = data.getUser();
					// A null sign-in flag from the server is stored as false.
					boolean signInable;
					if(data.getSignInable() != null){
						signInable = data.getSignInable().booleanValue();
					}else{
						signInable = false;
					}
					UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", signInable);
					UserPrefManager.saveStringInfo(mActivity, "pref_exchange_ids", data.getExchangeFollows());
					UserPrefManager.saveStringInfo(mActivity, "pref_market_ids", data.getMarketFollows());
					UserPrefManager.saveInfo(mActivity, mUser);
				}
			}

			// The success message and the delayed finish sit in onFinish, so they are not tied to
			// the user-info response succeeding; the submit itself had already succeeded.
			@Override
			protected void onFinish() {
				tipDialog.showSuccess("提交成功");
				ActivityDelayActionUtils.delayFinish(mActivity);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The timer exists only after a code was sent, so it may be null. Cancelling it stops
		// ticks from touching the views of a destroyed activity.
		if (curstomTimer != null) {
			curstomTimer.cancel();
		}
		super.onDestroy();
	}

}
