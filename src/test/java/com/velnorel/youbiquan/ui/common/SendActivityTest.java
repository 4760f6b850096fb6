package com.velnorel.youbiquan.ui.common;

import static com.velnorel.youbiquan.ui.trends.TrendsSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.quanhai2.jiuzhou.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void explore() {
        MainActivity main = Jobs.startApp().get();
        main.changeTab("trends");
        idle();
        layOut(main);
        tapMenu(trendsMain(main).getView(), R.id.menu_post_trends);
        SendCategoryActivity cat = next(main, SendCategoryActivity.class);
        GridView grid = Jobs.view(cat, "menu_gridView");
        for (int i = 0; i < 50; i++) { later(20); layOut(cat); }
        System.out.println("VIS " + grid.getVisibility() + " children " + grid.getChildCount());
        View cell = grid.getChildAt(0);
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cat.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        System.out.println("NEXT " + shadowOf(cat).peekNextStartedActivity());
    }
}
