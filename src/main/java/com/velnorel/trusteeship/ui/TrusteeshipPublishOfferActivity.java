/*
 * Builds one editable offer entry for each product passed in, shows the entries in a grid, and
 * sends them all as a single listing request. enterActivity packs the type and product list into
 * the intent, and initStatus turns each product into a BisOfferModel. initView hands those models
 * to the adapter, whose inputs fill in price, quantity and the edit position. Remark edits come
 * back as a local broadcast and are written into the entry being edited. The confirm button passes
 * through TrusteeshipUtils.clickOfferBtn before submitTrusteeshipOffer validates the entries and
 * publishOffer sends them. Type 10 is the buy-request page and every other value is the sale page.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.FrameLayoutFitSysWin;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipPublishOfferAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.model.BisOfferModel;
import com.velnorel.trusteeship.utils.TrusteeshipUtils;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.ProductAvailability;
import com.zx.datamodels.store.request.HostProductPricesRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *包托管我要求购和我要出售的提交的挂牌页面
 */
public class TrusteeshipPublishOfferActivity extends SwipeBackActivity {
    //传递的是一个托管的产品集合的列表
    public static final String EXTRA_OFFER_LIST = "extra_offer_list";

    /**
     * The type decides the page: 10 gives the buy-request title and a false saleBuyFlag, and any
     * other value gives the sale page. The list must hold at least one product, because initStatus
     * finishes the page at once when it is empty.
     */
    public static void enterActivity(Context context,int type, ArrayList<HostStockProductMeta> list) {
        Intent mIntent = new Intent(context, TrusteeshipPublishOfferActivity.class);
        mIntent.putExtra("extra_type", type);
        mIntent.putExtra(EXTRA_OFFER_LIST, list);
        ActivityStartMananger.startActivity(context, mIntent);
    }

    private ScrollView mScrollView;
    private Handler mHandler = new Handler();
    private CustomContainerGridLayout mCustomContainerGridLayout;
    private TrusteeshipPublishOfferAdapter mAdapter;
    private FrameLayoutFitSysWin mInputViewFitSysWindowLayout;
    private TextView sureBtn;
    private View sureLayout;
    private int type;
    /**
     * Holds one entry per incoming product, in the same order as the list. It is filled in
     * initStatus before initView hands it to the adapter. After that, submission and remark
     * updates go through the adapter's items, not this list.
     */
    private ArrayList<BisOfferModel> entityList = new ArrayList<>();

