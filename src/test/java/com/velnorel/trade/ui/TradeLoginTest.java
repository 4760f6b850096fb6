package com.velnorel.trade.ui;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.trade.ui.TradeLoginSteps.next;
import static com.velnorel.trade.ui.TradeLoginSteps.submit;
import static com.velnorel.trade.ui.TradeLoginSteps.tapExchange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnorel.testing.Jobs;
import com.velnorel.trade.utils.TradeLoginUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an exchange (TradeExchangeListActivity) and logging in to it (TradeLoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    private Context app;

    @Before
    public void setUp() {
        TradeLoginSteps.freshProcess();
        app = Jobs.boot();
    }

    @Test
    public void pickedExchangeLogsInStoresTheSessionAndBroadcasts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        List<Intent> sent = Jobs.broadcasts(app, "action_trade_login_success");
        assertFalse(TradeLoginUtils.getInstance().isLogin(host, new TradeLoginUtils.OnTradeLoginListener() {
            @Override
            public void success() {
                heard.add("success");
            }
        }));
        TradeExchangeListActivity list = next(host, TradeExchangeListActivity.class);
        assertEquals(TradeExchangeListActivity.TYPE_TRADE_LOGIN, list.getIntent().getIntExtra("extra_type", -1));
        TradeLoginActivity login = tapExchange(list, "华东文交");

        submit(login, "880001", "999999");
        idleUntil(() -> "账号或密码错误".equals(dialogText("tips_img_text")));
        assertTrue(sent.isEmpty());
        assertFalse(TradeLoginUtils.getInstance().isLogin(1));

        submit(login, "880001", "111111");
        idleUntil(() -> !sent.isEmpty());
        assertEquals("登录成功", dialogText("tips_img_text"));
        assertEquals(1, TradeLoginUtils.getInstance().getCurrentExchangeId());
        assertEquals("880001", TradeLoginUtils.getInstance().getCurrentTradeUserInfo().getAccountContent());
        assertTrue(TradeLoginUtils.getInstance().getCurrentToken().length() > 0);
        assertEquals("hdwj", TradeLoginUtils.getInstance().getCurrentExchange().getTradeSys());
        assertEquals("[success]", heard.toString());
        assertTrue("the picker closes once logged in", list.isFinishing());
    }
}
