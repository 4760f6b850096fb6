/*
 * Robolectric test that opens 资讯 from the home tab as a guest, against a freshly reset stub
 * server. page() waits for the category list fragment whose cur_page argument matches an index and
 * returns its list. header() reads the topic_title_tv of the list's header views. The test checks
 * that there are five category tabs, the 推荐 rows and their header, and then picks 藏品知识 from the
 * category panel. It checks that category's rows and header, then opens the first article and
 * compares the page's URL and title.
 */
package com.velnorel.youbiquan.ui.information;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.in;
import static com.velnorel.youbiquan.ui.AppSteps.next;
import static com.velnorel.youbiquan.ui.AppSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Information (资讯, from the home tab) by category, each with its header item, and an article's page. */
@RunWith(RobolectricTestRunner.class)
public class InformationsMainActivityTest {

    @Before
    public void reset() {
        StubServer.reset(); // reading an article counts
    }

    /** The list of the category page at this index. */
    private static ListView page(InformationsMainActivity info, int index) {
        // A one-element array lets the lambda hand back the fragment, because locals it captures
        // must be effectively final.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : info.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists and whose cur_page argument equals the index
                // counts, since the pager can hold several category pages at once.
                if (f instanceof FragmentInformationList && f.getView() != null && f.getArguments().getInt("cur_page") == index) {
                    found[0] = f;
                }
            }
            // The loop does not stop at the first match, so if several fragments match, the last
            // one is kept.
            return found[0] != null;
        });
        return in(found[0].getView(), "listView");
    }

    /** The title of the list's header item, or null when it has none. */
    private static String header(ListView list) {
        // Header views come before the data items in the list's adapter, so positions 0 up to
        // getHeaderViewsCount() - 1 are the headers.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View h = list.getAdapter().getView(i, null, list);
            // The view id is resolved by name at run time, and a header without that id is
            // skipped.
            View title = h.findViewById(h.getResources().getIdentifier("topic_title_tv", "id", h.getContext().getPackageName()));
            if (title != null) {
                return String.valueOf(((TextView) title).getText());
            }
        }
        return null;
    }

    @Test
    public void articlesByCategoryWithTheirHeaderItemAndAnArticlesPage() {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "资讯");
        InformationsMainActivity info = next(home, InformationsMainActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) Jobs.view(info, "pagerTabView")).getChildAt(0);
        // The tabs are added once the categories load, so the test waits for all five.
        waitFor(() -> tabs.getChildCount() == 5);
        assertEquals("推荐", String.valueOf(((TextView) tabs.getChildAt(0)).getText()));

        // 推荐: the recommended articles, the newest one marked to head them on top
        ListView recommended = page(info, 0);
        waitFor(() -> column(recommended, "topic_title_tv").size() == 4);
        assertEquals(asList("邮币卡市场一周回顾：生肖票领涨", "如何辨别纪念钞的冠号与品相", "邮票收藏入门：从生肖票开始",
                "纪念币预约兑换常见问题"), column(recommended, "topic_title_tv"));
        // The header is waited for on its own, because it may fill in after the rows.
        waitFor(() -> "邮币卡市场一周回顾：生肖票领涨".equals(header(recommended)));

        // 藏品知识, chosen from the category panel
        Jobs.click(info, "more_arrow_layout");
        View[] panel = new View[1];
        // The lambda both stores the panel fragment's view and tests it, so the wait ends only
        // once that view has been created.
        waitFor(() -> (panel[0] = info.getSupportFragmentManager().findFragmentById(
                info.getResources().getIdentifier("topic_category_layout", "id", info.getPackageName())).getView()) != null);
        AppSteps.tap(panel[0], "藏品知识");
        // Index 3 is the page that tapping 藏品知识 brings up.
        ListView knowledge = page(info, 3);
        waitFor(() -> column(knowledge, "topic_title_tv").size() == 2);
        assertEquals(asList("如何辨别纪念钞的冠号与品相", "邮票收藏入门：从生肖票开始"), column(knowledge, "topic_title_tv"));
        // The header here is not the first row: it is the second article in the column.
        waitFor(() -> "邮票收藏入门：从生肖票开始".equals(header(knowledge)));

        // an article's page
        AppSteps.tapRow(knowledge, 0);
        WebInfoDetailActivity article = next(info, WebInfoDetailActivity.class);
        WebView web = Jobs.view(article, "web_view");
        // The regex drops everything from the first ? or & onward, so only the path is compared;
        // for example, pages/2?a=1&b=2 becomes pages/2.
        assertEquals("http://www.service.example/frontend/blog/pages/2", shadowOf(web).getLastLoadedUrl().replaceAll("[?&].*", ""));
        waitFor(() -> AppSteps.withText(article.getWindow().getDecorView(), "如何辨别纪念钞的冠号与品相") != null);
    }
}
