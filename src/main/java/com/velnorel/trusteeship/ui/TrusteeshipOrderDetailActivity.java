/*
 * Shows the full details of one order and lets the user act on it. enterActivity passes the order
 * id; initStatus reads it, initView collects three action slots, and initData fetches the BizOrder
 * and hands it to refreshView. refreshView fills the text fields, shows or hides the seller and
 * buyer remark sections, and places the order's actions in reverse onto the slots. The loaded
 * order is kept in mBizOrder so that chat, dial and remark-action clicks can read it later. A
 * local order-changed broadcast, or result code 1 for request code 0, calls initData again and
 * reloads the page.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.utils.TrusteeshipOrderActionUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderAction;
import com.zx.datamodels.store.entity.OrderProduct;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.订单详情页面
 * 
 */
public class TrusteeshipOrderDetailActivity extends SwipeBackActivity {

    @ViewInject("trusteeship_order_status_tv")
    private TextView statusTv;
    @ViewInject("trusteeship_order_dealer_phone")
    private TextView buyerTelPhoneTv;
    // 创建时间
    @ViewInject("trusteeship_order_create_date_tv")
    private TextView createDateTv;

    @ViewInject("trusteeship_order_price_tv")
    private TextView priceTv;
    @ViewInject("trusteeship_order_quantity_tv")
    private TextView quantityTv;
    @ViewInject("trusteeship_order_total_tv")
    private TextView totalTv;
    @ViewInject("trusteeship_order_remark_tv")
    private TextView remarketTv;
    @ViewInject("trusteeship_product_name_tv")
    private TextView productNameTv;
    @ViewInject("trusteeship_exchange_name_tv")
    private TextView marketTv;
    @ViewInject("trusteeship_order_id_tv")
    private TextView orderIdTv;
    @ViewInject("trusteeship_buyer_name_tv")
    private TextView buyerNameTv;
    @ViewInject("trusteeship_order_dealer_position")
    private TextView dealerPosition;
    @ViewInject("trusteeship_order_detail_whoiam")
    private TextView whoIamTv;
    
    @ViewInject("trusteeship_order_detail_pay_button")
    private TextView payButton;
    /**
     * 支付方式的名字
     */
    @ViewInject("trusteeship_pay_method_tv")
    private TextView payMethodTv;

    @ViewInject("trusteeship_buyer_mobile_chat_button")
    private TextView chatButton;

    @ViewInject("trusteeship_order_buyer_phone_icon")
    private View phoneCallButton;
    /**
     * Read from the intent in initStatus, 0 when the extra is missing; it is used both for the
     * detail request and for opening the history screen.
     */
    private Long orderId;

    @ViewInject("scrollView")
    private ScrollView mScrollView;
    @ViewInject("trusteeship_order_detail_view_history_tv")
    private TextView viewOrderHistoryTv;
    @ViewInject("trusteeship_order_detail_buyer_action_tv")
    private TextView buyerActionTv;

    @ViewInject("trusteeship_order_detail_buyer_upload_view")
    private View buyerUploadView;

    @ViewInject("trusteeship_order_detail_seller_upload_view")
    private View sellerUplaodView;
    @ViewInject("trusteeship_order_detail_main_view")
    private View mainView;
    @ViewInject("trusteeship_order_detail_seller_action_tv")
    private TextView sellerActionTv;

    /**
     * Latest order passed to refreshView; it stays null until the first load returns data, which
     * is why onClick checks it before use.
     */
    private BizOrder mBizOrder;
    /**
     * Action slots in display order. refreshView hides all of them and then fills one slot for
     * each action, starting from the first.
     */
    private List<TextView> mayBeActions = new ArrayList<TextView>();

