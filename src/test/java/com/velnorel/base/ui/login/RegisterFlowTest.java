/*
 * Walks sign-up, password reset and phone binding screen by screen. next rebuilds each screen from
 * the exact Intent the previous one started, tapMenu presses the toolbar action, and stepTwo types
 * the phone and waits until StubServer holds an SMS code, which code then reads. Outcomes are
 * checked through local broadcasts collected by Jobs.broadcasts, the tip dialog text and
 * UserPrefManager values. The sign-up test also writes JPEG files as the album and crop results
 * and downloads the uploaded avatar to compare its bytes.
 */
package com.velnorel.base.ui.login;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.testing.Jobs.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Sign-up, password reset and phone binding through RegisterStepOne/Two (and FillUserInfo for sign-up). */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    private Context app;

    @Before
    public void setUp() throws InterruptedException {
        app = Jobs.boot();
        // Called before every test, so each test sees StubServer in its reset state.
        StubServer.reset();
        // ActivityStartMananger (one per JVM) drops a start of a screen started less than 800 ms
        // before; a previous test may just have started the same screens.
        Thread.sleep(800);
    }

    @Test
    public void newPhoneRegistersWithACroppedAvatarAndIsLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Intent> sent = Jobs.broadcasts(app, "action_login_success");
        // On LoginActivity the toolbar action opens RegisterStepOneActivity, which next checks.
        tapMenu(login);
        RegisterStepOneActivity one = next(login, RegisterStepOneActivity.class);
        RegisterStepTwoActivity two = stepTwo(one, "13900000009");
        type(two, "captcha_et", code("13900000009"));
        type(two, "pwd_et", "newpass88");
        tapMenu(two);
        FillUserInfoActivity fill = next(two, FillUserInfoActivity.class);
        // Waits until markets_container has at least one child, so the later submit runs after the
        // screen has filled it.
        idleUntil(() -> ((ViewGroup) view(fill, "markets_container")).getChildCount() > 0);

        // the avatar: album pick, then the system crop screen writing where the app asked
        click(fill, "filluser_head");
        // Item 1 of the chooser dialog's list is the album entry, as the ACTION_PICK check below
        // confirms.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(
                ResourceIdUtils.getViewId(fill, "dialog_btn_box"))).performItemClick(1);
        ShadowActivity.IntentForResult pick = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 1200 by 1200 JPEG in the cache directory plays the picked album photo.
        File picked = picture(new File(fill.getCacheDir(), "album.jpg"), 1200);
        // Returning the picked file's Uri makes FillUserInfoActivity start the crop with that same
        // Uri as its data.
        shadowOf(fill).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop result is written to the EXTRA_OUTPUT path the app requested, at 750 pixels;
        // these are the bytes the upload is later checked against.
        File cropped = picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 750);
        shadowOf(fill).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // camera_icon hidden shows that the screen took up the cropped image.
        assertEquals(View.GONE, view(fill, "camera_icon").getVisibility());

        type(fill, "filluser_nick_tv", "新来的邮友");
        tapMenu(fill);
        idleUntil(() -> !sent.isEmpty());
        // The is_register extra marks this login broadcast as coming from sign-up rather than a
        // plain login.
        assertTrue(sent.get(0).getBooleanExtra("is_register", false));
        assertEquals("注册成功", dialogText("tips_img_text"));
        assertTrue(UserPrefManager.getAcToken(fill).length() > 0);
        assertTrue(UserPrefManager.getUserId(fill) > 10003);
        assertEquals("新来的邮友", UserPrefManager.getStringValue(fill, UserPrefManager.PREF_USERNAME));
        String avatar = UserPrefManager.getStringValue(fill, UserPrefManager.PREF_AVATAR);
        assertTrue(avatar, avatar.startsWith("http://pic.example/avatar/"));
        // The avatar URL must serve exactly the cropped file's bytes, so the app uploads the crop
        // output unchanged.
        assertArrayEquals(bytes(cropped), fetch(avatar));
        // Finishing sign-up closes every earlier screen in the chain.
        assertTrue(login.isFinishing() && one.isFinishing() && two.isFinishing());

        // Advancing the main looper clock by 1.5 s lets the delayed start of the next screen run;
        // its action comes from the string resource base_action_RecommendedUserActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String recommended = fill.getString(ResourceIdUtils.getStringId(fill, "base_action_RecommendedUserActivity"));
        assertEquals(recommended, shadowOf(fill).getNextStartedActivity().getAction());
        assertTrue(fill.isFinishing());
    }

    @Test
    public void registeredPhoneIsToldToLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Intent> sent = Jobs.broadcasts(app, "action_registered_to_login");
        tapMenu(login);
        RegisterStepOneActivity one = next(login, RegisterStepOneActivity.class);
        type(one, "phone_et", "13800000001");
        tapMenu(one);
        // The wait ends only when an AlertDialog, not the tip dialog, is the latest dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你已经注册过九州邮币圈，请直接登录。",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // For a registered phone, step one starts no step two.
        assertNull(shadowOf(one).getNextStartedActivity());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button delivers the broadcast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast carries the phone typed on step one, so the login screen can use it.
        assertEquals("13800000001", sent.get(0).getStringExtra("extra_phone"));
        assertTrue(one.isFinishing());
    }

    @Test
    public void resetPasswordRejectsAWrongCaptchaThenLogsInWithTheNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Intent> sent = Jobs.broadcasts(app, "action_login_success");
        click(login, "reset_pwd_btn");
        RegisterStepOneActivity one = next(login, RegisterStepOneActivity.class);
        RegisterStepTwoActivity two = stepTwo(one, "13800000002");
        String code = code("13800000002");
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(two, "captcha_et", code.equals("000000") ? "111111" : "000000");
        type(two, "pwd_et", "newpwd2024");
        tapMenu(two);
        idleUntil(() -> "验证码错误，请输入正确的验证码".equals(dialogText("tips_img_text")));
        assertTrue(sent.isEmpty());

        // Only the captcha is retyped; pwd_et keeps newpwd2024.
        type(two, "captcha_et", code);
        tapMenu(two);
        idleUntil(() -> !sent.isEmpty());
        assertEquals("重置成功", dialogText("tips_img_text"));
        // The reset logs the account in as well, storing user id 10002.
        assertEquals(10002L, UserPrefManager.getUserId(two));
        assertTrue(one.isFinishing() && login.isFinishing());

        // A fresh LoginActivity proves the new password works; the wait is for two broadcasts
        // because the reset already sent one.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, "phone_et", "13800000002");
        type(again, "pwd_et", "newpwd2024");
        click(again, "login_btn");
        idleUntil(() -> sent.size() == 2);
        assertEquals("登录成功", dialogText("tips_img_text"));
    }

    @Test
    public void bindPhoneStoresThePhoneAndBroadcasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both actions feed one list, so the login broadcast is first and the bind broadcast
        // second.
        List<Intent> sent = Jobs.broadcasts(app, "action_login_success", "action_bind_phone");
        type(login, "phone_et", "13800000001");
        type(login, "pwd_et", "123456");
        click(login, "login_btn");
        idleUntil(() -> !sent.isEmpty());

        // A plain Activity serves as the screen from which phone binding is started.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterStepOneActivity.enterActivity(settings, RegisterStepOneActivity.TYPE_BIND_PHONE);
        RegisterStepOneActivity one = next(settings, RegisterStepOneActivity.class);
        RegisterStepTwoActivity two = stepTwo(one, "13900000077");
        type(two, "captcha_et", code("13900000077"));
        type(two, "pwd_et", "bindpw123");
        tapMenu(two);
        // Two entries means the login broadcast plus the bind broadcast.
        idleUntil(() -> sent.size() == 2);
        assertEquals("action_bind_phone", sent.get(1).getAction());
        assertEquals("绑定成功", dialogText("tips_img_text"));
        // Binding stores the new phone under PREF_PHONE.
        assertEquals("13900000077", UserPrefManager.getStringValue(two, UserPrefManager.PREF_PHONE));
        assertTrue(one.isFinishing());
    }

    /** Taps the toolbar's text item (下一步 / 注册 / 完成), as a user does. */
    private static void tapMenu(BaseActivity activity) {
        // The toolbar item with id 1 is an action view, so clicking that view runs the screen's
        // handler; the idle then runs whatever the click posted.
        MenuItemCompat.getActionView(activity.getToolbar().getMenu().findItem(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity starts next, created from the very Intent it started. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // A one-element array lets the lambda keep the Intent, since a captured local must be
        // effectively final.
        Intent[] it = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so it is stored on the same call
        // that checks it.
        idleUntil(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), it[0].getComponent().getClassName());
        // Building from the started Intent keeps every extra the app put on it, such as the flow
        // type.
        return Robolectric.buildActivity(cls, it[0]).setup().get();
    }

    /** Step one with the phone typed and 下一步 tapped; step two then asks for the code on its own after 800 ms. */
    private static RegisterStepTwoActivity stepTwo(RegisterStepOneActivity one, String phone) {
        type(one, "phone_et", phone);
        tapMenu(one);
        RegisterStepTwoActivity two = next(one, RegisterStepTwoActivity.class);
        // Step two must show the phone it received from step one.
        assertEquals("验证码已发送到手机号码" + phone, ((TextView) view(two, "register_phone")).getText().toString());
        // Moves the clock 800 ms so step two's delayed code request runs, then waits until the
        // retry button is disabled and StubServer has a code for the phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        idleUntil(() -> !view(two, "captcha_retry_btn").isEnabled() && StubServer.lastSmsCode(phone) != null);
        return two;
    }

    private static String code(String phone) {
        return StubServer.lastSmsCode(phone);
    }

    private static File picture(File file, int size) throws IOException {
        // A solid-colour square bitmap of size by size pixels, written as a quality-90 JPEG.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        // The crop output path may point into a directory that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] bytes(File f) throws IOException {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The avatar request must answer 200 before its body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            // Copies 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
