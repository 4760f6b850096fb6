/*
 * Checks, under Robolectric, which screen and extras each object type opens, whether it arrives as
 * a push or as a shared link. push takes the notification click handler out of PushAgent by
 * reflection and feeds it a UMessage carrying objType and, optionally, objId. It then returns the
 * activity the application started. opens compares an intent's component and the named extras.
 * Shared links are fed as MainActivity launch intents carrying the object extras, and
 * AppSteps.started returns what that activity went on to start. Order matters: the watch-list link
 * logs in first, and the later push of the same type then expects the list with the logged-in uid.
 */
package com.velnorel.youbiquan.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.velnorel.base.ui.CommonBrowserActivity;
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
import com.velnorel.youbiquan.ui.market.CollectionDetailActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.notice.NoticesActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.subscription.SubscribeCalendarActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message (the app's notification click handler) or a shared link (MainActivity started with
 * an object) opening its screen through CustomJumpManager, for each object type it handles.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomJumpTest {

    /** The screen a click on a push with these extras starts (from the application, in a new task). */
    private static Intent push(String objType, String objId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The handler is read from a private field of the PushAgent singleton, so the test calls
        // the same handler a notification click would reach.
        Field f = PushAgent.class.getDeclaredField("notificationClickHandler");
        f.setAccessible(true);
        UmengNotificationClickHandler handler = (UmengNotificationClickHandler) f.get(PushAgent.getInstance(app));
        UMessage msg = new UMessage();
        // clickOrDismiss set to true makes the message a click.
        msg.clickOrDismiss = true;
        msg.extra = new HashMap<>();
        msg.extra.put("objType", objType);
        // With no id, the key is left out entirely rather than stored as null, so the handler sees
        // a message without objId.
        if (objId != null) {
            msg.extra.put("objId", objId);
        }
        handler.handleMessage(app, msg);
        // getNextStartedActivity takes the next start recorded on the application's shadow, which
        // is the one the handler just made.
        Intent started = shadowOf(app).getNextStartedActivity();
        Jobs.forgetEarlierStarts();
        assertTrue("push " + objType + " started nothing", started != null);
        // The start comes from the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK
        // is required on the intent.
        assertTrue("push " + objType + " not in a new task", (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    /** Asserts the screen and the extras it is opened with (name, value pairs). */
    private static void opens(Intent intent, Class<?> screen, Object... extras) {
        // Only the component's class name is compared, so the intent's action and data are not
        // checked here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Bundle got = intent.getExtras();
        Map<String, Object> want = new HashMap<>();
        // The extras must come as name, value pairs. An odd count runs past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            want.put((String) extras[i], extras[i + 1]);
        }
        for (Map.Entry<String, Object> e : want.entrySet()) {
            // Values are compared with equals against Bundle.get, so the boxed type matters: 3L
            // and 3 differ, which is why ids are written as longs and types as ints. Extras not
            // listed are not checked. If the intent has no extras, each expected value is compared
            // with null.
            assertEquals(screen.getSimpleName() + " " + e.getKey(), e.getValue(), got == null ? null : got.get(e.getKey()));
        }
    }

    @Test
    public void pushesAndSharedLinksOpenTheScreenOfEachObjectType() throws Exception {
        Jobs.startApp();
        // pushes: with an id the object's own page, without one its list
        opens(push("1", null), MainActivity.class, "extra_select_tag", "market");
        // The id "1-100001" is split at the dash into market id 1, as an int, and stock code
        // "100001", as a string.
        opens(push("1", "1-100001"), CollectionDetailActivity.class, "extra_stock_code", "100001", "extra_market_id", 1);
        opens(push("2", null), NoticesActivity.class);
        // The id string "3" arrives as the long 3L, and the object type is passed on as the int 2
        // so the shared screen can tell its kinds apart.
        opens(push("2", "3"), WebInfoDetailActivity.class, "extra_type", 2, "extra_id", 3L);
        opens(push("4", null), InformationsMainActivity.class);
        opens(push("4", "5"), WebInfoDetailActivity.class, "extra_type", 4, "extra_id", 5L);
        opens(push("10", "http://www.site.example/a"), CommonBrowserActivity.class, "extra_url", "http://www.site.example/a");
        opens(push("20", null), FundListActivity.class);
        opens(push("20", "2"), FundDetailActivity.class, "extra_fund_id", 2L);
        opens(push("30", null), GroupListActivity.class);
        opens(push("30", "6"), GroupDetailActivity.class, "extra_group_id", 6L);
        opens(push("40", "10002"), UserProfilesActivity.class, "extra_uid", 10002L);
        // Four topic types all open TopicDetailActivity and pass their type through as an int. A
        // push without an id gives topic id 0L.
        for (String topicType : new String[]{"70", "100", "110", "120"}) {
            opens(push(topicType, null), TopicDetailActivity.class, "extra_obj_type", Integer.valueOf(topicType), "extra_topic_id", 0L);
            opens(push(topicType, "8"), TopicDetailActivity.class, "extra_obj_type", Integer.valueOf(topicType), "extra_topic_id", 8L);
        }
        opens(push("80", null), SubscribeCalendarActivity.class);
        // Both feed types behave alike: no id selects the trends tab, and an id opens the feed's
        // detail with type 1.
        for (String feedType : new String[]{"99", "991"}) {
            opens(push(feedType, null), MainActivity.class, "extra_select_tag", "trends");
            opens(push(feedType, "1"), TrendsDetailActivity.class, "extra_type", 1, "extra_feed_id", 1L);
        }
        opens(push("140", null), BaikeActivity.class);
        opens(push("140", "9"), WebInfoDetailActivity.class, "extra_type", 140, "extra_id", 9L);
        opens(push("150", null), TrusteeshipMainActivity.class);
        opens(push("150", "1"), TrusteeshipProductDetailWithPutOrderActivity.class, "extra_product_id", 1L);
        // Only the component is checked here, so no extras are expected for the unknown type.
        opens(push("999", "1"), MainActivity.class); // a kind this version does not know: the app's start

        // a shared link to the user's own watch list: the login comes first, then the list opens
        Application app = RuntimeEnvironment.getApplication();
        // The link is the package's launch intent plus the object extras. It names type 50 with no
        // id.
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(MainActivity.EXTRA_IS_NEED_START_ACTIVITY, true)
                .putExtra(MainActivity.EXTRA_OBJTYPE, 50);
        // setup() runs the activity through create, start and resume, which is where MainActivity
        // acts on the extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Nobody is logged in yet, so the link leads to LoginActivity first. After logging in, the
        // watch list is started with that account's uid 10001L.
        AppSteps.logIn(AppSteps.next(main, LoginActivity.class), "13800000001", "123456");
        opens(AppSteps.started(main), ElectiveCollectionsActivity.class, "extra_uid", 10001L);
        opens(push("50", null), ElectiveCollectionsActivity.class, "extra_uid", 10001L); // a push, now logged in

        // shared links to the other kinds, as MainActivity hands its extras on
        Object[][] links = {
                {2, "3", WebInfoDetailActivity.class, "extra_type", 2},
                {4, null, InformationsMainActivity.class, null, null},
                {10, "http://www.site.example/a", CommonBrowserActivity.class, "extra_url", "http://www.site.example/a"},
                {20, "2", FundDetailActivity.class, "extra_fund_id", 2L},
                {30, null, GroupListActivity.class, null, null},
                {40, "10002", UserProfilesActivity.class, "extra_uid", 10002L},
                {100, "8", TopicDetailActivity.class, "extra_topic_id", 8L},
                {80, null, SubscribeCalendarActivity.class, null, null},
                {991, "1", TrendsDetailActivity.class, "extra_feed_id", 1L},
                {140, null, BaikeActivity.class, null, null},
                {150, "1", TrusteeshipProductDetailWithPutOrderActivity.class, "extra_product_id", 1L},
        };
        for (Object[] l : links) {
            Intent shared = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    .putExtra(MainActivity.EXTRA_IS_NEED_START_ACTIVITY, true)
                    .putExtra(MainActivity.EXTRA_OBJTYPE, (int) l[0])
                    .putExtra(MainActivity.EXTRA_OBJID, (String) l[1]);
            MainActivity opened = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
            // Each link is checked for at most one extra, unlike the pushes above.
            opens(AppSteps.started(opened), (Class<?>) l[2], l[3] == null ? new Object[0] : new Object[]{l[3], l[4]});
        }
        // kinds only a link opens: a QQ chat and the dialer
        Intent qq = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(MainActivity.EXTRA_IS_NEED_START_ACTIVITY, true)
                .putExtra(MainActivity.EXTRA_OBJTYPE, 210).putExtra(MainActivity.EXTRA_OBJID, "800012345");
        // For type 210, the started intent's data is a QQ chat URI built around the id.
        Intent chat = AppSteps.started(Robolectric.buildActivity(MainActivity.class, qq).setup().get());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
        Intent tel = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(MainActivity.EXTRA_IS_NEED_START_ACTIVITY, true)
                .putExtra(MainActivity.EXTRA_OBJTYPE, 220).putExtra(MainActivity.EXTRA_OBJID, "4008001234");
        Intent dial = AppSteps.started(Robolectric.buildActivity(MainActivity.class, tel).setup().get());
        // For type 220, the dialer is opened with a tel: URI made from the id.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }
}
