package com.velnorel.youbiquan.ui.trends;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.extend.VolleyClient;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;
import com.zx.datamodels.content.bean.BizFeed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What a user of the community screens does: the trends tab, its pages and rows, screens the app opens, the login it asks for. */
public final class TrendsSteps {
    /** The seed's 集邮老周 (10001), who follows 钱币小陈 (10002) and 藏友阿岚 (10003). */
    public static final String ZHOU = "13800000001";
    public static final String ZHOU_PWD = "123456";

    /** The seed's trends, by id. */
    public static final String F1 = "今天收到一张第三版人民币纪念钞，品相全新，晒一下。";
    public static final String F2 = "出几张早期田村卡，有兴趣的私聊。";
    public static final String F3 = "#晒藏品# 庚申猴票大版到手，四方连品相一流！";
    public static final String F4 = "#新手问答# 纪念钞的冠号怎么看？哪些号码比较值钱？";
    public static final String F5 = "#现货交易# 出第三版纪念钞两张，全新无折，有意私聊。";
    public static final String F6 = "#包托管经验# 第一次包托管，流程比想象的简单，记录一下。";
    public static final String F7 = "品相真好，恭喜！";
    public static final String F8 = "猴票大版最近成交活跃，关注一下。";
    public static final String F9 = "#晒藏品# 翻出一套九十年代的老磁卡，还挺全。";
    public static final String F10 = "@集邮老周 周老师，#纪念钞鉴定# 这张的水印对吗？";

    /** The screens a test opened, so that they can be closed after it (see closeAll). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private TrendsSteps() {
    }

    /** The app from its launcher, on the trends tab once its first page shows trends. */
    public static MainActivity trendsTab() {
        ActivityController<MainActivity> app = Jobs.startApp();
        opened.add(app);
        MainActivity main = app.get();
        main.changeTab("trends");
        idle();
        layOut(main);
        idleUntil(() -> !feeds(page(main, 0)).isEmpty());
        return main;
    }

    public static FragmentTrendsMain trendsMain(MainActivity main) {
        return (FragmentTrendsMain) main.getSupportFragmentManager().findFragmentByTag("trends");
    }

    /** Page index of the trends tab (0 所有 … 5 关注), the fragment showing it. */
    public static Fragment page(MainActivity main, int index) {
        for (Fragment f : trendsMain(main).getChildFragmentManager().getFragments()) {
            if (f != null && f.getArguments() != null && f.getArguments().getInt("cur_page", -1) == index) {
                return f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    public static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(ResourceIdUtils.getViewId(page.getActivity(), "listView"));
    }

    /** The trends a page's list shows, top to bottom. */
    public static List<BizFeed> feeds(Fragment page) {
        return feeds(list(page));
    }

    public static List<BizFeed> feeds(ListView list) {
        List<BizFeed> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof BizFeed) {
                out.add((BizFeed) a.getItem(i));
            }
        }
        return out;
    }

    /** The texts of the trends a list shows, top to bottom. */
    public static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (BizFeed f : feeds(list)) {
            out.add(f.getFeed().getFeedcontent());
        }
        return out;
    }

    /** The row the list draws for this item. */
    public static View row(ListView list, Object item) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) == item) {
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("not shown: " + item);
    }

    /** Taps the row of this trend on a page of the trends tab: its detail, once the trend shows. */
    public static TrendsDetailActivity openTrend(MainActivity main, int page, String text) {
        Jobs.forgetEarlierStarts();
        ListView list = list(page(main, page));
        BizFeed shown = null;
        for (BizFeed f : feeds(list)) {
            if (text.equals(f.getFeed().getFeedcontent())) {
                shown = f;
            }
        }
        assertNotNull("not listed: " + text, shown);
        row(list, shown).performClick();
        TrendsDetailActivity detail = next(main, TrendsDetailActivity.class);
        idleUntil(() -> header(detail).getVisibility() == View.VISIBLE);
        settled(); // and its comments
        return detail;
    }

    /** The trend over the comments of its detail (the list's header). */
    public static View header(TrendsDetailActivity detail) {
        ListView list = Jobs.view(detail, "listView");
        int id = ResourceIdUtils.getViewId(detail, "comment_count_tv");
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        throw new AssertionError("no trend over the comments");
    }

    /** The 评论 / 赞 bar under a trend's detail. */
    public static View bar(TrendsDetailActivity detail) {
        ViewGroup root = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** A text of a view under root, found by its resource name. */
    public static String text(View root, String id) {
        return String.valueOf(((TextView) root.findViewById(ResourceIdUtils.getViewId(root.getContext(), id))).getText());
    }

    /** Taps the tab of the trends tab's title strip with this title. */
    public static void tapPageTab(MainActivity main, String title) {
        View bar = trendsMain(main).getView();
        ArrayList<View> hits = new ArrayList<>();
        bar.findViewsWithText(hits, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (v.hasOnClickListeners() && title.contentEquals(((TextView) v).getText())) {
                v.performClick();
                settlePager(main);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Lets the trends tab's pager scroll to its page, frame by frame. */
    public static void settlePager(MainActivity main) {
        View pager = trendsMain(main).getView().findViewById(ResourceIdUtils.getViewId(main, "viewpager"));
        for (int frame = 0; frame < 40; frame++) {
            later(16);
            pager.computeScroll();
        }
        idle();
    }

    /** Taps the item of a fragment's (or screen's) title bar menu. */
    public static void tapMenu(View root, int itemId) {
        CustomToolbar bar = (CustomToolbar) root.findViewById(ResourceIdUtils.getViewId(root.getContext(), "navigationBar"));
        bar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** On the login screen the app opened from `from`: phone and password, then the login is stored. */
    public static void logInThere(Activity from, String phone, String password) {
        LoginActivity login = next(from, LoginActivity.class);
        List<Intent> done = Jobs.broadcasts(login, "action_login_success");
        type(login, "phone_et", phone);
        type(login, "pwd_et", password);
        click(login, "login_btn");
        idleUntil(() -> !done.isEmpty());
        Jobs.forgetEarlierStarts();
    }

    /**
     * The screen `from` started next (it must have started one), created and resumed; a screen
     * started for a result knows its caller, as on a device.
     */
    public static <A extends Activity> A next(Activity from, Class<A> cls) {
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
        A a = c.setup().get();
        opened.add(c);
        layOut(a);
        return a;
    }

    /**
     * What leaving the app ends, since these outlive a test in this JVM: the calls still in flight
     * are dropped (their answers would reach the next test), then every screen the test opened is
     * closed, the last first, so that their receivers stop listening.
     */
    public static void closeAll() {
        try {
            Field queue = VolleyClient.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(VolleyClient.getInstance())).cancelAll((RequestQueue.RequestFilter) r -> true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        opened.clear();
    }

    /** What a screen started for a result set before it finished, handed to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished, Intent startedWith) {
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(startedWith, done.getResultCode(), done.getResultIntent());
        idle();
    }

    /** Measures and lays out the screen at the display's size, as a frame does. */
    public static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        idle();
    }

    /** A photo on the device (a small JPEG). */
    public static String photo(File dir, String name) throws IOException {
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff8800);
        ImageIO.write(img, "jpg", f);
        return f.getAbsolutePath();
    }

    /** Until every request the app sent has been answered and its answer handled. */
    public static void settled() {
        idleUntil(() -> {
            Field queue = VolleyClient.class.getDeclaredField("queue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return ((Set<?>) current.get(queue.get(VolleyClient.getInstance()))).isEmpty();
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread (the app's delayed closes, animations). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
