/*
 * Runs the settings screen, where a signed-in user can bind a phone, change the password, open
 * push and share settings, clear the cache, share or rate the app, give feedback, read the about
 * page, check for updates and log out. initView fills in the rows that only read local state.
 * initEvent sends every row's click to the one onClick switch. initData sets up app sharing and
 * starts the background cache-size count and the Umeng update check, whose callbacks later rewrite
 * the same rows. The inherited tipDialog shows progress and results for sharing, cache clearing
 * and logout. A local broadcast keeps the phone row in step when binding finishes on another
 * screen.
 */
package com.velnorel.youbiquan.ui.setting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.common.share.AShareManager;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.EnumShareType;
import com.velnorel.base.common.share.ShareHelper;
import com.velnorel.base.common.share.provider.ShareAppProvider;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.login.RegisterStepOneActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LocalCacheDataManager;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.OverScrollView;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;

import java.text.DecimalFormat;

/**
 * 设置
 */
public class SettingActivity extends SwipeBackActivity {

	@ViewInject(R.id.mScrollView)
	private OverScrollView mScrollView;

	@ViewInject(R.id.setting_bind_phone_btn)
	private View bindPhoneBtn;

	@ViewInject(R.id.bind_phone_status)
	private TextView bindPhoneStatusTv;

	@ViewInject(R.id.bind_phone_arrow)
	private View bindPhoneArrow;

	@ViewInject(R.id.check_new_lable)
	private TextView checkNewLableTv;

	@ViewInject(R.id.current_version_tv)
	private TextView currentVersionTv;

	/**
	 * Bound to the same view id as checkNewLableTv, so text set through either field replaces
	 * whatever the other set.
	 */
	@ViewInject(R.id.check_new_lable)
	private TextView checkNewVersionLableTv;

	@ViewInject(R.id.check_new_arrow)
	private View checkNewVersionArrowView;

	@ViewInject(R.id.check_new_btn)
	private View checkNewVersionBtn;

	@ViewInject(R.id.setting_push_controller_btn)
	private View pushControllerbtn;

	@ViewInject(R.id.setting_push_notify_model_btn)
	private View pushNotifyModelBtn;

	@ViewInject(R.id.setting_share_manage_btn)
	private View shareManageBtn;

	@ViewInject(R.id.setting_clear_cache_btn)
	private View clearCacheBtn;

	@ViewInject(R.id.cahce_clear_tv)
	private TextView cacheSizeTv;

	@ViewInject(R.id.setting_share_btn)
	private View shareBtn;

	@ViewInject(R.id.setting_feedback_btn)
	private View feedbackBtn;

	@ViewInject(R.id.setting_grade_btn)
	private View gradeBtn;

	@ViewInject(R.id.setting_about_btn)
	private View aboutBtn;

	@ViewInject(R.id.setting_logout_btn)
	private TextView logoutBtn;

	@ViewInject(R.id.setting_reset_pwd_btn)
	private View resetPwdBtn;

	/**
	 * Created in initData and used only when the share row is clicked.
	 */
	private ShareHelper mShareHelper;

