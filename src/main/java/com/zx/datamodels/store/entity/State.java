/*
 * Groups the status codes of trade orders, refunds, merchant and margin verification, clearing,
 * arrears and reviews, and turns an order's codes into what a list page shows. The static helpers
 * read the order's status and cancel status, look up an OrderState in OrderStateFSM or
 * CancelStateFSM, and take the state name or the seller or buyer action list from it.
 * getActionList decides which of the two machines applies, so callers pass the viewer role and
 * whether the refund page is shown. processClickItemAction writes its result into the order
 * instead of returning it.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.store.entity.status.CancelStateFSM;
import com.zx.datamodels.store.entity.status.OrderState;
import com.zx.datamodels.store.entity.status.OrderStateFSM;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易订单的相关state类
 */
public class State {

    /**
     * Order status codes; the thousands digit groups them, e.g. 2000 paid with its upload
     * sub-states 2001 and 2002, and 6001 to 6003 the failure causes.
     */
    public static final class OrderStateCode {
        public static final int NOT_PAIED = 1000;
        public static final int WAITING_SELLER_CONFIRM_PAIED = 1001;
        public static final int PAIED = 2000;
        /*上传凭证的状态*/
        public static final int PAIED_BUYER_UPLOADED = 2001;
        public static final int PAIED_SELLER_UPLOADED = 2002;
        public static final int DELIVERED = 3000;
        public static final int FAIL_DUE_TO_BUYER_REFUND = 6001;
        public static final int FAIL_DUE_TO_SELLER_REFUND = 6002;
        public static final int FAIL_DUE_TO_SYSTEM_CANCEL = 6003;
        public static final int SUCCESS = 7000;

        /**
         * A null status counts as not successful; only 7000 matches.
         */
        public static final boolean isSuccess(Integer status){
            return status==null?false:status.equals(SUCCESS);
        }
        /**
         * True only for 6001 and 6002; 6003 and null give false, so outside the refund page
         * getActionList takes a 6003 order's actions from the order machine rather than the cancel
         * machine.
         */
        public static final boolean isFail(Integer status){
            return status==null?false: status.equals(FAIL_DUE_TO_BUYER_REFUND) || status.equals(FAIL_DUE_TO_SELLER_REFUND);
        }
    }

    /**
     * Cancel status codes kept beside the order status; 0 means no cancellation, which
     * getActionList also treats as outside the refund flow.
     */
    public static final class CancelStateCode {
        public static final int NO_CANCEL = 0;
        public static final int BUYER_APPLIED_REFUND = 1000;
        public static final int REFUND_REJECTED_BY_SELLER = 2000;
        public static final int CANCELED_BY_SYSTEM = 3000;
        public static final int REFUND_SUCCESS = 4000;
        public static final int REFUND_FAILED = 5000;

        /**
         * Counts an open application (1000) and a seller rejection (2000) as still in refund;
         * success, failure and system cancel do not. Takes an int, so an Integer argument is
         * unboxed and must be non-null.
         */
        public static final boolean inRefund(int cancelStauts){
            return cancelStauts==BUYER_APPLIED_REFUND || cancelStauts==REFUND_REJECTED_BY_SELLER;
        }
    }

    /** 商户资质审核 */
    public static final class MerchantVerify {
        /**未提交*/
        public static final byte NOT_APPLY = 0;
        /**商户待验证提交*/
        public static final byte NOT_SUBMIT = 1;
        /**商户提交审核*/
        public static final byte SUBMITTED = 2;
        /**审核中*/
        public static final byte HANDLING = 3;
        /**审核不通过*/
        public static final byte REJECTED = 4;
        /**审核通过*/
        public static final byte PASSED = 5;
        /**临时屏蔽卖家*/
        public static final byte TMP_REMOVED = 6;
        /**永久屏蔽卖家*/
        public static final byte DELETED = 7;
    }
	
	/**
     * 保证金审核状态值
     */
    public static final class MarginsVerify {
        /**未申请*/
        public static final byte NOT_APPLY = 0;
        /**保证金待提交审核*/
        public static final byte NOT_SUBMIT = 1;
        /**保证金提交审核*/
        public static final byte SUBMITTED = 2;
        /**审核中*/
        public static final byte HANDLING = 3;
        /**审核不通过*/
        public static final byte REJECTED = 4;
        /**审核通过*/
        public static final byte PASSED = 5;
        /**临时关闭*/
        public static final byte TMP_REMOVED = 6;
        /**取消（退出删除）*/
        public static final byte DELETED = 8;
        /**提交取消*/
        public static final byte SUBMIT_CANCEL = 7;
    }

    /** 清算状态码 */
    public static final class ClearingState {
        /**未清算*/
        public static final int NOT_YET = 0;
        /**已经清算完成*/
        public static final int CLEARED = 1;
    }
    
    /**欠款状态*/
    public static final class Arrear_State{
        /**
         * Arrear codes are 1 and 2; there is no zero value.
         */
        public static final byte Arrear_Not_Cleared = 1;
        public static final byte ARREAR_CLEARED = 2;
    }

    /**
     * Compared with an order's seller and buyer review status; only ALL_REVIEWED stops
     * getActionList from offering the comment action.
     */
    public static final class OrderReviewdStatus{
        public static final int NOT_REVIEWED = 0;
        public static final int PARTIAL_REVIEWED = 1;
        public static final int ALL_REVIEWED = 2;
    }

