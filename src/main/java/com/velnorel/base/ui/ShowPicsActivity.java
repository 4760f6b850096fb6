/*
 * Full-screen swipeable viewer for a list of images passed in the launching Intent, with share and
 * save-to-album actions for the page in view. enterActivity packs the list, the start index and an
 * optional source Rect into the Intent, and initStatus reads them back before the ViewPager is
 * built. When the full image is not cached, each page first shows the thumbnail at the Rect's
 * size. It then loads the full image at screen size, tracks progress on a circular bar and fades
 * in the bottom bar. currentIndex changes when a page is selected and picks the image that the
 * share and download buttons act on.
 */
package com.velnorel.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.common.share.AShareManager;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.EnumShareType;
import com.velnorel.base.common.share.ShareHelper;
import com.velnorel.base.common.share.provider.ShareImgProvider;
import com.velnorel.base.model.ImageModel;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BitmapUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.StorageUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.ViewMemoryFreeUtils;
import com.velnorel.base.widget.progressbar.CircleProgressBar;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.IOUtils;
import com.velnorel.common.utils.L;
import com.velnorel.photoview.PhotoView;
import com.velnorel.photoview.PhotoViewAttacher;
import com.zx.datamodels.common.response.DataResponse;

import java.io.File;
import java.util.ArrayList;

public class ShowPicsActivity extends BaseActivity {

	private static final String EXTRA_PIC_LIST = "extra_pic_list";
	private static final String EXTRA_PIC_CURRENT_INDEX = "extra_pic_current_index";
	private static final String EXTRA_PIC_RECT = "extra_pic_rect";

	/**
	 * Position of the page in view. It starts at the Intent's index and is then updated by
	 * onPageSelected.
	 */
	private int currentIndex;
	private TextView picCountTv;
	private ImageView shareBtn;
	private View downloadBtn;

	private ArrayList<ImageModel> imgList;
	private ViewPager photoViewPager;
	private PhotoViewAdapter adapter;
	private DisplayImageOptions mOptions;
	private int screenWidth, screenHeight;
	private LayoutInflater mInflater;
	private View curPicView;
	private View bottomLayout;
	private int startIndex;
	private FrameLayout rootView;

	/**
	 * On-screen bounds of the image that was tapped to open the viewer, or null if none was given.
	 * When null, the thumbnail step is skipped and each page goes straight to the full image.
	 */
	private Rect mRect;
	/**
	 * Milliseconds. loadSrcImg uses half as the fade delay and half as the fade length, so the
	 * bottom bar is fully shown 400 ms after loading completes.
	 */
	private int animDuration = 400;
	private ShareHelper mShareHelper;

	/**
	 * The list is passed as a Serializable extra, so ImageModel must be serializable for
	 * initStatus to read it back. The fade-in/remain transition replaces the default start
	 * animation.
	 */
	public static void enterActivity(Activity context, ArrayList<ImageModel> picList, int index,
			Rect rect) {
		Intent intent = new Intent(context, ShowPicsActivity.class);
		intent.putExtra(EXTRA_PIC_LIST, picList);
		intent.putExtra(EXTRA_PIC_CURRENT_INDEX, index);
		intent.putExtra(EXTRA_PIC_RECT, rect);
		ActivityStartMananger.startActivity(context, intent);
		context.overridePendingTransition(ResourceIdUtils.getAnimId(context, "app_anim_fade_in"),
				ResourceIdUtils.getAnimId(context, "app_anim_remain"));
	}

	/**
	 * Wraps a single image in a one-item list opened at index 0.
	 */
	public static void enterActivity(Activity context, ImageModel pic, Rect rect) {
		ArrayList<ImageModel> picList = new ArrayList<ImageModel>();
		picList.add(pic);
		enterActivity(context, picList, 0, rect);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdUtils.getLayoutId(this, "app_activity_show_pics");
	}