	public static void enterActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);

		// Runs once, just before the first draw, when the scroll view's height is known; the
		// listener removes itself first so later frames skip this work.
		mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				ViewGroup childView = (ViewGroup) mScrollView.getChildAt(0);
				if (childView != null) {
					// Makes the content at least 5 pixels taller than the viewport, so the
					// OverScrollView always has something to scroll even when the rows fit on
					// screen.
					childView.setMinimumHeight(mScrollView.getHeight() + 5);
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});
		if (UserPrefManager.isLogin(this)) {
			logoutBtn.setText("退出登录");
			logoutBtn.setVisibility(View.VISIBLE);
		} else {
			logoutBtn.setVisibility(View.GONE);
		}

		refreshBindPhoneStatus();
		// The version row starts as a plain, non-clickable "current version" label;
		// checkAppVersion turns it into an update button only if a newer version is reported.
		checkNewVersionLableTv.setText("当前版本");
		checkNewVersionArrowView.setVisibility(View.INVISIBLE);
		currentVersionTv.setText("v" + AndroidUtils.getAppVersionName(this));
		currentVersionTv.setTextColor(getResources().getColor(com.velnorel.base.R.color.c_aaa));
		checkNewVersionBtn.setClickable(false);
	}

	/**
	 * Counts taps on the toolbar title for the hidden diagnostics toast shown in
	 * initNavigationBar.
	 */
	private int times = 0;

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("设置");
		toolbar.getTitleLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps one to five raise times from 0 to 5, and the sixth tap resets it to 0 and
				// runs the else branch, so each sixth tap shows the toast.
				if (times < 5) {
					times++;
				} else {
					times = 0;
					ToastUtils.showMsgByLong(mActivity, AndroidUtils.getUmengChannel(v.getContext()) + " --- "
							+ AndroidUtils.getAppVersionCode(v.getContext()));

					// The push registration id is copied to the clipboard only when it is
					// non-empty, so an unregistered device copies nothing.
					String deviceToken = UmengRegistrar.getRegistrationId(mActivity);
					if (!TextUtils.isEmpty(deviceToken)) {
						ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clipData = ClipData.newPlainText("deviceToken", deviceToken);
						copy.setPrimaryClip(clipData);
					}
				}
			}
		});
	}

	@Override
	protected void initEvent() {
		pushNotifyModelBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		resetPwdBtn.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);
		pushControllerbtn.setOnClickListener(this);
		shareManageBtn.setOnClickListener(this);
		clearCacheBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		gradeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		// The helper shares the app itself, with its content supplied by ShareAppProvider; the
		// listener below turns each share stage into a tipDialog state.
		mShareHelper = new ShareHelper(this, EnumShareType.SHARE_TYPE_APP);
		ShareAppProvider mShareAppProvider = new ShareAppProvider(this);
		mShareHelper.setShareDataProvider(mShareAppProvider);
		mShareHelper.registerShareListener(new AShareManager.OnShareListener() {

			@Override
			public void shareSuccess(EnumShareChannel platform) {
				// After a share succeeds on the channel, the server is told about it so it can
				// award credit; this call only changes the wording of the success message.
				UserApiClient.share(mActivity, EnumShareType.SHARE_TYPE_APP.getValue(),
						new ResponseListener<DataResponse<Integer>>() {

							@Override
							protected void onSuccess(DataResponse<Integer> response) {
								if (response.success()) {
									Integer credit = response.getData();
									// Points are mentioned only for a positive credit, so a null
									// or zero credit, such as 0 from a repeat share, gives the
									// plain "share succeeded" text.
									if (credit != null && IntegerUtils.parseToInt(credit) > 0) {
										tipDialog.showSuccess("分享成功，获得" + credit + "积分");
									} else {
										tipDialog.showSuccess("分享成功");
									}
								} else {
									tipDialog.showSuccess("分享成功");
								}
							}

							@Override
							protected void onFail(VolleyError error) {
								// The share itself already went through, so a network failure here
								// still reports success, just without the credit.
								tipDialog.showSuccess("分享成功");
							}
						});
			}

			@Override
			public void shareFail(EnumShareChannel platform) {
				tipDialog.showFail("分享失败");
			}

			@Override
			public void shareStart(EnumShareChannel platform) {
				tipDialog.showLoadingDialog("准备分享..");
			}

			@Override
			public void shareCancel(EnumShareChannel platform) {
				tipDialog.cancel();
			}

		});

		loadingCache();
		checkAppVersion();
	}

	private void refreshBindPhoneStatus() {
		// The stored phone number decides the row: empty shows the grey "not bound" text, and
		// otherwise the number itself appears in orange.
		String phone = UserPrefManager.getStringValue(this, "pref_phone");
		if (TextUtils.isEmpty(phone)) {
			bindPhoneStatusTv.setText("未绑定");
			bindPhoneStatusTv.setTextColor(getResources().getColor(com.velnorel.base.R.color.c_aaa));
		} else {
			bindPhoneStatusTv.setText(phone);
			bindPhoneStatusTv.setTextColor(getResources().getColor(R.color.orange));
		}
	}

	private void checkAppVersion() {
		// The check time is saved before the request is sent, so it records when a check was
		// attempted, not whether it succeeded.
		CommonStatusPrefManager.saveLastUpdateTime(this, System.currentTimeMillis());
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// Auto popup is turned off, so the listener below drives the only update UI shown on this
		// screen.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Any other status leaves the version row in the non-clickable state set by
				// initView.
				case 0: // has update
					if (updateInfo != null) {
						checkNewLableTv.setText("检测到新版本");
						// Shows the installed and new versions side by side, with the new one in
						// red through an HTML font tag, for example "v2.5.0 --> v2.6.0".
						currentVersionTv.setText(Html.fromHtml("v" + AndroidUtils.getAppVersionName(mActivity)
								+ " --> <font color='#FF4C50'>v" + updateInfo.version + "</font>"));
						checkNewVersionArrowView.setVisibility(View.VISIBLE);
						checkNewVersionBtn.setClickable(true);
						checkNewVersionBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogBuilderUtils.build(mActivity).setMessage("立即下载新版本？")
										.setNegativeButton("取消", null)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Starts the download with the UpdateResponse
												// captured from this callback, so it fetches exactly
												// the version shown in the row.
												UmengUpdateAgent.startDownload(mActivity, updateInfo);
											}
										}).show();
							}
						});
					}
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void doReceiver(Intent intent) {
		String action = intent.getAction();
		// Only the bind-phone action is handled; after it the phone row is read again from
		// preferences.
		switch (action) {
		case "action_bind_phone":
			refreshBindPhoneStatus();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter intentFilter) {
		// Registers the action handled in doReceiver.
		intentFilter.addAction("action_bind_phone");
		return true;
	}

	private void loadingCache() {
		// The activity is passed as the task parameter and the size is measured off the main
		// thread; onPostExecute then writes the text on the main thread.
		new AsyncTask<Activity, Void, String>() {
			@Override
			protected String doInBackground(Activity... params) {

				double total = LocalCacheDataManager.totalAppCache(params[0]);
				DecimalFormat df = new DecimalFormat("0.00");
				// Divides by 1,000,000 and keeps two decimals, so a total of 2,500,000 becomes
				// "2.50MB".
				double totalSize = total / 1000d / 1000d;
				return df.format(totalSize) + "MB";
			}

			@Override
			protected void onPostExecute(String result) {
				// Skips the update if the screen is closing by the time the count finishes.
				if (!isFinishing() && cacheSizeTv != null) {
					cacheSizeTv.setText(result);
				}
			}
		}.execute(this);
	}

	private void deleteCache() {
		tipDialog.showLoadingDialog("正在清除...");
		new AsyncTask<Activity, Void, Void>() {
			@Override
			protected Void doInBackground(Activity... params) {

				LocalCacheDataManager.deleteAppCache(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!isFinishing() && cacheSizeTv != null) {
					// The label is reset to zero without measuring again. If the screen is already
					// finishing, neither the label nor the success message is shown.
					cacheSizeTv.setText("0.00MB");
					tipDialog.showSuccess("清除完成");
				}
			}
		}.execute(this);
	}

	private void logout() {
		tipDialog.showLoadingDialog("退出登录中..");
		// Local logout steps run only after the server confirms. A refusal shows the server's
		// message, and a network error leaves the user signed in.
		UserApiClient.logout(this, new ResponseListener<Response>() {

			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					// The push alias is removed with the user id, which is read before the account
					// data is cleared on the next line.
					new RemoveAliasAsyncTask().execute(UserPrefManager.getUserId(mActivity) + "");
					LocalCacheDataManager.clearForAccountQuit(mActivity);
					if (logoutBtn != null) {
						logoutBtn.setVisibility(View.GONE);
					}
					if (localBroadcast != null) {
						// Tells other screens in the app that the user has logged out.
						localBroadcast.sendBroadcast(new Intent("action_logout"));
					}
					tipDialog.showSuccess("成功退出登录");
					// Closes the screen after a delay so the success message can be seen first.
					ActivityDelayActionUtils.delayFinish(mActivity);
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SSO handler registered for this request code, so a
		// third-party sign-in started while sharing can complete; a null handler means the result
		// belongs to something else.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_reset_pwd_btn:
			// isLogin returns true only for a signed-in user. Otherwise it starts the login flow,
			// and the listener refreshes the phone row after a successful login, since the new
			// account may have a number.
			if (LoginUtils.getInstance().isLogin(this, new LoginUtils.OnLoginListener() {
				@Override
				public void success(boolean first) {
					refreshBindPhoneStatus();
				}
			})) {
				// 修改密码
				RegisterStepOneActivity.enterActivity(this, 10001);
			}
			break;
		case R.id.setting_bind_phone_btn:
			if (LoginUtils.getInstance().isLogin(this, new LoginUtils.OnLoginListener() {
				@Override
				public void success(boolean first) {
					refreshBindPhoneStatus();
				}
			})) {
				UserPrefManager.getStringValue(this, "pref_phone");
				// 绑定手机号
				RegisterStepOneActivity.enterActivity(this, 10002);
			}
			break;
		case R.id.setting_push_controller_btn:
			UmengEvent.s(this, "click_setting_push_switch_250");
			PushSettingActivity.enterActivity(this);
			break;
		case R.id.setting_push_notify_model_btn:
			UmengEvent.s(this, "click_setting_push_notify_model_250");
			PushVoiceSettingActivity.enterActivity(this);
			break;
		case R.id.setting_share_manage_btn:
			SettingShareManagerActivity.enterActivity(this);
			break;
		case R.id.setting_clear_cache_btn:
			DialogBuilderUtils.build(this).setMessage("确定清除缓存吗？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCache();
						}
					}).show();

			break;
		case R.id.setting_share_btn:
			mShareHelper.shareWithDialog();
			break;
		case R.id.setting_grade_btn:
			// 去应用市场评分
			Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK opens the market app in its own task instead of this app's task.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(goToMarket);
			break;
		case R.id.setting_feedback_btn:
			// 意见反馈
			long feedbackTopicId = CommonStatusPrefManager.getLongValue(mActivity, "feedback_topic_id");
			// Feedback opens a topic whose id is kept in preferences; when that id is missing or
			// not positive, the click does nothing.
			if (feedbackTopicId > 0) {
				TopicDetailActivity.enterActivity(mActivity, 120, feedbackTopicId);
			}
			break;
		case R.id.setting_about_btn:
			// 关于我们
			CommonBrowserActivity.enterActivity(this, 0, "关于我们",
					String.format("http://www.community.example/frontend/static/article/%d", 159));
			break;
		case R.id.setting_logout_btn:
			// 退出登录
			DialogBuilderUtils.build(this).setMessage("确定退出登录吗？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Login is checked again on confirmation, so logout() runs only for a
							// signed-in user.
							if (UserPrefManager.isLogin(mActivity)) {
								logout();
							}
						}
					}).show();
			break;
		}
	}

	/**
	 * Removes the user's push alias of type "ybq_id" off the main thread; it expects the user id
	 * string as its single parameter.
	 */
	public class RemoveAliasAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				PushAgent mPushAgent = PushAgent.getInstance(mActivity);
				// Any exception from the push SDK is caught and printed, so a failed alias removal
				// never stops the logout.
				mPushAgent.removeAlias(params[0], "ybq_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

}
