/*
 * Starts the app through Jobs.startApp and checks that the application object is CustomApplication
 * and that its config answer gets stored. It also checks that each launcher tab tag shows its
 * fragment type and that the login-gated tab only opens the login screen. The second test sends a
 * relaunch intent to the running activity and checks that it selects the trade tab with the
 * requested page. shown() switches a tab and runs the main looper so that the fragment is in place
 * before it is looked up.
 */
package com.velnorel.youbiquan.ui;

import static com.velnorel.testing.Jobs.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.ui.login.LoginActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.trade.ui.trade.TradeTabFragment;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.ui.main.FragmentMain;
import com.velnorel.youbiquan.ui.market.FragmentCollectionsMain;
import com.velnorel.youbiquan.ui.trends.FragmentTrendsMain;
import com.velnorel.youbiquan.ui.user.FragmentMine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.quanhai2.jiuzhou.R;

/** The app's start: CustomApplication, then the launcher MainActivity with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Fragment shown(MainActivity main, String tag) {
        main.changeTab(tag);
        // Runs the main looper so that the tab switch has taken effect before findFragmentByTag
        // looks up the fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theAppStartsOnTheMainTabAndEachTabOpens() {
        final Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        MainActivity main = Jobs.startApp().get();
        // the application's config request was answered and stored
        idleUntil(() -> CommonStatusPrefManager.getLongValue(app, "feedback_topic_id") == 100013L);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof FragmentMain);
        assertTrue(shown(main, "market") instanceof FragmentCollectionsMain);
        assertTrue(shown(main, "trends") instanceof FragmentTrendsMain);
        assertTrue(shown(main, "mine") instanceof FragmentMine);
        // the watch list needs a login: the login screen opens and the tab stays where it was
        main.changeTab("elective");
        // Without a login, switching to this tab only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("elective") == null);
        // The previously shown tab stays attached, so the user remains where they were.
        assertTrue(!main.getSupportFragmentManager().findFragmentByTag("mine").isDetached());
    }

    @Test
    public void theTradeCodesIntentOpensTheTradeTabOnItsPage() {
        ActivityController<MainActivity> controller = Jobs.startApp();
        Context app = RuntimeEnvironment.getApplication();
        // as TradeEntryDialog sends it
        Intent intent = new Intent(app.getString(R.string.base_action_MainActivity));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_select_tag", "trade");
        intent.putExtra("extra_default_page", 2);
        // The intent goes to the already running activity, as it would with CLEAR_TOP on a device,
        // rather than building a new one.
        controller.newIntent(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        Fragment trade = main.getSupportFragmentManager().findFragmentByTag("trade");
        assertTrue(trade instanceof TradeTabFragment);
        // The page number in the intent's extra reaches the trade fragment as an argument.
        assertEquals(2, trade.getArguments().getInt("extra_default_page"));
    }
}