    /**
     * Uses the cancel machine's state name only when the refund page is shown and a cancel status
     * exists, even one of 0; otherwise the order status name. The looked-up state is not
     * null-checked, so the code must be one the chosen machine knows.
     */
    public static String getOrderStatusDesc(boolean isInRefundPage, Order order){
        String desc;
        if(isInRefundPage && order.getCancelStatus() != null){
            OrderState s = CancelStateFSM.getStateByCode(order.getCancelStatus());
            desc = s.getStateName();
        } else {
            OrderState s = OrderStateFSM.getStateByCode(order.getOrderStatus());
            desc = s.getStateName();
        }
        return desc;
    }

    /**
     * Sets the default action first so every path leaves one. On the refund page, cancel status
     * 1000 gives the seller the reason check and the buyer the cancel-refund page, while 4000 and
     * 2000 open the refund detail. The cancel status must be non-null there, since equals is
     * called on it.
     */
    public static void processClickItemAction(Order order, final boolean isSeller, boolean isInRefundPage){
        order.setListItemAction(OrderAction.GOTO_ORDER_DETAIL);
        if(isInRefundPage){
            if(order.getCancelStatus().equals(CancelStateCode.BUYER_APPLIED_REFUND)){
                if(isSeller){
                    order.setListItemAction(OrderAction.CHECK_BUYER_CANCEL_REASON);
                }else{
                    order.setListItemAction(OrderAction.GO_TO_BUYER_REFUND_CANCEL);
                }
            }
            // The codes tested here and above do not overlap, so at most one of the two tests
            // overrides the default.
            if(order.getCancelStatus().equals(CancelStateCode.REFUND_SUCCESS) || order.getCancelStatus().equals(CancelStateCode.REFUND_REJECTED_BY_SELLER)){
                order.setListItemAction(OrderAction.GO_TO_REFUND_DETAIL);
            }
        }
    }

    /**
     * Tries the branches in order: a finished (failed or successful) order not yet fully reviewed
     * by the viewer, then the refund page with a non-zero cancel status, then a failed order, then
     * the plain order state.
     */
    public static List<OrderAction> getActionList(Order order, final boolean isSeller, final boolean isInRefundPage){
        List<OrderAction> actionList;
        // getSellerReviewedStatus must be non-null here. For a failed order the cancel state's
        // seller actions come first, and COMMENT_ACTION is appended last in this branch.
        if(isSeller && (OrderStateCode.isFail(order.getOrderStatus()) || OrderStateCode.isSuccess(order.getOrderStatus())) && !order.getSellerReviewedStatus().equals(OrderReviewdStatus.ALL_REVIEWED)){//卖家还没评论
            actionList = new ArrayList<OrderAction>();
            if(OrderStateCode.isFail(order.getOrderStatus())){
                OrderState s = CancelStateFSM.getStateByCode(order.getCancelStatus());
                actionList.addAll(s.getSellerAction(isInRefundPage));
            }
            actionList.add(OrderAction.COMMENT_ACTION);
        }else if(!isSeller && (OrderStateCode.isFail(order.getOrderStatus()) || OrderStateCode.isSuccess(order.getOrderStatus())) && !order.getBuyerReviewedStatus().equals(OrderReviewdStatus.ALL_REVIEWED)){//买家还没评论
            // Buyer counterpart of the branch above, using getBuyerReviewedStatus and the cancel
            // state's buyer actions.
            actionList = new ArrayList<OrderAction>();
            if(OrderStateCode.isFail(order.getOrderStatus())){
                OrderState s = CancelStateFSM.getStateByCode(order.getCancelStatus());
                actionList.addAll(s.getBuyerAction(isInRefundPage));
            }
            actionList.add(OrderAction.COMMENT_ACTION);
        }else if(isInRefundPage && order.getCancelStatus()!=null && order.getCancelStatus() != 0){
            OrderState s = CancelStateFSM.getStateByCode(order.getCancelStatus());
            if(isSeller){
                actionList = s.getSellerAction(isInRefundPage);
            }else{
                actionList = s.getBuyerAction(isInRefundPage);
            }
        }else if(OrderStateCode.isFail(order.getOrderStatus())){
            // A failed order outside the refund page still takes its actions from the cancel
            // state, keyed by the cancel status.
            OrderState s = CancelStateFSM.getStateByCode(order.getCancelStatus());
            actionList = isSeller ? s.getSellerAction(isInRefundPage) : s.getBuyerAction(isInRefundPage);
        }else{
            // Example: order status 2000, cancel status 1000, buyer, not on the refund page: no
            // earlier branch matches, the paid state's buyer actions are fetched with inRefund
            // true and REFUNDING is put at index 0. inRefund unboxes the cancel status, so it must
            // be non-null here.
            OrderState s = OrderStateFSM.getStateByCode(order.getOrderStatus());
            // A status unknown to the order machine gives an empty list rather than an error.
            if(s == null){
                actionList = new ArrayList<OrderAction>();
            }else{
                if(isSeller){
                    actionList = s.getSellerAction(CancelStateCode.inRefund(order.getCancelStatus()));
                }else{
                    actionList = s.getBuyerAction(CancelStateCode.inRefund(order.getCancelStatus()));
                }
                if(CancelStateCode.inRefund(order.getCancelStatus())){
                    actionList.add(0, OrderAction.REFUNDING);
                }
            }
        }
        return actionList;
    }

}
