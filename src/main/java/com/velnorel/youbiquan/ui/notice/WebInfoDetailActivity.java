package com.velnorel.youbiquan.ui.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UrlConstant;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.WebViewHelper;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;

/**
 * Detail page of a notice (objType 2), a blog (4) or a baike item (140): the app's web page for
 * the object in a WebView. The title comes from notice/detail or blog/detail; a baike page names
 * itself. Also started by the action base_action_WebInfoDetailActivity with the same extras
 * (extra_type, extra_id).
 */
public class WebInfoDetailActivity extends SwipeBackActivity {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_UPDATE_TIME = "extra_update_time";

    private int objType;

    private long id;

    /**
     * Last change time of the object in ms, 0 when unknown. It goes into the page URL so a changed
     * object is not shown from the WebView's cache.
     */
    private long updateTime;

    private WebView webView;

    /**
     * Set once notice/detail or blog/detail named the object; the page title is used only
     * without it.
     */
    private boolean hasTitle;

    public static void enterActivity(Context context, int objType, long id) {
        enterActivity(context, objType, id, 0, false);
    }

    /**
     * @param isAddFlag true when the context is not an Activity (a push click), so the screen
     *                  starts in a new task
     */
    public static void enterActivity(Context context, int objType, long id, boolean isAddFlag) {
        enterActivity(context, objType, id, 0, isAddFlag);
    }

    /**
     * @param updateTime the object's last change time in ms
     */
    public static void enterActivity(Context context, int objType, long id, long updateTime) {
        enterActivity(context, objType, id, updateTime, false);
    }

    private static void enterActivity(Context context, int objType, long id, long updateTime, boolean isAddFlag) {
        Intent intent = new Intent(context, WebInfoDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, objType);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_UPDATE_TIME, updateTime);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_web_info_detail;
    }

    @Override
    protected boolean initStatus() {
        objType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        id = getIntent().getLongExtra(EXTRA_ID, 0);
        updateTime = getIntent().getLongExtra(EXTRA_UPDATE_TIME, 0);
        if (id <= 0 || getPageUrl() == null) {
            ToastUtils.showMsgByShort(this, "内容不存在或者已被删除");
            ActivityDelayActionUtils.delayFinish(this);
            return false;
        }
        return true;
    }

    /**
     * The page of the object, or null for a type this screen does not show.
     */
    private String getPageUrl() {
        switch (objType) {
            case 2:
                return String.format(UrlConstant.NOTICE_URL, id);
            case 4:
                return String.format(UrlConstant.TOPIC_URL, id);
            case 140:
                return String.format(UrlConstant.BAIKE_URL, id);
            default:
                return null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebViewHelper.handleUrl(WebInfoDetailActivity.this, url)) {
                    return true;
                }
                view.loadUrl(WebViewHelper.urlFillSystemParam(WebInfoDetailActivity.this, url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoadingView();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!hasTitle && !TextUtils.isEmpty(pageTitle) && toolbar != null) {
                    toolbar.setExtendsTitle(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        switch (objType) {
            case 2:
                toolbar.setExtendsTitle("公告详情");
                break;
            case 4:
                toolbar.setExtendsTitle("资讯详情");
                break;
            case 140:
                toolbar.setExtendsTitle("百科详情");
                break;
        }
    }

    @Override
    protected void initData() {
        showLoadingView();
        String url = getPageUrl();
        if (updateTime > 0) {
            url = url + (url.contains("?") ? "&" : "?") + "updateTime=" + updateTime;
        }
        webView.loadUrl(WebViewHelper.urlFillSystemParam(this, url));
        loadTitle();
    }

    private void loadTitle() {
        if (objType == 2) {
            YbqApiClient.getNoticeDetail(this, id, "cache_then_network", new ResponseListener<DataResponse<Notice>>() {
                @Override
                protected void onSuccess(DataResponse<Notice> response) {
                    if (response.success() && response.getData() != null) {
                        setDetailTitle(response.getData().getNoticeTitle());
                    }
                }
            });
        } else if (objType == 4) {
            YbqApiClient.getInformationDetail(this, id, "cache_then_network", new ResponseListener<DataResponse<Blog>>() {
                @Override
                protected void onSuccess(DataResponse<Blog> response) {
                    if (response.success() && response.getData() != null) {
                        setDetailTitle(response.getData().getBlogTitle());
                    }
                }
            });
        }
    }

    private void setDetailTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            hasTitle = true;
            toolbar.setExtendsTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the screen closes from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
