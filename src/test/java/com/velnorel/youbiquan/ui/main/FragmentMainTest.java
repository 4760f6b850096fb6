package com.velnorel.youbiquan.ui.main;

import static com.velnorel.youbiquan.ui.AppSteps.text;
import static com.velnorel.youbiquan.ui.AppSteps.withText;
import static com.velnorel.youbiquan.ui.market.MarketSteps.frame;
import static com.velnorel.youbiquan.ui.market.MarketSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.trusteeship.ui.TrusteeshipMainActivity;
import com.velnorel.trusteeship.ui.TrusteeshipProductDetailWithPutOrderActivity;
import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.baike.BaikeActivity;
import com.velnorel.youbiquan.ui.fund.FundDetailActivity;
import com.velnorel.youbiquan.ui.fund.FundListActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.GroupListActivity;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.notice.NoticesActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.subscription.SubscribeCalendarActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab (FragmentMain) as a guest sees it: the banner, the dashboard, the store's offers,
 * the chosen articles, the hot groups and the store's latest posts, and the screen each entry opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

    @Test
    public void theHomeSectionsShowAndEachEntryOpensItsScreen() {
        MainActivity main = Jobs.startApp().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        waitFor(main, () -> withText(home, "包托管最新动态") != null);
        // its pictures arrive from the picture host: the banner's, the menus' and the sections' icons
        String pictures = "banner/subscribe banner/fund1 banner/notice30 common/menu_notice common/menu_info common/menu_calendar"
                + " common/menu_baike common/menu_fund common/menu_trusteeship common/menu_elective common/menu_group"
                + " common/main_term_trusteeship common/main_term_hot_topic common/main_term_hot_group common/main_term_trusteeship_feed";
        waitFor(main, () -> shownPictures().containsAll(Arrays.asList(pictures.split(" "))));

        // the banner: the pictures in their time window (the ended spring event left out)
        ViewGroup banner = AppSteps.in(home, "main_ad_viewPager");
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            opened.add(screen(AppSteps.started(main)));
        }
        assertEquals(classes(SubscribeCalendarActivity.class, FundDetailActivity.class, WebInfoDetailActivity.class), opened);

        // the dashboard's menus
        String[] menus = {"公告", "资讯", "新股日历", "百科", "基金", "包托管", "自选", "圈子"};
        Class<?>[] screens = {NoticesActivity.class, InformationsMainActivity.class, SubscribeCalendarActivity.class,
                BaikeActivity.class, FundListActivity.class, TrusteeshipMainActivity.class,
                LoginActivity.class /* 自选 needs a login */, GroupListActivity.class};
        for (int i = 0; i < menus.length; i++) {
            assertEquals(menus[i], screens[i].getName(), screen(tap(main, home, menus[i])));
        }

        // each section's 更多 opens its whole list
        String[] sections = {"包托管信息", "精选资讯", "热门圈子", "包托管最新动态"};
        Class<?>[] lists = {TrusteeshipMainActivity.class, InformationsMainActivity.class, GroupListActivity.class,
                TopicDetailActivity.class};
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], lists[i].getName(), screen(tap(main, home, sections[i])));
        }

        // the store's offers: price and kind; a tap opens the offer to order from
        View offer = row(withText(home, "熊猫银币套装"));
        assertEquals("出售价", text(offer, "trusteeship_price_label"));
        assertEquals("128.00", text(offer, "trusteeship_price_tv"));
        assertEquals("求购价", text(row(withText(home, "梅花邮票小版")), "trusteeship_price_label"));
        Intent product = tap(main, home, "熊猫银币套装");
        assertEquals(TrusteeshipProductDetailWithPutOrderActivity.class.getName(), screen(product));
        assertEquals(2L, product.getLongExtra("extra_product_id", 0));

        // an article opens and its title turns grey (read)
        TextView article = (TextView) withText(home, "如何辨别纪念钞的冠号与品相");
        int unread = article.getCurrentTextColor();
        Intent blog = tap(main, home, "如何辨别纪念钞的冠号与品相");
        assertEquals(WebInfoDetailActivity.class.getName(), screen(blog));
        assertEquals(4, blog.getIntExtra("extra_type", 0));
        assertEquals(2L, blog.getLongExtra("extra_id", 0));
        assertTrue(article.getCurrentTextColor() != unread);

        // a group, a post of the store's topic, and its author
        Intent group = tap(main, home, "纪念钞交流群");
        assertEquals(GroupDetailActivity.class.getName(), screen(group));
        assertEquals(2L, group.getLongExtra("extra_group_id", 0));
        assertEquals(TrendsDetailActivity.class.getName(), screen(tap(main, home, "#包托管经验# 第一次包托管，流程比想象的简单，记录一下。")));
        Intent author = tap(main, home, "卡友大刘");
        assertEquals(UserProfilesActivity.class.getName(), screen(author));
        assertEquals(10004L, author.getLongExtra("extra_uid", 0));
    }

    /** Taps the home view with this text (or the clickable view holding it); the Intent of the screen it starts. */
    private static Intent tap(MainActivity main, View home, String text) {
        View v = withText(home, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        frame(main);
        return AppSteps.started(main);
    }

    /** The clickable row holding this view. */
    private static View row(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The pictures of the app's picture host that the image loader holds decoded, by path without .png. */
    private static Set<String> shownPictures() {
        Set<String> out = new HashSet<>();
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            out.add(key.replaceAll("^http://pic\\.app\\.example/|\\.png_\\d+x\\d+$", ""));
        }
        return out;
    }

    private static String screen(Intent started) {
        return started.getComponent().getClassName();
    }

    private static Set<String> classes(Class<?>... screens) {
        List<String> names = new ArrayList<>();
        for (Class<?> c : screens) {
            names.add(c.getName());
        }
        return new HashSet<>(names);
    }
}
