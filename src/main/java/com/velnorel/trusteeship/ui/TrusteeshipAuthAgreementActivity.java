/*
 * Shows the permission agreement article with two buttons that lead to the buyer and seller
 * permission applications. Each button is disabled and labelled as already owned when the stored
 * user already holds that permission. Tapping an enabled button opens its application screen and
 * closes this one.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.zx.datamodels.user.bean.entity.User;

/**
 * 托管权限申请
 */
public class TrusteeshipAuthAgreementActivity extends SwipeBackActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TrusteeshipAuthAgreementActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    private WebView mWebView;
    private TextView buyerAuthBtn;
    private TextView saleAuthBtn;

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_trusteeship_auth");
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("权限申请");
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewByIdInLibrary("webView");
        buyerAuthBtn = (TextView) findViewByIdInLibrary("buyer_auth_btn");
        saleAuthBtn = (TextView) findViewByIdInLibrary("saler_auth_btn");
    }

    @Override
    protected void initEvent() {
        buyerAuthBtn.setOnClickListener(this);
        saleAuthBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String trusteeshipAuthAgreementUrl = String.format("http://www.site.example/frontend/static/article/%d",
                209);
        // Loads the agreement article by its fixed id.
        mWebView.loadUrl(trusteeshipAuthAgreementUrl);

        // User comes from locally stored preferences, so the buttons reflect the last saved
        // profile; getHsMct drives the seller button and getBuyerMct the buyer button.
        User user = UserPrefManager.getUserInfo(this);
        saleAuthBtn.setEnabled(!user.getHsMct());
        if (user.getHsMct()) {
            saleAuthBtn.setText("出售方权限 (已拥有)");

        } else {
            saleAuthBtn.setText("出售方权限");
        }

        buyerAuthBtn.setEnabled(!user.getBuyerMct());
        if (user.getBuyerMct()) {
            buyerAuthBtn.setText("求购方权限 (已拥有)");

        } else {
            buyerAuthBtn.setText("求购方权限");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == buyerAuthBtn) {
            // 买方权限申请
            BuyerAuthActivity.enterActivity(this);
            // Finishing here means backing out of the application screen skips this screen.
            finish();
        } else if (v == saleAuthBtn) {
            // 卖方权限申请
            TrusteeshipMerchantAuthActivity.enterActivity(this);
            finish();
        }
    }
}
