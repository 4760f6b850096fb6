/*
 * Opens a container activity that hosts the product detail fragment for one product id taken from
 * the intent. Two entry points differ only in that the second can add FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when starting an activity from a context that is not an activity. The
 * default toolbar title can later be replaced through setToolbarTitle.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;

public class TrusteeshipProductDetailActivity extends BaseFragmentContainerActivity {

    private long productId;

    /**
     * 用于正常的页面进入
     *
     * @param context
     * @param productId
     */
    public static void enterActivity(Context context, long productId) {
        Intent intent = new Intent(context, TrusteeshipProductDetailActivity.class);
        intent.putExtra("extra_product_id", productId);
        ActivityStartMananger.startActivity(context, intent);
    }

    public static void enterActivity(Context context, long productId, boolean isAddFlag) {
        Intent intent = new Intent(context, TrusteeshipProductDetailActivity.class);
        intent.putExtra("extra_product_id", productId);
        if (isAddFlag) {
            // setFlags replaces the intent's flags rather than adding to them; without the flag a
            // non-activity context cannot start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public Fragment factoryFragment() {
        return TrusteeshipProductDetailFragment.newInstance(productId);
    }

    @Override
    protected boolean initStatus() {
        // A missing extra gives product id 0, which is passed unchanged to the fragment.
        productId = getIntent().getLongExtra("extra_product_id", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship")));
        createBackView();
    }

    /**
     * Overwrites the title set in initNavigationBar, letting hosted code show a product-specific
     * title once it is known.
     */
    public void setToolbarTitle(String title) {
        toolbar.setExtendsTitle(title);
    }
}
