package com.velnorel.youbiquan.ui.trends;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F1;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F10;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F2;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F3;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F4;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F5;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F6;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F7;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F8;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F9;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU_PWD;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.feeds;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.idle;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.list;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.logInThere;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.page;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.settlePager;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.tapPageTab;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.texts;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.trendsTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The trends tab (动态): every trend with the hot topics, by day range, by board, and the followed users' trends. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTrendsMainTest {

    @Before
    public void seed() {
        StubServer.reset();
    }

    @After
    public void leave() {
        TrendsSteps.closeAll();
    }

    @Test
    public void theTabShowsAllTrendsWithHotTopicsThenByDayByBoardAndTheFollowedOnesAfterLogin() {
        MainActivity main = trendsTab();
        Fragment all = page(main, 0);
        // 所有: newest first, under the three hottest topics and the way to the rest
        assertEquals(asList(F5, F3, F7, F1, F2, F4, F10, F6, F8, F9), texts(list(all)));
        // the hot topics come by a request of their own
        com.velnorel.testing.Jobs.idleUntil(() -> asList("#晒藏品#", "#纪念钞鉴定#", "#包托管经验#", "更多话题").equals(hotTopics(all)));

        // 24小时热榜: the last day's trends, most liked and commented first
        all.getView().findViewById(ResourceIdUtils.getViewId(main, "trends_day_btn")).performClick();
        idle();
        idleUntil(() -> !feeds(all).isEmpty());
        assertEquals(asList(F1, F3, F5, F7, F2), texts(list(all)));

        // 现货: the trends of the spot board's topics
        tapPageTab(main, "现货");
        idleUntil(() -> !feeds(page(main, 2)).isEmpty());
        assertEquals(asList(F5), texts(list(page(main, 2))));

        // 关注 needs a login: the login screen opens, and once logged in the page shows the
        // trends of the users 集邮老周 follows (钱币小陈 and 藏友阿岚)
        tapPageTab(main, "关注");
        logInThere(main, ZHOU, ZHOU_PWD);
        settlePager(main);
        idleUntil(() -> !feeds(page(main, 5)).isEmpty());
        assertEquals(5, TrendsSteps.trendsMain(main).getCurrentPage());
        assertEquals(asList(F5, F1, F4, F10, F8), texts(list(page(main, 5))));
    }

    @Test
    public void aGuestTappingTheFollowTabKeepsTheShownPagesTabSelected() {
        MainActivity main = trendsTab();
        tapPageTab(main, "现货");
        assertEquals(2, TrendsSteps.trendsMain(main).getCurrentPage());

        // 关注 needs a login: the login screen opens, and the pager and its tab stay on 现货
        tapPageTab(main, "关注");
        assertEquals(2, TrendsSteps.trendsMain(main).getCurrentPage());
        assertTrue(tabView(main, "现货").isSelected());
        assertFalse(tabView(main, "所有").isSelected());
        com.velnorel.testing.Jobs.forgetEarlierStarts(); // the login screen was opened moments ago
    }

    /** The tab of the trends tab's bar with this title. */
    private static View tabView(MainActivity main, String title) {
        ArrayList<View> hits = new ArrayList<>();
        TrendsSteps.trendsMain(main).getView().findViewsWithText(hits, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (v.hasOnClickListeners() && title.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The cells of the hot topics over the list of 所有. */
    static List<String> hotTopics(Fragment all) {
        ViewGroup grid = (ViewGroup) all.getView().findViewById(ResourceIdUtils.getViewId(all.getActivity(), "customContainerGridLayout"));
        List<String> out = new ArrayList<>();
        collect(grid, ResourceIdUtils.getViewId(all.getActivity(), "topic_name_tv"), out);
        return out;
    }

    private static void collect(ViewGroup group, int id, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == id) {
                out.add(String.valueOf(((TextView) group.getChildAt(i)).getText()));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collect((ViewGroup) group.getChildAt(i), id, out);
            }
        }
    }
}
