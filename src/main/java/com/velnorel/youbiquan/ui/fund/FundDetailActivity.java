package com.velnorel.youbiquan.ui.fund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.api.UrlConstant;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.WebViewHelper;

/**
 * 单一主题基金详情: the fund's web page (UrlConstant.FUND_URL) with a button that books the fund
 * in FundAppointmentActivity. The button is off once the fund's recruitment has ended.
 */
public class FundDetailActivity extends SwipeBackActivity {

    @ViewInject(R.id.fund_web_view)
    private WebView webView;

    @ViewInject(R.id.fund_appointment_btn)
    private TextView appointmentBtn;

    private long fundId;
    private String fundName;
    private boolean isRecruitFinish;

    /**
     * @param fundName the title; null shows the page's own title
     */
    public static void enterActivity(Context context, long fundId, String fundName) {
        enterActivity(context, fundId, fundName, false, false);
    }

    /**
     * @param isRecruitFinish true when the fund no longer recruits (FundAdapter.isRecruitFinish), so
     *                        it cannot be booked
     * @param isAddFlag       true when the context is not an Activity (a push click), so the screen
     *                        starts in a new task
     */
    public static void enterActivity(Context context, long fundId, String fundName, boolean isRecruitFinish,
                                     boolean isAddFlag) {
        Intent intent = new Intent(context, FundDetailActivity.class);
        intent.putExtra("extra_fund_id", fundId);
        intent.putExtra("extra_fund_name", fundName);
        intent.putExtra("extra_is_recruit_finish", isRecruitFinish);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fund_detail;
    }

    @Override
    protected boolean initStatus() {
        fundId = getIntent().getLongExtra("extra_fund_id", 0);
        fundName = getIntent().getStringExtra("extra_fund_name");
        isRecruitFinish = getIntent().getBooleanExtra("extra_is_recruit_finish", false);
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        ViewUtils.inject(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebViewHelper.handleUrl(FundDetailActivity.this, url)) {
                    return true;
                }
                view.loadUrl(WebViewHelper.urlFillSystemParam(FundDetailActivity.this, url));
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Without a name from the caller the page names the screen.
                if (TextUtils.isEmpty(fundName) && toolbar != null) {
                    toolbar.setExtendsTitle(title);
                }
            }
        });

        if (isRecruitFinish) {
            appointmentBtn.setText("募集已结束");
            appointmentBtn.setEnabled(false);
        } else {
            appointmentBtn.setText("预约");
            appointmentBtn.setEnabled(true);
        }
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle(TextUtils.isEmpty(fundName) ? "基金详情" : fundName);
    }

    @Override
    protected void initEvent() {
        appointmentBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        webView.loadUrl(WebViewHelper.urlFillSystemParam(this, String.format(UrlConstant.FUND_URL, fundId)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fund_appointment_btn:
                FundAppointmentActivity.enterActivity(this, fundId, fundName);
                break;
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
