/*
 * Shows one user's profile (wallpaper, avatar, credit progress, phone, signature, introduction and
 * tags) and lets the signed-in user edit it when the uid in the start intent is their own. Data
 * comes from UserPrefManager for oneself or from UserApiClient for others, and refreshView copies
 * the User into the views. Wallpaper and avatar edits run through PhotoTaker, whose crop callback
 * feeds uploadImg; that method fetches an upload token, sends the file through the application's
 * UploadManager and then calls updateUserInfo. Text edits arrive as broadcasts handled in
 * doReceiver and also end in updateUserInfo. The currentEditType field is set before each edit
 * starts and decides which field every later step touches.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.BisTag;
import com.velnorel.base.model.ImageModel;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.ui.UpdateTextContentActivity;
import com.velnorel.base.ui.login.RegisterStepOneActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.PhotoTaker;
import com.velnorel.base.utils.PhotoTaker.OnCropFinishListener;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.base.widget.FlowLayout;
import com.velnorel.base.widget.OverScrollView;
import com.velnorel.base.widget.PageAlertView;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog.OnClickPersonalListener;
import com.velnorel.common.images.FastBlur;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.ui.user.utils.UserTagsAndMarketContainerUtils;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;
import com.zx.datamodels.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fills hooks declared by SwipeBackActivity and uses the toolbar, tipDialog, localBroadcast and
 * mActivity members it inherits.
 */
public class ProfilesDetailActivity extends SwipeBackActivity {

	@ViewInject(R.id.top_layout)
	RelativeLayout topLayout;
	@ViewInject(R.id.info_bg)
	View infoBg;
	@ViewInject(R.id.wallpaper_iv)
	ImageView wallpaperIv;
	@ViewInject(R.id.avatar_iv)
	PersonHeadImageView avatarIv;
	@ViewInject(R.id.edit_wallpaper_btn)
	View editWallpaperBtn;

	@ViewInject(R.id.progress_credit_tv)
	TextView progressCreditTv;
	@ViewInject(R.id.profile_timeline_level_bar)
	ProgressBar levelProgressBar;
	@ViewInject(R.id.credit_tv)
	TextView creditTv;

	@ViewInject(R.id.rowUserInfoView)
	RowUserInfoView rowUserInfoView;

	@ViewInject(com.velnorel.base.R.id.alert)
	PageAlertView mAlertView;
	@ViewInject(R.id.mScrollView)
	OverScrollView mScrollView;
	@ViewInject(R.id.edit_markets_layout)
	View editMarketsLayout;
	@ViewInject(com.velnorel.base.R.id.markets_container)
	FlowLayout marketsContainer;

	@ViewInject(R.id.edit_sign_btn)
	View editSignBtn;
	@ViewInject(R.id.sign_tv)
	TextView signTv;
	@ViewInject(R.id.sign_arrow)
	View signArrow;
	@ViewInject(R.id.phone_tv)
	TextView phoneTv;
	@ViewInject(R.id.phone_arrow)
	View phoneArrow;

	@ViewInject(R.id.intr_layout)
	View editIntrLayout;
	@ViewInject(R.id.intr_tv)
	TextView intrTv;
	@ViewInject(R.id.intr_arrow)
	View intrArrow;

	@ViewInject(R.id.bind_phone_btn)
	View bindPhoneBtn;

	@ViewInject(R.id.tag_empty_tv)
	TextView tagEmptyTv;
	@ViewInject(R.id.edit_tag_arrow)
	View editTagArrow;
	@ViewInject(R.id.edit_tags_layout)
	View editTagsLayout;
	@ViewInject(R.id.tags_container)
	FlowLayout tagsContainer;

	/**
	 * The profile being shown. It stays null until loadUserInfo obtains it, and most click
	 * handlers check it before acting.
	 */
	private User user;
	/**
	 * Whose profile this is. It is read from "extra_uid" and compared with the signed-in user
	 * through UserPrefManager.isSelf to decide whether editing is allowed.
	 */
	private long uid;
	/**
	 * Filled by loadMarketList and drawn by refreshMarketsView against followMarketIds.
	 */
	private List<Market> allMarkets = new ArrayList<Market>();
	/**
	 * Market ids the viewed user follows, as returned in BizUser; it is only set when viewing
	 * someone else's profile.
	 */
	private String followMarketIds;
	/**
	 * Holds one of the TYPE_EDIT_ constants. It is set when an edit starts and read again by
	 * uploadImg, the upload completion and updateUserInfo, so it must keep its value until the
	 * matching update finishes.
	 */
	private int currentEditType;

