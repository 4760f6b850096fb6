package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.ui.fragment.tab.BaseTabContainerFragment;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.WrapperView;

/** The store's steps as a user takes them (login, screens, taps), and what the store's screens show. */
final class StoreSteps {
    private StoreSteps() {
    }

    /** Logs in through LoginActivity with phone and password; returns once the app has stored the login. */
    static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Intent> done = Jobs.broadcasts(login, "action_login_success");
        type(login, "phone_et", phone);
        type(login, "pwd_et", password);
        click(login, "login_btn");
        waitFor(() -> !done.isEmpty());
        Jobs.forgetEarlierStarts();
    }

    /** The screen this activity started next (it must start one), created from that very Intent and resumed. */
    static <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(it[0].getComponent());
        assertEquals(cls.getName(), it[0].getComponent().getClassName());
        Jobs.forgetEarlierStarts();
        return Robolectric.buildActivity(cls, it[0]).setup().get();
    }

    /** The tab TrusteeshipMainActivity shows (store, info or records), once the exchanges have loaded and it is up. */
    static Fragment shown(TrusteeshipMainActivity main) {
        int container = main.getResources().getIdentifier("container", "id", main.getPackageName());
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(container) != null
                && main.getSupportFragmentManager().findFragmentById(container).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /** Taps the toolbar's text item with this id. */
    static void tapMenu(BaseActivity activity, int id) {
        MenuItemCompat.getActionView(activity.getToolbar().getMenu().findItem(id)).performClick();
        settle();
    }

    /** The list of page `page` of a tab container (BaseTabContainerFragment). */
    static ListView pageList(Fragment tabs, int page) {
        View pager = in(tabs.getView(), "viewPager");
        String tag = "android:switcher:" + pager.getId() + ":" + page;
        waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag(tag) != null
                && tabs.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return in(tabs.getChildFragmentManager().findFragmentByTag(tag).getView(), "listView");
    }

    /** Taps the title of tab `page` of a tab container; returns once the pager has scrolled there, frame by frame. */
    static void tapTab(BaseTabContainerFragment<?> tabs, int page) {
        ViewGroup titles = in(tabs.getView(), "tab_container");
        titles.getChildAt(page * 2).performClick(); // separators sit between the titles
        View pager = in(tabs.getView(), "viewPager");
        waitFor(() -> {
            pager.computeScroll(); // what drawing a frame does
            return tabs.getCurrentIndex() == page;
        });
    }

    /** The titles of a tab container's tabs. */
    static List<String> tabTitles(Fragment tabs) {
        ViewGroup titles = in(tabs.getView(), "tab_container");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i += 2) {
            out.add(text(titles.getChildAt(i), "tab_tv"));
        }
        return out;
    }

    /** This view's text in each item row of the list (header and footer rows left out). */
    static List<String> column(ListView list, String id) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = list.getAdapter();
        if (rows == null) {
            return out;
        }
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(rows.getView(i, null, list), id));
        }
        return out;
    }

    /** Taps item row `row` (counted without headers) of the list, as the user taps it. */
    static void tapRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        View view = list.getAdapter().getView(position, null, list);
        if (view instanceof WrapperView) {
            view = ((WrapperView) view).getItem(); // a row of a StickyListHeadersListView
        }
        if (view.hasOnClickListeners()) {
            view.performClick(); // rows that take their own taps
        } else {
            list.performItemClick(view, position, list.getAdapter().getItemId(position));
        }
        settle();
    }

    /** This view's text in each item of a RecyclerView, bound as the RecyclerView binds it. */
    @SuppressWarnings("unchecked")
    static List<String> column(RecyclerView list, String id) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(holder, i);
            out.add(text(holder.itemView, id));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V in(View root, String id) {
        V v = (V) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        assertNotNull("no view " + id, v);
        return v;
    }

    static String text(View root, String id) {
        return String.valueOf(((TextView) in(root, id)).getText());
    }

    static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lets the main looper run what is due, its frames included (16 ms of its clock). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper, its clock moving, until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) {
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
