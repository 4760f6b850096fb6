/*
 * Static helpers shared by screens that show users, topics, feeds and images. Some helpers read
 * flags on a User or map type codes to display labels and input hints; others turn an image URL
 * into a sized thumbnail URL through QiniuUrlHandler. The image methods load pictures through the
 * shared ImageLoader and deliver results on the main thread. handleGridView lays out a feed item's
 * images as one large picture or a grid. The only shared state is SINGLE_IMG_URLS, which lets late
 * callbacks for a reused ImageView find out that they are stale.
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velnorel.base.adapter.GridViewImgAdapter;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.images.FastBlur;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.UserReport;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OwnUtils {

    // Last single-image URL requested for each feed ImageView, so older loads are ignored.
    private static final Map<ImageView, String> SINGLE_IMG_URLS = new WeakHashMap<ImageView, String>();

    /**
     * 判断是否是认证用户
     * 
     * @param user
     * @return
     */
    public static boolean isVerified(User user) {
        // A null user counts as unverified; otherwise only a level that IntegerUtils parses to 1
        // counts as verified.
        boolean isVerified = false;
        if (user != null) {
            isVerified = IntegerUtils.parseToInt(user.getLevel()) == 1;
        }
        return isVerified;
    }

    /**
     * 返回该用户是否被禁言
     * 
     * @param leaderUser
     * @return
     */
    public static boolean isSilent(User leaderUser) {
        // Returns false for a null user or a null function string, and true only when the function
        // string does not contain the substring "1000".
        return leaderUser != null && leaderUser.getUserFunction() != null
                && leaderUser.getUserFunction().indexOf("1000") == -1;
    }

    /**
     * 返回该用户是否为经纪人
     * 
     * @param leaderUser
     * @return
     */
    public static boolean isBroker(User leaderUser) {
        // Matches the substring anywhere in the function string, so "1010" is also found inside a
        // longer code list such as "1000,1010".
        return leaderUser != null && leaderUser.getUserFunction() != null
                && leaderUser.getUserFunction().indexOf("1010") != -1;
    }

    /**
     * 返回该用户是否为托管商户
     * 
     * @param leaderUser
     * @return
     */
    public static boolean isTrusteeshipMerchant(User leaderUser) {
        // Same substring test as isBroker, with "1011"; a null user or null function string gives
        // false.
        return leaderUser != null && leaderUser.getUserFunction() != null
                && leaderUser.getUserFunction().indexOf("1011") != -1;
    }

    /**
     * 市场是否开市中
     * 
     * @param topicCommandStatus
     * @return
     */
    public static boolean isMarketOpening(int topicCommandStatus) {
        // Only status 1 counts as open; any other value, including 0 and negatives, counts as
        // closed.
        return topicCommandStatus == 1;
    }

    public static String getQiniuImgUrl(String imgUrl, int size) {
        // Asks for a square crop, for example size 200 gives a 200 by 200 thumbnail.
        return getQiniuImgUrl(imgUrl, size, size);
    }

    public static String getQiniuImgUrl(String imgUrl, int widthSize, int heightSize) {
        // Only URLs that start with the pic.cdn.example prefix and have positive sizes are
        // rewritten. A null or empty URL, another host, or a zero size is returned unchanged, so
        // callers may pass URLs that are not on that CDN.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http://pic.cdn.example/")
                && widthSize > 0 && heightSize > 0) {
            return QiniuUrlHandler.getSimpleThumbnaiUrl(imgUrl,
                    QiniuUrlHandler.SimpleZoomType.CENTER_CROP,
                    widthSize, heightSize);
        } else {
            return imgUrl;
        }
    }

    /**
     * Each thumbnail helper below passes the URL to one fixed QiniuUrlHandler size preset. The
     * avatar and group helpers share the small preset; the topic, trusteeship, baike and pic
     * helpers share the medium one.
     */
    public static String getBlogImgThumbnaiUrl(String imgUrl) {
        return QiniuUrlHandler.getBlogImgThumbnaiUrl(imgUrl);
    }

    public static String getAvatarThumbnaiUrl(String imgUrl) {
        return QiniuUrlHandler.getSmallThumbnaiUrl(imgUrl);
    }

    public static String getTopicThumbnaiAvatar(String imgUrl) {
        return QiniuUrlHandler.getMediumThumbnaiUrl(imgUrl);
    }

    public static String getTrusteeshipMerchantThumbnaiAvatar(String imgUrl) {
        return QiniuUrlHandler.getMediumThumbnaiUrl(imgUrl);
    }

    public static String getBaikeThumbnaiAvatar(String imgUrl) {
        return QiniuUrlHandler.getMediumThumbnaiUrl(imgUrl);
    }

    public static String getPicThumbnaiUrl(String imgUrl) {
        return QiniuUrlHandler.getMediumThumbnaiUrl(imgUrl);
    }

    public static String getSinglePicThumbnaiUrl(String imgUrl) {
        return QiniuUrlHandler.getFeedSingleThumbnaiUrl(imgUrl);
    }

    public static String getGroupThumbnaiUrl(String imgUrl) {
        return QiniuUrlHandler.getSmallThumbnaiUrl(imgUrl);
    }

    public static String getCommentThumbnaiUrl(String imgUrl) {
        return QiniuUrlHandler.getTinyThumbnaiUrl(imgUrl);
    }

    public static String getFormatDigits(Integer digit) {
        // A null count gives an empty string rather than "0", so a badge can stay blank.
        if (null == digit) {
            return "";
        }
        // Any count above 99 is capped, for example 150 gives "99+" and 7 gives "7"; zero and
        // negative values are printed as they are.
        return IntegerUtils.parseToInt(digit) > 99 ? "99+" : String
                .valueOf(digit);
    }

    /**
     * 获取壁纸模糊图片地址
     * 
     * @return
     */
    public static String getBlurUrl(String bgImg) {
        return QiniuUrlHandler.getBlurUrl(bgImg);
    }

    /**
     * 加载并模糊图片，结果通过回调返回
     * 
     * @param context
     * @param wallpaper
     * @param wallpaperImg
     * @param defaultImgRes
     * @param listener
     */
    public static void blurBitmap(final Context context, ImageView wallpaper, String wallpaperImg,
            final int defaultImgRes, final BlurBitmapListener listener) {
        // ImageLoader shows the picture in the wallpaper view and also hands the bitmap to the
        // listener below. The callback then receives a blurred copy, or a blurred default image
        // when loading fails.
        ImageLoader.getInstance().displayImage(wallpaperImg, wallpaper,
                DisplayImageOptionsUtil.getWallpaperOptions(context),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Only logs; the callback is not called here.
                        L.i("load_img_success");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        handleFail();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap bitmap) {
                        // A completed load without a bitmap is treated like a failure, so the
                        // callback still gets the blurred default image.
                        if (bitmap != null) {
                            handleSuccess(bitmap);
                        } else {
                            handleFail();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load only logs, so the callback is not called for this
                        // request.
                        L.i("load_img_cancel");
                    }

                    private void handleSuccess(final Bitmap srcBitmap) {
                        // Blurring runs on a new background thread. The result is posted back
                        // through a Handler on the main looper, so blurBitmap is always delivered
                        // on the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                // Blur radius 12; false is passed as FastBlur's third argument. If
                                // the blur returns null, the unblurred source bitmap is delivered
                                // instead.
                                final Bitmap bitmap = FastBlur.doBlur(srcBitmap, 12, false);
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null listener is allowed; the blur still runs
                                                // but its result is dropped.
                                                if (listener != null) {
                                                    listener.blurBitmap(bitmap == null ? srcBitmap
                                                            : bitmap);
                                                }
                                            }
                                        });
                            }
                        }.start();
                    }

                    private void handleFail() {
                        new Thread() {
                            @Override
                            public void run() {
                                // Decodes defaultImgRes from the context's resources on the worker
                                // thread, then blurs it with the same radius as a successful load.
                                final Bitmap defaultBitmap = BitmapFactory
                                        .decodeResource(context.getResources(), defaultImgRes);
                                final Bitmap bitmap = FastBlur.doBlur(defaultBitmap,
                                        12, false);
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    // Falls back to the unblurred default bitmap when
                                                    // the blur returns null.
                                                    listener.blurBitmap(bitmap == null ? defaultBitmap
                                                            : bitmap);
                                                }
                                            }
                                        });
                            }
                        }.start();
                    }
                });
    }

    /**
     * Receives the blurred image on the main thread, once for each blurBitmap request that
     * completes or fails.
     */
    public interface BlurBitmapListener {
        void blurBitmap(Bitmap bitmap);
    }

    public static boolean isMarketPopular(Integer popularFlag) {
        // A null flag is not popular; only a value that parses to 1 is.
        return popularFlag == null ? false : IntegerUtils.parseToInt(popularFlag) == 1;
    }

    public static String getHeadImageUrl(String imgUrl) {
        // Center-crops header images on the CDN to 1080 by 800; other URLs pass through unchanged.
        return getQiniuImgUrl(imgUrl, 1080, 800);
    }

    /**
     * 获取通知类型名称
     * 
     * @param type
     * @return
     */
    public static String getNoticeTypeNameById(int type) {
        String typeName;
        switch (type) {
            // Type 1 and every unknown type both map to the same "other" label; only 2 and 3 have
            // their own labels.
            case 1:
                typeName = "其他";
                break;
            case 2:
                typeName = "申购";
                break;
            case 3:
                typeName = "托管";
                break;
            default:
                typeName = "其他";
                break;
        }
        return typeName;
    }

    public static String getTopicTypeName(int topicType) {
        String typeName;
        switch (topicType) {
            // Unknown topic types fall back to the 120 label.
            case 100:
                typeName = "现货";
                break;
            case 110:
                typeName = "问答";
                break;
            case 120:
                typeName = "话题";
                break;
            case 70:
                typeName = "包托管";
                break;
            default:
                typeName = "话题";
                break;
        }
        return typeName;
    }

    public static String getFeedTypeName(int topicType) {
        String typeName;
        switch (topicType) {
            // Matches getTopicTypeName for 100, 110 and 70, but type 120 and unknown types get the
            // generic feed label here instead of the topic label.
            case 100:
                typeName = "现货";
                break;
            case 110:
                typeName = "问答";
                break;
            case 70:
                typeName = "包托管";
                break;
            default:

                typeName = "动态";
                break;
        }
        return typeName;
    }

    public static String getCreateTopicLabel(int topicType) {
        // Only 110 gets the new-question label; every other type, including unknown ones, gets the
        // new-topic label.
        return topicType == 110 ? "新问题" : "新话题";
    }

    public static String getSearchTopicTypeHint(int topicType) {
        String hint;
        switch (topicType) {
            // Search hints follow the same type codes as getTopicTypeName, and unknown types fall
            // back to the topic hint.
            case 100:
                hint = "请输入现货名";
                break;
            case 110:
                hint = "请输入你的问题";
                break;
            case 120:
                hint = "请输入话题";
                break;
            case 70:
                hint = "请输入包托管文交所名";
                break;
            default:
                hint = "请输入话题";
                break;
        }
        return hint;
    }

    public static boolean isCanCreateTopic(int topicType) {
        // Type 0 is allowed along with 110 and 120, so callers that pass 0 can create topics.
        return topicType == 110 || topicType == 120 || topicType == 0;
    }

    /**
     * 举报
     * 
     * @param context
     * @param objType
     * @param objectId
     * @param reportType
     * @param tipsBaseDialog
     */
    public static void report(Context context, int objType, String objectId, int reportType,
            final TipsBaseDialog tipsBaseDialog) {
        // The loading state is shown before the request, and each callback below replaces it with
        // a success message, the server message or a network error.
        tipsBaseDialog.showLoadingDialog("举报中..");
        UserApiClient.report(context, objType, objectId, reportType,
                new ResponseListener<DataResponse<UserReport>>() {
                    @Override
                    protected void onSuccess(DataResponse<UserReport> response) {
                        // A reply can arrive without a network error and still fail; in that case
                        // response.getMsg() is shown as the failure text.
                        if (response.success()) {
                            tipsBaseDialog.showSuccess("举报成功");
                        } else {
                            tipsBaseDialog.showFail(response.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError volleyError) {
                        tipsBaseDialog.showNetError();
                    }
                });
    }

    /**
     * 动态、搜索详情的GridView处理
     * 
     * @param leftImg
     * @param gridView
     * @param fullImgUrls
     * @param mWidth
     * @param isSpecificHandle
     *            指定的处理，动态跟详情不一样的地方
     */
    public static void handleGridView(final ImageView leftImg, GridView gridView,
            List<String> fullImgUrls, final int mWidth, boolean isSpecificHandle) {
        // Nothing is changed when either view is missing; the remaining branches pick between
        // single-image and grid mode.
        if (leftImg == null || gridView == null) {
            return;
        } else if (fullImgUrls == null || fullImgUrls.size() == 0) {
            // No images hides both views, so the item takes no space for pictures.
            leftImg.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else if (fullImgUrls.size() == 1 && !isSpecificHandle) {
            leftImg.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            String imgUrl = fullImgUrls.get(0);
            final ViewGroup.LayoutParams params = leftImg.getLayoutParams();

            // The placeholder box is sized from mWidth before the image loads, for example mWidth
            // 1000 gives 450 by 600.
            params.width = 9 * mWidth / 20;
            params.height = 3 * mWidth / 5;
            leftImg.setLayoutParams(params);
            // The light gray placeholder clears any bitmap left from an earlier row when the view
            // is reused.
            leftImg.setImageDrawable(new ColorDrawable(0xffeeeeee));

            final String thumbUrl = getSinglePicThumbnaiUrl(imgUrl);
            // Records the URL this view now expects, and each callback below checks it. If the
            // view was reused for another row before this load finished, the older callback
            // returns without drawing its bitmap over the newer one.
            SINGLE_IMG_URLS.put(leftImg, thumbUrl);
            ImageLoader.getInstance().loadImage(
                    thumbUrl, DisplayImageOptionsUtil.getNormalImageOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (!TextUtils.equals(thumbUrl, SINGLE_IMG_URLS.get(leftImg))) {
                                return;
                            }
                            leftImg.setImageDrawable(new ColorDrawable(
                                    leftImg.getResources().getColor(
                                            ResourceIdUtils.getColorId(leftImg.getContext(),
                                                    "c_eee"))));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (!TextUtils.equals(thumbUrl, SINGLE_IMG_URLS.get(leftImg))) {
                                return;
                            }
                            if (bitmap != null) {
                                ViewGroup.LayoutParams params = leftImg.getLayoutParams();
                                // Keeps the placeholder height and widens the box to the image's
                                // aspect ratio, capped at 4/5 of mWidth. With mWidth 1000 and
                                // height 600, a 1600 by 900 image gives 1066, capped to 800. A 900
                                // by 1200 image gives 450, which is not larger than the current
                                // width, so the width stays 450. The width is never made narrower.
                                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                                int imgWidth = (int) (params.height * ratio);
                                if (imgWidth > mWidth * 4 / 5) {
                                    params.width = mWidth * 4 / 5;
                                } else if (imgWidth > params.width) {
                                    params.width = imgWidth;
                                }
                                leftImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                leftImg.setImageBitmap(bitmap);

                            } else {
                                // A completed load without a bitmap shows the c_eee color looked
                                // up by name instead of an image.
                                leftImg.setImageDrawable(new ColorDrawable(leftImg.getResources()
                                        .getColor(
                                                ResourceIdUtils.getColorId(leftImg.getContext(),
                                                        "c_eee"))));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (!TextUtils.equals(thumbUrl, SINGLE_IMG_URLS.get(leftImg))) {
                                return;
                            }
                            // Cancelled loads for the current URL also show the c_eee color, so
                            // the view does not keep an image from an earlier row.
                            leftImg.setImageDrawable(new ColorDrawable(leftImg.getResources()
                                    .getColor(
                                            ResourceIdUtils.getColorId(leftImg.getContext(),
                                                    "c_eee"))));
                        }
                    });
        } else {
            leftImg.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            GridViewImgAdapter adapter;
            // An adapter already on the grid is reused, and it is cast to GridViewImgAdapter, so
            // any adapter set on this grid elsewhere must be that type.
            if (gridView.getAdapter() != null) {
                adapter = (GridViewImgAdapter) gridView.getAdapter();
            } else {
                adapter = new GridViewImgAdapter(gridView.getContext());
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // Each cell is a third of mWidth after 10dp of total spacing, for example mWidth 1080
            // at density 3 gives (1080 - 30) / 3 = 350. The isSpecificHandle case uses a fixed
            // 60dp instead.
            int childViewWidth = (mWidth
                    - DipUtils.dip2px(leftImg.getContext(), 10)) / 3;
            if (isSpecificHandle) {
                childViewWidth =DipUtils.dip2px(gridView.getContext(), 60);
            }
            // Two or four images use two columns, so four images form a 2 by 2 block. With 350px
            // cells at density 3 the grid is 700 + 15 = 715px wide.
            if (fullImgUrls.size() == 2) {
                params.width = childViewWidth * 2 + DipUtils.dip2px(leftImg.getContext(), 5);
                gridView.setNumColumns(fullImgUrls.size());
            } else if (fullImgUrls.size() == 4) {
                params.width = childViewWidth * 2 + DipUtils.dip2px(leftImg.getContext(), 5);
                gridView.setNumColumns(2);
            } else {
                // Every other count, including a single image when isSpecificHandle is set, uses
                // three columns, for example 3 × 350 + 30 = 1080px.
                params.width = childViewWidth * 3 + DipUtils.dip2px(leftImg.getContext(), 10);
                gridView.setNumColumns(3);
            }
            gridView.setLayoutParams(params);
            // The items are cleared before the new URLs are added, so a reused adapter does not
            // keep images from the previous row. setAdapter then attaches the adapter to the grid,
            // or sets the same one again.
            adapter.clear();
            adapter.addItems(fullImgUrls);
            gridView.setAdapter(adapter);
        }
    }

}
