/*
 * Checks the fixed order and refund state machines through their static lookups. transformOK must
 * accept only the listed moves and return false for a null or unknown code instead of throwing. A
 * state must split its actions into a buyer list and a seller list, filtered by a refund flag, and
 * give one expected next move. The two machines reuse codes such as 1000 for different states, so
 * each lookup has to go through the right machine.
 */
package com.zx.datamodels.store.entity.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zx.datamodels.store.entity.OrderAction;

import java.util.Arrays;

import org.junit.Test;

/** The order and refund state machines that the store's order screens render their actions from. */
public class OrderStateMachinesTest {

    @Test
    public void orderMovesOnlyAlongItsAllowedTransformations() {
        assertTrue(OrderStateFSM.transformOK(1000, 2000));
        assertTrue(OrderStateFSM.transformOK(1001, 2000));
        assertTrue(OrderStateFSM.transformOK(2000, 2001));
        assertTrue(OrderStateFSM.transformOK(2001, 3000));
        assertTrue(OrderStateFSM.transformOK(3000, 7000));
        // Staying in 7000 counts as a valid move.
        assertTrue(OrderStateFSM.transformOK(7000, 7000));
        // Going from 2000 to 3000 skips 2001, so it is refused even though 2000→2001 and 2001→3000
        // are each allowed.
        assertFalse(OrderStateFSM.transformOK(2000, 3000));
        assertFalse(OrderStateFSM.transformOK(3000, 2000));
        assertFalse(OrderStateFSM.transformOK(1000, 6001));
        assertFalse(OrderStateFSM.transformOK(6001, 7000));
        // A null source code gives false rather than an exception; 4242, a code no state has, is
        // refused the same way.
        assertFalse(OrderStateFSM.transformOK(null, 2000));
        assertFalse(OrderStateFSM.transformOK(1000, 4242));
    }

    @Test
    public void orderStatesSplitTheirActionsBetweenBuyerAndSeller() {
        OrderState paid = OrderStateFSM.getStateByCode(2000);
        assertEquals("待托管", paid.getStateName());
        // With the refund flag false, the buyer gets both actions, in this order.
        assertEquals(Arrays.asList(OrderAction.BUYER_CANCEL_PAIED_ACTION, OrderAction.BUYER_UPLOAD_MATERIAL_ACTION),
                paid.getBuyerAction(false));
        assertEquals(Arrays.asList(OrderAction.SELLER_WAIT_BUYER_UPLOAD_ACTION), paid.getSellerAction(false));
        // In a refund only the actions applicable to refunds remain; the paid-order refund is not one.
        assertEquals(Arrays.asList(OrderAction.BUYER_UPLOAD_MATERIAL_ACTION), paid.getBuyerAction(true));
        assertEquals(OrderAction.BUYER_UPLOAD_MATERIAL_ACTION, paid.getExpectTransform().getAction());
        // The expected move from 2000 is to 2001, the same pair transformOK accepted above.
        assertEquals(2001, paid.getExpectTransform().getTargetState().getStateCode());
        // An unknown code gives null from getStateByCode.
        assertNull(OrderStateFSM.getStateByCode(4242));
    }

    @Test
    public void refundReturnsToAppliedOnlyAfterARejection() {
        // In the refund machine, 2000 may go back to 1000 or stay where it is, while 1000→4000,
        // 4000→1000 and a null target are all refused.
        assertTrue(CancelStateFSM.transformOK(2000, 1000));
        assertTrue(CancelStateFSM.transformOK(2000, 2000));
        assertFalse(CancelStateFSM.transformOK(1000, 4000));
        assertFalse(CancelStateFSM.transformOK(4000, 1000));
        assertFalse(CancelStateFSM.transformOK(1000, null));
        // The same code means another state in each machine.
        assertEquals("退款中", CancelStateFSM.getStateByCode(1000).getStateName());
        assertEquals("待付款", OrderStateFSM.getStateByCode(1000).getStateName());
        OrderState applied = CancelStateFSM.getStateByCode(1000);
        assertEquals(Arrays.asList(OrderAction.BUYER_CANCEL_REFUND), applied.getBuyerAction(false));
        assertEquals(Arrays.asList(OrderAction.HANLE_APPLY_OF_REFUND), applied.getSellerAction(false));
        // The expected target is compared with the machine's CANCEL_SUCCESS_STATE constant using
        // equals.
        assertEquals(CancelStateFSM.CANCEL_SUCCESS_STATE, applied.getExpectTransform().getTargetState());
    }
}
