package com.velnorel.youbiquan.ui.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.widget.ExpandingPagerTabView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The market screens' steps: the app logged in, the market tab's pages, frames drawn while waiting. */
public final class MarketSteps {
    private MarketSteps() {
    }

    /** The app from its launcher, logged in through LoginActivity as the watch-list tab sends a guest there. */
    public static MainActivity startLoggedIn(String phone, String password) {
        MainActivity main = Jobs.startApp().get();
        main.changeTab("elective");
        AppSteps.logIn(AppSteps.next(main, LoginActivity.class), phone, password);
        return main;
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
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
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
