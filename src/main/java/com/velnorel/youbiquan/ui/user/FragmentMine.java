/*
 * Shows the signed-in user's own page, or a guest state, and routes its buttons to other screens.
 * onResume first shows the profile cached in UserPrefManager. It requests fresh user and merchant
 * data when no user is cached or the cache is over two minutes old. Every result funnels into
 * refreshInfoViews, which fills the header and starts the wallpaper load; a loaded wallpaper goes
 * through handleWallpaper to blurBitmap, which builds a blurred bottom strip off the main thread.
 * mUser, signInable, wallpaperUrl, wallpaperBitmap and blurBitmap are shared by the network
 * callbacks, broadcast handling and view refreshes. initView needs screenWidth, which only
 * initStatus sets.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ByteUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.OverScrollView;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.common.images.FastBlur;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.ui.TrusteeshipAuthAgreementActivity;
import com.velnorel.trusteeship.ui.TrusteeshipMerchantDetailActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.ui.im.ImActivity;
import com.velnorel.youbiquan.ui.market.EarlyWarningListActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.search.FragmentUserSearch;
import com.velnorel.youbiquan.ui.setting.SettingActivity;
import com.velnorel.youbiquan.ui.user.widget.UserLevelView;
import com.velnorel.youbiquan.widget.MineMenuGridLayout;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseFragment, which supplies mainView, toolbar, tipDialog and the receiver hooks used
 * here; onClick is an override, so this fragment itself is passed as the click listener in
 * initEvent.
 */
public class FragmentMine extends BaseFragment {


    @ViewInject(R.id.avatar_iv)
    private PersonHeadImageView avatarIv;
    @ViewInject(R.id.uname_tv)
    private TextView unameTv;
    @ViewInject(R.id.user_level_view)
    private UserLevelView mUserLevelView;
    @ViewInject(R.id.user_info_layout)
    private RelativeLayout userInfoLayout;

    @ViewInject(R.id.following_layout)
    private RelativeLayout followingLayout;

    @ViewInject(R.id.following_count_tv)
    private TextView followingCountTv;

    @ViewInject(R.id.fans_layout)
    private RelativeLayout fansLayout;

    @ViewInject(R.id.fans_count_tv)
    private TextView fansCountTv;


    @ViewInject(R.id.mScrollView)
    private OverScrollView mScrollView;

    @ViewInject(R.id.sign_in_btn)
    private TextView signInBtn;

    @ViewInject(R.id.user_bottom_layout)
    private FrameLayout userBottomLayout;

    @ViewInject(R.id.wallpaper_iv)
    private ImageView wallpaperIv;


    @ViewInject(R.id.menu_container)
    private MineMenuGridLayout menuContainer;

    /**
     * Holds the menu entries in display order; initMenus appends to it without clearing.
     */
    private List<MineMenuGridLayout.MenuModel> menuList = new ArrayList<>();

    private User mUser;

    /**
     * These tags go into each MenuModel and are compared in the menu click switch; they must stay
     * compile-time constants to be usable as case labels.
     */
    public static final String MINE_MENU_ELECTIVE = "mine_menu_elective"; //自选
    public static final String MINE_MENU_GROUP = "mine_menu_group"; //圈子
    public static final String MINE_MENU_EARLY_WARNING = "mine_menu_early_warning"; //我的预警
    public static final String MINE_MENU_PROFILES = "mine_menu_profiles"; //我的资料
    public static final String MINE_MENU_SETTING = "mine_menu_setting"; //设置
    public static final String MINE_MENU_TRUSTEESHIP = "mine_menu_trusteeship"; //包托管

    /**
     * Width in pixels taken from the default display; initView scales the header height from it.
     */
    private int screenWidth;

    public static FragmentMine newInstance() {
        return new FragmentMine();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }


