/*
 * Runs order workflows end to end under Robolectric against a stub server. Each test logs in as
 * buyer or seller through OrderSteps, opens an order's detail page or a refund list, taps the
 * offered actions and fills the screen that opens. It then checks the dialogs, the order as stored
 * in the stub Store and how many "action_trusteeship_order_changed" broadcasts were sent. Steps
 * within a test depend on each other, because what one role submits is what the next login loads.
 * setUp boots the environment and resets the stub server before every test, so every test starts
 * from the same seeded orders.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.trusteeship.ui.OrderSteps.BUYER;
import static com.velnorel.trusteeship.ui.OrderSteps.BUYER_PWD;
import static com.velnorel.trusteeship.ui.OrderSteps.SELLER;
import static com.velnorel.trusteeship.ui.OrderSteps.SELLER_PWD;
import static com.velnorel.trusteeship.ui.OrderSteps.abnormal;
import static com.velnorel.trusteeship.ui.OrderSteps.actions;
import static com.velnorel.trusteeship.ui.OrderSteps.alertMessage;
import static com.velnorel.trusteeship.ui.OrderSteps.confirm;
import static com.velnorel.trusteeship.ui.OrderSteps.decor;
import static com.velnorel.trusteeship.ui.OrderSteps.describe;
import static com.velnorel.trusteeship.ui.OrderSteps.detail;
import static com.velnorel.trusteeship.ui.OrderSteps.emptyShown;
import static com.velnorel.trusteeship.ui.OrderSteps.host;
import static com.velnorel.trusteeship.ui.OrderSteps.later;
import static com.velnorel.trusteeship.ui.OrderSteps.list;
import static com.velnorel.trusteeship.ui.OrderSteps.logIn;
import static com.velnorel.trusteeship.ui.OrderSteps.next;
import static com.velnorel.trusteeship.ui.OrderSteps.photo;
import static com.velnorel.trusteeship.ui.OrderSteps.pickPictures;
import static com.velnorel.trusteeship.ui.OrderSteps.rows;
import static com.velnorel.trusteeship.ui.OrderSteps.tap;
import static com.velnorel.trusteeship.ui.OrderSteps.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.extend.ResponseListener;
import com.velnorel.testing.Jobs;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** What buyer and seller do to an order from its detail page, and how the order moves as the server reports it. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipOrderActionsTest {
    /**
     * Stands in for device storage: the receipt picture for the seller's report is written under
     * its root, and JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Before
    public void setUp() {
        Jobs.boot();
        // Resetting after booting puts the seeded orders back, so changes made by an earlier test,
        // such as a completed order or a withdrawn refund, are gone.
        StubServer.reset();
    }

    /** Order 1 (100 × 45.0, buyer has told the custodian, 待托管): remark changed, result reported, confirmed, rated. */
    @Test
    public void sellerReportsTheHostingAndTheBuyerConfirmsAndRates() throws Exception {
        logIn(BUYER, BUYER_PWD);
        TrusteeshipOrderDetailActivity order = detail(1);
        // Captured before acting, so the count checked later covers only this buyer's remark
        // submission.
        List<Intent> changed = Jobs.broadcasts(order, "action_trusteeship_order_changed");
        assertEquals("修改", text(order, "trusteeship_order_detail_buyer_action_tv"));
        click(order, "trusteeship_order_detail_buyer_action_tv");
        TrusteeshipOrderBuyerRemarkingActivity remark = next(order, TrusteeshipOrderBuyerRemarkingActivity.class);
        // Waits for the remark field to be filled from the server with the current 托管方： text, so
        // the typed value replaces the loaded one instead of being overwritten by it.
        idleUntil(() -> text(remark, "trusteeship_order_refund_reason_tv").startsWith("托管方："));
        type(remark, "trusteeship_order_refund_reason_tv", "托管方：华东文交托管库，托管账号 HD-88002");
        click(remark, "trusteeship_order_detail_pay_button");
        idleUntil(() -> "提交成功".equals(dialogText("tips_img_text")));
        // The success tip is shown before the activity closes, so time is advanced before checking
        // that it is finishing.
        later(500);
        assertTrue(remark.isFinishing());
        assertEquals(1, changed.size());
        assertEquals("托管方：华东文交托管库，托管账号 HD-88002", Store.get("storeOrders", 1).getString("buyerRemark"));

        // Logging in as the seller loads the same order with the buyer's new remark, and on it the
        // seller's only action is 完成托管.
        logIn(SELLER, SELLER_PWD);
        order = detail(1);
        // Captured again from the newly opened page, so this count starts at zero for the seller's
        // steps.
        changed = Jobs.broadcasts(order, "action_trusteeship_order_changed");
        assertEquals(asList("完成托管"), actions(decor(order)));
        tap(decor(order), "完成托管");
        TrusteeshipOrderTradeResultActivity report = next(order, TrusteeshipOrderTradeResultActivity.class);
        // A shown product name means the order has loaded, and the refund computed from the typed
        // quantity needs it.
        idleUntil(() -> text(report, "trusteeship_order_product_name").length() > 0);
        pickPictures(report, photo(device.getRoot(), "receipt.jpg"));
        type(report, "trusteeship_order_delivery_quantity_tv", "95");
        // Worked figure: the order is 100 at 45.0, so delivering 95 leaves 5 × 45.0 = 225.00 to
        // refund, shown with two decimals.
        assertEquals("225.00", text(report, "trusteeship_order_refund_to_buyer_tv"));
        type(report, "trusteeship_order_result_seller_remark_tv", "已入库 95 版");
        click(report, "trusteeship_order_refund_apply_button");
        confirm(); // 确认提交包托结果么
        idleUntil(report::isFinishing);
        assertEquals("提交成功，等待买家确认", dialogText("tips_img_text"));
        assertEquals(1, changed.size());
        JSONObject stored = Store.get("storeOrders", 1);
        // After the report the stored orderStatus is 3000, which the buyer's detail page then
        // shows as 待确认.
        assertEquals(3000, stored.getIntValue("orderStatus"));
        String picture = stored.getString("sellerRemarkPictures");
        // The character class [^,]+ rejects a comma-joined list, so exactly one .jpg picture URL
        // under the trusteeship path is stored.
        assertTrue(picture, picture.matches("http://pic\\.images\\.example/trusteeship/[^,]+\\.jpg"));
        // The path after the host prefix must name a file the stub server received, which shows
        // the picture was uploaded and not only referenced.
        assertNotNull(Store.file(picture.substring("http://pic.images.example/".length())));

        logIn(BUYER, BUYER_PWD);
        TrusteeshipOrderDetailActivity toConfirm = detail(1);
        changed = Jobs.broadcasts(toConfirm, "action_trusteeship_order_changed");
        assertEquals("待确认", text(toConfirm, "trusteeship_order_status_tv"));
        // On a 待确认 order the buyer gets two choices: accept the reported result, or ask for a
        // refund.
        assertEquals(asList("确认托管", "退款"), actions(decor(toConfirm)));
        tap(decor(toConfirm), "确认托管");
        TrusteeshipOrderTradeResultActivity check = next(toConfirm, TrusteeshipOrderTradeResultActivity.class);
        // The same result screen opens for the buyer and loads the seller's reported quantity and
        // remark.
        idleUntil(() -> "95".equals(text(check, "trusteeship_order_delivery_quantity_tv")));
        assertEquals("已入库 95 版", text(check, "trusteeship_order_result_seller_remark_tv"));
        click(check, "trusteeship_order_buyer_confirm");
        confirm(); // 确认后,订单将被完成
        idleUntil(() -> "交易已完成，欢迎评价".equals(alertMessage()));
        // Dismissing the completion alert is what closes the result screen, so the finishing check
        // follows it.
        confirm();
        assertTrue(check.isFinishing());
        // The detail page still open behind refreshes to 交易成功, and 评价 becomes its only action.
        idleUntil(() -> "交易成功".equals(text(toConfirm, "trusteeship_order_status_tv")));
        assertEquals(asList("评价"), actions(decor(toConfirm)));

        tap(decor(toConfirm), "评价");
        TrusteeshipOrderCommentActivity rate = next(toConfirm, TrusteeshipOrderCommentActivity.class);
        assertEquals("丙申猴年生肖大版", text(rate, "trusteeship_order_product_name"));
        ((RatingBar) Jobs.view(rate, "trusteeship_order_comment_star")).setRating(4);
        type(rate, "trusteeship_order_comment_content_tv", "入库及时，少交 5 版已退款");
        click(rate, "trusteeship_order_comment_confirm");
        idleUntil(() -> "评价成功".equals(dialogText("tips_img_text")));
        later(500);
        assertTrue(rate.isFinishing());
        // After rating, the 评价 action gives way to a plain 交易成功 entry.
        idleUntil(() -> asList("交易成功").equals(actions(decor(toConfirm))));
        // Two broadcasts reached the buyer's detail page: one for confirming and one for rating.
        assertEquals(2, changed.size());
    }

    /** Order 4 (待确认, the buyer has applied for a refund): the buyer withdraws the application, then applies again from the order. */
    @Test
    public void buyerWithdrawsTheRefundAndAppliesAgain() {
        logIn(BUYER, BUYER_PWD);
        // Opens the buyer's refund list, which holds order 4 alone.
        TrusteeshipAbnormalOrderActivity refunds = abnormal(10001);
        List<Intent> changed = Jobs.broadcasts(refunds, "action_trusteeship_order_changed");
        // describe renders each row as product name, 买单 or 卖单, status, and the row's action labels
        // in brackets.
        assertEquals(asList("丙申猴年生肖大版 买单 退款中 [取消退款]"), describe(list(refunds)));
        rows(list(refunds)).get(0).performClick();
        TrusteeshipOrderRefundCancelActivity withdraw = next(refunds, TrusteeshipOrderRefundCancelActivity.class);
        // Waits for the pending application to load, showing its reason and the buyer's text.
        idleUntil(() -> "藏品有损坏".equals(text(withdraw, "trusteeship_order_cancel_reason_desc")));
        assertEquals("有两版边角折损", text(withdraw, "trusteeship_order_refund_reason_tv"));
        click(withdraw, "trusteeship_order_detail_pay_button"); // 撤销退款申请
        confirm(); // 确定取消么
        idleUntil(withdraw::isFinishing);
        assertEquals(1, changed.size());
        // The list stays open behind the withdrawal screen, reloads on the change and shows its
        // empty view.
        idleUntil(() -> emptyShown(refunds));
        assertTrue(describe(list(refunds)).isEmpty());

        TrusteeshipOrderDetailActivity order = detail(4);
        // With the application withdrawn, order 4 offers the same two actions as any 待确认 order.
        assertEquals(asList("确认托管", "退款"), actions(decor(order)));
        tap(decor(order), "退款");
        TrusteeshipOrderRefundActivity apply = next(order, TrusteeshipOrderRefundActivity.class);
        RadioGroup reasons = Jobs.view(apply, "trusteeship_order_refund_cancel_reason_rg");
        idleUntil(() -> reasons.getChildCount() == 4 && text(apply, "trusteeship_order_total_tv").startsWith("¥"));
        // Worked figures: 900.0 is the 20 pieces at 45.0, and the refund shown is 900.0 − 18
        // delivered × 45.0 = 90.0, the value of the 2 undelivered.
        assertEquals("¥ 900.0", text(apply, "trusteeship_order_total_tv"));
        assertEquals("90.0", text(apply, "trusteeship_order_refund_amount_tv")); // refundTotal: what the delivery leaves
        // Child 1 of the four reasons is 藏品有损坏, and this choice is stored as cancelReason "2".
        RadioButton damaged = (RadioButton) reasons.getChildAt(1);
        assertEquals("藏品有损坏", String.valueOf(damaged.getText()));
        damaged.performClick();
        type(apply, "trusteeship_order_refund_reason_tv", "两版边角折损，只退未交付的 2 版");
        click(apply, "trusteeship_order_detail_pay_button"); // 提交申请
        idleUntil(() -> "退款申请已提交，请等待卖家处理".equals(dialogText("tips_img_text")));
        later(1000);
        assertTrue(apply.isFinishing());
        // Two broadcasts in all: one for the withdrawal and one for the new application.
        assertEquals(2, changed.size());
        // The refund list behind reloads and shows the new application as a single row.
        idleUntil(() -> describe(list(refunds)).size() == 1);
        assertEquals(asList("丙申猴年生肖大版 买单 退款中 [取消退款]"), describe(list(refunds)));
        assertEquals("2", Store.get("storeOrders", 4).getString("cancelReason"));
    }

    /** Order 4: the seller rejects the refund, the buyer reads why and applies again, the seller agrees and the order fails. */
    @Test
    public void sellerRejectsTheRefundThenAgreesToTheNewApplication() {
        logIn(SELLER, SELLER_PWD);
        // The seller's refund list shows order 4 with 处理申请 as its action.
        TrusteeshipAbnormalOrderActivity pending = abnormal(10002);
        List<Intent> changed = Jobs.broadcasts(pending, "action_trusteeship_order_changed");
        assertEquals(asList("丙申猴年生肖大版 卖单 退款中 [处理申请]"), describe(list(pending)));
        TrusteeshipOrderRefundViewActivity handle = handle(pending);
        click(handle, "trusteeship_order_refund_reject_button");
        TrusteeshipOrderBuyerRejectReasonActivity reject = next(handle, TrusteeshipOrderBuyerRejectReasonActivity.class);
        type(reject, "trusteeship_order_refund_reason_tv", "交付的 18 版均完好，已附入库照片");
        click(reject, "trusteeship_order_detail_pay_button");
        // The rejection is acknowledged in an alert, and dismissing it closes the reason screen.
        idleUntil(() -> "已驳回退款申请".equals(alertMessage()));
        confirm();
        assertTrue(reject.isFinishing());
        assertEquals(1, changed.size());
        // The seller's row changes to 卖方驳回 once the list reloads.
        idleUntil(() -> describe(list(pending)).get(0).contains("卖方驳回"));

        logIn(BUYER, BUYER_PWD);
        TrusteeshipAbnormalOrderActivity mine = abnormal(10001);
        changed = Jobs.broadcasts(mine, "action_trusteeship_order_changed");
        // A rejected application gives the buyer two actions: read the seller's reason, or apply
        // again.
        assertEquals(asList("丙申猴年生肖大版 买单 卖方驳回 [查看驳回原因, 退款]"), describe(list(mine)));
        tap(rows(list(mine)).get(0), "查看驳回原因");
        TrusteeshipOrderBuyerRejectReasonActivity why = next(mine, TrusteeshipOrderBuyerRejectReasonActivity.class);
        assertEquals("交付的 18 版均完好，已附入库照片", text(why, "trusteeship_order_refund_reason_tv"));
        // The seller's reject-reason screen is reused to show the reason, with its field disabled
        // so it cannot be edited.
        assertFalse(Jobs.view(why, "trusteeship_order_refund_reason_tv").isEnabled());
        tap(rows(list(mine)).get(0), "退款");
        TrusteeshipOrderRefundActivity again = next(mine, TrusteeshipOrderRefundActivity.class);
        idleUntil(() -> ((RadioGroup) Jobs.view(again, "trusteeship_order_refund_cancel_reason_rg")).getChildCount() == 4
                && text(again, "trusteeship_order_total_tv").startsWith("¥")); // the order, which the button needs
        // Submitted without picking a reason or typing text, and the seller later sees 藏品与描述不符 as
        // its reason.
        click(again, "trusteeship_order_detail_pay_button");
        idleUntil(() -> "退款申请已提交，请等待卖家处理".equals(dialogText("tips_img_text")));
        assertEquals(1, changed.size());

        logIn(SELLER, SELLER_PWD);
        TrusteeshipAbnormalOrderActivity reapplied = abnormal(10002);
        changed = Jobs.broadcasts(reapplied, "action_trusteeship_order_changed");
        handle = handle(reapplied);
        assertEquals("藏品与描述不符", text(handle, "trusteeship_order_refund_reason_desc"));
        click(handle, "trusteeship_order_refund_agree_button");
        idleUntil(() -> "已同意退款，款项将退回买家".equals(alertMessage()));
        confirm();
        assertTrue(handle.isFinishing());
        assertEquals(1, changed.size());
        // The seller's row changes to 退款成功 after the agreement.
        idleUntil(() -> describe(list(reapplied)).get(0).contains("退款成功"));
        assertEquals(asList("丙申猴年生肖大版 卖单 退款成功 [评价, 退款成功]"), describe(list(reapplied)));
        // Once the refund is agreed, the order's own detail page reports the trade as failed.
        assertEquals("交易失败", text(detail(4), "trusteeship_order_status_tv"));
    }

    /** A new guaranteed order waits for payment; the payer does not pay in Alipay, the screen says so and the order still waits. */
    @Test
    public void payingThroughAlipayThatAnswersUnpaidLeavesTheOrderUnpaid() {
        logIn(BUYER, BUYER_PWD);
        final List<Long> put = new ArrayList<>(); // 2 of offer 1 (丙申猴年生肖大版 at 45.0, 担保交易), as its page orders them
        // Places the order straight through the API client, and the listener records the new order
        // id so the test can open it.
        TrusteeshipApiClient.putOrder(host(), asList(new OrderItem(1L, 2)), new ResponseListener<DataResponse<BizOrder>>() {
            @Override
            protected void onSuccess(DataResponse<BizOrder> response) {
                put.add(response.getData().getOrder().getOrderId());
            }
        });
        // putOrder answers asynchronously, so the id is read only after the listener has added it.
        idleUntil(() -> !put.isEmpty());
        TrusteeshipOrderDetailActivity order = detail(put.get(0));
        assertEquals("待付款", text(order, "trusteeship_order_status_tv"));
        // Worked figure: 2 pieces × 45.0 = 90.0.
        assertEquals("90.0", text(order, "trusteeship_order_total_tv"));
        assertEquals(asList("付款"), actions(decor(order)));
        List<Intent> changed = Jobs.broadcasts(order, "action_trusteeship_order_changed");

        tap(decor(order), "付款");
        // The payment answers unpaid, so the failure tip appears.
        idleUntil(() -> "支付失败, 请重新支付".equals(dialogText("tips_img_text")));
        later(1000);
        // A failed payment sends no change broadcast, and the page keeps 待付款 with 付款 as its only
        // action.
        assertTrue(changed.isEmpty());
        assertEquals("待付款", text(order, "trusteeship_order_status_tv"));
        assertEquals(asList("付款"), actions(decor(order)));
    }

    /** On the seller's refund list: 处理申请 opens the application, once shown. */
    private static TrusteeshipOrderRefundViewActivity handle(TrusteeshipAbnormalOrderActivity refunds) {
        tap(rows(list(refunds)).get(0), "处理申请");
        TrusteeshipOrderRefundViewActivity handle = next(refunds, TrusteeshipOrderRefundViewActivity.class);
        // Waits until the applier's name is shown, so the application has loaded before callers
        // read it or act on it.
        idleUntil(() -> "集邮老周".equals(text(handle, "trusteeship_order_refund_applier")));
        return handle;
    }
}