    @Override
    protected boolean initStatus() {
        // When the type extra is missing, it defaults to 10, so the page opens as a buy request.
        type = getIntent().getIntExtra("extra_type", 10);
        ArrayList<HostStockProductMeta> list = (ArrayList<HostStockProductMeta>) getIntent().getSerializableExtra(EXTRA_OFFER_LIST);
        // With no products there is nothing to list, so the activity finishes and reports false.
        if(CollectionsUtils.isEmpty(list)){
            finish();
            return false;
        }
        for(int i=0;i<list.size();i++){
            BisOfferModel model=new BisOfferModel();

            HostStockProductMeta item = list.get(i);
            model.setHostStockProductMeta(item);

            // Each entry's availability starts with only the product meta id and its default
            // available date. Price and quantity stay unset until the user fills them in, and
            // submitTrusteeshipOffer checks them.
            ProductAvailability productAvailability=new ProductAvailability();
            productAvailability.setProductMetaId(item.getHostStockProductId());
            productAvailability.setDateAvailable(item.getDefaultAvaiDate());
            model.setProductAvailability(productAvailability);
            entityList.add(model);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_publish_offer");
    }

    @Override
    protected void initNavigationBar() {
        if (type == 10) {
            toolbar.setExtendsTitle("我要求购");
        } else {
            toolbar.setExtendsTitle("我要出售");
        }
        createBackView();
    }

    @Override
    protected void initView() {
        super.initView();
        mScrollView = (ScrollView) findViewByIdInLibrary("mScrollView");
        mCustomContainerGridLayout = (CustomContainerGridLayout) findViewByIdInLibrary("offer_container");
        mInputViewFitSysWindowLayout = (FrameLayoutFitSysWin) findViewByIdInLibrary("frameLayoutFitSysWin");
        sureLayout = findViewByIdInLibrary("sure_layout");
        sureBtn = (TextView) findViewByIdInLibrary("sure_btn");

        mAdapter = new TrusteeshipPublishOfferAdapter(this,type);
        mCustomContainerGridLayout.setAdapter(mAdapter);
        // The items are added first and the adapter is notified afterwards, so the grid builds one
        // child per entry.
        mAdapter.addItems(entityList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        sureBtn.setOnClickListener(this);
        //监听键盘变化情况
        mInputViewFitSysWindowLayout.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean show) {
                if (show) {
                    // Posting defers the scroll to a later turn of the main thread's message
                    // queue, instead of running it inside the keyboard callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            View mCurrentFocusView = getCurrentFocus();
                            if (mCurrentFocusView != null) {
                                int currentFocusPos = (int) mCurrentFocusView.getTag();
                                if(currentFocusPos<mCustomContainerGridLayout.getChildCount()){
                                    View mCurItemView=mCustomContainerGridLayout.getChildAt(currentFocusPos);
                                    if(mCurItemView!=null){
                                        mScrollView.smoothScrollTo(0,mCurItemView.getTop());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // A remark arrives as the broadcast's text, and null becomes the empty string. The text
        // must pass checkTrusteeshipRemark, and the index from getCurEditRemarkPos must lie
        // between 0 and the item count. Otherwise it is dropped, so a position of -1 changes
        // nothing.
        switch (intent.getAction()){
            case "action_update_trusteeship_remark":
                String text = intent.getStringExtra("tag_update_text_content");
                if (text == null) {
                    text = "";
                }
                if (InputMsgCheckManager.checkTrusteeshipRemark(mActivity, text)) {
                    if (mAdapter.getCurEditRemarkPos() >= 0 && mAdapter.getCurEditRemarkPos() < mAdapter.getCount()) {
                        BisOfferModel entity = mAdapter.getItem(mAdapter.getCurEditRemarkPos());
                        entity.getProductAvailability().setRemark(text);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        // This is the only action doReceiver handles, so the filter and the switch must stay in
        // step.
        intentFilter.addAction("action_update_trusteeship_remark");
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == sureBtn) {
            // The submit runs only from onApplyPass, so whatever clickOfferBtn checks decides
            // whether anything is sent.
            TrusteeshipUtils.clickOfferBtn(this, type, new TrusteeshipUtils.OnApplyPassListener() {
                @Override
                public void onApplyPass() {
                    submitTrusteeshipOffer();
                }
            });

        }
    }

    /**
     * 提交报价，包含的检查：
     * 1。判断报价不能为空
     * 2。判断数量大于0
     */
    private void submitTrusteeshipOffer() {
        // Checks every entry in grid order and stops at the first failure, with a toast naming
        // that stock. The failures are a null price, or a quantity that IntegerUtils.parseToInt
        // turns into 0 or less. The loading dialog and request come only after every entry passes,
        // so nothing is sent for a partly filled page.
        List<ProductAvailability> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            BisOfferModel item = mAdapter.getItem(i);
            ProductAvailability productAvailability = item.getProductAvailability();
            if (productAvailability.getProductPrice() == null) {
                ToastUtils.showMsgByShort(mActivity, "请填写" + item.getHostStockProductMeta().getStockName() + "的报价");
                return;
            }
            if (IntegerUtils.parseToInt(productAvailability.getQuantity()) <= 0) {
                ToastUtils.showMsgByShort(mActivity, item.getHostStockProductMeta().getStockName() + "的数量必须大于0");
                return;
            }
            list.add(productAvailability);
        }
        tipDialog.showLoadingDialog("发布中..");
        HostProductPricesRequest request = new HostProductPricesRequest();
        request.setAvailabilities(list);
        // The buy page (type 10) sends false and the sale page sends true.
        if (type == 10) {
            request.setSaleBuyFlag(false);
        } else {
            request.setSaleBuyFlag(true);
        }
        publishOffer(request);
    }

    /**
     * 挂牌报价
     */
    private void publishOffer(HostProductPricesRequest request){
        TrusteeshipApiClient.publishTrusteeshipOffer(mActivity, request, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                // A server success shows a message, broadcasts action_publish_trusteeship_offer so
                // listening lists can reload, and closes the page after a delay. A server failure
                // shows the server's message, and a network failure shows the generic network
                // error. In both failure cases the page stays open for another try.
                if(response.success()){
                    tipDialog.showSuccess("发布成功");
                    localBroadcast.sendBroadcast(new Intent("action_publish_trusteeship_offer"));
                    ActivityDelayActionUtils.delayFinish(mActivity);
                }else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }
}