    public static void enterActivity(Context context, Long orderId) {
        Intent intent = new Intent(context, TrusteeshipOrderDetailActivity.class);
        intent.putExtra("extra_order_id", orderId);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this,
                "trusteeship_order_detail");
    }

    @Override
    protected boolean initStatus() {
        orderId = getIntent().getLongExtra("extra_order_id", 0l);
        return true;
    }
    @Override
    protected void initNavigationBar() {
    	toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(
                this, "trusteeship_order_detail")));
        createBackView();
    }
    @Override
	protected void initView() {
		ViewInjectUtils.inject(this);
        // The slots are found by resource name rather than injected; the order in which they are
        // added sets which slot shows which action.
        TextView rightTv1 = (TextView)findViewByIdInLibrary("trusteeship_order_action_1");
        mayBeActions.add(rightTv1);

        TextView rightTv2 = (TextView)findViewByIdInLibrary("trusteeship_order_action_2");
        mayBeActions.add(rightTv2);

        TextView rightTv3 = (TextView)findViewByIdInLibrary("trusteeship_order_action_3");
        mayBeActions.add(rightTv3);
	}
    @Override
    protected void initData() {
    	showLoadingView();
    	// onFinish makes the scroll view visible, so the page appears once the request ends even
    	// if onSuccess never ran.
    	TrusteeshipApiClient.getOrderDetail(
    			this, orderId, new ResponseListener<DataResponse<BizOrder>>() {

    				@Override
    				protected void onSuccess(
    						DataResponse<BizOrder> data) {
    					refreshView(data.getData());
    				}


    				@Override
    				protected void onFinish() {
    					hideLoadingView();
    					mScrollView.setVisibility(View.VISIBLE);
    				}
    			});
    }

    protected void refreshView(BizOrder bizOrder) {
        if (bizOrder != null) {
            mBizOrder = bizOrder;
            // Every product field below is read from the first entry of the order's product list
            // (index 0).
            final Order order = bizOrder.getOrder();
            whoIamTv.setText(bizOrder.getMyPosition());
            statusTv.setText(order.getOrderStatusStr());
            payMethodTv.setText(order.getOrderTypeStr());

            remarketTv.setText(order.getOrderProducts().get(0)
                    .getProductRemark());

            productNameTv.setText(order.getOrderProducts().get(0)
                    .getProductName());

            marketTv.setText(order.getOrderProducts().get(0).getProductTitle());

            quantityTv.setText(String.valueOf(order.getOrderProducts().get(0)
                    .getProductQuantity()));

            priceTv.setText(String.valueOf(order.getOrderProducts().get(0)
                    .getProductPrice()));
            totalTv.setText(String.valueOf(order.getOrderTotal()));
            buyerNameTv.setText(bizOrder.getDealerName());
            buyerTelPhoneTv.setText(bizOrder.getDealerPhone());
            dealerPosition.setText(bizOrder.getDealerPosition());

            orderIdTv.setText(String.valueOf(bizOrder.getOrder().getOrderId()));

            createDateTv.setText(bizOrder.getOrder().getDatePurchasedStr());
            // All slots are hidden first so that a reload with fewer actions leaves no buttons
            // from the earlier order; INVISIBLE still keeps their space in the layout.
            for (int i = 0; i < mayBeActions.size(); i++) {
                mayBeActions.get(i).setVisibility(View.INVISIBLE);
            }
            // Each remark section is shown only when its action exists and is rendered onto its
            // own text view; GONE takes the section out of the layout.
            if (order.getSellerRemarkAction() != null) {
                sellerUplaodView.setVisibility(View.VISIBLE);
                TrusteeshipOrderActionUtils.renderOrderActionButton(this,
                        sellerActionTv, order.getSellerRemarkAction());
            } else {
                sellerUplaodView.setVisibility(View.GONE);
            }
            if (order.getBuyerRemarkAction() != null) {
                buyerUploadView.setVisibility(View.VISIBLE);
                TrusteeshipOrderActionUtils.renderOrderActionButton(this,
                        buyerActionTv, order.getBuyerRemarkAction());
            } else {
                buyerUploadView.setVisibility(View.GONE);
            }
            // actions are shown in reverse order
            List<OrderAction> actions = new ArrayList<OrderAction>();
            // A null action list leaves actions empty, so every slot stays hidden. Example: server
            // actions [A, B, C] become [C, B, A], so C goes into the first slot.
            if (order.getActions() != null) {
                for (int i = order.getActions().size() - 1; i >= 0; i--) {
                    actions.add(order.getActions().get(i));
                }
            }
            for (int i = 0; i < actions.size(); i++) {
                final OrderAction orderAction = actions.get(i);
                TextView textView = mayBeActions.get(i);
                TrusteeshipOrderActionUtils.renderOrderActionButton(this,
                        textView, orderAction);
                // Only clickable actions get a listener; the click passes the captured order and
                // action to jumpTo.
                if (orderAction.isClickable()) {
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TrusteeshipOrderActionUtils.jumpTo(mActivity, order,
                                    orderAction);
                        }
                    });
                }
            }
            // Hides the loading view here as well as in onFinish, so it is already gone once the
            // fields are filled.
            hideLoadingView();
        }
    }

    @Override
    protected void initEvent() {
        // Opens the status history of the same order id this screen was started with.
        viewOrderHistoryTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrusteeshipOrderHistoryActivity.enterActivity(
                        TrusteeshipOrderDetailActivity.this, orderId);
            }
        });

        // Chat and dial clicks are handled in this activity's onClick, which tells them apart by
        // comparing the view.
        chatButton.setOnClickListener(this);
        phoneCallButton.setOnClickListener(this);
        // These two listeners read mBizOrder at click time, so they always act on the remark
        // action of the most recently loaded order.
        sellerActionTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Order order = mBizOrder.getOrder();
                TrusteeshipOrderActionUtils.jumpTo(mActivity, order,
                        order.getSellerRemarkAction());
            }
        });

        buyerActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Order order = mBizOrder.getOrder();
                TrusteeshipOrderActionUtils.jumpTo(mActivity, order,
                        order.getBuyerRemarkAction());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens a RongIM private chat with the dealer, passing the dealer id as a string target id
        // and the dealer name as the title.
        if (v == chatButton && mBizOrder != null) {
            String finalUserName = mBizOrder.getDealerName();
            RongIM.getInstance().startPrivateChat(mActivity,
                    String.valueOf(mBizOrder.getDealerId()), finalUserName);
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
        // nothing happens before an order with a phone number has loaded.
        if (v == phoneCallButton) {
            if (mBizOrder != null && mBizOrder.getDealerPhone() != null) {
                startActivity(new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + mBizOrder.getDealerPhone())));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for request code 0 combined with result code 1; any other result is
        // ignored.
        if (requestCode == 0 && resultCode == 1) {
            this.initData();
        }
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Both local broadcasts and this switch use the action_trusteeship_order_changed string,
        // so a rating posted from the comment screen triggers a reload here.
        switch (intent.getAction()) {
        case "action_trusteeship_order_changed":
            initData();
            break;
        default:
            break;
        }
    }
    @Override
    protected boolean addReceiver(IntentFilter filter) {
        // Keeps the actions added by the base class and then adds order-changed, so this screen
        // hears the broadcast.
        super.addReceiver(filter);
        filter.addAction("action_trusteeship_order_changed");
        return true;
    }
}
