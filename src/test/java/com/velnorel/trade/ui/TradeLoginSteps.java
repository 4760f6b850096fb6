package com.velnorel.trade.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.testing.Jobs.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.android.volley.RequestQueue;
import com.android.volley.extend.VolleyClient;
import com.velnorel.testing.Jobs;
import com.velnorel.trade.utils.TradeLoginUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The trade login as the app runs it: the exchange picker, then the exchange's login screen. */
public final class TradeLoginSteps {
    private TradeLoginSteps() {
    }

    /** The screens a test opened, so that they can be closed after it (see closeAll). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * A fresh process as far as trading goes: the stand-in server up, no trade login, no sticky
     * trade events.
     */
    public static Context freshProcess() {
        Context app = Jobs.boot();
        TradeLoginUtils.getInstance().logoutAll();
        EventBus.getDefault().removeAllStickyEvents();
        return app;
    }

    /** Opens the screen, created and resumed, as the system would for this intent (null: a plain start). */
    public static <A extends Activity> A open(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * What leaving the app would end, since these outlive a test in this JVM: the calls still in
     * flight are dropped (their answers would reach the next test), then every screen the test
     * opened is closed, the last first, so their fragments leave EventBus and the trade receivers.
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

    /** The screen this activity (or the application) started next (it must have started one), created and resumed. */
    public static <A extends Activity> A next(Context from, Class<A> cls) {
        Intent started = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return open(cls, started);
    }

    /** On the exchange picker: taps the exchange shown under this short name, which opens its login screen. */
    public static TradeLoginActivity tapExchange(TradeExchangeListActivity list, String shortName) {
        final GridView grid = view(list, "exchange_grid_view");
        idleUntil(() -> cell(grid, shortName) != null);
        cell(grid, shortName).performClick();
        return next(list, TradeLoginActivity.class);
    }

    private static View cell(GridView grid, String shortName) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(com.velnorel.trade.R.id.exchange_name_tv);
            if (name != null && shortName.contentEquals(name.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** On the login screen: account, password, the login button. */
    public static void submit(TradeLoginActivity login, String account, String password) {
        type(login, "account_et", account);
        type(login, "pwd_et", password);
        click(login, "login_btn");
    }

    /**
     * From the host, the way the trade tab asks for a login: TradeLoginUtils.isLogin opens the
     * picker, the exchange is tapped and the account logs in; returns once the login is stored.
     */
    public static void logIn(Activity host, String exchange, String account, String password) {
        TradeLoginUtils.getInstance().isLogin(host);
        TradeLoginActivity login = tapExchange(next(host, TradeExchangeListActivity.class), exchange);
        submit(login, account, password);
        idleUntil(() -> TradeLoginUtils.getInstance().checkLoginStatus());
    }
}
