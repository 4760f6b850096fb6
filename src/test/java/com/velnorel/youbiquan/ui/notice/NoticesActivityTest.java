/*
 * Drives the notices screen from the home tab's 公告 item against a stub server that is reset before
 * the test. The test reads the exchange tab titles and each tab's notice list, switches the kind
 * filter, and adds an exchange in the follow editor. It checks the broadcast and the preference
 * that the editor's 完成 writes, then opens a notice's web page. The helpers tabs and page read the
 * live view tree, and page polls until the wanted tab's fragment has a view.
 */
package com.velnorel.youbiquan.ui.notice;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.in;
import static com.velnorel.youbiquan.ui.AppSteps.next;
import static com.velnorel.youbiquan.ui.AppSteps.settle;
import static com.velnorel.youbiquan.ui.AppSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Notices by exchange and kind (公告, from the home tab), editing the followed exchanges, and a notice's page. */
@RunWith(RobolectricTestRunner.class)
public class NoticesActivityTest {

    @Before
    public void reset() {
        // Resetting the stub server before the test means it starts from the server's initial
        // data, whatever ran earlier.
        StubServer.reset();
    }

    /** The titles of the exchange tabs. */
    private static List<String> tabs(Fragment main) {
        // The tab strip's first child holds one TextView per tab, and the cast assumes that every
        // child is a TextView.
        ViewGroup titles = (ViewGroup) ((ViewGroup) in(main.getView(), "pagerTabView")).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            out.add(String.valueOf(((TextView) titles.getChildAt(i)).getText()));
        }
        return out;
    }

    /** The notice list of the exchange tab at this index. */
    private static ListView page(Fragment main, int index) {
        // The one-element array lets the lambda hand its result out, because a local captured by a
        // lambda must be effectively final.
        FragmentNoticeList[] found = new FragmentNoticeList[1];
        waitFor(() -> {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                // Tabs are matched by their "cur_page" argument rather than by position, because
                // getFragments gives no tab order. Fragments without a view yet are skipped so
                // that the list lookup below has a view to search. If several fragments match, the
                // last one wins.
                if (f instanceof FragmentNoticeList && f.getView() != null && f.getArguments().getInt("cur_page") == index) {
                    found[0] = (FragmentNoticeList) f;
                }
            }
            return found[0] != null;
        });
        return in(found[0].getView(), "listView");
    }

    @Test
    public void noticesByExchangeAndKindWithTheFollowedExchangesEditedAndANoticesPage() {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "公告");
        NoticesActivity notices = next(home, NoticesActivity.class);
        // The activity's first fragment is taken as the host that owns the tab strip, the pager
        // and the editor container.
        Fragment main = notices.getSupportFragmentManager().getFragments().get(0);
        // a guest follows the popular exchanges, between 全部 and the app's own notices
        waitFor(() -> tabs(main).size() == 4);
        assertEquals(asList("全部", "华东文交", "南方邮币", "九州邮币圈"), tabs(main));
        ListView all = page(main, 0);
        // The 全部 tab must load all 16 notices before the first three titles are checked in order.
        waitFor(() -> column(all, "notice_title").size() == 16);
        assertEquals(asList("[托管]关于丁酉鸡年纪念币托管预约的公告", "[托管]关于人民币发行纪念钞托管预约的公告",
                "[申购]关于华东文交新品申购的公告"), column(all, "notice_title").subList(0, 3));

        // 申购 only: the list starts again from its first notice
        Jobs.click(notices, "notice_filter_shengou_btn");
        // The filter acts on the shown list, which drops from 16 rows to the 3 申购 notices.
        waitFor(() -> column(all, "notice_title").size() == 3);
        assertEquals(asList("[申购]关于华东文交新品申购的公告", "[申购]关于南方邮币卡新品发行申购的公告",
                "[申购]关于北方藏品新品申购的公告"), column(all, "notice_title"));

        // the editor: 北方藏品 added to the followed exchanges
        List<Intent> changes = Jobs.broadcasts(notices, "action_exchange_order_change");
        Jobs.click(notices, "more_arrow_layout");
        View[] editor = new View[1];
        // The container id is resolved from its name at run time. The assignment inside the
        // condition keeps the editor's view for the steps that follow.
        waitFor(() -> (editor[0] = main.getChildFragmentManager().findFragmentById(
                main.getResources().getIdentifier("edit_market_container", "id", notices.getPackageName())).getView()) != null);
        ViewGroup unfollowed = in(editor[0], "unfollowed_container");
        assertEquals(2, unfollowed.getChildCount()); // 北方藏品, 西部钱币
        // edit_btn puts the editor into edit mode, where tapping an unfollowed exchange moves it
        // out of that container. The count falls from 2 to 1, and the button's text turns to 完成.
        in(editor[0], "edit_btn").performClick();
        AppSteps.withText(unfollowed, "北方藏品").performClick();
        assertEquals(1, unfollowed.getChildCount());
        TextView done = in(editor[0], "edit_btn");
        assertEquals("完成", String.valueOf(done.getText()));
        done.performClick();
        // Settling lets the posted work run, so the broadcast and the preference write have
        // happened before they are asserted.
        settle();
        assertEquals(1, changes.size());
        // The new follow list travels as comma-separated ids, and the same string is stored under
        // pref_exchange_ids.
        assertEquals("1,2,3", changes.get(0).getStringExtra("tag_exchange_ids"));
        assertEquals("1,2,3", CommonStatusPrefManager.getStringValue(notices, "pref_exchange_ids"));
        waitFor(() -> tabs(main).size() == 5);
        assertEquals(asList("全部", "华东文交", "南方邮币", "北方藏品", "九州邮币圈"), tabs(main));

        // 北方藏品's tab, still 申购 only; then all of its notices
        ViewPager pager = in(main.getView(), "viewpager");
        ((ViewGroup) ((ViewGroup) in(main.getView(), "pagerTabView")).getChildAt(0)).getChildAt(3).performClick();
        // Index 3 is 北方藏品's tab after the edit, matching the five titles asserted just before.
        ListView north = page(main, 3);
        waitFor(() -> {
            pager.computeScroll(); // what drawing a frame does
            return column(north, "notice_title").size() == 1;
        });
        assertEquals(asList("[申购]关于北方藏品新品申购的公告"), column(north, "notice_title"));
        // The kind filter carries across tabs: 北方藏品's list shows only 申购 at first, and it doubles
        // to 2 rows once 全部 is chosen.
        Jobs.click(notices, "notice_filter_all_btn");
        waitFor(() -> column(north, "notice_title").size() == 2);
        assertEquals(asList("[其他]北方藏品交易系统升级通知", "[申购]关于北方藏品新品申购的公告"), column(north, "notice_title"));

        // a notice's page
        AppSteps.tapRow(north, 1);
        WebInfoDetailActivity page = next(notices, WebInfoDetailActivity.class);
        WebView web = Jobs.view(page, "web_view");
        // The regex strips everything from the first ? or & onward, so only the page path is
        // compared. For example, ".../pages/32?a=1" becomes ".../pages/32".
        assertEquals("http://www.service.example/frontend/notice/pages/32",
                shadowOf(web).getLastLoadedUrl().replaceAll("[?&].*", ""));
        // The title shows in the window only once the page has rendered, so the test polls the
        // whole decor view for it.
        waitFor(() -> AppSteps.withText(page.getWindow().getDecorView(), "关于北方藏品新品申购的公告") != null);
    }
}
