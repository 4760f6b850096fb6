/*
 * Runs the app's main screen: five visible tabs plus one hidden trade tab, each backed by a
 * fragment that TabManager creates once and then detaches and re-attaches as tabs change.
 * initStatus chooses the starting tab from the saved preference or the launching intent. initView
 * builds the tabs, and initData sets up sharing, update checks, list caching and, for a logged-in
 * user, the IM connection and merchant info. Local broadcasts for login, logout and IM connection
 * drive push alias and tag syncing through chained AsyncTasks. The visible tab is saved on destroy
 * so the next launch reopens it.
 */
package com.velnorel.youbiquan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.pref.PushStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.trade.ui.trade.TradeTabFragment;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ByteUtils;
import com.velnorel.base.utils.Gestures;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LocalCacheDataManager;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.TipsView;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.youbiquan.ui.im.utils.ImUtils;
import com.velnorel.youbiquan.ui.main.FragmentMain;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsFragment;
import com.velnorel.youbiquan.ui.market.FragmentCollectionsMain;
import com.velnorel.youbiquan.ui.market.FragmentEditMarkets;
import com.velnorel.youbiquan.ui.trends.FragmentTrendsMain;
import com.velnorel.youbiquan.ui.user.FragmentMine;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.widget.UpdateDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity{
	private TabHost mTabHost;
	private TabManager mTabManager;
	/**
	 * Page index handed to the selected tab's fragment as "extra_default_page"; it defaults to 3
	 * when the tag is "trade" and to 0 otherwise.
	 */
	private int childFragmentIndex;
	/**
	 * Tag of the tab to open; an empty value leaves the first added tab, "main", current.
	 */
	private String whichTagToSelect;
	private UMSocialService mController;
	private static final int REQ_CODE_LOGIN = 1000;
	private static final int REQ_CODE_TRADE_LOGIN = 1001;
	private boolean isNeedStartOtherActivity;	// 是否需要跳转到其他界面
	private int objType;	// 需要跳转的界面类型
	private String objId;	// 需要跳转的商品ID或资讯ID
	private Handler mHandler = new Handler();
	private TipsView mTipsView;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0; // 退出

	public TipsView getTipsView() {
		return mTipsView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity is reused, so a new intent re-reads the tag and page instead of recreating
		// the tabs.
		whichTagToSelect = intent.getStringExtra("extra_select_tag");
		if ("trade".equals(whichTagToSelect)) {
			childFragmentIndex = intent.getIntExtra("extra_default_page", 3);
		} else {
			childFragmentIndex = intent.getIntExtra("extra_default_page", 0);
		}
		// Without a tag only the page index changes, and it is applied the next time a tag
		// arrives.
		if (TextUtils.isEmpty(whichTagToSelect)) {
			return;
		}
		// The tag must be one registered in initIndicator, because the lookup result is
		// dereferenced directly.
		Bundle args = mTabManager.mTabs.get(whichTagToSelect).args;
		// Only the trade tab was registered with a non-null Bundle, so only it receives the page.
		// That Bundle is the one mainTabChange passes to Fragment.instantiate when the fragment is
		// first created.
		if (args != null) {
			args.putInt("extra_default_page", childFragmentIndex);
		}
		mTabHost.setCurrentTabByTag(whichTagToSelect);

	}

	public static final String EXTRA_OBJID = "extra_objid";
	public static final String EXTRA_OBJTYPE = "extra_objtype";
	public static final String EXTRA_IS_NEED_START_ACTIVITY = "extra_is_need_start_activity";	// 是否需要跳转到其它界面

	@Override
	protected boolean initStatus() {
		isNeedStartOtherActivity = getIntent().getBooleanExtra(EXTRA_IS_NEED_START_ACTIVITY, false);
		// Starts from the tab saved in onDestroy; an intent tag read below overrides it.
		whichTagToSelect = CommonStatusPrefManager.getStringValue(this, "main_tab_index");
		// 当前用户未登陆,自选没有东西可显示
		if(!TextUtils.isEmpty(whichTagToSelect )
				&& "elective".equals(whichTagToSelect)
				&& !UserPrefManager.isLogin(this)){
			whichTagToSelect = "";
		}
		objType = getIntent().getIntExtra(EXTRA_OBJTYPE, 0);
		objId = getIntent().getStringExtra(EXTRA_OBJID);

		String extraTag = getIntent().getStringExtra("extra_select_tag");
		if (!TextUtils.isEmpty(extraTag)) {
			whichTagToSelect = extraTag;
		} 
		// This runs after the intent override, so the trade default page of 3 applies whether
		// "trade" came from the intent or from the saved preference.
		if ("trade".equals(whichTagToSelect)) {
			childFragmentIndex = getIntent().getIntExtra("extra_default_page", 3);
		} else {
			childFragmentIndex = getIntent().getIntExtra("extra_default_page", 0);
		}
		// The jump runs here, before the tab views exist.
		if(isNeedStartOtherActivity){
			CustomJumpManager.handleCommon(MainActivity.this,objType, objId);
		}

		// Records the version code installed first, only on a first install.
		if (CommonStatusPrefManager.isFirstInstall(this)) {
			int curVersionCode = AndroidUtils.getAppVersionCode(this);
			CommonStatusPrefManager.saveFirstVersionCode(this, curVersionCode);
		}
		return true;
	}

	@Override
	protected void initView() {
		mTipsView = (TipsView) findViewById(com.velnorel.trade.R.id.tipsView);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before any tab is added, because this TabHost is not hosted by a
		// TabActivity.
		mTabHost.setup();
		// TabManager must exist before initIndicator, which registers every tab through it.
		mTabManager = new TabManager(this, mTabHost, com.velnorel.trade.R.id.realtabcontent);
		initIndicator();
		// initStatus runs before initView, so the tag chosen there is applied once all tabs exist.
		if (!TextUtils.isEmpty(whichTagToSelect)) {
			mTabHost.setCurrentTabByTag(whichTagToSelect);
		} 
	}

	@Override
	protected void initData() {
		// loadUmengInit sets mController, which onActivityResult later needs to route SSO results.
		loadUmengInit();
		updateApp();
        cacheExchangeAndMarketList();
		// Logged-in users connect IM and sync the alias right away. Otherwise syncLoginStatus may
		// log in from stored credentials, and its login-success broadcast then triggers the same
		// steps in doReceiver.
		if (UserPrefManager.isLogin(this)) {// 优币券连接融云
			ImUtils.connectIM(this);
			loadMerchantInfo();
			new AddAliasAsyncTask().execute();
		} else {
			syncLoginStatus();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the market tab is editing, a second finger going down is swallowed so the edit
		// view only sees single-pointer gestures. The cast relies on the current market tab's
		// fragment having been created by mainTabChange.
		if ("market".equals(mTabHost.getCurrentTabTag())) {
			FragmentCollectionsMain mTabMarket = 
					(FragmentCollectionsMain)mTabManager.mTabs.get(mTabHost.getCurrentTabTag()).fragment;
			if (mTabMarket.isEditing()) {// 编辑界面

				FragmentEditMarkets fragmentEditMarkets = mTabMarket.getFragmentEditMarkets();
				// Masking strips the pointer-index bits: a second pointer down arrives as 0x105,
				// and 0x105 & ACTION_MASK gives 5, ACTION_POINTER_DOWN.
				if (fragmentEditMarkets != null
						&& (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {// 除第一个外任意触点按下
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed reach the activity here and are forwarded to the market
		// edit fragment while it is editing.
		if ("market".equals(mTabHost.getCurrentTabTag())) {
			FragmentCollectionsMain mTabMarket = 
					(FragmentCollectionsMain)mTabManager.mTabs.get(mTabHost.getCurrentTabTag()).fragment;
			if (mTabMarket.isEditing()) {// 编辑界面

				FragmentEditMarkets fragmentEditMarkets = mTabMarket.getFragmentEditMarkets();
				if (fragmentEditMarkets != null) {// 编辑界面
					fragmentEditMarkets.onTouch(event);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void doReceiver(Intent intent) {
		// Handles exactly the three actions registered in addReceiver.
		switch (intent.getAction()) {
		
		case "action_login_success":// 登录成功
			ImUtils.connectIM(MainActivity.this);// 连接融云
			
			// Binds the push alias to the new user id, then resets tags; RemoveTagsAsyncTask
			// re-adds market tags for the logged-in state once the reset finishes.
			new AddAliasAsyncTask().execute();
			new RemoveTagsAsyncTask().execute();

            String function = UserPrefManager.getStringValue(mActivity, "pref_function");
            // The long toast appears when the stored function string is empty or does not contain
            // "1000".
            if (TextUtils.isEmpty(function) || function.indexOf("1000") == -1) {//被禁言
                ToastUtils.showMsgByLong(mActivity, "由于你违反" + getResources().getString(R.string.app_name) + "的相关规定，已被禁言!");
            }
	
			loadMerchantInfo();// 获取商户信息
			break;	
		case "action_logout":// 登出
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().logout();// 融云连接退出
			}
			// After logout, the reset-then-add chain rebuilds tags from popular exchanges instead
			// of the user's followed ones.
			new RemoveTagsAsyncTask().execute();
				
			break;
		case "action_connect_im_success":// 连接融云成功
			// When the connection later becomes CONNECTED, the listener broadcasts this same
			// action again. A kick by another client is sent out as "action_im_kick_out" for other
			// receivers to handle.
			if (RongIM.getInstance().getRongIMClient() != null)
				RongIM.getInstance().getRongIMClient().setConnectionStatusListener(
						new RongIMClient.ConnectionStatusListener() {
							@Override
							public void onChanged(ConnectionStatus connectionStatus) {
								if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
									LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
											new Intent("action_im_kick_out"));
								} else if(connectionStatus == ConnectionStatus.CONNECTED){// 连接成功
									LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
											new Intent("action_connect_im_success"));

								}
							}
						});
			break;

		default:
			break;
		}
	}

    /**
     * 获取商户信息
     */
    private void loadMerchantInfo() {
        // Always fetches from the network; a failed response or null data leaves the stored
        // merchant info unchanged.
        long uid = UserPrefManager.getUserId(this);
        TrusteeshipApiClient.getMerchantDetail(this, uid, "network_only", new ResponseListener<DataResponse<Merchant>>() {
            @Override
            protected void onSuccess(DataResponse<Merchant> response) {
                if (response.success()) {
                    Merchant merchant = response.getData();
                    if (merchant != null) {
                        // Stores the merchant id and four state values, each run through the
                        // LongUtils or ByteUtils parsers.
                        UserPrefManager.saveMerchantInfo(mActivity, LongUtils.parseToLong(merchant.getMerchantId()), merchant.getMerchantMobile(), ByteUtils.parseToByte(merchant.getHostStockState()),
                                ByteUtils.parseToByte(merchant.getHostStockMarginsState()), ByteUtils.parseToByte(merchant.getSpotGoodsState()), ByteUtils.parseToByte(merchant.getSpotGoodsMarginsState()));
                    }
                }
            }
        });
    }

	/**
	 * Any action added to doReceiver must also be added here, or it is never delivered.
	 */
	@Override
	protected boolean addReceiver(IntentFilter filter) {
		// 登录成功
		filter.addAction("action_login_success");
		// 登出
		filter.addAction("action_logout");
		// 连接融云成功
		filter.addAction("action_connect_im_success");
		return true;
	}


	/**
	 * 更新用户信息
	 */
	private void syncLoginStatus() {
		// Reads credentials from the separate "user_config" preferences file.
		SharedPreferences preferences = getSharedPreferences("user_config",
				Context.MODE_PRIVATE);
		String userId = preferences.getString("user_bh", "");
		String token = preferences.getString("user_identifier", "");
		L.i("user_bh:"+userId+"--user_identifier:"+token);
		// Both the id and the identifier are needed; if either is missing, no request is made.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
			return;
		}
		UserApiClient.loginWithBH(this, userId,token, new ResponseListener<DataResponse<LoginResult>>() {
					@Override
					protected void onSuccess(DataResponse<LoginResult> response) {
						// Every level of the response is null-checked, because the user object is
						// dereferenced below.
						if (response.success() && response.getData() != null
								&& response.getData().getBizUser() != null
								&& response.getData().getBizUser().getUser() != null) {
							L.i("sync_success:" + response.getData().getToken()
									+ response.getData().getBizUser().getUser().getUserName());
							BizUser bizUser = response.getData().getBizUser();
							// 保存个人信息
							String rongToken = bizUser.getUser().getRongtoken();
							boolean signInable = false;
							if (bizUser.getSignInable() != null) {
								signInable = bizUser.getSignInable().booleanValue();
							} 
							SharedPreferences preferences = getSharedPreferences("user_config", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							// Clearing "user_config" after a successful sync means later launches
							// find no credentials and skip this request.
							editor.clear();
							editor.apply();
							UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", signInable);
							// 保存个人信息
							UserPrefManager.saveLoginInfo(mActivity,
									response.getData().getToken(), rongToken);
							// 保存自选交易场次
							UserPrefManager.saveStringInfo(mActivity, "pref_exchange_ids", bizUser.getExchangeFollows());
							// 保存自选行情
							UserPrefManager.saveStringInfo(mActivity, "pref_market_ids", bizUser.getMarketFollows());
							// 保存用户信息
							UserPrefManager.saveInfo(mActivity, bizUser.getUser());
							// The broadcast sends the flow into doReceiver's login-success case,
							// which connects IM, sets the alias and loads merchant info.
							LocalBroadcastManager.getInstance(mActivity)
									.sendBroadcast(
											new Intent(
													"action_login_success"));

						}
					}
				});
	}

    private void updateApp() {
        // umeng自动更新
        MobclickAgent.updateOnlineConfig(this);
        // 获取检查间隔时间
        String delta = MobclickAgent.getConfigParams(this, "check_new_version_interval");

        // The default interval is 10 * 60 * 1000 = 600000 ms, or ten minutes. An online config
        // value replaces it only when it parses as a long; otherwise the default stays.
        long interval = 10 * 60 * 1000;
        if (!TextUtils.isEmpty(delta)) {
            try {
                interval = Long.parseLong(delta);
            } catch (Exception e) {
            }
        }
        long lastTime = CommonStatusPrefManager.getLastUpdateTime(this);

        // The check runs only when more than the interval has passed since the last saved time.
        // The new time is saved before the check starts, so a check that fails still waits a full
        // interval.
        if (System.currentTimeMillis() - lastTime > interval) {
            CommonStatusPrefManager.saveLastUpdateTime(this, System.currentTimeMillis());
            // Automatic popup is off, so the listener below decides whether to show UpdateDialog.
            UmengUpdateAgent.setUpdateCheckConfig(false);
            UmengUpdateAgent.setUpdateOnlyWifi(true);
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // A dialog is shown only for status 0 with non-null info, and any exception
                    // while showing it is swallowed.
                    if (updateStatus == 0) {
                        if (updateInfo != null) {
                            try {
                                new UpdateDialog(MainActivity.this, updateInfo).show();
                            } catch (Exception e) {
                            }
                        }
                    }

                }
            });
            UmengUpdateAgent.update(this);
        }
    }

	private void loadUmengInit() {
		// 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();

        // The second WeChat handler is set to the circle target, so both WeChat share destinations
        // are registered.
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		// Sina uses SSO through the service config, and Renren and Douban are removed from the
		// platform list.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().closeToast();
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);

		// Push tag syncing starts here so it runs once per creation, after the sharing setup.
		syncMarketPushTags();
	}

	private void syncMarketPushTags() {
		// The flag stays true until AddPushTagsAsyncTask clears it, so the reset-and-add chain
		// repeats on each launch until one pass completes.
		boolean isFirstSync = PushStatusPrefManager
				.getBooleanValue(this, "is_first_sync_push_tags");
		if (isFirstSync) {
			new RemoveTagsAsyncTask().execute();
		}
	}

	/**
	 * Clears all push tags on a background thread; onPostExecute then runs on the main thread to
	 * re-add market tags, so adding never overlaps the reset.
	 */
	public class RemoveTagsAsyncTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A failed reset is only logged, and onPostExecute still re-adds the tags.
				PushAgent.getInstance(mActivity).getTagManager().reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progresses) {
		}

		protected void onPostExecute(String result) {
			addMarketPushTag();
		}
	}

	/**
	 * Binds the push alias to the stored user id string under the alias type "ybq_id", off the
	 * main thread.
	 */
	public class AddAliasAsyncTask extends AsyncTask<Integer, Integer, String> {
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				PushAgent.getInstance(mActivity).setAlias(String.valueOf(UserPrefManager.getUserId(mActivity)), "ybq_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progresses) {
		}

		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * Adds four fixed tags, then the market tags passed in params.
	 */
	private class AddPushTagsAsyncTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				PushAgent.getInstance(mActivity).getTagManager().add("推送申购", "推送托管", "推送其他", "邮币圈");
				PushAgent.getInstance(mActivity).getTagManager().add(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progresses) {
		}

		protected void onPostExecute(String result) {
			// onPostExecute runs even when the tag calls threw, so the first-sync flag is cleared
			// in either case.
			PushStatusPrefManager.saveBooleanInfo(mActivity, "is_first_sync_push_tags", false);
		}
	}

	private void initIndicator() {
		// The order of the five tabs sets the child indexes that getTabView maps back from tags
		// (main 0, market 1, trends 2, elective 3, mine 4); reordering here means updating
		// getTabView too.
		for (int i = 0; i < 5; i++) {
			View mIndicator = View.inflate(this, com.velnorel.base.R.layout.app_row_tab_indicator, null);
			ImageView mImg = (ImageView) mIndicator.findViewById(com.velnorel.base.R.id.img);
			TextView mTitle = (TextView) mIndicator.findViewById(com.velnorel.base.R.id.title);
			if (i == 0) {
				mImg.setImageResource(com.velnorel.base.R.drawable.app_selector_tab_main);
				mTitle.setText("主页");
				mTabManager.addTab(
						mTabHost.newTabSpec("main").setIndicator(
								mIndicator), FragmentMain.class, null);
			} else if (i == 1) {
				mImg.setImageResource(com.velnorel.base.R.drawable.app_selector_tab_market);
				mTitle.setText("行情");
				mTabManager.addTab(
						mTabHost.newTabSpec("market").setIndicator(
								mIndicator), FragmentCollectionsMain.class, null);

			} else if (i == 2) {
				mImg.setImageResource(R.drawable.selector_tab_trends);
				mTitle.setText("动态");
				mTabManager.addTab(
						mTabHost.newTabSpec("trends").setIndicator(
								mIndicator), FragmentTrendsMain.class, null);
			} else if (i == 3) {
				mImg.setImageResource(com.velnorel.base.R.drawable.app_selector_tab_elective);
				mTitle.setText("自选");
				mTabManager.addTab(
						mTabHost.newTabSpec("elective").setIndicator(
								mIndicator), ElectiveCollectionsFragment.class, null);
			} else if (i == 4) {
				mImg.setImageResource(R.drawable.selector_tab_mine);
				mTitle.setText("我的");
				mTabManager.addTab(
						mTabHost.newTabSpec("mine").setIndicator(
								mIndicator), FragmentMine.class, null);

			}
		}
		// The trade tab has no place in the tab bar: the trade code selects it by its tag, with
		// the page to open in its args.
		View tradeIndicator = new View(this);
		// Because initIndicator runs after initStatus, childFragmentIndex already holds the page
		// chosen there. The trade tab is added last and getTabView returns null for it, so it gets
		// no badge or tap handling.
		tradeIndicator.setVisibility(View.GONE);
		Bundle tradeArgs = new Bundle();
		tradeArgs.putInt("extra_default_page", childFragmentIndex);
		mTabManager.addTab(mTabHost.newTabSpec("trade").setIndicator(tradeIndicator), TradeTabFragment.class, tradeArgs);
	}
	
	 /**
     * 添加行情推送tag
     */
	private void addMarketPushTag() {
        // Builds the list of "market-notice-<id>" tags for exchanges whose push switch is on; it
        // runs only after RemoveTagsAsyncTask's reset.
        UserApiClient.getExchangesList(this, "cache_then_network", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (response.success()) {
                    List<Exchange> exchangeList = response.getData();
                    if (!CollectionsUtils.isEmpty(exchangeList)) {
                    	List<String> tags = new ArrayList<>();
                        if (UserPrefManager.isLogin(mActivity)) {
                        	String marketIds = UserPrefManager.getStringValue(mActivity, "pref_exchange_ids");
                        	if (!TextUtils.isEmpty(marketIds)) {
                        		// For a logged-in user, followed exchange ids are a
                        		// comma-separated list; an entry that fails to parse counts as 0.
                        		String[] marketIdAry = marketIds.split(",");
                            	
								for (int i = 0; i < exchangeList.size(); i++) {
									for (int j = 0; j < marketIdAry.length; j++) {
										int selectedMarketIdInt = 0;
										try {
											selectedMarketIdInt = Integer.parseInt(marketIdAry[j]);
										} catch (Exception e) {
										}
										if (IntegerUtils.parseToInt(exchangeList.get(i).getExchangeId()) == selectedMarketIdInt) {
											if (PushStatusPrefManager.getBooleanValue(mActivity, String.format("market-notice-%d", IntegerUtils.parseToInt(exchangeList.get(i).getExchangeId())))) {// 当前选中行情
												tags.add(String.format("market-notice-%d", exchangeList.get(i).getExchangeId()));
											}
											// Stops at the first matching id, so duplicate ids in
											// the followed list give one tag per exchange.
											// Example: followed "3,7,7", exchanges 3, 5 and 7 with
											// the switch on only for 7, gives ["market-notice-7"].
											break;
										}
									}
								}
							}
                        	
                        } else {
                        	// Without a login, only exchanges flagged popular are considered.
                        	for (int i = 0; i < exchangeList.size(); i++) {
								if (OwnUtils.isMarketPopular(exchangeList.get(i).getPopularFlag())) {
									if (PushStatusPrefManager.getBooleanValue(mActivity, String.format("market-notice-%d", IntegerUtils.parseToInt(exchangeList.get(i).getExchangeId())))) {// 当前选中行情
										tags.add(String.format("market-notice-%d", exchangeList.get(i).getExchangeId()));
									}
								}
							}
						}
                    	
                    	// Runs even with an empty tag list, so the fixed tags are still added and
                    	// the first-sync flag cleared; it is skipped only when the exchange list
                    	// is empty or the request fails.
                    	new AddPushTagsAsyncTask().execute(tags.toArray(new String[tags.size()]));
                    }
                }
            }
        });
    }

	public interface OnChangeListener {
		void onChange(boolean isChanged);
		void onTabClick();
		void onTabDoubleClick();
	}

	/**
	 * Sizes and fills the numeric badge on a tab; an unknown tag or the trade tab gives a null
	 * view and nothing changes.
	 */
	public void setBadge(String whichTab, int num) {
		View tabWidget = getTabView(whichTab);
		if (tabWidget != null) {
			TextView tvBadge = (TextView) tabWidget.findViewById(com.velnorel.base.R.id.badge);
			ViewGroup.LayoutParams lp = tvBadge.getLayoutParams();
			// num / 10 > 0 means num is at least 10: a wrap-content pill with 4dp side padding.
			// Smaller numbers get a fixed 16dp circle. A negative num such as -15 gives -1 here,
			// so it falls to the circle branch and is then hidden.
			if (num / 10 > 0) {
				if (lp != null) {
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					tvBadge.setLayoutParams(lp);
				}
				tvBadge.setBackgroundResource(com.velnorel.base.R.drawable.app_orange_badge_bg_circle);
				tvBadge.setPadding(DipUtils.dip2px(this, 4), 0,
						DipUtils.dip2px(this, 4), 0);
			} else {
				if (lp != null) {
					lp.width = DipUtils.dip2px(this, 16);
					lp.height = DipUtils.dip2px(this, 16);
					tvBadge.setLayoutParams(lp);
				}
				tvBadge.setBackgroundResource(com.velnorel.base.R.drawable.app_orange_circle_bg);
				tvBadge.setPadding(0, 0, 0, 0);
			}
			// Examples: 7 shows "7" at 11sp in the circle, 42 shows "42" at 11sp in the pill, 350
			// uses 9sp, and 1500 shows "999+" at 9sp.
			if (num <= 0) {
				tvBadge.setVisibility(View.GONE);
			} else {
				tvBadge.setVisibility(View.VISIBLE);
				if (num < 100) {
					tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					tvBadge.setText(String.valueOf(num));
				} else if (num < 1000) {
					tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
					tvBadge.setText(String.valueOf(num));
				} else {
					tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
					tvBadge.setText("999+");
				}
			}
		}
	}

	
	/**
	 * Shows or hides the red-dot view on a tab, separate from the numeric badge.
	 */
	public void setBadge(String whichTab, boolean isVisib) {
		View tabWidget = getTabView(whichTab);
		if (tabWidget != null) {
			TextView tvBadge = (TextView) tabWidget.findViewById(com.velnorel.base.R.id.badge_red_dot);
			if (isVisib) {
				tvBadge.setVisibility(View.VISIBLE);
			} else {
				tvBadge.setVisibility(View.GONE);
			}
		}
	}

	
	public void changeTab(String tag) {
		// The null check covers calls made before initView has built the TabHost.
		if (mTabHost != null) {
			mTabHost.setCurrentTabByTag(tag);
		}
	}

	/**
	 * Maps a tag to the child index set by the loop in initIndicator; "trade" and unknown tags
	 * return null because they have no visible indicator.
	 */
	public View getTabView(String whichTab) {
		int tabIndex = 0;
		if ("main".equals(whichTab)) {
			tabIndex = 0;
		} else if ("market".equals(whichTab)) {
			tabIndex = 1;
		} else if ("trends".equals(whichTab)) {// 动态
			tabIndex = 2;
		} else if ("elective".equals(whichTab)) {// 自选
			tabIndex = 3;
		} else if ("mine".equals(whichTab)) {
			tabIndex = 4;
		} else {
			return null;
		}
		TabWidget tabWidget = mTabHost.getTabWidget();
		if (tabWidget != null) {
			return tabWidget.getChildTabViewAt(tabIndex);
		}
		return null;
	}

	@Override
	public void onBackPressed() {// 返回退出app
		// While the market tab is editing, back closes the edit window; otherwise back goes
		// through the two-press exit.
		if ("market".equals(mTabHost.getCurrentTabTag())) {
			FragmentCollectionsMain mTabMarket = 
					(FragmentCollectionsMain)mTabManager.mTabs.get(mTabHost.getCurrentTabTag()).fragment;
			if (mTabMarket.isEditing()) {// 编辑界面
				mTabMarket.closeEditWindow();
			} else {
				exitApp();
			}
		} else {
			exitApp();
		}
	}

	@Override
	protected void onDestroy() {
		// 退出程序时 保存当前选中行情界面的tag
		CommonStatusPrefManager.saveStringInfo(this, "main_tab_index", mTabHost.getCurrentTabTag());
		destroyAll();
		super.onDestroy();
	}

	private void destroyAll() {
		ImageLoader.getInstance().clearMemoryCache();
		// The update listener is an anonymous class holding this activity, so it is released with
		// the activity.
		UmengUpdateAgent.setUpdateListener(null);
		LocalCacheDataManager.clearTempFile(this);
		if (RongIM.getInstance() != null) {
			// 断开融云连接
			RongIM.getInstance().disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 调用分享或授权的Activity
		super.onActivityResult(requestCode, resultCode, data);

		// Routes sharing and authorization results to the SSO handler that owns this request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// REQ_CODE_LOGIN is the code onTabChanged gives LoginUtils for the elective tab's login
		// prompt, so the login result returns to LoginUtils here.
		if (requestCode == REQ_CODE_LOGIN) {
			LoginUtils.getInstance().onActivityResult(this);
		}
	}

	/**
	 * Keeps a tag-to-TabInfo map and keeps at most one tab fragment attached, swapping fragments
	 * in the container when the selected tab changes.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {

		/**
		 * MainActivity reads this map directly to reach a tab's fragment or args.
		 */
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		/**
		 * Tab whose fragment is attached; null until the first tab change.
		 */
		TabInfo mLastTab;
		private final FragmentActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;

		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * TabHost needs content for each tab, so a zero-size empty view is given while the real
		 * content is the fragment in the container.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			// Registers itself before any tab is added, so the first tab's selection already goes
			// through onTabChanged.
			mTabHost.setOnTabChangedListener(this);
			// Taps on the current tab's indicator are broadcast as "action_tab_current_click" with
			// the tag; a double tap also sets "is_double".
			doubleTapListener = new GestureDetector.OnDoubleTapListener() {
				
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					String currentTag = mTabHost.getCurrentTabTag();
					Intent intent = new Intent("action_tab_current_click");
					intent.putExtra("tag", currentTag);
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
					return true;
				}
				
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					String currentTag = mTabHost.getCurrentTabTag();
					Intent intent = new Intent("action_tab_current_click");
					intent.putExtra("tag", currentTag);
					intent.putExtra("is_double", true);
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
					return true;
				}
			};
		}
		
		GestureDetector.OnDoubleTapListener doubleTapListener;

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);

			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state is that a tab isn't shown.
			info.fragment = mActivity.getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}

			// The map entry must exist before mTabHost.addTab, because adding the first tab makes
			// it current and calls onTabChanged, which looks the tag up in mTabs.
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Logs an analytics event with the tab id on every change.
			UmengEvent.s(mActivity, "click_main_tab_210", tabId);
			MainActivity activity = (MainActivity) mActivity;
			final TabInfo newTab = mTabs.get(tabId);
			// Selecting the tab that is already attached skips the fragment swap.
			if (mLastTab != newTab) {
				if ("elective".equals(newTab.tag)) {// 自选
					// If the user is not logged in, LoginUtils handles the login with
					// REQ_CODE_LOGIN, and its callback selects the elective tab once login
					// succeeds.
					boolean isLogin = LoginUtils.getInstance().isLogin(mActivity, new LoginUtils.OnLoginListener() {
						@Override
						public void back(boolean isSucc) {
							if (isSucc) {
								mTabHost.setCurrentTabByTag(newTab.tag);
							}
						}
					}, 101, REQ_CODE_LOGIN);
					if (!isLogin) {// 去登陆
						// Reverting re-enters onTabChanged with mLastTab's tag; mLastTab then
						// equals the new tab, so no fragment is swapped.
						mTabHost.setCurrentTabByTag(mLastTab.tag);
					} else {// 已经登陆
						mainTabChange(newTab);
					}
				} else {
					mainTabChange(newTab);
				}
			}
			View tabWidget = activity.getTabView(tabId);
			// Attaches tap detection to the newly selected indicator; mainTabChange clears the
			// previous tab's touch listener.
			Gestures.onDoubleTap(tabWidget, doubleTapListener);
		}

		/**
		 * Detaches the previous fragment, then creates the new one on its first visit or
		 * re-attaches it afterward.
		 */
		void mainTabChange(final TabInfo newTab) {
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			if (mLastTab != null) {
				if (mLastTab.fragment != null) {
					ft.detach(mLastTab.fragment);
				}
				View tabWidget = ((MainActivity) mActivity).getTabView(mLastTab.tag);
				if (tabWidget != null) {
					tabWidget.setOnTouchListener(null);
				}
			}
			if (newTab != null) {
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(mActivity,
							newTab.clss.getName(), newTab.args);
					// The fragment is added under its tag, so addTab can find it with
					// findFragmentByTag after state is restored.
					ft.add(mContainerId, newTab.fragment, newTab.tag);
				} else {
					ft.attach(newTab.fragment);
				}
			}

			mLastTab = newTab;
			// commitAllowingStateLoss lets a tab change go through even after state is saved.
			// executePendingTransactions then applies the swap before this returns.
			ft.commitAllowingStateLoss();
			mActivity.getSupportFragmentManager().executePendingTransactions();
		}
	}

    /**
     * Seeds the default followed exchanges and markets from the popular entries, but only while
     * the stored list is empty, so a list the user has already built is kept.
     */
    private void cacheExchangeAndMarketList() {
        // 缓存交易场次列表到本地(热门交易场次)
        UserApiClient.getExchangesList(this, "network_only", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (response.success()) {
                    String exchangeIds = CommonStatusPrefManager.getStringValue(mActivity, "pref_exchange_ids");
                    if (TextUtils.isEmpty(exchangeIds)) {
                        List<Exchange> exchangeList = response.getData();
                        if (!CollectionsUtils.isEmpty(exchangeList)) {
                            StringBuilder sb = new StringBuilder();
                            // Commas go only between entries. Example: exchanges 2, 4 and 9 with 2
                            // and 9 popular give "2,9". With none popular an empty string is
                            // saved, and the next launch tries again.
                            for(int i=0;i<exchangeList.size();i++){
                                if (OwnUtils.isMarketPopular(exchangeList.get(i).getPopularFlag())){
                                    if (!TextUtils.isEmpty(sb)) {
                                        sb.append(",");
                                    }
                                    sb.append(IntegerUtils.parseToStr(exchangeList.get(i).getExchangeId()));
                                }
                            }
                            CommonStatusPrefManager.saveStringInfo(mActivity, "pref_exchange_ids", sb.toString());
                        }
                    }
                }
            }
        });
        // 缓存行情列表到本地
        UserApiClient.getMarketList(this, "network_only", new ResponseListener<DataResponse<List<Market>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Market>> response) {
                if (response.success()) {
                    String marketIds = CommonStatusPrefManager.getStringValue(mActivity, "pref_market_ids");
                    if (TextUtils.isEmpty(marketIds)) {
                        List<Market> marketList = response.getData();
                        if (!CollectionsUtils.isEmpty(marketList)) {
                            StringBuilder sb = new StringBuilder();
                            // Same seeding for markets, stored under "pref_market_ids".
                            for(int i=0;i<marketList.size();i++){
                                if (OwnUtils.isMarketPopular(marketList.get(i).getPopularFlag())){
                                    if (!TextUtils.isEmpty(sb)) {
                                        sb.append(",");
                                    }
                                    sb.append(IntegerUtils.parseToStr(marketList.get(i).getMarketId()));
                                }
                            }
                            CommonStatusPrefManager.saveStringInfo(mActivity, "pref_market_ids", sb.toString());
                        }
                    }
                }
            }
        });
    }

    private void exitApp() {

        // Needs two presses within 2000 ms. Example: a press at 10000 ms and another at 11500 ms
        // differ by 1500, so the activity finishes; a second press at 12500 ms differs by 2500, so
        // the toast shows again and the timer restarts.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name),  Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
}