    // 监听用户数据变化的通知
    @Override
    protected void addReceiver(IntentFilter filter) {
        // Each action added here has a matching case in doReceiver; an action that is added but
        // not handled there is received and ignored.
        filter.addAction("action_userinfo_changed");
        filter.addAction("action_logout");
        filter.addAction("action_follow_count_changed");
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_userinfo_changed":
                // uname、签名、头像变化
                reqUserInfo();
                break;
            case "action_logout":
                // Logout drops the in-memory user and resets signInable to its default, so
                // refreshSignInBtnStatus shows the orange not-signed-in button.
                mUser = null;
                signInable = true;
                break;
            case "action_follow_count_changed":
                // The new count is read from preferences rather than the network, so the sender
                // must save it under this key before broadcasting.
                int followCount = UserPrefManager.getIntValue(getActivity(), "pref_user_follow_num");
                // The receiver can fire before the views are injected, so the text view may still
                // be null here.
                if (followingCountTv != null) {
                    followingCountTv.setText(String.valueOf(followCount));
                }
                break;
        }
    }


    /**
     * Holds the last wallpaper that loaded successfully; it is set to null on failure, so the
     * reuse path in refreshInfoViews falls back to the default drawable.
     */
    private Bitmap wallpaperBitmap;
    /**
     * Written by the worker thread in blurBitmap and read on the main thread; it stays null until
     * the first blur finishes.
     */
    private Bitmap blurBitmap;
    /**
     * True means sign-in is still allowed; false turns the button into the grey, non-clickable
     * signed-in state.
     */
    private boolean signInable = true;

    @Override
    public void onResume() {
        super.onResume();
        if (UserPrefManager.isLogin(getActivity())) {
            loadData();
        } else {
            // A guest gets the placeholder header, and no request is made.
            refreshInfoViews(null);
        }
        handleBadge();
    }

    /**
     * 红点处理，目前为空
     */
    private void handleBadge() {
    }

    private void loadData() {
        // Example: a cache saved 90,000 ms ago is kept, because the limit is 1000*60*2 = 120,000
        // ms; at 150,000 ms both requests are sent again.
        long cacheTime = UserPrefManager.getLongValue(getActivity(), "user_info_update_time");
        mUser = UserPrefManager.getUserInfo(getActivity());
        signInable = UserPrefManager.getBooleanValue(getActivity(), "pref_signinable", true);
        // Cached data is drawn at once, so the page is filled before any network reply arrives.
        refreshInfoViews(mUser);

        // 没有缓存或缓存超过两分钟时重新请求
        if (mUser == null || System.currentTimeMillis() - cacheTime > 1000 * 60 * 2) {
            reqUserInfo();
            loadTrusteeshipMerchantInfo();
        }
    }

    /**
     * 加载当前用户的商家信息并保存
     */
    private void loadTrusteeshipMerchantInfo() {
        long uid = UserPrefManager.getUserId(getActivity());
        // network_only is passed as the cache mode, so the merchant detail is always fetched
        // fresh, matching the two-minute refresh rule.
        TrusteeshipApiClient.getMerchantDetail(getActivity(), uid, "network_only", new ResponseListener<DataResponse<Merchant>>() {
            @Override
            protected void onSuccess(DataResponse<Merchant> response) {
                if (response.success()) {
                    Merchant merchant = response.getData();
                    if (merchant != null) {
                        // The merchant's id and its four state fields are parsed to long and byte
                        // before saving; a merchant of null leaves the saved merchant info
                        // unchanged.
                        UserPrefManager.saveMerchantInfo(getActivity(), LongUtils.parseToLong(merchant.getMerchantId()), merchant.getMerchantMobile(), ByteUtils.parseToByte(merchant.getHostStockState()), ByteUtils.parseToByte(merchant.getHostStockMarginsState()), ByteUtils.parseToByte(merchant.getSpotGoodsState()), ByteUtils.parseToByte(merchant.getSpotGoodsMarginsState()));
                    }
                }
            }
        });
    }

    @Override
    protected boolean initStatus() {
        // getWidth on Display returns raw pixels; it is read here because initView uses it to size
        // the header.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return true;
    }

    @Override
    protected void initView() {
        // Must run first: every view field used below is filled by this call.
        ViewUtils.inject(this, mainView);
        //设置可以上拉
        mScrollView.setIsOverStart(false);
        //内容最小高度比ScrollView高5像素，保证可以滑动
        mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the minimum height is set only once, on
                // the first frame after layout, when getHeight is no longer 0.
                mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup viewGroup = (ViewGroup) mScrollView.getChildAt(0);
                if (viewGroup != null) {
                    // The content is made 5 pixels taller than the scroll view itself, so it
                    // always has room to scroll, even when it is short.
                    int height = mScrollView.getHeight() + 5;
                    viewGroup.setMinimumHeight(height);
                }
                return true;
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        // The header height follows the screen width; for example 720 px gives (int)(720 *
        // 0.7407407) = 533 px.
        layoutParams.height = (int) (screenWidth * 0.7407407f);
        userInfoLayout.setLayoutParams(layoutParams);

        initMenus();
    }


    /**
     * 添加菜单内容
     */
    private void initMenus() {
        // One listener serves the whole grid and picks its action from the string tag of the
        // clicked view.
        View.OnClickListener onMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                switch (tag) {
                    case MINE_MENU_ELECTIVE: //自选
                        UmengEvent.s(getActivity(), "click_mine_menu_240", "自选");
                        // If isLogin returns true, the screen opens directly. Otherwise the same
                        // screen is opened from the listener's success callback, so both places
                        // must be changed together.
                        if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                            @Override
                            public void success(boolean isRegister) {
                                ElectiveCollectionsActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                            }
                        })) {
                            ElectiveCollectionsActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                        }
                        break;
                    case MINE_MENU_GROUP: //圈子
                        UmengEvent.s(getActivity(), "click_mine_menu_240", "圈子");
                        if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                            @Override
                            public void success(boolean isRegister) {
                                MyGroupMainActivity.enterActivity(getActivity());
                            }
                        })) {
                            MyGroupMainActivity.enterActivity(getActivity());
                        }
                        break;
                    case MINE_MENU_EARLY_WARNING: //我的预警
                        UmengEvent.s(getActivity(), "click_mine_menu_240", "我的预警");
                        if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                            @Override
                            public void success(boolean isRegister) {
                                EarlyWarningListActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                            }
                        })) {
                            EarlyWarningListActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                        }
                        break;
                    case MINE_MENU_PROFILES: //我的资料
                        UmengEvent.s(getActivity(), "click_mine_menu_240", "我的资料");
                        // This entry passes no listener, so when the user is not logged in,
                        // nothing opens after login.
                        if (LoginUtils.getInstance().isLogin(getActivity())) {
                            ProfilesDetailActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                        }
                        break;
                    case MINE_MENU_SETTING: //设置
                        UmengEvent.s(getActivity(), "click_mine_menu_240", "设置");
                        // Settings is the only entry opened without a login check.
                        SettingActivity.enterActivity(getActivity());
                        break;
                    case MINE_MENU_TRUSTEESHIP: //包托管
                        UmengEvent.s(getActivity(), "click_mine_menu_240", "包托管");
                        if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                            @Override
                            public void success(boolean isRegister) {
                                clickTrusteeship();
                            }
                        })) {
                            clickTrusteeship();
                        }
                        break;

                }
            }
        };

        MineMenuGridLayout.MenuModel menuModel1 = new MineMenuGridLayout.MenuModel(MINE_MENU_ELECTIVE, "自选", R.drawable.mine_elective_collections, onMenuClickListener);
        MineMenuGridLayout.MenuModel menuModel2 = new MineMenuGridLayout.MenuModel(MINE_MENU_GROUP, "圈子", R.drawable.mine_group_icon, onMenuClickListener);
        MineMenuGridLayout.MenuModel menuModel3 = new MineMenuGridLayout.MenuModel(MINE_MENU_EARLY_WARNING, "我的预警", R.drawable.mine_warning_icon, onMenuClickListener);
        MineMenuGridLayout.MenuModel menuModel4 = new MineMenuGridLayout.MenuModel(MINE_MENU_PROFILES, "我的资料", R.drawable.mine_profiles_icon, onMenuClickListener);
        MineMenuGridLayout.MenuModel menuModel5 = new MineMenuGridLayout.MenuModel(MINE_MENU_SETTING, "设置", R.drawable.mine_setting_icon, onMenuClickListener);
        MineMenuGridLayout.MenuModel menuModel6 = new MineMenuGridLayout.MenuModel(MINE_MENU_TRUSTEESHIP, "包托管", R.drawable.mine_trusteeship_icon, onMenuClickListener);

        menuList.add(menuModel1);
        menuList.add(menuModel2);
        menuList.add(menuModel3);
        menuList.add(menuModel4);
        menuList.add(menuModel5);
        menuList.add(menuModel6);
        menuContainer.updateUI(menuList, 3);
    }


    /**
     * 包托管
     */
    private void clickTrusteeship() {
        User user = UserPrefManager.getUserInfo(getActivity());

        // The user is read from preferences, not from mUser. If either merchant flag is set, the
        // merchant detail opens with the user's own id; otherwise the authorisation agreement page
        // opens.
        if (user.getHsMct() || user.getBuyerMct()) { //商家，跳到包托管详情页
            TrusteeshipMerchantDetailActivity.enterActivity(getActivity(), LongUtils.parseToLong(user.getUserId()));
        } else { //不是商家跳到授权协议页面让他去申请商家成为包托管商家
            TrusteeshipAuthAgreementActivity.enterActivity(getActivity());
        }
    }


    @Override
    protected void initNavigationBar() {
        toolbar.inflateMenu(R.menu.menu_mine);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both toolbar items are matched by menu id; any other item falls through and does
                // nothing.
                if (item.getItemId() == R.id.menu_my_search) {
                    UmengEvent.s(getActivity(), "click_search_user_btn_210", "我的");
                    SearchDialogActivity.show(getActivity(), FragmentUserSearch.newInstance(1), getString(R.string.search_user_hint));
                } else if (item.getItemId() == R.id.menu_my_message) {
                    if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                        @Override
                        public void success(boolean isRegister) {
                            ImActivity.enterActivity(getActivity());
                        }
                    })) {
                        ImActivity.enterActivity(getActivity());
                    }
                }
                // Returns false for every item, including the two handled above.
                return false;
            }
        });
    }


    @Override
    protected void initEvent() {
        // All three views are routed to this fragment's onClick, which switches on the view id.
        followingLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
    }

    private void reqUserInfo() {
        long uid = UserPrefManager.getUserId(getActivity());
        UserApiClient.getUserInfoByUid(getActivity(), uid, "network_only",
                new ResponseListener<DataResponse<BizUser>>() {
                    @Override
                    public void onSuccess(DataResponse<BizUser> response) {
                        if (response.success()) {
                            BizUser bizUser = response.getData();
                            // The server copy replaces the in-memory user before the flags and
                            // preferences below are written.
                            mUser = bizUser.getUser();

                            // A missing sign-in flag is treated as false, so the button shows the
                            // signed-in state rather than offering a sign-in.
                            if (bizUser.getSignInable() != null)
                                signInable = bizUser.getSignInable();
                            else
                                signInable = false;
                            UserPrefManager.saveBooleanInfo(getActivity(), "pref_signinable", signInable);

                            // Stores the followed exchange and market id strings from the response
                            // as they are, with no parsing.
                            UserPrefManager.saveStringInfo(getActivity(), "pref_exchange_ids", bizUser.getExchangeFollows());
                            UserPrefManager.saveStringInfo(getActivity(), "pref_market_ids", bizUser.getMarketFollows());

                            // The user is persisted so the next loadData can draw it from cache
                            // before asking the server.
                            UserPrefManager.saveInfo(getActivity(), mUser);
                            refreshInfoViews(mUser);
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                    }
                });
    }

    /**
     * Remembers the URL of the last wallpaper load that was started; refreshInfoViews compares it
     * with the user's home picture to skip reloading and re-blurring.
     */
    private String wallpaperUrl;

    private void refreshInfoViews(final User user) {
        // Network callbacks can arrive after the fragment is detached, when getActivity returns
        // null and the UI calls below would fail.
        if (getActivity() == null) return;
        if (UserPrefManager.isLogin(getActivity()) && user != null) {
            // Reuse needs the same URL and a finished blur. While the worker thread has not yet
            // set blurBitmap, a repeat call goes down the loading branch again.
            if (!TextUtils.isEmpty(wallpaperUrl) && wallpaperUrl.equals(user.getHomePic()) && blurBitmap != null) { //如果上次加载过毛玻璃图片，则直接取出来用，不再加载和模糊
                if (wallpaperBitmap != null) { //如果上次加载的壁纸不是空图加载默认了，则取出来加载
                    wallpaperIv.setImageBitmap(wallpaperBitmap);
                } else
                    wallpaperIv.setImageResource(R.drawable.app_profiles_wallpaper_default);
                userBottomLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            } else {  //加载，加载成功后，模糊，再显示
                // The URL is recorded before loading starts, so a later call with the same URL can
                // take the reuse branch once a blur exists.
                wallpaperUrl = user.getHomePic();
                ImageLoader.getInstance().displayImage(wallpaperUrl, wallpaperIv,
                        DisplayImageOptionsUtil.getWallpaperOptions(getActivity()),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                L.i("load_img_success");
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                L.i("load_img_fail");
                                wallpaperBitmap = null;
                                // On failure the bundled default wallpaper is decoded and blurred
                                // instead, so the bottom strip still gets a background.
                                handleWallpaper(BitmapFactory.decodeResource(getResources(), R.drawable.app_profiles_wallpaper_default));
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                L.i("load_img_complete");
                                // A completion with a null bitmap is handled like a failure,
                                // except that wallpaperBitmap keeps its previous value.
                                if (bitmap != null) {
                                    wallpaperBitmap = bitmap;
                                    handleWallpaper(bitmap);
                                } else {
                                    handleWallpaper(BitmapFactory.decodeResource(getResources(), R.drawable.app_profiles_wallpaper_default));
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                L.i("load_img_cancel");
                            }
                        });
            }
            // The second argument is true only when the user's level equals 1.
            avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), user.getLevel() == 1);
            unameTv.setText(user.getUserName());
            // Undoes the guest styling from the else branch: white text, no button background and
            // 5 dp padding on every side.
            unameTv.setTextColor(getResources().getColor(R.color.white));
            unameTv.setBackgroundDrawable(null);
            unameTv.setPadding(DipUtils.dip2px(getActivity(), 5), DipUtils.dip2px(getActivity(), 5), DipUtils.dip2px(getActivity(), 5), DipUtils.dip2px(getActivity(), 5));
            mUserLevelView.setVisibility(View.VISIBLE);
            mUserLevelView.setGrade(user.getGrade());

            followingCountTv.setText(String.valueOf(user.getUserfollownum()));
            fansCountTv.setText(String.valueOf(user.getFansnum()));

            // The bottom layout is only visible for a logged-in user, and its blurred background
            // comes from blurBitmap.
            userBottomLayout.setVisibility(View.VISIBLE);

            View.OnClickListener gotoProfile = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens for the id stored in preferences, not for the id in the
                    // user argument.
                    UserProfilesActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()), false);
                }
            };
            avatarIv.setOnClickListener(gotoProfile);
            unameTv.setOnClickListener(gotoProfile);

            followingCountTv.setText(String.valueOf(user.getUserfollownum()));
            fansCountTv.setText(String.valueOf(user.getFansnum()));

        } else {
            // Loads an empty URL with the wallpaper options, which replaces whatever wallpaper was
            // showing.
            ImageLoader.getInstance().displayImage("", wallpaperIv, DisplayImageOptionsUtil.getWallpaperOptions(getActivity()));
            avatarIv.refreshHeadImg(R.drawable.app_generic_avatar_default, false);

            unameTv.setText("未登录");
            unameTv.setBackgroundResource(R.drawable.shape_mine_login_btn);
            unameTv.setTextColor(0xB2FFFFFF);
            // Guest name padding is 12 dp on the sides and 5 dp on top and bottom, so the text
            // looks like a button.
            unameTv.setPadding(DipUtils.dip2px(getActivity(), 12), DipUtils.dip2px(getActivity(), 5), DipUtils.dip2px(getActivity(), 12), DipUtils.dip2px(getActivity(), 5));
            mUserLevelView.setVisibility(View.GONE);

            userBottomLayout.setVisibility(View.GONE);
            // Only the drawable is cleared; blurBitmap and wallpaperUrl are kept, so logging back
            // in with the same wallpaper URL reuses the old blur.
            userBottomLayout.setBackgroundDrawable(null);

            View.OnClickListener gotoProfile = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a guest, both the avatar and the name open the login screen.
                    LoginActivity.enterActivity(getActivity());
                }
            };
            avatarIv.setOnClickListener(gotoProfile);
            unameTv.setOnClickListener(gotoProfile);
        }
        // The button state is refreshed in both branches, so it always matches the current login
        // state, mUser and signInable.
        refreshSignInBtnStatus();
    }

    private void refreshSignInBtnStatus() {
        // The grey state needs all three: logged in, a loaded mUser, and signInable false; any
        // other case gives the orange clickable button.
        if (UserPrefManager.isLogin(getActivity()) && mUser != null && (!signInable)) {
            signInBtn.setText("已签到");
            signInBtn.setTextColor(getResources().getColor(R.color.c_999));
            signInBtn.setBackgroundResource(R.drawable.shape_sign_in_gray_frame_bg);
            signInBtn.setClickable(false);
        } else {
            signInBtn.setText("未签到");
            signInBtn.setTextColor(getResources().getColor(R.color.orange));
            signInBtn.setBackgroundResource(R.drawable.shape_sign_in_orange_frame_bg);
            signInBtn.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.following_layout:
                FollowingListActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                break;
            case R.id.fans_layout:
                FansListActivity.enterActivity(getActivity(), UserPrefManager.getUserId(getActivity()));
                break;
            case R.id.sign_in_btn:
                // Passes no listener, so signing in does not start by itself after a login from
                // here.
                if (LoginUtils.getInstance().isLogin(getActivity())) {
                    signIn();
                }
                break;
        }
    }


    private void signIn() {
        // The loading dialog is replaced by tipDialog's success, failure or network-error message
        // in the callbacks below.
        tipDialog.showLoadingDialog("签到中..");
        UserApiClient.signIn(getActivity(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    FragmentMine.this.tipDialog.showSuccess("签到成功");
                    // Sign-in success updates memory, the button and preferences together, so a
                    // later loadData reads false and keeps the grey button.
                    signInable = false;
                    refreshSignInBtnStatus();
                    UserPrefManager.saveBooleanInfo(getActivity(), "pref_signinable", false);
                } else {
                    // A server-side refusal shows the server's message, and signInable stays
                    // unchanged.
                    FragmentMine.this.tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                FragmentMine.this.tipDialog.showNetError();
            }
        });

    }


    private void handleWallpaper(final Bitmap wallpaper) {
        // Before layout, the width is 0 and blurBitmap would crop a strip of zero size; the work
        // is deferred to the first pre-draw, when real sizes are known.
        if (userBottomLayout.getWidth() == 0) { //控件还没有完成布局时，等到绘制前再处理
            userBottomLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the blur runs only once for each wallpaper.
                    userBottomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    blurBitmap(wallpaper);
                    return true;
                }
            });
        } else {
            blurBitmap(wallpaper);
        }
    }


    /**
     * Runs on a new thread and reads view sizes there. It scales the wallpaper to cover
     * wallpaperIv, cuts out the strip that lies under userBottomLayout, blurs it, and posts the
     * result to the main thread.
     */
    private void blurBitmap(final Bitmap wallpaper) {
        new Thread() {
            @Override
            public void run() {
                int viewW = wallpaperIv.getWidth();
                int viewH = wallpaperIv.getHeight();

                int parentViewW = userBottomLayout.getWidth();
                int parentViewH = userBottomLayout.getHeight();

                int drawableW = wallpaper.getWidth();
                int drawableH = wallpaper.getHeight();
                float scaleX = (float) viewW / drawableW;
                float scaleY = (float) viewH / drawableH;
                // 填充模式，取大的来满屏
                float scale = Math.max(scaleX, scaleY);
                Matrix mBaseMatrix = new Matrix();
                mBaseMatrix.postScale(scale, scale);
                Bitmap wallpaperCpy = Bitmap.createBitmap(wallpaper, 0, 0, drawableW, drawableH, mBaseMatrix, true);
                // Half of the overflow on each axis; in the example, x is |720 - 959| / 2 = 119.5,
                // cast to 119 below, and y is 0.
                float xOffsets = Math.abs(viewW - wallpaperCpy.getWidth()) / 2.0f;
                float yOffsets = Math.abs(viewH - wallpaperCpy.getHeight()) / 2.0f;
                // The strip starts at the bottom edge of the centred visible area, minus the
                // bottom layout's height, and is at most as wide as the scaled image. With a 150
                // px layout in the example, y = 533 - 0 - 150 = 383.
                Bitmap blurCpy = Bitmap.createBitmap(wallpaperCpy, (int) xOffsets, wallpaperCpy.getHeight() - (int) yOffsets - parentViewH, Math.min(parentViewW, wallpaperCpy.getWidth()), parentViewH);
                // The return value of doBlur is not used; blurCpy itself is stored and shown.
                FastBlur.doBlur(blurCpy, 12, true);
                blurBitmap = blurCpy;
                // Changing a view's background must happen on the main thread, so the result is
                // posted to the main looper instead of being set from this worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        userBottomLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
                    }
                });
            }
        }.start();
    }

}
