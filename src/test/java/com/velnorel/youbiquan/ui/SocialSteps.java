package com.velnorel.youbiquan.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.testing.Jobs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user of the community screens does, from the app's start: the tabs, the login the app
 * asks for, the screens the app opens next, their rows, menus, dialogs and pictures.
 */
public final class SocialSteps {
    /** The seed's users: 10001 集邮老周 follows 10002 and 10003, who follow him, as 10004 does; 10003 藏友阿岚 is an admin. */
    public static final String ZHOU = "13800000001";
    public static final String ZHOU_PWD = "123456";
    public static final String LAN = "13800000003";
    public static final String LAN_PWD = "qwe123456";

    private static ActivityController<MainActivity> main;

    /** The screens a test opened, the launcher first, so that they can be closed after it (closeAll). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private SocialSteps() {
    }

    /** The app from its launcher (MainActivity on its first tab). */
    public static MainActivity startApp() {
        Jobs.forgetEarlierStarts();
        io.rong.imlib.RongIMClient.getInstance().logout(); // the chat kit's conversations live in memory: none in a fresh process
        main = Jobs.startApp();
        opened.add(main);
        return main.get();
    }

    /** The launcher screen on this tab (main, market, trends, mine ...). */
    public static Fragment tab(String tag) {
        main.get().changeTab(tag);
        idle();
        return main.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The app, from its start, with this user logged in through the login screen the mine tab
     * opens (a tap on 未登录), back on the mine tab as the user sees it after the login screen.
     */
    public static MainActivity startLoggedIn(String phone, String password) {
        MainActivity m = startApp();
        Fragment mine = tab("mine");
        tap(mine.getView(), "uname_tv");
        logIn(m, phone, password);
        return m;
    }

    /** The login screen this screen opened: phone and password, 登录; returns once the app has stored the login. */
    public static void logIn(Activity from, String phone, String password) {
        if (from == main.get()) {
            main.pause();
        }
        LoginActivity login = next(from, LoginActivity.class);
        List<Intent> done = Jobs.broadcasts(login, "action_login_success");
        type(login, "phone_et", phone);
        type(login, "pwd_et", password);
        click(login, "login_btn");
        idleUntil(() -> !done.isEmpty());
        later(1000);
        Jobs.forgetEarlierStarts();
        if (from == main.get()) {
            main.resume();
            idle();
        }
    }

    /**
     * What leaving the app ends, since these outlive a test in this JVM: every screen the test
     * opened is closed, the last first, so that their receivers (the local broadcasts outlive the
     * test too) hear nothing of the next test; then the calls still in flight are dropped.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException notInThatState) {
                    // already paused, stopped or finished by the app itself
                }
            }
        }
        opened.clear();
        try { // their last calls too (closing a screen may still ask for something)
            java.lang.reflect.Field queue = com.android.volley.extend.VolleyClient.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ((com.android.volley.RequestQueue) queue.get(com.android.volley.extend.VolleyClient.getInstance()))
                    .cancelAll((com.android.volley.RequestQueue.RequestFilter) r -> true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher screen's controller (to pause and resume it as other screens cover it). */
    public static ActivityController<MainActivity> main() {
        return main;
    }

    /**
     * The screen `from` started next (it must have started one), created and resumed; one started
     * for a result knows its caller, as on a device.
     */
    public static <A extends Activity> A next(Activity from, Class<A> cls) {
        ShadowActivity shadow = shadowOf(from);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        Intent started = shadow.getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        assertNotNull("started " + started, started.getComponent());
        assertEquals(cls.getName(), started.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(cls, started);
        if (forResult != null && forResult.intent == started) {
            shadow.getNextStartedActivityForResult();
            shadowOf(c.get()).setCallingActivity(from.getComponentName());
        }
        A a = c.setup().get();
        opened.add(c);
        idle();
        Jobs.forgetEarlierStarts(); // the user takes a moment before opening the same screen again
        return a;
    }

    /** The screen of this intent (one the app asked for by its action), created and resumed. */
    public static <A extends Activity> A open(Intent intent, Class<A> cls) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /**
     * As next, but the screen is not drawn (created, started and resumed, its window never laid
     * out): for screens that blur pictures once laid out, which Robolectric's legacy bitmaps
     * cannot do (Bitmap.getPixels of a scaled copy fails there).
     */
    public static <A extends Activity> A nextUndrawn(Activity from, Class<A> cls) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("started " + started, started.getComponent());
        assertEquals(cls.getName(), started.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(cls, started).create().start().postCreate(null).resume();
        opened.add(c);
        A a = c.get();
        idle();
        Jobs.forgetEarlierStarts();
        return a;
    }

    /** The intent of the screen `from` started next, not opened. */
    public static Intent started(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        Jobs.forgetEarlierStarts();
        return started;
    }

    /** Taps the view of this resource name inside root. */
    public static void tap(View root, String id) {
        View v = find(root, id);
        assertNotNull("no view " + id, v);
        boolean handled = v.performClick();
        assertTrue(id + " cannot be tapped", handled || v instanceof android.widget.CompoundButton); // a switch flips without a listener
        idle();
    }

    public static <V extends View> V find(View root, String id) {
        return (V) root.findViewById(ResourceIdUtils.getViewId(root.getContext(), id));
    }

    public static String text(View root, String id) {
        return String.valueOf(((TextView) find(root, id)).getText());
    }

    public static String text(Activity a, String id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The toolbar item with this title (its id for items added by code). */
    public static void tapMenu(Activity a, String title) {
        tapMenu(decor(a), title);
    }

    /** The toolbar (navigationBar) inside root: its item with this title is selected, as a tap on it does. */
    public static void tapMenu(View root, String title) {
        CustomToolbar bar = find(root, "navigationBar");
        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                assertTrue(menu.getItem(i).isVisible());
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title + " in " + menuTitles(root));
    }

    /** The toolbar item of this resource id (items from menu XML), selected as a tap on it does. */
    public static void tapMenuId(Activity a, String id) {
        CustomToolbar bar = find(decor(a), "navigationBar");
        bar.getMenu().performIdentifierAction(ResourceIdUtils.getViewId(a, id), 0);
        idle();
    }

    public static List<String> menuTitles(View root) {
        CustomToolbar bar = find(root, "navigationBar");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (bar.getMenu().getItem(i).isVisible()) {
                out.add(String.valueOf(bar.getMenu().getItem(i).getTitle()));
            }
        }
        return out;
    }

    /** The rows a list shows (header and footer rows left out): those holding a view of this id. */
    public static List<View> rows(ListView list, String rowViewId) {
        List<View> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        int id = ResourceIdUtils.getViewId(list.getContext(), rowViewId);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                out.add(row);
            }
        }
        return out;
    }

    /** The text each row shows in the view of this id. */
    public static List<String> texts(ListView list, String rowViewId) {
        List<String> out = new ArrayList<>();
        for (View r : rows(list, rowViewId)) {
            out.add(text(r, rowViewId));
        }
        return out;
    }

    /** The row showing this text in the view of this id. */
    public static View row(ListView list, String rowViewId, String shown) {
        for (View r : rows(list, rowViewId)) {
            if (shown.equals(text(r, rowViewId))) {
                // a sticky-headers row wraps the item row, which takes the taps
                return r instanceof se.emilsjolander.stickylistheaders.WrapperView
                        ? ((se.emilsjolander.stickylistheaders.WrapperView) r).getItem() : r;
            }
        }
        throw new AssertionError("no row " + shown + " in " + texts(list, rowViewId));
    }

    /** The screen's list (ListBase screens: listView). */
    public static ListView list(Activity a) {
        return Jobs.view(a, "listView");
    }

    /** The user rows' names (the RowUserInfoView's uname_tv) a list shows. */
    public static List<String> names(ListView list) {
        return texts(list, "uname_tv");
    }

    /** Waits until the screen's list has loaded (rows or its nothing-here notice). */
    public static void loaded(Activity a, String rowViewId) {
        idleUntil(() -> !rows(list(a), rowViewId).isEmpty() || alertShown(decor(a)));
    }

    public static boolean alertShown(View page) {
        View alert = find(page, "alert_layout");
        return alert != null && alert.isShown();
    }

    /** The text of the latest tips dialog (loading, success, failure). */
    public static String tips() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) { // the tips dialog may be under a later one
            TextView tv = shown.get(i).findViewById(ResourceIdUtils.getViewId(shown.get(i).getContext(), "tips_img_text"));
            if (tv != null) {
                return String.valueOf(tv.getText());
            }
        }
        return null;
    }

    /** Waits until the latest tips dialog shows this text. */
    public static void tipsShow(String text) {
        idleUntil(() -> text.equals(tips()));
    }

    /** The bottom sheet shown last (SlideFromBottomDialog): its button with this text is tapped. */
    public static void choose(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        List<View> hits = new ArrayList<>();
        collect(d.getWindow().getDecorView(), button, hits);
        assertTrue("no button " + button, !hits.isEmpty());
        View b = hits.get(0);
        while (!b.hasOnClickListeners() && b.getParent() instanceof View) {
            if (b.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) b.getParent();
                int pos = av.getPositionForView(b);
                av.performItemClick(b, pos, av.getItemIdAtPosition(pos));
                idle();
                return;
            }
            b = (View) b.getParent();
        }
        b.performClick();
        idle();
    }

    /** The texts the latest dialog shows. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void collect(View v, String text, List<View> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** Taps the shown view with exactly this text under root (or its nearest ancestor that takes taps). */
    public static void tapText(View root, String text) {
        List<View> hits = new ArrayList<>();
        collect(root, text, hits);
        for (View v : hits) {
            if (!v.isShown()) {
                continue;
            }
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            assertTrue(text + " cannot be tapped", v.performClick());
            idle();
            return;
        }
        throw new AssertionError("no " + text + " in " + shownTexts(root));
    }

    /** Waits until root shows this text, then taps it. */
    public static void tapWhenShown(View root, String text) {
        idleUntil(() -> shownTexts(root).contains(text));
        tapText(root, text);
    }

    /** The texts of the visible views under root, whether or not its window is drawn. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        visibleTexts(root, out);
        return out;
    }

    private static void visibleTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** All texts a view shows. */
    public static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /**
     * The picture flow PhotoTaker starts on `screen` (gallery pick, then the system crop screen):
     * the gallery answers with a photo, the crop screen writes it where the app asked.
     * Returns the cropped file.
     */
    public static File pickAndCrop(Activity screen, File dir) throws IOException {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull("no picker", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.getNextStartedActivity(); // the same start
        File album = photo(new File(dir, "album-" + System.nanoTime() + ".jpg"));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertNotNull("no crop screen", crop);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadow.getNextStartedActivity();
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(out);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        return out;
    }

    /** A photo on the device (a small JPEG). */
    public static File photo(File f) throws IOException {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff8800);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** Whether the server has this user in this group. */
    public static boolean inGroup(long group, long user) {
        return !stubserver.Store.where("groupMembers", m -> m.getLongValue("usergroupid") == group && m.getLongValue("userId") == user).isEmpty();
    }

    /** The member avatars a group page's strip shows. */
    public static int avatars(View groupPage) {
        ViewGroup strip = find(groupPage, "group_members_container");
        int n = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            n += ((ViewGroup) strip.getChildAt(i)).getChildCount();
        }
        return n;
    }

    /** The first conversation the chat kit lists (pinned ones first, then the most recent): "TYPE target title". */
    public static String latestChat() {
        return chats().get(0);
    }

    /** The conversations the chat kit holds, as it lists them: "TYPE target title". */
    public static List<String> chats() {
        List<String> out = new ArrayList<>();
        for (io.rong.imlib.model.Conversation c : io.rong.imlib.RongIMClient.getInstance().getConversationList()) {
            out.add(c.getConversationType() + " " + c.getTargetId() + " " + c.getConversationTitle());
        }
        return out;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread (the app's delayed closes and posts). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
