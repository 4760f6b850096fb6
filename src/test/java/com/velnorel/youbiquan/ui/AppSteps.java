package com.velnorel.youbiquan.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.WrapperView;

/** The youbiquan screens' steps as a user takes them (taps, next screens, login), and what the screens show. */
public final class AppSteps {
    private AppSteps() {
    }

    /** The Intent of the screen this activity started next (it must start one). */
    public static Intent started(Activity from) {
        Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
        Jobs.forgetEarlierStarts();
        return it[0];
    }

    /** The screen this activity started next, of this class, created from that very Intent and resumed. */
    public static <A extends Activity> A next(Activity from, Class<A> cls) {
        return open(started(from), cls);
    }

    /** The screen of this Intent (it must name cls), created from it and resumed. */
    public static <A extends Activity> A open(Intent intent, Class<A> cls) {
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The home tab's item with this title (a dashboard menu or a section's title bar), tapped. */
    public static void tapHomeItem(MainActivity main, String title) {
        waitFor(() -> withText(main.getWindow().getDecorView(), title) != null);
        tap(main.getWindow().getDecorView(), title);
    }

    /** Taps the shown text under root, as the user taps it: the tap goes to the item that takes it. */
    public static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Logs in through the app's LoginActivity, as LoginUtils sends the user there; returns once the login is stored. */
    public static void logIn(LoginActivity login, String phone, String password) {
        List<Intent> done = Jobs.broadcasts(login, "action_login_success");
        type(login, "phone_et", phone);
        type(login, "pwd_et", password);
        click(login, "login_btn");
        waitFor(() -> !done.isEmpty());
        Jobs.forgetEarlierStarts();
    }

    /** The first shown view under root whose text is exactly this. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** This view's text in each item row of the list (header and footer rows left out). */
    public static List<String> column(ListView list, String id) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = list.getAdapter();
        if (rows == null) {
            return out;
        }
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Taps item row `row` (counted without headers) of the list, as the user taps it. */
    public static void tapRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        View view = row(list, position);
        if (view.hasOnClickListeners()) {
            view.performClick(); // rows that take their own taps
        } else {
            list.performItemClick(view, position, list.getAdapter().getItemId(position));
        }
        settle();
    }

    private static View row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return view instanceof WrapperView ? ((WrapperView) view).getItem() : view; // a StickyListHeadersListView row
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V in(View root, String id) {
        V v = (V) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        assertNotNull("no view " + id, v);
        return v;
    }

    public static String text(View root, String id) {
        return String.valueOf(((TextView) in(root, id)).getText());
    }

    public static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lets the main looper run what is due, its frames included (16 ms of its clock). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper, its clock moving, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                settle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