	@Override
	protected boolean initStatus() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mInflater = LayoutInflater.from(this);
		imgList = (ArrayList<ImageModel>) getIntent()
				.getSerializableExtra(EXTRA_PIC_LIST);
		if (CollectionsUtils.isEmpty(imgList)) {
			finish();
			return false;
		}
		startIndex = getIntent().getIntExtra(EXTRA_PIC_CURRENT_INDEX, 0);
		currentIndex = startIndex;
		mRect = getIntent().getParcelableExtra(EXTRA_PIC_RECT);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		return true;
	}

	@Override
	protected void initView() {
		picCountTv = (TextView) findViewByIdInLibrary("pic_count");
		shareBtn = (ImageView) findViewByIdInLibrary("share_btn");
		downloadBtn = findViewByIdInLibrary("download_btn");
		bottomLayout = findViewByIdInLibrary("bottom_layout");
		prepareViewPager();
	}
	
	@Override
	protected void initEvent() {
		shareBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		updateImgInfo();
	}

	/**
	 * The listener is set before the adapter, so updateImgInfo runs on later page changes.
	 * setCurrentItem opens the pager at the requested start page.
	 */
	public void prepareViewPager() {
		if (imgList == null || imgList.size() == 0) {
			return;
		}
		photoViewPager = (ViewPager) findViewByIdInLibrary("photo_view_pager");
		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				currentIndex = position;
				updateImgInfo();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

		});
		adapter = new PhotoViewAdapter();
		photoViewPager.setAdapter(adapter);
		photoViewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onDestroy() {
		// The share helper exists only if the share button was pressed.
		if (mShareHelper != null) {
			mShareHelper.unRegisterShareListener();
		}
		ViewMemoryFreeUtils.recycleImagesFromView(photoViewPager);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SSO handler registered for this request code, so a
		// sign-in started during sharing can finish. Other request codes find no handler and are
		// ignored here.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void updateImgInfo() {
		// currentIndex + 1 is added as numbers before the text is joined, so index 2 of 5 images
		// shows "3/5".
		picCountTv.setText(currentIndex + 1 + "/" + imgList.size());
	}

	/**
	 * Requests the full image scaled for a screen-sized target and cached in memory and on disk.
	 * The image is loaded to a Bitmap rather than bound to a view, so the view is filled by hand
	 * in onLoadingComplete. Failure and cancellation only hide the bar and leave any thumbnail in
	 * place.
	 */
	public void loadSrcImg(String srcImg, final ImageView photoView,
			final CircleProgressBar progressBar) {
		ImageLoader.getInstance().loadImage(srcImg,
				new ImageSize(screenWidth, screenHeight), mOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						if (bitmap != null) {
							photoView.setImageBitmap(bitmap);
						}
						// Resets the view to full screen size, undoing the rect-sized layout used
						// while the thumbnail was shown.
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						lp.gravity = Gravity.CENTER;
						lp.width = screenWidth;
						lp.height = screenHeight;
						photoView.setLayoutParams(lp);
						AlphaAnimation bottomAnim = new AlphaAnimation(0f, 1f);
						bottomAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								bottomLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						bottomAnim.setStartOffset(animDuration / 2);
						bottomAnim.setDuration(animDuration / 2);
						bottomLayout.startAnimation(bottomAnim);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				}, new ImageLoadingProgressListener() {
					// Converts bytes into a 0–100 percentage with integer division. For example,
					// 512 of 2048 gives 25. A total of 0 or less is treated as 1, so any progress
					// is clamped to 100. The bar appears at the first update and hides when
					// current reaches total.
					public void onProgressUpdate(String url, View view, int current, int total) {
						L.i("current: " + current + "--total: " + total);
						total = total <= 0 ? 1 : total;
						int progressVal = current * 100 / total;
						progressVal = progressVal > 100 ? 100 : progressVal;
						if (current <= 0) {
							progressBar.setVisibility(View.VISIBLE);
						} else if (current == total) {
							progressBar.setVisibility(View.GONE);
						}
						progressBar.setProgress(progressVal);
					};
				});
	}

	@Override
	public void onClick(View v) {
		if (v == downloadBtn) {
			// Saves only when currentIndex lies inside the list.
			if (imgList.size() > currentIndex) {
				downloadImg(imgList.get(currentIndex).getUrl());
			}
		} else if (v == shareBtn) {
			shareImg();
		}
	}

	private void shareImg() {
		// The helper and its listener are built once and reused for later shares. Only the data
		// provider is replaced on each press.
		if (mShareHelper == null) {
			mShareHelper = new ShareHelper(mActivity, EnumShareType.SHARE_TYPE_IMAGE);
			mShareHelper.registerShareListener(new AShareManager.OnShareListener() {
				@Override
				public void shareSuccess(EnumShareChannel channel) {
					// After a share succeeds on any channel, it is reported to the server, which
					// may return a credit amount. The user sees a success tip either way, with the
					// credit in it only when the response succeeds and reports more than zero.
					UserApiClient.share(mActivity, EnumShareType.SHARE_TYPE_IMAGE.getValue(),
							new ResponseListener<DataResponse<Integer>>() {
								@Override
								protected void onSuccess(DataResponse<Integer> response) {
									if (response.success()) {
										Integer credit = response.getData();
										if (credit != null
												&& IntegerUtils.parseToInt(credit) > 0) {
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
									tipDialog.showSuccess("分享成功");
								}
							});
				}

				@Override
				public void shareFail(EnumShareChannel channel) {
					tipDialog.showFail("分享失败");
				}

				@Override
				public void shareCancel(EnumShareChannel channel) {
					tipDialog.cancel();
				}

				@Override
				public void shareStart(EnumShareChannel channel) {
					tipDialog.showLoadingDialog("准备分享..");
				}
			});
		}
		String appendImgUrl = imgList.get(currentIndex).getUrl();
		// Uses the cached file's path when the full image is already on disk. Otherwise it passes
		// the URL to the provider.
		File imgFile = ImageLoader.getInstance().getDiskCache().get(appendImgUrl);
		if (imgFile != null) {
			mShareHelper.setShareDataProvider(new ShareImgProvider(mActivity, imgFile
					.getAbsolutePath()));
		} else {
			mShareHelper.setShareDataProvider(new ShareImgProvider(mActivity, appendImgUrl));
		}
		mShareHelper.shareWithDialog();
	}

	/**
	 * The save method depends on the URL's scheme. Every path writes a timestamped .jpg into the
	 * album directory and then runs a media scan, so the gallery sees the new file. The try covers
	 * only work done during this call. In the http branch the file is written later, inside the
	 * loader callback.
	 */
	private void downloadImg(final String imgUrl) {
		try {
			if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
				ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastUtils.showMsgByShort(mActivity, "图片保存失败");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						File destDir = StorageUtils.albumDir();
						File imageDest = new File(destDir, System.currentTimeMillis() + ".jpg");
						BitmapUtils.writeBitmapToFile(bitmap, imageDest);
						ToastUtils.showMsgByShort(mActivity, "图片已成功保存至:"
								+ imageDest.getAbsolutePath());
						AndroidUtils.mediaScan(mActivity, Uri.fromFile(imageDest));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else if (imgUrl.startsWith("file://")) {
				String imgFile = imgUrl.replaceAll("file://", "");
				File destDir = StorageUtils.albumDir();
				File imageDest = new File(destDir, System.currentTimeMillis() + ".jpg");
				IOUtils.copy(new File(imgFile), imageDest);
				AndroidUtils.mediaScan(mActivity, Uri.fromFile(imageDest));
				ToastUtils
						.showMsgByShort(mActivity, "图片已成功保存至:" + imageDest.getAbsolutePath());
			} else {
				// Any other string is treated as a plain local file path and copied as is.
				File destDir = StorageUtils.albumDir();
				File imageDest = new File(destDir, System.currentTimeMillis() + ".jpg");
				IOUtils.copy(new File(imgUrl), imageDest);
				AndroidUtils.mediaScan(mActivity, Uri.fromFile(imageDest));
				ToastUtils
						.showMsgByShort(mActivity, "图片已成功保存至:" + imageDest.getAbsolutePath());
			}
		} catch (Exception e) {
			Toast.makeText(mActivity, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds one self-contained page per image and returns the page's root view as the key object.
	 */
	private class PhotoViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// rootView and curPicView are overwritten on every page build. They point at the page
			// built most recently, which may be a neighbour the pager built ahead rather than the
			// one shown.
			rootView = new FrameLayout(container.getContext());
			rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			final String imgUrl = imgList.get(position).getUrl();
			final String thumbnaiUrl = imgList.get(position).getThumbnaiUrl();
			
			// The bar is built per page with a 0–100 range to match the percentage computed in
			// loadSrcImg. It stays hidden until the first progress update.
			final CircleProgressBar progressBar = (CircleProgressBar) mInflater.inflate(
					ResourceIdUtils.getLayoutId(mActivity,
							"app_include_loading_view_with_digit"), null, true);
			progressBar.setShowProgressText(true);
			progressBar.setMax(100);
			
			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setMaximumScale(8F); 
			// Tapping the photo closes the viewer.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			File imgDisk = ImageLoader.getInstance().getDiskCache().get(imgUrl);
			Bitmap imgMemory = ImageLoader.getInstance().getMemoryCache().get(imgUrl);
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			// Show the thumbnail at the source rect size first when the full image is not cached yet
			boolean needLoad = imgDisk != null && imgDisk.exists() || imgMemory != null
					|| mRect == null || TextUtils.isEmpty(thumbnaiUrl) ? false : true;
			// The thumbnail step runs only when the full image is in neither the disk nor the
			// memory cache, a source Rect was supplied, and a thumbnail URL exists. If any of
			// these fails, the page is built at full size and the full image is loaded right away.
			if (needLoad) {
				lp.width = mRect.width();
				lp.height = mRect.height();
			}
			photoView.setLayoutParams(lp);
			rootView.setBackgroundColor(getResources().getColor(
					ResourceIdUtils.getColorId(mActivity, "black")));
			bottomLayout.setVisibility(View.VISIBLE);
			curPicView = photoView;
			rootView.addView(photoView);
			rootView.addView(progressBar);
			progressBar.setVisibility(View.GONE);
			// The thumbnail is loaded into the same view first. The full image is requested once
			// the thumbnail load ends, whether it completes, fails or is cancelled.
			if (needLoad) {
				ImageLoader.getInstance().displayImage(thumbnaiUrl, photoView, mOptions,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								loadSrcImg(imgUrl, photoView, progressBar);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								loadSrcImg(imgUrl, photoView, progressBar);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								loadSrcImg(imgUrl, photoView, progressBar);
							}
						});
			} else {
				loadSrcImg(imgUrl, photoView, progressBar);
			}
			container.addView(rootView);
			return rootView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added, which undoes its addView.
			container.removeView((View) object);
		}
	}
}
