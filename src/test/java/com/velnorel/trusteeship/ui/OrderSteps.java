package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.common.drag.DragTableLayout;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.ui.photo.PhotoSelectActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What a user of the hosted-stock orders does: log in, open screens the way the app opens them, read and tap rows and buttons. */
final class OrderSteps {
    /** The seed's buyer (userId 10001) and seller (userId 10002, merchant 1) of orders 1-5. */
    static final String BUYER = "13800000001";
    static final String BUYER_PWD = "123456";
    static final String SELLER = "13800000002";
    static final String SELLER_PWD = "abc12345";

    private OrderSteps() {
    }

    /**
     * Logs in by phone and password on the login screen; returns once the app has stored the login.
     * Whoever logs in takes a while: screens opened before may be opened again at once after.
     */
    static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final List<Intent> done = Jobs.broadcasts(login, "action_login_success");
        type(login, "phone_et", phone);
        type(login, "pwd_et", password);
        click(login, "login_btn");
        idleUntil(() -> !done.isEmpty());
        Jobs.forgetEarlierStarts();
    }

    /** A screen of the app to start others from (what the user was looking at before). */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The screen `from` started next (it must have started one), created and resumed; a screen
     * started for a result knows its caller, as on a device.
     */
    static <A extends Activity> A next(Activity from, Class<A> cls) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        Intent started = shadow.getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(cls, started);
        if (forResult != null && forResult.intent == started) {
            shadow.getNextStartedActivityForResult();
            shadowOf(c.get()).setCallingActivity(from.getComponentName());
        }
        return c.setup().get();
    }

    /** The order's detail screen as the list and the order pages open it, once its order is shown. */
    static TrusteeshipOrderDetailActivity detail(long orderId) {
        Activity from = host();
        Jobs.forgetEarlierStarts();
        TrusteeshipOrderDetailActivity.enterActivity(from, orderId);
        final TrusteeshipOrderDetailActivity d = next(from, TrusteeshipOrderDetailActivity.class);
        idleUntil(() -> text(d, "trusteeship_order_status_tv").length() > 0);
        return d;
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The orders in refund (异常订单) as the merchant page opens them for this user, once loaded. */
    static TrusteeshipAbnormalOrderActivity abnormal(long uid) {
        Activity from = host();
        Jobs.forgetEarlierStarts();
        TrusteeshipAbnormalOrderActivity.enterActivity(from, uid);
        TrusteeshipAbnormalOrderActivity a = next(from, TrusteeshipAbnormalOrderActivity.class);
        idleUntil(() -> !describe(list(a)).isEmpty() || emptyShown(a));
        return a;
    }

    /** Whether the list page shows its nothing-here notice. */
    static boolean emptyShown(Activity a) {
        return emptyShown(decor(a));
    }

    static boolean emptyShown(View page) {
        return page.findViewById(ResourceIdUtils.getViewId(page.getContext(), "alert_layout")).getVisibility() == View.VISIBLE;
    }

    static ListView list(Activity a) {
        return Jobs.view(a, "listView");
    }

    static String text(Activity a, String id) {
        return String.valueOf(((TextView) Jobs.view(a, id)).getText());
    }

    static String text(View root, String id) {
        TextView tv = (TextView) root.findViewById(ResourceIdUtils.getViewId(root.getContext(), id));
        return String.valueOf(tv.getText());
    }

    /** The action buttons shown (visible slots trusteeship_order_action_1..3), left to right as laid out. */
    static List<String> actions(View root) {
        List<String> shown = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            View b = root.findViewById(ResourceIdUtils.getViewId(root.getContext(), "trusteeship_order_action_" + i));
            if (b.getVisibility() == View.VISIBLE) {
                shown.add(String.valueOf(((TextView) b).getText()));
            }
        }
        return shown;
    }

    /** Taps the shown action button with this label. */
    static void tap(View root, String label) {
        for (int i = 1; i <= 3; i++) {
            View b = root.findViewById(ResourceIdUtils.getViewId(root.getContext(), "trusteeship_order_action_" + i));
            if (b.getVisibility() == View.VISIBLE && label.contentEquals(((TextView) b).getText())) {
                assertTrue(label + " cannot be tapped", b.performClick());
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + label + " in " + actions(root));
    }

    /** The order rows a list shows, as the list draws them (header and footer rows left out). */
    static List<View> rows(ListView list) {
        return rows(list, "trusteeship_order_type");
    }

    /** The rows a list shows, as the list draws them: those holding a view of this id. */
    static List<View> rows(ListView list, String rowViewId) {
        List<View> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        int typeId = ResourceIdUtils.getViewId(list.getContext(), rowViewId);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row != null && row.findViewById(typeId) != null) {
                out.add(row);
            }
        }
        return out;
    }

    /** Taps the tab with this title in a screen of tabs; the pager settles on its page as the screen is laid out. */
    static void showTab(Activity screen, String title) {
        layOut(screen);
        tabButton(screen, title).performClick();
        View pager = Jobs.view(screen, "viewPager");
        for (int frame = 0; frame < 40; frame++) { // the pager's scroll to the page, frame by frame
            later(16);
            pager.computeScroll();
        }
        idle();
    }

    /** Measures and lays out the screen at the display's size, as a frame does. */
    static void layOut(Activity screen) {
        View decor = decor(screen);
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
    }

    /** The tab strip's button with this title, in a screen of tabs. */
    private static View tabButton(Activity screen, String title) {
        ArrayList<View> hits = new ArrayList<>();
        decor(screen).findViewsWithText(hits, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (v.getId() == ResourceIdUtils.getViewId(screen, "tab_tv")) {
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The page of tab index in a screen of tabs (the page's fragment view). */
    static View tabPage(FragmentActivity screen, int index) {
        Fragment container = screen.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("cur_page") == index) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** The list of tab index in a screen of tabs. */
    static ListView tabList(FragmentActivity screen, int index) {
        return (ListView) tabPage(screen, index).findViewById(ResourceIdUtils.getViewId(screen, "listView"));
    }

    /** Per row: product name, 买单/卖单, status, and the actions shown. */
    static List<String> describe(ListView list) {
        List<String> out = new ArrayList<>();
        for (View r : rows(list)) {
            out.add(text(r, "stock_name_tv") + " " + text(r, "trusteeship_order_type") + " "
                    + text(r, "order_status_tv") + " " + actions(r));
        }
        return out;
    }

    /** The latest alert dialog shown (the app's confirmations and results), its message and buttons. */
    static AlertDialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no alert dialog but " + d, d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** The message of the alert dialog shown, or null when none is shown. */
    static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            return null;
        }
        TextView m = (TextView) d.findViewById(android.R.id.message);
        return m == null ? null : String.valueOf(m.getText());
    }

    /** Taps the alert's positive button ("确定"). */
    static void confirm() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Taps the first cell of the screen's picture grid (the add-picture cell while none is chosen)
     * with a finger, then answers the photo picker it opens with these pictures, as the picker does.
     */
    static void pickPictures(Activity screen, String... paths) {
        layOut(screen);
        DragTableLayout<?> grid = Jobs.view(screen, "dragTableLayout");
        View cell = grid.getItem(0).getView();
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        View page = Jobs.view(screen, "dragScrollView"); // scrolled until the cell is in view
        int[] pageAt = new int[2];
        page.getLocationOnScreen(pageAt);
        page.scrollBy(0, at[1] + cell.getHeight() / 2 - pageAt[1] - page.getHeight() / 2);
        cell.getLocationOnScreen(at);
        float x = at[0] + cell.getWidth() / 2f;
        float y = Math.max(at[1], pageAt[1]) + Math.min(cell.getHeight(), page.getHeight()) / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertNotNull("the picture cell opened nothing", picker);
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadow.getNextStartedActivity();
        Intent picked = new Intent().putStringArrayListExtra("result_photos", new ArrayList<>(Arrays.asList(paths)));
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, picked);
        idle();
    }

    /** A photo on the device (a small JPEG). */
    static String photo(File dir, String name) throws IOException {
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff8800);
        ImageIO.write(img, "jpg", f);
        return f.getAbsolutePath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread (the app's delayed closes and broadcasts). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
