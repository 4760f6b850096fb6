package com.velnorel.youbiquan.ui.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.extend.VolleyClient;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.widget.ExpandingPagerTabView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;

/** The market screens' steps: the app logged in, the market tab's pages, frames drawn while waiting. */
public final class MarketSteps {
    private MarketSteps() {
    }

    /** The app from its launcher, logged in through LoginActivity as the watch-list tab sends a guest there. */
    public static ActivityController<MainActivity> startLoggedIn(String phone, String password) {
        ActivityController<MainActivity> app = Jobs.startApp();
        app.get().changeTab("elective");
        AppSteps.logIn(AppSteps.next(app.get(), LoginActivity.class), phone, password);
        return app;
    }

    /** From the app's start: the market tab, the page of this market, the tap on this stock; its detail screen. */
    public static CollectionDetailActivity openStock(MainActivity main, String market, String stock) {
        FragmentCollectionsMain tab = marketTab(main);
        page(tab, 0);
        tap(main, market);
        ListView stocks = page(tab, tabTitles(tab).indexOf(market));
        AppSteps.tapRow(stocks, rows(stocks, "collection_name_tv").indexOf(stock));
        return AppSteps.next(main, CollectionDetailActivity.class);
    }

    /** Taps the shown view with this text (or the clickable view holding it), as the user does. */
    public static void tap(Activity activity, String text) {
        tap(activity, activity.getWindow(), text);
    }

    /** Taps the shown view of the activity's dialog with this text (or the clickable view holding it). */
    public static void tap(Activity activity, Dialog dialog, String text) {
        tap(activity, dialog.getWindow(), text);
    }

    private static void tap(Activity activity, Window window, String text) {
        View[] found = new View[1];
        waitFor(activity, () -> (found[0] = AppSteps.withText(window.getDecorView(), text)) != null);
        View v = found[0];
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        frame(activity);
    }

    /** The market tab, shown. */
    public static FragmentCollectionsMain marketTab(MainActivity main) {
        main.changeTab("market");
        frame(main);
        return (FragmentCollectionsMain) main.getSupportFragmentManager().findFragmentByTag("market");
    }

    /** The titles of the market tab's pages, in order. */
    public static List<String> tabTitles(FragmentCollectionsMain tab) {
        ViewGroup titles = (ViewGroup) ((ExpandingPagerTabView) tab.getView().findViewById(cc.quanhai2.jiuzhou.R.id.pagerTabView))
                .getPagerTabView().getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            out.add(String.valueOf(((TextView) titles.getChildAt(i)).getText()));
        }
        return out;
    }

    /** The list of the market tab's page (0: the markets; then one page per followed market), once that page is made. */
    public static ListView page(FragmentCollectionsMain tab, int page) {
        ListView[] list = new ListView[1];
        waitFor(tab.getActivity(), () -> (list[0] = findPage(tab, page)) != null);
        return list[0];
    }

    private static ListView findPage(FragmentCollectionsMain tab, int page) {
        List<Fragment> pages = tab.getChildFragmentManager().getFragments(); // null until the pager adds one
        for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages) {
            if (f == null || f.getView() == null) {
                continue;
            }
            boolean match = page == 0 ? f instanceof FragmentMarketList
                    : f instanceof FragmentCollectionList && f.getArguments().getInt("cur_page") == page;
            if (match) {
                return (ListView) f.getView().findViewById(com.velnorel.base.R.id.listView);
            }
        }
        return null;
    }

    /** Waits until the list shows rows (item rows, headers and footers left out) and returns this column of them. */
    public static List<String> rows(ListView list, String id) {
        waitFor((Activity) list.getContext(), () -> !AppSteps.column(list, id).isEmpty());
        return AppSteps.column(list, id);
    }

    /**
     * One frame: the main looper runs what is due in 16 ms of its clock, and the window is drawn
     * (Robolectric does not draw; a view pager settles on a page, and tells it it is shown, as it draws).
     */
    public static void frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888)));
    }

    /**
     * Draws frames until the app has no call to this path in flight (each one sent has been answered;
     * the screens that poll quotes while a market trades always have calls of their own out).
     */
    public static void answered(Activity activity, String path) {
        try {
            Field queue = VolleyClient.class.getDeclaredField("queue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> inFlight = (Set<?>) current.get(queue.get(VolleyClient.getInstance()));
            waitFor(activity, () -> {
                synchronized (inFlight) {
                    return inFlight.stream().noneMatch(r -> ((Request<?>) r).getUrl().contains(path));
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws frames until the condition holds (10 s at most). */
    public static void waitFor(Activity activity, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                frame(activity);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
