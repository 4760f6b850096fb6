/*
 * Exercises the baike screen reached from the home tab under Robolectric. The first test covers
 * the recommended list, the stamp class page and its filter drawer, and opening an entry's web
 * page. The second test checks that the recommended page's loading view is hidden once its rows
 * are in. Views are looked up by id name through Jobs and AppSteps, and every asynchronous change
 * is awaited with waitFor. Inside those waits, computeScroll is called on the ViewPager and the
 * DrawerLayout to move their scrolling along. checked and collectChecked read the drawer's
 * selection by walking a row's view tree.
 */
package com.velnorel.youbiquan.ui.baike;

import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.AppSteps.in;
import static com.velnorel.youbiquan.ui.AppSteps.next;
import static com.velnorel.youbiquan.ui.AppSteps.tap;
import static com.velnorel.youbiquan.ui.AppSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Baike (百科, from the home tab): the recommended entries, a class with the filter drawer, and an entry's page. */
@RunWith(RobolectricTestRunner.class)
public class BaikeActivityTest {

    /** The names of the checked categories in a row of the drawer. */
    private static List<String> checked(View row) {
        List<String> out = new ArrayList<>();
        collectChecked(row, out);
        return out;
    }

    /**
     * Walks the tree depth first, so names come out in child order and the lists compare in
     * on-screen order. A selected category_tv counts as checked. Any other TextView is skipped,
     * and only ViewGroups are descended into.
     */
    private static void collectChecked(View v, List<String> out) {
        // The id is resolved by name from the view's own package, so the test needs no generated
        // id constant.
        if (v instanceof TextView && v.getId() == v.getResources().getIdentifier("category_tv", "id", v.getContext().getPackageName())) {
            if (v.isSelected()) {
                out.add(String.valueOf(((TextView) v).getText()));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectChecked(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void recommendedEntriesThenAClassFilteredInTheDrawerAndAnEntrysPage() {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "百科");
        BaikeActivity baike = next(home, BaikeActivity.class);
        // The tab views are the children of the tab strip's first child. The wait for four of them
        // holds until the tabs have been built.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) Jobs.view(baike, "pagerTabView")).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 4);

        // 推荐: the recommended entries in their sections
        ListView recommended = ((StickyListHeadersListView) Jobs.view(baike, "recommend_baike_listView")).getWrappedList();
        // The wait for all six names comes before the comparison, so the comparison never runs
        // against a partly filled list.
        waitFor(() -> column(recommended, "goods_name_tv").size() == 6);
        assertEquals(asList("T46 庚申年猴票", "2016-1 丙申年", "2016丙申猴年生肖银币", "建国五十周年纪念钞", "航天纪念钞",
                "2016版熊猫金币30克"), column(recommended, "goods_name_tv"));
        // The filter's action view is captured here although the menu item is hidden on this page.
        // It is clicked later, on the stamp page.
        View filter = MenuItemCompat.getActionView(baike.getToolbar().getMenu().findItem(1));
        assertTrue(!baike.getToolbar().getMenu().findItem(1).isVisible()); // nothing to filter on 推荐

        // 邮票: the whole class, newest issue first
        ViewPager pager = Jobs.view(baike, "viewpager");
        tap(tabs, "邮票");
        // A one-element array lets the lambda store the fragment it finds, because a local
        // captured by the lambda must stay effectively final.
        Fragment[] stamps = new Fragment[1];
        waitFor(() -> {
            pager.computeScroll(); // what drawing a frame does
            for (Fragment f : baike.getSupportFragmentManager().getFragments()) {
                // Among the pager's fragments, the stamp page is the FragmentBaikeList with
                // curPage 2 whose view has been created. If several match, the last one wins.
                if (f instanceof FragmentBaikeList && f.getArguments().getInt("curPage") == 2 && f.getView() != null) {
                    stamps[0] = f;
                }
            }
            return stamps[0] != null && column((ListView) in(stamps[0].getView(), "listView"), "goods_name_tv").size() == 4;
        });
        // The same ListView is read again after filtering, so the assertion after the drawer
        // closes sees the filtered contents of this list.
        ListView list = in(stamps[0].getView(), "listView");
        assertEquals(asList("2016-1 丙申年", "2015-8 马克思诞生二百周年", "香港回归十周年特别邮票", "T46 庚申年猴票"),
                column(list, "goods_name_tv"));

        // the drawer: stamps by region, the first region taken at once with its categories below
        filter.performClick();
        DrawerLayout drawer = Jobs.view(baike, "drawerLayout");
        View menu = Jobs.view(baike, "right_menu_layout");
        waitFor(() -> {
            drawer.computeScroll(); // what drawing a frame does
            return drawer.isDrawerOpen(menu);
        });
        View regions = Jobs.view(baike, "category_layout_1");
        View categories = Jobs.view(baike, "category_layout_2");
        // On opening the drawer, the first region is already checked without a tap.
        assertEquals(asList("中国大陆"), checked(regions));
        tap(regions, "港澳台");
        // Regions behave as a single choice: tapping 港澳台 replaces 中国大陆 rather than adding to it.
        assertEquals(asList("港澳台"), checked(regions));
        // The category row follows the chosen region, so 港澳台 brings its own categories such as
        // 特别邮票.
        assertTrue(AppSteps.withText(categories, "特别邮票") != null);
        // The region goes back to 中国大陆 so that the category chosen next belongs to it. The filter
        // result then has two of the four stamps.
        tap(regions, "中国大陆");
        assertEquals(asList("中国大陆"), checked(regions));
        tap(categories, "生肖票");
        assertEquals(asList("生肖票"), checked(categories));
        Jobs.click(baike, "sure_btn");
        // The wait uses isDrawerVisible rather than isDrawerOpen, so it holds until the closing
        // slide has fully finished.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(menu);
        });
        waitFor(() -> column(list, "goods_name_tv").size() == 2);
        assertEquals(asList("2016-1 丙申年", "T46 庚申年猴票"), column(list, "goods_name_tv"));

        // an entry's page
        AppSteps.tapRow(list, 1);
        WebInfoDetailActivity entry = next(baike, WebInfoDetailActivity.class);
        WebView web = Jobs.view(entry, "web_view");
        // Everything from the first ? or & is cut off, so only the page path is compared. For
        // example, ".../1.html?a=1" becomes ".../1.html".
        assertEquals("http://www.service.example/web-frontend/bk/items/1.html", shadowOf(web).getLastLoadedUrl().replaceAll("[?&].*", ""));
        assertTrue(AppSteps.withText(entry.getWindow().getDecorView(), "百科详情") != null);
    }

    @Test
    public void theRecommendedEntriesAreNotLeftUnderTheLoadingView() {
        MainActivity home = Jobs.startApp().get();
        AppSteps.tapHomeItem(home, "百科");
        BaikeActivity baike = next(home, BaikeActivity.class);
        waitFor(() -> Jobs.view(baike, "recommend_baike_listView") != null); // the pages come with the categories' answer
        ListView recommended = ((StickyListHeadersListView) Jobs.view(baike, "recommend_baike_listView")).getWrappedList();
        waitFor(() -> column(recommended, "goods_name_tv").size() == 6);
        // The recommended page is found by its fragment class. page stays null if no such fragment
        // exists, and then the lookup below fails.
        View page = null;
        for (Fragment f : baike.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentRecommendBaike) {
                page = f.getView();
            }
        }
        // The assertion runs after the six rows have arrived, so a loading view still showing over
        // them fails the test.
        assertEquals(View.GONE, in(page, "loading_view").getVisibility());
    }
}
