/*
 * Shows a web article about the margin deposit and lets the user pick a screenshot by camera or
 * album, crop it and submit it. Pressing the confirm button runs a chain: fetch an upload token
 * for a generated key, upload the cropped file under that key, build the public image URL from the
 * key, then call the margin-apply endpoint. The cropped file path and the uploaded URL live in
 * fields shared by the crop callback, the preview click and the submit chain. The confirm button
 * is disabled for the whole chain and re-enabled on each failure branch. A JavaScript bridge lets
 * taps on the article's images open a picture preview.
 */
package com.velnorel.trusteeship.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.ImageModel;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.PhotoTaker;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.Identification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 缴纳保证金
 */
public class TrusteeshipApplyMarginsActivity extends SwipeBackActivity {

    /**
     * Starts this screen through the shared start manager; no extras are put in the intent, so the
     * screen reads no input.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TrusteeshipApplyMarginsActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    private WebView mWebView;
    private PhotoTaker taker;
    private UploadManager mUploadManager;
    private View uploadImgBtn;
    private View sureBtn;
    private ImageView marginsImgIv;
    /**
     * Local path of the cropped image; empty until a crop finishes, and checked by both the
     * preview click and the confirm button.
     */
    private String idcardPhotoPath;
    /**
     * Public URL of the uploaded image, set from the upload key only after a successful upload and
     * cleared whenever a new crop replaces the path.
     */
    private String idcardPhotoUrl;
    /**
     * Bottom sheet for choosing camera or album, built on first use in doShowDialog and reused
     * afterwards.
     */
    private SlideFromBottomDialog pDialog;

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_apply_margins");
    }

    @Override
    protected boolean initStatus() {
        taker = new PhotoTaker(this);
        // Crops to 1200 by 800 before the crop callback in initEvent receives the file path.
        taker.setCropImageSize(1200, 800);
        mUploadManager = new UploadManager();
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("缴纳保证金");
        createBackView();
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewByIdInLibrary("webView");
        uploadImgBtn = findViewByIdInLibrary("upload_img_btn");
        marginsImgIv = (ImageView) findViewByIdInLibrary("margins_img_iv");
        sureBtn = findViewByIdInLibrary("sure_btn");

        initWebView(mWebView);
    }

    @Override
    protected void initEvent() {
        uploadImgBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        marginsImgIv.setOnClickListener(this);
        taker.setCropfinishListener(new PhotoTaker.OnCropFinishListener() {
            @Override
            public boolean OnCropFinsh(String path, Uri data) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Bounds-only decoding is off, so the whole cropped bitmap is decoded into memory
                // for the thumbnail.
                opts.inJustDecodeBounds = false;
                Bitmap b = BitmapFactory.decodeFile(path, opts);
                marginsImgIv.setImageBitmap(b);

                // Storing the new path and clearing the URL mark that the current picture has not
                // been uploaded yet.
                idcardPhotoPath = path;
                idcardPhotoUrl = null;
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the margin article by its fixed id; since initWebView sets LOAD_NO_CACHE, the page
        // comes from the network each time.
        String marginsUrl = String.format("https://www.site.example/frontend/static/article/%d", 189);
        mWebView.loadUrl(marginsUrl);
    }

    @Override
    public void onClick(View v) {
        if (v == uploadImgBtn) {
            doShowDialog();

        } else if (v == marginsImgIv) {
            // Preview works only after a crop has produced a local file; the path is turned into a
            // file URI for the picture viewer.
            if (!TextUtils.isEmpty(idcardPhotoPath)) {
                ImageModel imageModel = new ImageModel();
                imageModel.setUrl("file://" + idcardPhotoPath);
                ShowPicsActivity.enterActivity(mActivity, imageModel, null);
            }

        } else if (v == sureBtn) {
            // 申请保证金
            if (TextUtils.isEmpty(idcardPhotoPath)) {
                // Submitting with no picked image stops here with a toast and makes no network
                // call.
                ToastUtils.showMsgByShort(this,"请上传截图");
            } else {
                uploadImg();
            }
        }
    }

    private void uploadImg() {
        // The loading dialog and the disabled button block a second submission; each failure
        // branch below re-enables the button, while success leaves it disabled and closes the
        // screen.
        tipDialog.showLoadingDialog("提交中..");
        sureBtn.setEnabled(false);

        // Object key is "margins/" plus a unique id from AndroidUtils plus ".jpg"; the same key is
        // used for the token request, the upload and the public URL.
        final String key = "margins/" + AndroidUtils.getUniqueID() +".jpg";
        // Asks the backend for an upload token scoped to this bucket name and key; the first item
        // of the returned list is taken as the token.
        UserApiClient.getQiNiuToken(this, "youbiquan", key, new ResponseListener<DataResponse<List<String>>>() {
            @Override
            protected void onSuccess(DataResponse<List<String>> response) {
                // 获取上传的token
                if (response.success() && !CollectionsUtils.isEmpty(response.getData()) && response.getData().size() > 0) {
                    // Reached only when the response succeeded with at least one token; an empty
                    // or failed response goes to the same upload-failed message as a failed
                    // upload.
                    File img = new File(idcardPhotoPath);
                    String token = response.getData().get(0);
                    // 上传
                    mUploadManager.put(img, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                            // The upload result decides between applying and failing; the key
                            // passed back to this handler is what forms the public URL.
                            if (info.isOK()) {
                                // Public URL is the image host prefix plus the key, so key
                                // margins/x.jpg becomes that path under the host; this must be set
                                // before applyMargins, which reads the field.
                                idcardPhotoUrl = "http://pic.site.example/" + key;
                                // 申请保证金
                                applyMargins();

                            } else {
                                // 失败
                                tipDialog.showFail("上传图片失败");
                                sureBtn.setEnabled(true);
                            }
                        }
                    }, null);

                } else {
                    // 失败
                    tipDialog.showFail("上传图片失败");
                    sureBtn.setEnabled(true);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // 失败
                tipDialog.showFail("上传图片失败");
                sureBtn.setEnabled(true);
            }
        });
    }

    /**
     * Sends the uploaded URL with the stock host service code; it relies on idcardPhotoUrl having
     * been set by the upload step just before.
     */
    private void applyMargins() {
        TrusteeshipApiClient.applyTrusteeshipMargins(this, idcardPhotoUrl, Identification.Service.HOST_STOCK_SERVICE.shortValue(),
                new ResponseListener<com.zx.datamodels.common.response.Response>() {
                    @Override
                    protected void onSuccess(com.zx.datamodels.common.response.Response response) {
                        if (response.success()) {
                            tipDialog.showSuccess("提交成功");

                            // 发送广播
                            localBroadcast.sendBroadcast(new Intent("action_apply_trusteeship_margins"));
                            // Success broadcasts the apply action locally, then closes the screen
                            // after a delay; the button stays disabled meanwhile.
                            ActivityDelayActionUtils.delayFinish(mActivity);

                        } else {
                            // A server rejection shows its message and re-enables the button;
                            // pressing confirm again uploads the file again, since uploadImg
                            // always starts from the local path.
                            tipDialog.showFail(response.getMsg());
                            sureBtn.setEnabled(true);
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        tipDialog.showNetError();
                        sureBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Reuses the dialog if it is already built; otherwise builds it with two buttons whose order
     * in the list gives the indexes handled in onClickPb.
     */
    public void doShowDialog() {
        if (pDialog != null) {
            pDialog.show();

        } else {
            ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
            // "立即拍照", "相册导入"
            SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
            uiBM1.setText("立即拍照");

            SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
            uiBM2.setText("相册导入");

            uiBtns.add(uiBM1);
            uiBtns.add(uiBM2);

            pDialog = new SlideFromBottomDialog(this, "上传截图", ResourceIdUtils.getColorId(mActivity, "common_desc"), uiBtns);

            pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
                @Override
                public void onClickPb(int index) {
                    // Index 0 is the first button added (take photo) and 1 the second (album);
                    // both end in onActivityResult and then the crop callback.
                    switch (index) {
                        case 0:
                            // 立即拍照
                            taker.doImageCapture();
                            break;

                        case 1:
                            // 相册导入
                            taker.doPickImage();
                            break;
                    }

                    // Dismissed after any choice, including an index that matches no case.
                    pDialog.dismiss();
                }
            });

            pDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the photo taker so camera and album returns reach the crop
        // step.
        super.onActivityResult(requestCode, resultCode, data);

        // 照相返回
        taker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the article view: no caching, JavaScript and DOM storage on, the image bridge
     * registered, and link taps sent to a separate browser screen.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView mWebView) {
        // 滚动条覆盖在内容上
        mWebView.setVerticalScrollbarOverlay(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(false); // 关闭应用缓存
        webSettings.setDomStorageEnabled(true);// 开启 DOM 储存功能
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，只从网络获取数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setJavaScriptEnabled(true); // 设置Js可用，也可以通过Js打开子窗口
        webSettings.setGeolocationEnabled(true); // 设置GeoLocation可用
        webSettings.setLoadsImagesAutomatically(true);// 设置图片自动加载
        String webUA = webSettings.getUserAgentString();
        // User agent becomes the default string plus " Ybq/" and the app version name.
        webSettings.setUserAgentString(webUA + " Ybq/" + AndroidUtils.getAppVersionName(this));// 设置用户代理

        // Removes the searchBoxJavaBridge_ object that older platform versions inject;
        // removeJavascriptInterface exists from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 去掉系统隐藏的接口
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Registered as imagelistner, the name the script in addImageClickListner calls as
        // window.imagelistner.openImage.
        mWebView.addJavascriptInterface(new ImgClickJavascriptInterface(this), "imagelistner");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                L.i("onLoadResource: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link tap opens in the common browser screen, and returning true keeps this
                // view on the article.
                CommonBrowserActivity.enterActivity(mActivity, 0, "", url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Images exist only once the page has finished, so click handlers are attached
                // here, again after every finished load.
                addImageClickListner(mWebView);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to any origin without asking; the false third argument means
                // the grant is not retained.
                callback.invoke(origin, true, false);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Hands a non-empty download URL to an app that can view it; if none resolves, a
                // toast is shown instead.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);

                    } else {
                        ToastUtils.showMsgByShort(mActivity, "你的浏览器不支持下载");
                    }
                }
            }
        });
    }

    /**
     * Object exposed to page JavaScript; its openImage method is the only entry the injected
     * script calls.
     */
    private class ImgClickJavascriptInterface {
        private Context context;

        public ImgClickJavascriptInterface(Context context) {
            this.context = context;
        }

        // 供网页中的 JS 调用，点击图片时打开图片预览
        @JavascriptInterface
        public void openImage(String img, String[] imgAry) {
            if (imgAry != null && !TextUtils.isEmpty(img)) {
                // Index stays 0 when the tapped src is not in the array, and with duplicate srcs
                // the last match wins; e.g. img "b" in ["a","b","c"] gives index 1.
                int index = 0;
                ArrayList<ImageModel> imgList = new ArrayList<>();
                ImageModel imageModel;
                for (int i = 0; i < imgAry.length; i++) {
                    if (img.equals(imgAry[i])) {
                        index = i;
                    }
                    imageModel = new ImageModel();
                    imageModel.setUrl(imgAry[i]);
                    imgList.add(imageModel);
                }
                // Opens the viewer with every page image, starting at the tapped one.
                ShowPicsActivity.enterActivity(mActivity, imgList, index, null);
            }
        }
    }

    // 给网页中的图片添加点击事件，点击后预览图片
    private void addImageClickListner(WebView webView) {
        // Script gives each img an onclick that gathers all img srcs into an array and passes the
        // clicked src with it to the bridge.
        webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{    " + "objs[i].onclick=function()  " + "    {"
                + "       var arr = new Array();" + "     for(var j=0; j < objs.length;j++) {" + "         arr[j] = objs[j].src"
                + "     }" + "        window.imagelistner.openImage(this.src, arr);" + "      }  " + "}" + "})()");
    }
}
