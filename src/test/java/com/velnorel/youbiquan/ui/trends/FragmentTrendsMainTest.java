package com.velnorel.youbiquan.ui.trends;

import static com.velnorel.youbiquan.ui.trends.TrendsSteps.*;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentTrendsMainTest {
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
        for (int i = 0; i < 50; i++) later(20);
        System.out.println("FRAGS " + trendsMain(main).getChildFragmentManager().getFragments());
        System.out.println("FEEDS " + texts(list(page(main, 0))));
    }
}
