package com.velnorel.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.youbiquan.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** How the tests run a job: the stand-in server, the app's start, and a bounded wait for its answers. */
public final class Jobs {
    private Jobs() {
    }

    /**
     * The host's part of a start beside the stand-in server (StandInServerPlugin starts it before
     * the application): a fresh ActivityStartMananger; the app's own start (CustomApplication) has run.
     */
    public static Context boot() {
        forgetEarlierStarts();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * ActivityStartMananger drops a start of the same screen within 800 ms (real time) of the last
     * one, and its singleton outlives a test in this JVM. This forgets the earlier starts, as a fresh
     * process would, or as a user who waits a moment before opening the same screen again.
     */
    public static void forgetEarlierStarts() {
        try {
            Field instance = ActivityStartMananger.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app from its launcher: the manifest's launcher activity (MainActivity) set up as the
     * platform does it. Robolectric's TabHost does not select the first tab when it is added, as
     * the platform's does, so that is done here.
     */
    public static ActivityController<MainActivity> startApp() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        TabHost tabs = (TabHost) controller.get().findViewById(android.R.id.tabhost);
        if (controller.get().getSupportFragmentManager().getFragments() == null) {
            tabs.setCurrentTab(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** The local broadcasts the app sends with these actions, as they arrive. */
    public static List<Intent> broadcasts(Context context, String... actions) {
        final List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    /** A view of the activity found by its resource name, as the app finds it. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String name) {
        return (V) activity.findViewById(ResourceIdUtils.getViewId(activity, name));
    }

    public static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view of the latest dialog, found by its resource name. */
    public static String dialogText(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : (TextView) d.findViewById(ResourceIdUtils.getViewId(d.getContext(), name));
        return tv == null ? null : String.valueOf(tv.getText());
    }
}
