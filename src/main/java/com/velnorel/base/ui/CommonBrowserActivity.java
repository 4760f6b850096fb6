package com.velnorel.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.WebViewHelper;

/**
 * In-app browser: a toolbar with the given title (the page's own title when none is given) over
 * a WebView. Links to the app's own site get the system parameters appended; mailto, tel, sms and
 * other non-web links go to WebViewHelper.handleUrl.
 */
public class CommonBrowserActivity extends SwipeBackActivity {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_URL = "extra_url";

    private WebView webView;
    private String title;
    private String url;

    public static void enterActivity(Context context, int type, String title, String url) {
        enterActivity(context, type, title, url, false);
    }

    /**
     * @param isAddFlag true when the context is not an Activity (a push click), so the screen
     *                  starts in a new task
     */
    public static void enterActivity(Context context, int type, String title, String url, boolean isAddFlag) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "swb_activity_common_browser");
    }

    @Override
    protected boolean initStatus() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewByIdInLibrary("swb_browser_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebViewHelper.handleUrl(CommonBrowserActivity.this, url)) {
                    return true;
                }
                view.loadUrl(WebViewHelper.urlFillSystemParam(CommonBrowserActivity.this, url));
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller stays; otherwise the page names the screen.
                if (TextUtils.isEmpty(title) && toolbar != null) {
                    toolbar.setExtendsTitle(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        if (toolbar != null) {
            toolbar.setExtendsTitle(title);
        }
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(WebViewHelper.urlFillSystemParam(this, url));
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
