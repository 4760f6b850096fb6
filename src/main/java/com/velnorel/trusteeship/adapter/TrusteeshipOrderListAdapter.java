/*
 * Binds each BizOrder into one row of an order list. The row's product fields come from the
 * order's first product. A buy or sell flag is set by comparing the order's user id with the id
 * stored in UserPrefManager. Up to three action buttons are filled from the order's action list in
 * reverse order, and tapping the row runs the order's list-item action or opens the detail screen.
 * The two text colours are resolved once in the constructor. ViewHolder looks up the row's views
 * once and keeps the three action slots in a list, which populateHolder clears and refills on
 * every bind.
 */
package com.velnorel.trusteeship.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.ui.TrusteeshipOrderDetailActivity;
import com.velnorel.trusteeship.utils.TrusteeshipOrderActionUtils;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderAction;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOrderListAdapter extends LibraryBaseAdapter<BizOrder, TrusteeshipOrderListAdapter.ViewHolder> {

    /**
     * Kept as an Activity because TrusteeshipOrderActionUtils.jumpTo takes it when a button or the
     * row is tapped.
     */
    private Activity mActivity;
    private int orange;
    private int gray;
    private boolean reversed = false;

    public TrusteeshipOrderListAdapter(Activity context) {
        // The row layout is looked up by resource name through ResourceIdUtils rather than by a
        // generated R constant.
        super(context, ResourceIdUtils.getLayoutId(context, "trusteeship_order_records_item"), ViewHolder.class);
        this.mActivity = context;
        // Colours are resolved once here, so each bind just reuses the two ints when styling
        // action buttons.
        orange = context.getResources().getColor(ResourceIdUtils.getColorId(context, "orange"));
        gray = context.getResources().getColor(ResourceIdUtils.getColorId(context, "c_888"));
    }

    @Override
    public void populateHolder(final int position, final View view, ViewGroup parent,
                                  final BizOrder bizOrder, ViewHolder holder) {
        // Only the first product is shown, so getOrderProducts() must hold at least one entry.
        final Order item = bizOrder.getOrder();
        holder.stockNameTv.setText(item.getOrderProducts().get(0).getProductName());
        holder.exchangeNameTv.setText(item.getOrderProducts().get(0).getProductTitle());
        holder.dealerPositionTv.setText(bizOrder.getDealerPosition());
        holder.dealerNameTv.setText(bizOrder.getDealerName());
        String productStatus = String.valueOf(item.getOrderProducts().get(0).getProductQuantity());
        holder.quantityTv.setText(productStatus);
        holder.priceTv.setText(String.valueOf(item.getOrderProducts().get(0).getProductPrice()));
        holder.totalAmountTv.setText(String.valueOf(item.getOrderTotal()));
        holder.orderStatusTv.setText(String.valueOf(item.getOrderStatusStr()));
        Long userID = UserPrefManager.getUserId(getContext());
        // Orders whose user id equals the logged-in user's id get background level 1 and the buy
        // label. All other orders get level 2 and the sell label.
        if (bizOrder.getOrder().getUserId().equals(userID)) {
            holder.saleBuyFlag.getBackground().setLevel(1);
            holder.saleBuyFlag.setText("买单");
        } else {
            holder.saleBuyFlag.getBackground().setLevel(2);
            holder.saleBuyFlag.setText("卖单");
        }
        // Rows are recycled, so all three slots are reset to hidden, blank, level 0 and no
        // listener. Without this, an order with fewer actions would still show buttons and click
        // handlers left over from the previous order.
        for (int i = 0; i < holder.mayBeActions.size(); i++) {
            holder.mayBeActions.get(i).setVisibility(View.INVISIBLE);
            holder.mayBeActions.get(i).setText("");
            holder.mayBeActions.get(i).getBackground().setLevel(0);
            holder.mayBeActions.get(i).setOnClickListener(null);
        }
        // The list is copied in reverse so the last action fills slot 0. For example, actions [A,
        // B] give slot 0 = B, slot 1 = A, and slot 2 stays hidden. A null action list leaves every
        // slot hidden.
        List<OrderAction> actions = new ArrayList<OrderAction>();
        if (item.getActions() != null) {//反序
            for (int i = item.getActions().size() - 1; i >= 0; i--) {
                actions.add(item.getActions().get(i));
            }
        }
        // There are exactly three slots, so an order can carry at most three actions here.
        for (int i = 0; i < actions.size(); i++) {
            final OrderAction orderAction = actions.get(i);
            final TextView textView = holder.mayBeActions.get(i);
            // Guards against a slot view that findViewById did not find in the layout.
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(orderAction.getActionName());
                // Every shown action starts at level 3 in gray. Style 1 switches it to level 1 in
                // orange, style 3 to level 2 in gray, and any other style keeps the default.
                textView.getBackground().setLevel(3);
                textView.setTextColor(gray);
                switch (orderAction.getStyle()) {
                    case 1:
                        textView.getBackground().setLevel(1);
                        textView.setTextColor(orange);
                        break;
                    case 3:
                        textView.getBackground().setLevel(2);
                        textView.setTextColor(gray);
                        break;
                }
                // Non-clickable actions keep the null listener set during the reset, so tapping
                // them does nothing.
                if (orderAction.isClickable()) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrusteeshipOrderActionUtils.jumpTo(mActivity, item, orderAction);
                        }
                    });
                }
            }
        }
        // The row listener is replaced on every bind. A non-null list-item action takes priority;
        // otherwise the detail screen opens for this order's id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bizOrder.getOrder().getListItemAction() != null) {
                    TrusteeshipOrderActionUtils.jumpTo(mActivity, item, bizOrder.getOrder().getListItemAction());
                } else {
                    TrusteeshipOrderDetailActivity.enterActivity(view.getContext(), item.getOrderId());
                }

            }
        });
    }

    public static class ViewHolder {
        private TextView stockNameTv;
        private TextView exchangeNameTv;
        private TextView dealerPositionTv;
        private TextView dealerNameTv;
        private TextView quantityTv;
        private TextView priceTv;
        private TextView totalAmountTv;
        private TextView orderStatusTv;
        private TextView saleBuyFlag;
        private List<TextView> mayBeActions = new ArrayList<TextView>();

        public ViewHolder(View itemView) {
            this.stockNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "stock_name_tv"));
            this.exchangeNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "exchange_name_tv"));
            this.dealerPositionTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_order_list_dealer_position"));
            this.dealerNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_order_list_dealer_name"));
            this.quantityTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "product_quantity_tv"));
            this.priceTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "product_price_tv"));
            this.totalAmountTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "total_amount_tv"));
            this.orderStatusTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "order_status_tv"));
            this.saleBuyFlag = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_order_type"));

            // The slots are added in order 1, 2, 3, so index i in populateHolder fills slot i + 1.
            TextView rightTv1 = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_order_action_1"));
            this.mayBeActions.add(rightTv1);
            TextView rightTv2 = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_order_action_2"));
            this.mayBeActions.add(rightTv2);
            TextView rightTv3 = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_order_action_3"));
            this.mayBeActions.add(rightTv3);
        }
    }
}
