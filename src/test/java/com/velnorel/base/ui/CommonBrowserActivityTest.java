package com.velnorel.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnorel.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: its title and the page it loads with the app's system parameters. */
@RunWith(RobolectricTestRunner.class)
public class CommonBrowserActivityTest {

    @Test
    public void showsTheTitleAndLoadsTheUrlWithTheSystemParams() {
        Jobs.boot();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBrowserActivity.enterActivity(host, 0, "用户协议", "http://m.youbiquan.com/article/161?from=app#top");
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = Jobs.view(browser, "navigationTitle");
        assertEquals("用户协议", title.getText().toString());

        WebView web = Jobs.view(browser, "swb_browser_web_view");
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.matches("http://m\\.youbiquan\\.com/article/161\\?from=app&.*#top"));
        assertTrue(loaded, loaded.contains("&os=") && loaded.contains("&openUDID=") && loaded.contains("&appVersion="));

        // the page's own title does not replace the one the caller gave
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页标题");
        assertEquals("用户协议", title.getText().toString());
    }
}
