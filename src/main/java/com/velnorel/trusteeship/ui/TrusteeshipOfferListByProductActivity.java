/*
 * Hosts the offer list for one product meta passed in the launch intent, placing a
 * TrusteeshipOfferListByProductTabFragment built from it and adding a toolbar text item for
 * publishing an offer. initStatus reads the meta that factoryFragment uses and finishes the
 * activity when it is absent. The toolbar item goes through the login check and then an auth
 * dialog from TrusteeshipUtils, whose chosen action opens TrusteeshipPublishOfferActivity with
 * that meta.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.trusteeship.utils.TrusteeshipUtils;
import com.zx.datamodels.store.entity.HostStockProductMeta;

import java.util.ArrayList;

public class TrusteeshipOfferListByProductActivity extends BaseFragmentContainerActivity {

    private HostStockProductMeta hostStockProductMeta;
    /**
     * Dialog created on the first successful tap and shown again on later taps instead of being
     * rebuilt.
     */
    private SlideFromBottomDialog pDialog;

    public static void enterActivity(Context context, HostStockProductMeta hostStockProductMeta) {
        Intent intent = new Intent(context, TrusteeshipOfferListByProductActivity.class);
        // The key must match the one initStatus reads back.
        intent.putExtra("extra_product", hostStockProductMeta);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public Fragment factoryFragment() {
        return TrusteeshipOfferListByProductTabFragment.newInstance(hostStockProductMeta);
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(mActivity,
                "trusteeship_offer")));
        createBackView();
        // Adds the text item with id 1, the id the click listener below checks.
        toolbar.addTextMenuItem(0, 1, 1, getString(ResourceIdUtils
                .getStringId(mActivity,
                        "trusteeship_i_want_offer")));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    // When isLogin returns true the dialog logic runs right away; otherwise the
                    // same logic runs from the success callback.
                    if (LoginUtils.getInstance().isLogin(mActivity, new LoginUtils
                            .OnLoginListener() {
                        @Override
                        public void success(boolean isTourist) {
                            if (pDialog != null) {
                                pDialog.show();
                            } else {
                                // checkTrusteeshipAuth returns the dialog kept in pDialog; its
                                // listener passes the chosen action to enterPublishOffer.
                                pDialog = TrusteeshipUtils.checkTrusteeshipAuth(mActivity,
                                        new TrusteeshipUtils
                                                .OnCheckSuccessListener() {
                                            @Override
                                            public void onAction(int action) {
                                                enterPublishOffer(action);
                                            }
                                        });
                            }
                        }
                    })) {
                        if (pDialog != null) {
                            pDialog.show();
                        } else {
                            pDialog = TrusteeshipUtils.checkTrusteeshipAuth(mActivity, new
                                    TrusteeshipUtils.OnCheckSuccessListener() {
                                        @Override
                                        public void onAction(int action) {
                                            enterPublishOffer(action);
                                        }
                                    });
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected boolean initStatus() {
        hostStockProductMeta = (HostStockProductMeta) getIntent().getSerializableExtra
                ("extra_product");
        // Without a meta there is nothing to list, so the activity closes and reports false to its
        // base class.
        if (hostStockProductMeta == null) {
            finish();
            return false;
        }
        return true;
    }

    private void enterPublishOffer(int action) {
        // TrusteeshipPublishOfferActivity takes a list, so the one meta is wrapped in a
        // single-element list.
        ArrayList<HostStockProductMeta> list = new ArrayList<HostStockProductMeta>();
        list.add(hostStockProductMeta);
        TrusteeshipPublishOfferActivity.enterActivity(mActivity, action, list);
    }
}