	private int screenWidth;

	/**
	 * Edit kinds stored in currentEditType; only the first two lead to an image upload.
	 */
	private static final int TYPE_EDIT_WALLPAPER = 1;
	private static final int TYPE_EDIT_AVATAR = 2;
	private static final int TYPE_EDIT_SIGNTURE = 3;
	private static final int TYPE_EDIT_INTRODUCE = 4;

	/**
	 * Created in initView with mCropFinishListener, so each finished crop reaches uploadImg.
	 */
	private PhotoTaker taker;
	private SlideFromBottomDialog pDialog;

	/**
	 * Public URLs of the last uploaded wallpaper and avatar, set in the upload completion before
	 * updateUserInfo is sent.
	 */
	private String wallpaper;
	private String avatar;

	/**
	 * Starts the screen for the given uid; the value travels as the "extra_uid" extra read in
	 * initStatus.
	 */
	public static void enterActivity(Context from, long uid) {
		Intent in = new Intent(from, ProfilesDetailActivity.class);
		in.putExtra("extra_uid", uid);
		ActivityStartMananger.startActivity(from, in);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_profiles;
	}

	@Override
	protected boolean initStatus() {
		// A missing extra gives uid 0, which is then passed unchanged to isSelf and to the
		// user-info request.
		uid = getIntent().getLongExtra("extra_uid", 0l);
		// Width in pixels, used in initView to size the wallpaper header.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		return true;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		mScrollView.setIsOverStart(false);
		// Runs once, just before the first draw when the scroll view has its height, and removes
		// itself so later frames are unaffected.
		mScrollView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				ViewGroup childView = (ViewGroup) mScrollView.getChildAt(0);
				if (childView != null) {
					// Making the content at least 5 pixels taller than the viewport leaves the
					// scroll view a scroll range even when the profile is short.
					childView.setMinimumHeight(mScrollView.getHeight() + 5);
				}
				return true;
			}
		});

		taker = new PhotoTaker(this, mCropFinishListener);
		LayoutParams wallpaperLp = (LayoutParams) topLayout.getLayoutParams();
		// The height follows the screen width: a 1080-pixel-wide screen gives about 800 pixels,
		// the same proportions as the 1080 by 800 wallpaper crop requested in doShowDialog.
		wallpaperLp.height = (int) (screenWidth * 0.7407407f);
		topLayout.setLayoutParams(wallpaperLp);
	}

	@Override
	protected void initEvent() {
		// Listeners are attached first because setOnClickListener makes a view clickable; the
		// setClickable(false) calls below must come after it or they would be undone on other
		// users' profiles.
		wallpaperIv.setOnClickListener(this);
		editWallpaperBtn.setOnClickListener(this);

		editTagsLayout.setOnClickListener(this);
		avatarIv.setOnClickListener(this);
		editSignBtn.setOnClickListener(this);
		editIntrLayout.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);

		if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
			bindPhoneBtn.setVisibility(View.VISIBLE);
			signArrow.setVisibility(View.VISIBLE);
			intrArrow.setVisibility(View.VISIBLE);
			editTagArrow.setVisibility(View.VISIBLE);

			editSignBtn.setClickable(true);
			bindPhoneBtn.setClickable(true);
			editTagsLayout.setClickable(true);
			editIntrLayout.setClickable(true);
		} else {
			bindPhoneBtn.setVisibility(View.GONE);
			signArrow.setVisibility(View.INVISIBLE);
			intrArrow.setVisibility(View.INVISIBLE);
			editTagArrow.setVisibility(View.INVISIBLE);

			editSignBtn.setClickable(false);
			bindPhoneBtn.setClickable(false);
			editTagsLayout.setClickable(false);
			editIntrLayout.setClickable(false);
		}
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setNavigationIcon(R.drawable.titlebar_back_with_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The loading view is hidden again by refreshView, on both the stored-user path and the
		// network path.
		showLoadingView();
		loadUserInfo();
	}

	/**
	 * Requests the market list cache first. On success the markets are appended to allMarkets and
	 * redrawn, and onFinish shows the scroll view and hides loading whatever the result.
	 */
	private void loadMarketList() {
		UserApiClient.getMarketList(this, "cache_else_network",
				new ResponseListener<DataResponse<List<Market>>>() {
					@Override
					protected void onSuccess(DataResponse<List<Market>> response) {
						if (response.success()) {
							List<Market> marketList = response.getData();
							if (marketList != null) {
								allMarkets.addAll(marketList);
								refreshMarketsView();
							}
						}
					}

					@Override
					protected void onFinish() {
						mScrollView.setVisibility(View.VISIBLE);
						hideLoadingView();
					}
				});
	}

	/**
	 * For oneself the stored user info is used directly with no network call. For anyone else the
	 * profile is fetched and refreshView runs in onFinish, so it runs after both success and
	 * failure.
	 */
	private void loadUserInfo() {
		if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
			this.user = UserPrefManager.getUserInfo(this);
			refreshView();
		} else {
			UserApiClient.getUserInfoByUid(this, uid, "cache_else_network",
					new ResponseListener<DataResponse<BizUser>>() {

						@Override
						protected void onSuccess(DataResponse<BizUser> response) {
							if (response.success()) {
								BizUser bizUser = response.getData();
								if (bizUser != null) {
									user = bizUser.getUser();
									followMarketIds = bizUser.getMarketFollows();
								}
							}
						}

						// Left empty because onFinish still calls refreshView, which hides the
						// page when user stayed null.
						@Override
						protected void onFail(VolleyError error) {
						}

						@Override
						protected void onFinish() {
							refreshView();
						}
					});
		}
	}

	/**
	 * Copies user into every view. With a null user, as after a failed fetch, it hides the scroll
	 * view instead, and in both cases it hides the loading view.
	 */
	private void refreshView() {
		if (this.user != null) {
			mAlertView.hide();
			rowUserInfoView.setUser(this.user);
			avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(this.user.getAvatar()), OwnUtils.isVerified(this.user));
			String wallpaperUrl = this.user.getHomePic();
			loadWallpaperImg(wallpaperUrl);

			// Credit and grade are parsed by IntegerUtils. For example, credit 120 and a level
			// threshold of 200 show "120/200" and a bar filled to 120 of 200.
			int credit = IntegerUtils.parseToInt(this.user.getCredit());
			int nextLevelCredit = UserUtils.getLevelCredit(IntegerUtils.parseToInt(this.user.getGrade()));
			progressCreditTv.setText(credit + "/" + nextLevelCredit);
			levelProgressBar.setMax(nextLevelCredit);
			levelProgressBar.setProgress(credit);

			creditTv.setText(IntegerUtils.parseToStr(this.user.getCredit()));

			String mobilephone = this.user.getMobilephone();
			boolean isSelf = UserPrefManager.isSelf(this, uid);
			// Phone views are only updated for oneself. An empty number leaves an empty
			// right-aligned text with an arrow and a clickable bind row; a present number is shown
			// left-aligned and the row stops reacting to taps.
			if (isSelf) {
				if (TextUtils.isEmpty(mobilephone)) {
					phoneTv.setText("");
					phoneTv.setGravity(Gravity.RIGHT);
					phoneArrow.setVisibility(View.VISIBLE);
					bindPhoneBtn.setClickable(true);
				} else {
					phoneTv.setText(mobilephone);
					phoneTv.setGravity(Gravity.LEFT);
					phoneArrow.setVisibility(View.GONE);
					bindPhoneBtn.setClickable(false);
				}
			}

			// An empty signature is cleared and right-aligned only for oneself; on another user's
			// profile the else branch shows it left-aligned, empty or not.
			if (isSelf && TextUtils.isEmpty(this.user.getSigniture())) {
				signTv.setText("");
				signTv.setGravity(Gravity.RIGHT);
			} else {
				signTv.setText(this.user.getSigniture());
				signTv.setGravity(Gravity.LEFT);
			}

			if (isSelf && TextUtils.isEmpty(this.user.getUserRemark())) {
				intrTv.setText("");
				intrTv.setGravity(Gravity.RIGHT);
			} else {
				intrTv.setText(this.user.getUserRemark());
				intrTv.setGravity(Gravity.LEFT);
			}

			refreshTagView();
			mScrollView.setVisibility(View.VISIBLE);
		} else {
			mScrollView.setVisibility(View.GONE);
		}

		hideLoadingView();
	}

	/**
	 * Needs user to be non-null. Its callers are refreshView, which checks for null, and the
	 * tag-change broadcast.
	 */
	private void refreshTagView() {
		if (TextUtils.isEmpty(this.user.getTags())) {
			tagEmptyTv.setVisibility(View.VISIBLE);
			tagsContainer.setVisibility(View.GONE);
		} else {
			tagEmptyTv.setVisibility(View.GONE);
			tagsContainer.setVisibility(View.VISIBLE);
			// Tags are stored as one comma-separated string: "a,b" becomes two BisTag items, and
			// "a,,b" keeps an empty middle tag. split never returns null, so the null check below
			// always passes.
			String[] tagAry = this.user.getTags().split(",");
			ArrayList<BisTag> tagList = new ArrayList<BisTag>();
			if (tagAry != null) {
				for (int i = 0; i < tagAry.length; i++) {
					BisTag bisTag = new BisTag();
					bisTag.setTag(tagAry[i]);
					tagList.add(bisTag);
				}
			}
			UserTagsAndMarketContainerUtils.refreshTagView(tagsContainer, tagList, true, null);
		}

	}

	/**
	 * Hides the container when there are no markets; otherwise the helper draws them and marks the
	 * followed ones from followMarketIds.
	 */
	private void refreshMarketsView() {
		if (CollectionsUtils.isEmpty(allMarkets)) {
			marketsContainer.setVisibility(View.GONE);
		} else {
			marketsContainer.setVisibility(View.VISIBLE);
			UserTagsAndMarketContainerUtils.refreshMarketsView(marketsContainer, allMarkets, followMarketIds);
		}
	}

	/**
	 * When a load completes or fails, the old blurred background is cleared and handleWallpaper
	 * receives either the loaded bitmap or the bundled default wallpaper, so the strip under the
	 * header never keeps the previous image.
	 */
	private void loadWallpaperImg(String wallpaperUrl) {
		ImageLoader.getInstance().displayImage(wallpaperUrl, wallpaperIv,
				DisplayImageOptionsUtil.getWallpaperOptions(ProfilesDetailActivity.this),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						infoBg.setBackgroundDrawable(null);
						handleWallpaper(BitmapFactory.decodeResource(getResources(),
								com.velnorel.base.R.drawable.app_profiles_wallpaper_default));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						if (bitmap != null) {
							infoBg.setBackgroundDrawable(null);
							handleWallpaper(bitmap);
						} else {
							infoBg.setBackgroundDrawable(null);
							handleWallpaper(BitmapFactory.decodeResource(getResources(),
									com.velnorel.base.R.drawable.app_profiles_wallpaper_default));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private void handleWallpaper(final Bitmap btp) {
		// A width of 0 means infoBg has not been laid out yet. blurBitmap needs real sizes, so the
		// work waits for the next pre-draw pass, and the listener removes itself after one run.
		if (infoBg.getWidth() == 0) {
			infoBg.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					infoBg.getViewTreeObserver().removeOnPreDrawListener(this);
					Bitmap bitmap = blurBitmap(btp);
					if (bitmap != null) {
						infoBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
					return true;
				}
			});
		} else {
			Bitmap bitmap = blurBitmap(btp);
			if (bitmap != null) {
				infoBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	/**
	 * Scales the bitmap to cover the wallpaper view and cuts out the part that sits behind infoBg.
	 * Example: a 1080 by 800 view and a 540 by 540 bitmap give scales 2 and about 1.48, so the
	 * scale is 2 and the bitmap becomes 1080 by 1080. yOffsets is then 140, and with infoBg 200
	 * high the strip runs from row 740 to row 940, the bottom edge of what the view shows.
	 */
	private Bitmap blurBitmap(Bitmap btp) {
		int viewWidth = wallpaperIv.getWidth();
		int viewHeight = wallpaperIv.getHeight();
		int bottomViewWidth = infoBg.getWidth();
		int bottomViewHeight = infoBg.getHeight();

		int drawableWidth = btp.getWidth();
		int drawableHeight = btp.getHeight();
		float widthScale = (float) viewWidth / drawableWidth;
		float heightScale = (float) viewHeight / drawableHeight;
		// Taking the larger scale makes the scaled image at least as wide and as tall as the view,
		// so the offsets below are the overflow split evenly on both sides.
		float scale = Math.max(widthScale, heightScale);
		Matrix mBaseMatrix = new Matrix();
		mBaseMatrix.postScale(scale, scale);

		Bitmap scaleBitmap = Bitmap.createBitmap(btp, 0, 0, drawableWidth, drawableHeight, mBaseMatrix, true);
		float xOffsets = Math.abs(viewWidth - scaleBitmap.getWidth()) / 2.0f;
		float yOffsets = Math.abs(viewHeight - scaleBitmap.getHeight()) / 2.0f;
		// The width is capped at the scaled bitmap's width. The y start is only in range when the
		// scaled height is at least yOffsets plus infoBg's height; otherwise Bitmap.createBitmap
		// throws.
		Bitmap bottomBitmap = Bitmap.createBitmap(scaleBitmap, (int) xOffsets, scaleBitmap.getHeight()
				- (int) yOffsets - bottomViewHeight, Math.min(bottomViewWidth, scaleBitmap.getWidth()),
				bottomViewHeight);
		// The value FastBlur returns is not used; bottomBitmap itself is handed back.
		FastBlur.doBlur(bottomBitmap, 12, true);
		return bottomBitmap;
	}

	/**
	 * Only wallpaper and avatar edits go on; for any other currentEditType the method returns
	 * before the loading dialog is shown.
	 */
	private void uploadImg(final String imgPath) {
		String urlKey = null;
		final String failMsg;
		if (currentEditType == TYPE_EDIT_WALLPAPER) {
			urlKey = "wallpaper";
			failMsg = "上传背景失败";
		} else if (currentEditType == TYPE_EDIT_AVATAR) {
			urlKey = "avatar";
			failMsg = "上传头像失败";
		} else {
			return;
		}
		tipDialog.showLoadingDialog("修改中..");
		// Keys look like "avatar/<unique id>.jpg". The same key is used to request the token, to
		// upload the file and later to build the public URL.
		final String key = urlKey + "/" + AndroidUtils.getUniqueID() + ".jpg";
		UserApiClient.getQiNiuToken(mActivity, "youbiquan", key,
				new ResponseListener<DataResponse<List<String>>>() {

					@Override
					protected void onSuccess(final DataResponse<List<String>> response) {
						// The first string in the response is used as the upload token; an
						// unsuccessful or empty response shows the failure message chosen above.
						if (response.success() && !CollectionsUtils.isEmpty(response.getData())
								&& response.getData().size() > 0) {
							File img = new File(imgPath);
							String token = response.getData().get(0);

							UploadManager uploadManger = ((CustomApplication) getApplication()).getUploadManager();
							// Uploads through the application-wide UploadManager. Its completion
							// handler reads currentEditType again to decide whether the URL goes
							// to the wallpaper field or the avatar field.
							uploadManger.put(img, key, token, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									if (info.isOK()) {
										UpdateUserInfoRequest request = new UpdateUserInfoRequest();
										if (currentEditType == TYPE_EDIT_WALLPAPER) {
											wallpaper = "http://pic.photos.example/" + key;
											request.setHomePic(wallpaper);
										} else if (currentEditType == TYPE_EDIT_AVATAR) {
											avatar = "http://pic.photos.example/" + key;
											request.setAvatarUrl(avatar);
										}
										updateUserInfo(request, imgPath);
									} else {
										tipDialog.showFail(failMsg);
									}
								}
							}, null);
						} else {
							tipDialog.showFail(failMsg);
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						tipDialog.showNetError();
					}
				});
	}

	/**
	 * Sends the changed field to the server. On success the same currentEditType switch updates
	 * the matching view and preference, then "action_userinfo_changed" is broadcast locally.
	 * imgPath is only read in the image branches and is null for text edits.
	 */
	private void updateUserInfo(final UpdateUserInfoRequest request, final String imgPath) {
		UserApiClient.updateUserInfo(ProfilesDetailActivity.this, request, new ResponseListener<Response>() {

			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					if (currentEditType == TYPE_EDIT_WALLPAPER) {
						// The local file is shown instead of the uploaded URL, so the new image
						// appears without downloading it again.
						loadWallpaperImg("file://" + imgPath);
						UserPrefManager.saveStringInfo(mActivity, "pref_wallpaper", request.getHomePic());
					} else if (currentEditType == TYPE_EDIT_AVATAR) {
						avatarIv.refreshHeadImg("file://" + imgPath, OwnUtils.isVerified(user));
						UserPrefManager.saveStringInfo(mActivity, "pref_avatar", request.getAvatarUrl());
					} else if (currentEditType == TYPE_EDIT_SIGNTURE) {
						signTv.setText(request.getSigiture());
						// Alignment follows refreshView: text is placed on the left and an empty
						// value on the right.
						if (!TextUtils.isEmpty(request.getSigiture())) {
							signTv.setGravity(Gravity.LEFT);
						} else {
							signTv.setGravity(Gravity.RIGHT);
						}

						UserPrefManager.saveStringInfo(mActivity, "pref_signture", request.getSigiture());
					} else if (currentEditType == TYPE_EDIT_INTRODUCE) {
						intrTv.setText(request.getUserRemark());

						if (!TextUtils.isEmpty(request.getUserRemark())) {
							intrTv.setGravity(Gravity.LEFT);
						} else {
							intrTv.setGravity(Gravity.RIGHT);
						}

						UserPrefManager.saveStringInfo(mActivity, "pref_user_remark", request.getUserRemark());
					}
					localBroadcast.sendBroadcast(new Intent("action_userinfo_changed"));
					tipDialog.showSuccess("修改成功");
				} else {
					tipDialog.showFail("修改失败");
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	/**
	 * Builds a two-button bottom sheet, titled for the current edit type, where index 0 picks an
	 * image and index 1 captures one. The crop size is set just before PhotoTaker starts.
	 */
	public void doShowDialog() {

		ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
		SlideFromBottomDialogButtonModel uiBM0 = new SlideFromBottomDialogButtonModel();
		uiBM0.setColorId(com.velnorel.base.R.color.blue);
		uiBM0.setText("相册");
		SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
		uiBM1.setColorId(com.velnorel.base.R.color.blue);
		uiBM1.setText("拍照");

		String title = "";
		if (currentEditType == TYPE_EDIT_AVATAR) {
			title = "修改头像";
		} else if (currentEditType == TYPE_EDIT_WALLPAPER) {
			title = "更换背景";
		}

		uiBtns.add(uiBM0);
		uiBtns.add(uiBM1);

		pDialog = new SlideFromBottomDialog(mActivity, title, com.velnorel.base.R.color.common_desc, uiBtns);
		pDialog.setPersonListener(new OnClickPersonalListener() {
			public void onClickPb(int index) {
				// With no loaded user the tap does nothing and the sheet stays open.
				if (user != null) {
					if (currentEditType == TYPE_EDIT_WALLPAPER) {
						// Wallpapers are cropped to 1080 by 800 and avatars to 750 by 750.
						taker.setCropImageSize(1080, 800);
					} else if (currentEditType == TYPE_EDIT_AVATAR) {
						taker.setCropImageSize(750, 750);
					}
					switch (index) {
						case 0:
							taker.doPickImage();
							break;
						case 1:
							taker.doImageCapture();
							break;
						default:
							break;
					}
					pDialog.dismiss();
				}
			}
		});

		pDialog.show();
	}

	/**
	 * Signature and introduction results arrive here as broadcasts carrying the new text under
	 * "tag_update_text_content". Each is checked, written into user and sent through
	 * updateUserInfo, with currentEditType already set by onClick, and only on one's own profile.
	 */
	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
			case "action_update_signature":
				if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
					String signiture = intent.getStringExtra("tag_update_text_content");
					// A missing extra is treated as empty text, which still goes through the check
					// and can clear the field.
					if (signiture == null) {
						signiture = "";
					}
					if (InputMsgCheckManager.checkSignature(mActivity, signiture)) {
						UpdateUserInfoRequest request = new UpdateUserInfoRequest();
						request.setSigiture(signiture);
						// user is changed before the server answers, so a later refreshView shows
						// the new text even if the update fails.
						if (user != null) {
							user.setSigniture(signiture);
						}
						tipDialog.showLoadingDialog("修改中..");
						updateUserInfo(request, null);
					}
				}
				break;
			case "action_update_introduce":
				if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
					String userRemark = intent.getStringExtra("tag_update_text_content");
					if (userRemark == null) {
						userRemark = "";
					}

					if (InputMsgCheckManager.checkIntroduce(mActivity, userRemark)) {
						UpdateUserInfoRequest request = new UpdateUserInfoRequest();
						request.setUserRemark(userRemark);
						if (user != null) {
							user.setUserRemark(userRemark);
						}
						tipDialog.showLoadingDialog("修改中..");
						updateUserInfo(request, null);
					}
				}
				break;
			case "action_user_tag_change":
				if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
					// Tags are read back from preferences rather than from the intent, and user
					// must be non-null at this point.
					String tags = UserPrefManager.getStringValue(mActivity, "pref_tags");
					user.setTags(tags);
					refreshTagView();
				}
				break;
		}
	}

	/**
	 * Registers the three actions doReceiver handles; any action added here needs a matching case
	 * there.
	 */
	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_update_signature");
		filter.addAction("action_update_introduce");
		filter.addAction("action_user_tag_change");
		return true;
	}

	/**
	 * Editing actions are limited to oneself, either by an isSelf check here or by the
	 * clickability set in initEvent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wallpaper_iv:
			case R.id.edit_wallpaper_btn:
				if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
					currentEditType = TYPE_EDIT_WALLPAPER;
					doShowDialog();
				}
				break;
			case R.id.avatar_iv:
				if (UserPrefManager.isSelf(ProfilesDetailActivity.this, uid)) {
					currentEditType = TYPE_EDIT_AVATAR;
					doShowDialog();
				} else {
					// For another user, tapping the avatar opens the full picture and passes the
					// avatar's on-screen bounds as a Rect.
					if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
						int[] avatarLoc = new int[2];
						avatarIv.getLocationOnScreen(avatarLoc);

						ImageModel imageModel = new ImageModel();
						imageModel.setThumbnaiUrl(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()));
						imageModel.setUrl(user.getAvatar());
						ShowPicsActivity.enterActivity(ProfilesDetailActivity.this, imageModel, new Rect(avatarLoc[0],
								avatarLoc[1], avatarLoc[0] + avatarIv.getWidth(), avatarLoc[1] + avatarIv.getHeight()));
					}
				}
				break;
			case R.id.bind_phone_btn:
				// Decides from the stored phone preference, not from user; when a number is
				// already stored the tap does nothing.
				String phone = UserPrefManager.getStringValue(mActivity, "pref_phone");
				if (TextUtils.isEmpty(phone)) {
					RegisterStepOneActivity.enterActivity(mActivity, 10002);
				}
				break;
			case R.id.edit_sign_btn:
				if (user != null) {
					UmengEvent.s(ProfilesDetailActivity.this, "click_main_profiles_edit_signture_210");
					currentEditType = TYPE_EDIT_SIGNTURE;
					UpdateTextContentActivity.enterActivity(mActivity, 1, user.getSigniture(), "修改我的签名");
				}
				break;
			case R.id.intr_layout:
				if (user != null) {
					UmengEvent.s(ProfilesDetailActivity.this, "click_main_profiles_edit_introduce_220");
					currentEditType = TYPE_EDIT_INTRODUCE;
					UpdateTextContentActivity.enterActivity(mActivity, 2, user.getUserRemark(), "修改我的介绍");
				}
				break;
			case R.id.edit_markets_layout:
				// Only logs an event here.
				UmengEvent.s(mActivity, "click_edit_market_210", "详细资料");
				break;
			case R.id.edit_tags_layout:
				UmengEvent.s(ProfilesDetailActivity.this, "click_profiles_edit_tags_210");
				String tags = UserPrefManager.getStringValue(ProfilesDetailActivity.this, "pref_tags");
				EditTagActivity.enterActivity(ProfilesDetailActivity.this, tags);
				break;
			default:
				break;
		}
	}

	/**
	 * PhotoTaker receives every result after the superclass has handled it, so it can deliver the
	 * cropped path to mCropFinishListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		taker.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes the cropped file path to uploadImg, which reads currentEditType to choose between
	 * wallpaper and avatar.
	 */
	private OnCropFinishListener mCropFinishListener = new OnCropFinishListener() {
		@Override
		public boolean OnCropFinsh(String path, Uri uri) {
			uploadImg(path);
			return true;
		}
	};
}
