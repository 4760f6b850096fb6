/*
 * Drives the trade login flow under Robolectric against the stub server. A host activity asks
 * TradeLoginUtils whether it is logged in, which leads to the exchange picker and then the login
 * screen. Each test then reads the shared TradeLoginUtils singleton to check the stored session.
 * setUp keeps the context that TradeLoginSteps.freshProcess returns, and tearDown closes what the
 * steps opened, so one test's session state does not carry into the next. The second test resets
 * the stub server after logging in, so the next request meets a session the server no longer
 * knows.
 */
package com.velnorel.trade.ui;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.trade.ui.TradeLoginSteps.next;
import static com.velnorel.trade.ui.TradeLoginSteps.submit;
import static com.velnorel.trade.ui.TradeLoginSteps.tapExchange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnorel.testing.Jobs;
import com.velnorel.trade.ui.trade.TradeQueryTodayEntrustActivity;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Picking an exchange (TradeExchangeListActivity), logging in to it (TradeLoginActivity), and the
 * login asked for again when the broker answers that the session has expired (TradeResponseListener).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    /**
     * Application context returned by freshProcess, used to collect broadcasts and to read string
     * resources.
     */
    private Context app;

    @Before
    public void setUp() {
        app = TradeLoginSteps.freshProcess();
    }

    @After
    public void tearDown() {
        TradeLoginSteps.closeAll();
    }

    @Test
    public void pickedExchangeLogsInStoresTheSessionAndBroadcasts() {
        Activity host = TradeLoginSteps.open(Activity.class, null);
        final List<String> heard = new ArrayList<>();
        // Collects login-success broadcasts from before the login starts, so the list stays empty
        // through the failed attempt and fills on success.
        List<Intent> sent = Jobs.broadcasts(app, "action_trade_login_success");
        // With no session, isLogin returns false and starts the exchange picker that next() picks
        // up below; the listener should run exactly once, after the later successful login.
        assertFalse(TradeLoginUtils.getInstance().isLogin(host, new TradeLoginUtils.OnTradeLoginListener() {
            @Override
            public void success() {
                heard.add("success");
            }
        }));
        TradeExchangeListActivity list = next(host, TradeExchangeListActivity.class);
        // The picker must be opened in login mode; -1 is only the default, so a missing extra
        // fails here.
        assertEquals(TradeExchangeListActivity.TYPE_TRADE_LOGIN, list.getIntent().getIntExtra("extra_type", -1));
        TradeLoginActivity login = tapExchange(list, "华东文交");

        // A wrong password comes first: the error tip shows, no broadcast is sent, and exchange 1
        // stays logged out.
        submit(login, "880001", "999999");
        idleUntil(() -> "账号或密码错误".equals(dialogText("tips_img_text")));
        assertTrue(sent.isEmpty());
        assertFalse(TradeLoginUtils.getInstance().isLogin(1));

        submit(login, "880001", "111111");
        // The wait ends on the broadcast; the tip, exchange id, account, token and trade system
        // are checked after it.
        idleUntil(() -> !sent.isEmpty());
        assertEquals("登录成功", dialogText("tips_img_text"));
        assertEquals(1, TradeLoginUtils.getInstance().getCurrentExchangeId());
        assertEquals("880001", TradeLoginUtils.getInstance().getCurrentTradeUserInfo().getAccountContent());
        assertTrue(TradeLoginUtils.getInstance().getCurrentToken().length() > 0);
        assertEquals("hdwj", TradeLoginUtils.getInstance().getCurrentExchange().getTradeSys());
        assertEquals("[success]", heard.toString());
        assertTrue("the picker closes once logged in", list.isFinishing());
    }

    @Test
    public void anExpiredSessionLogsOutAndAsksToLogInToThatExchangeAgain() {
        Activity host = TradeLoginSteps.open(Activity.class, null);
        TradeLoginSteps.logIn(host, "华东文交", "880001", "111111");
        StubServer.reset(); // the broker no longer knows the session: code 1, errorNo "101"
        // Drops the starts recorded so far, so the login screen that logIn opened is not mistaken
        // for the one the expiry opens.
        Jobs.forgetEarlierStarts();

        TradeQueryTodayEntrustActivity.enterActivity(host);
        TradeQueryTodayEntrustActivity screen = next(host, TradeQueryTodayEntrustActivity.class);
        // The entrust query meets the expired session, and the wait ends once TradeLoginUtils
        // reports no login.
        idleUntil(() -> !TradeLoginUtils.getInstance().checkLoginStatus());
        assertEquals("交易登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(TradeLoginUtils.getInstance().isLogin(1));
        // The new login screen is looked for on the application context, and it must carry the
        // expired exchange, id 1.
        TradeLoginActivity again = next(app, TradeLoginActivity.class);
        assertEquals(Integer.valueOf(1), ((Exchange) again.getIntent().getSerializableExtra("extra_exchange")).getExchangeId());

        again.onBackPressed(); // declining the new login goes back to the main screen's first tab
        // The main screen is started from the query screen, so that screen's starts are peeked
        // until one appears.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(app.getString(com.velnorel.trade.R.string.base_action_MainActivity), main.getAction());
        assertEquals("main", main.getStringExtra("extra_select_tag"));
    }
}
