/*
 * Opens CommonBrowserActivity the way its callers do: enterActivity on a plain host activity, then
 * building the activity from the Intent the host started. The WebView is then inspected through
 * Robolectric shadows. Three behaviours are pinned here. The caller's title survives the page's
 * own title. The system parameters are added to the query before any fragment. An sms: link is
 * handed to another app instead of being loaded.
 */
package com.velnorel.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnorel.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser: its title and the page it loads with the app's system parameters. */
@RunWith(RobolectricTestRunner.class)
public class CommonBrowserActivityTest {

    @Test
    public void showsTheTitleAndLoadsTheUrlWithTheSystemParams() {
        CommonBrowserActivity browser = open("用户协议", "http://m.youbiquan.com/article/161?from=app#top");
        TextView title = Jobs.view(browser, "navigationTitle");
        assertEquals("用户协议", title.getText().toString());

        WebView web = Jobs.view(browser, "swb_browser_web_view");
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The system parameters follow the URL's own query after an "&", and the #top fragment
        // stays at the very end, after them.
        assertTrue(loaded, loaded.matches("http://m\\.youbiquan\\.com/article/161\\?from=app&.*#top"));
        assertTrue(loaded, loaded.contains("&os=") && loaded.contains("&openUDID=") && loaded.contains("&appVersion="));

        // the page's own title does not replace the one the caller gave
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页标题");
        assertEquals("用户协议", title.getText().toString());
    }

    @Test
    public void keepsAnEncodedFragmentAfterTheSystemParams() {
        // There is no query here, so the parameters must start one with "?". The percent-encoded
        // fragment must arrive exactly as sent, neither decoded nor encoded again.
        CommonBrowserActivity browser = open("简介", "http://m.youbiquan.com/article/161#%E7%AE%80%E4%BB%8B");

        WebView web = Jobs.view(browser, "swb_browser_web_view");
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.matches("http://m\\.youbiquan\\.com/article/161\\?[^#]*os=[^#]*#%E7%AE%80%E4%BB%8B"));
    }

    @Test
    public void anSmsLinkOpensTheMessagingApp() {
        CommonBrowserActivity browser = open("客服", "http://m.youbiquan.com/article/161");
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:10086"));
        ResolveInfo messaging = new ResolveInfo();
        messaging.activityInfo = new ActivityInfo();
        messaging.activityInfo.packageName = "com.example.messaging";
        messaging.activityInfo.name = "com.example.messaging.Compose";
        // Registering a resolver for ACTION_SENDTO on this sms: URI gives the intent the browser
        // starts an app to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(sendTo, messaging);

        WebView web = Jobs.view(browser, "swb_browser_web_view");
        // The WebViewClient is called directly, as the WebView would call it for a link the page
        // follows.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:10086");
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("sms:10086", started.getDataString());
    }

    /** Opens the browser as its callers do: enterActivity, then the activity it starts. */
    private static CommonBrowserActivity open(String title, String url) {
        Jobs.boot();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBrowserActivity.enterActivity(host, 0, title, url);
        return Robolectric.buildActivity(CommonBrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
