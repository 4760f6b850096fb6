/*
 * Covers a merchant's own page with its offers, reviews and a margins top-up; a user without
 * rights gaining the buyer right by SMS code and then ordering; and a merchant application. Each
 * test logs in through StoreSteps.logIn first. Screens are opened from a bare host activity or the
 * app's home, and each start is followed with next(). Submissions are detected by broadcasts
 * captured through Jobs.broadcasts before the action. Photo uploads go through
 * pickFromAlbumAndCrop, which answers the pick and crop requests with real JPEG files.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.trusteeship.ui.StoreSteps.column;
import static com.velnorel.trusteeship.ui.StoreSteps.in;
import static com.velnorel.trusteeship.ui.StoreSteps.next;
import static com.velnorel.trusteeship.ui.StoreSteps.pageList;
import static com.velnorel.trusteeship.ui.StoreSteps.tabTitles;
import static com.velnorel.trusteeship.ui.StoreSteps.tapTab;
import static com.velnorel.trusteeship.ui.StoreSteps.text;
import static com.velnorel.trusteeship.ui.StoreSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A merchant's page (包托商), the buyer right by SMS code, the merchant application and the margins top-up. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipMerchantTest {
    /**
     * The context Jobs.boot returns; broadcasts are listened for on it.
     */
    private Context app;
    /**
     * Set only by merchantPage; the page's first start is read from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        app = Jobs.boot();
        // The seed is restored so the counts, badges and statuses below hold whatever earlier
        // tests did.
        StubServer.reset();
    }

    /** The merchant page of this user, as the app opens it. */
    private TrusteeshipMerchantDetailActivity merchantPage(long uid) {
        // A fresh host for each page, so next() sees only this start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TrusteeshipMerchantDetailActivity.enterActivity(host, uid);
        return next(host, TrusteeshipMerchantDetailActivity.class);
    }

    /** The tab container a BaseFragmentContainerActivity shows. */
    private static BaseTabContainerFragment<?> tabs(FragmentActivity screen) {
        // Assumes the tab container is the first fragment the screen's manager holds; an empty
        // list fails here.
        return (BaseTabContainerFragment<?>) screen.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theMerchantsPageShowsItsOffersOrdersAndReviewsAndTakesAMarginsTopUp() throws IOException {
        StoreSteps.logIn("13800000002", "abc12345"); // 钱币小陈 on her own page
        TrusteeshipMerchantDetailActivity page = merchantPage(10002);
        BaseTabContainerFragment<?> tabs = tabs(page);
        // The profile loads asynchronously; the fields checked next are read once the name has
        // arrived.
        waitFor(() -> "钱币小陈".equals(text(page, "trusteeship_merchant_name_tv")));
        assertEquals("陈晓倩", text(page, "trusteeship_merchant_realname_tv"));
        assertEquals("保证金：20000.00", text(page, "cost_deposit_tv"));
        assertEquals("4.5", text(page, "trusteeship_seller_rating_stars_text"));
        assertEquals("2", text(page, "trusteeship_trade_count_tv"));
        // The badges become visible only once their counts load, so visibility is awaited before
        // their texts are read.
        waitFor(() -> in(page.getWindow().getDecorView(), "badge_refund").getVisibility() == View.VISIBLE);
        assertEquals("1", text(page, "badge_refund"));
        assertEquals("1", text(page, "badge_to_deliver"));

        // page 0 holds the sale offers, under the 出售 title
        assertEquals(asList("我的出售", "我的求购"), tabTitles(tabs));
        // Page 0 comes first and its label column shows 出售价 on every row.
        ListView sales = pageList(tabs, 0);
        waitFor(() -> column(sales, "trusteeship_product_name_tv").size() == 3);
        assertEquals(asList("熊猫银币套装", "丙申猴年生肖大版", "牡丹亭小本票"), column(sales, "trusteeship_product_name_tv"));
        assertEquals(asList("出售价", "出售价", "出售价"), column(sales, "trusteeship_price_label"));
        // Pages are switched through the title row, as a user would; tapTab returns once the
        // pager's index reaches 1.
        tapTab(tabs, 1);
        ListView buys = pageList(tabs, 1);
        waitFor(() -> column(buys, "trusteeship_product_name_tv").size() == 1);
        assertEquals(asList("梅花邮票小版"), column(buys, "trusteeship_product_name_tv"));
        assertEquals(asList("求购价"), column(buys, "trusteeship_price_label"));

        // the reviews: 出售方评价
        Jobs.click(page, "trusteeship_comment_summary");
        // The summary opens the reviews screen; its second tab holds what buyers wrote.
        TrusteeshipCommentListActivity reviews = next(page, TrusteeshipCommentListActivity.class);
        BaseTabContainerFragment<?> reviewTabs = tabs(reviews);
        assertEquals(asList("求购方评价", "出售方评价"), tabTitles(reviewTabs));
        tapTab(reviewTabs, 1);
        ListView toSeller = pageList(reviewTabs, 1);
        waitFor(() -> column(toSeller, "content_tv").size() == 2);
        assertEquals(asList("交割及时，品相很好", "沟通顺畅，入库稍慢"), column(toSeller, "content_tv"));

        // 申请补缴: the transfer's screenshot, uploaded, then margins/apply
        List<Intent> sent = Jobs.broadcasts(app, "action_apply_trusteeship_margins");
        // The broadcast listener was registered on the line above, before any click, so the
        // success broadcast cannot be missed.
        assertEquals("申请补缴", text(page, "auth_status_tv1"));
        Jobs.click(page, "auth_status_tv1");
        TrusteeshipApplyMarginsActivity margins = next(page, TrusteeshipApplyMarginsActivity.class);
        // Confirming before any picture is chosen only raises a toast.
        Jobs.click(margins, "sure_btn");
        assertEquals("请上传截图", ShadowToast.getTextOfLatestToast());
        Jobs.click(margins, "upload_img_btn");
        pickFromAlbumAndCrop(margins);
        Jobs.click(margins, "sure_btn");
        // The broadcast marks that the upload and the apply request finished.
        waitFor(() -> !sent.isEmpty());
        assertEquals("提交成功", dialogText("tips_img_text"));
        // The page changes its status itself after the submit and disables the button.
        waitFor(() -> "补缴审核中".equals(text(page, "auth_status_tv1")));
        assertFalse(in(page.getWindow().getDecorView(), "auth_status_tv1").isEnabled());
    }

    @Test
    public void aUserWithoutRightsGetsTheBuyerRightWithTheSmsCodeAndThenMayBuy() {
        StoreSteps.logIn("13800000003", "qwe123456"); // 藏友阿岚 holds neither right
        MainActivity home = Jobs.startApp().get(); // the app's start, then the home tab's 包托管
        AppSteps.tapHomeItem(home, "包托管");
        TrusteeshipMainActivity main = next(home, TrusteeshipMainActivity.class);
        Fragment store = StoreSteps.shown(main);
        ViewGroup actions = in(store.getView(), "actionBtnContainer");
        // The action buttons are added after the store loads, so their presence is awaited before
        // the first one is clicked.
        waitFor(() -> actions.getChildCount() > 0);
        actions.getChildAt(0).performClick(); // 我要求购

        // Without the buyer right, the action leads to the rights agreement instead.
        TrusteeshipAuthAgreementActivity agreement = next(main, TrusteeshipAuthAgreementActivity.class);
        assertEquals("求购方权限", text(agreement, "buyer_auth_btn"));
        assertEquals("出售方权限", text(agreement, "saler_auth_btn"));
        Jobs.click(agreement, "buyer_auth_btn");
        BuyerAuthActivity apply = next(agreement, BuyerAuthActivity.class);
        // The agreement closes once it hands over to the application.
        assertTrue(agreement.isFinishing());
        Jobs.type(apply, "phone_et", "13800000003");
        Jobs.click(apply, "send_vcode_btn");
        // The stub server records the code it sends; the test polls until one exists.
        waitFor(() -> StubServer.lastSmsCode("13800000003") != null);
        // Once a code is sent, the send button stays disabled.
        assertFalse(Jobs.view(apply, "send_vcode_btn").isEnabled());
        String code = StubServer.lastSmsCode("13800000003");
        // Always a code other than the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        Jobs.type(apply, "vcode_et", code.equals("000000") ? "111111" : "000000");
        Jobs.click(apply, "sure_btn");
        waitFor(() -> "验证码错误，请输入正确的验证码".equals(dialogText("tips_img_text")));
        ImageView sign = (ImageView) ShadowDialog.getLatestDialog().findViewById(ResourceIdUtils.getViewId(apply, "tips_img"));
        // The fail icon is checked by the resource the drawable was created from.
        assertEquals(ResourceIdUtils.getDrawableId(apply, "app_tips_dialog_fail_icon"), shadowOf(sign.getDrawable()).getCreatedFromResId());
        Jobs.type(apply, "vcode_et", code);
        Jobs.click(apply, "sure_btn");
        waitFor(() -> "提交成功".equals(dialogText("tips_img_text")));
        // The buyer flag in the stored user info is updated after the answer arrives, so it is
        // awaited.
        waitFor(() -> Boolean.TRUE.equals(UserPrefManager.getUserInfo(apply).getBuyerMct()));

        // the right now opens the choice of collection, and lets the user buy from a sale offer
        Jobs.forgetEarlierStarts();
        // Earlier starts were forgotten just above, so next() finds this click's start, now the
        // choice of collection.
        actions.getChildAt(0).performClick();
        next(main, TrusteeshipChooseStockActivity.class);
        TrusteeshipProductDetailWithPutOrderActivity.enterActivity(main, 1); // 钱币小陈's 丙申猴年生肖大版, 出售
        TrusteeshipProductDetailWithPutOrderActivity offer = next(main, TrusteeshipProductDetailWithPutOrderActivity.class);
        // The label reads 出售价: once the offer has loaded.
        waitFor(() -> "出售价:".equals(text(offer, "trusteeship_price_label")));
        Jobs.type(offer, "trusteeship_order_buy_quantity", "2");
        Jobs.click(offer, "trusteeship_product_detail_put_order");
        assertNull(shadowOf(offer).getNextStartedActivity()); // not sent to 权限申请
        // The confirmation is the latest dialog; its positive button places the order.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定下单
        next(offer, TrusteeshipOrderDetailActivity.class);
        assertEquals("订单提交成功", dialogText("tips_img_text"));
    }

    @Test
    public void aMerchantApplicationSendsTheCodeTheIdPhotoAndAnAccountAndWaitsForReview() throws IOException {
        StoreSteps.logIn("13800000001", "123456"); // 集邮老周 has never applied
        // Registered before anything is clicked, so the application's broadcast cannot be missed.
        List<Intent> sent = Jobs.broadcasts(app, "action_apply_trusteeship_merchant");
        TrusteeshipMerchantDetailActivity page = merchantPage(10001);
        waitFor(() -> "申请开通出售权".equals(text(page, "auth_status_tv1")));
        assertEquals("未缴保证金", text(page, "cost_deposit_tv"));
        Jobs.click(page, "auth_status_tv1");
        TrusteeshipMerchantAuthActivity auth = next(page, TrusteeshipMerchantAuthActivity.class);
        // The description text loads first; typing waits for it.
        waitFor(() -> text(auth, "desc_tv").startsWith("申请成为包托商后"));
        Jobs.type(auth, "phone_et", "13800000001");
        Jobs.click(auth, "send_vcode_btn");
        waitFor(() -> StubServer.lastSmsCode("13800000001") != null);
        // The code typed is the one the stub server recorded for this phone.
        Jobs.type(auth, "vcode_et", StubServer.lastSmsCode("13800000001"));
        Jobs.type(auth, "id_no_et", "320102198001011234");
        Jobs.type(auth, "zfb_account_et", "zhou@alipay.example");
        Jobs.type(auth, "zfb_nickname_et", "周建国");
        Jobs.click(auth, "sure_btn");
        // Without the ID photo, confirming only raises this toast.
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        Jobs.click(auth, "upload_id_photo_btn");
        pickFromAlbumAndCrop(auth);
        Jobs.click(auth, "sure_btn");
        waitFor(() -> !sent.isEmpty());
        assertEquals("提交申请成功", dialogText("tips_img_text"));
        // The page shows the review status, and the name from the form, after the submit.
        waitFor(() -> "认证审核中".equals(text(page, "auth_status_tv1")));
        assertEquals("周建国", text(page, "trusteeship_merchant_realname_tv"));
        // The auth screen closes only after two seconds of the main looper's clock pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(auth.isFinishing());
    }

    /** In the photo dialog: 相册导入, a picture picked, then the system crop writing where PhotoTaker asked. */
    private static void pickFromAlbumAndCrop(Activity screen) throws IOException {
        // The photo dialog lists its choices; item 1 is album import.
        ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(ResourceIdUtils.getViewId(screen, "dialog_btn_box"));
        shadowOf(buttons).performItemClick(1);
        // Choosing from the album starts an ACTION_PICK request for a result.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture is a real file in the cache directory, so the screen can read it.
        File picked = picture(new File(screen.getCacheDir(), "album.jpg"));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Answering the pick starts the system crop, again for a result.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop app runs, so the JPEG is written at the EXTRA_OUTPUT path the screen asked for,
        // where it reads the cropped picture.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result carries no data; the picture is already in the file.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static File picture(File file) throws IOException {
        // A solid 120 by 80 picture, saved as JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        // Parent directories are created, since the crop output path may not exist yet.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compressing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
