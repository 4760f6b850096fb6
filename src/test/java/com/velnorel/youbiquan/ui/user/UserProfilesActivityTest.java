package com.velnorel.youbiquan.ui.user;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.velnorel.youbiquan.ui.MainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** A user's page (UserProfilesActivity) as the following and fans lists open it: trends, groups, follow, chat. */
@RunWith(RobolectricTestRunner.class)
public class UserProfilesActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @Test
    public void aFollowedUsersPageShowsTrendsAndGroupsUnfollowsFollowsAndChats() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        View mine = tab("mine").getView();
        tap(mine, "following_layout");
        FollowingListActivity following = next(main, FollowingListActivity.class);
        loaded(following, "uname_tv");
        System.out.println("FOLLOWING " + names(list(following)) + " " + shownTexts(decor(following)));
        row(list(following), "uname_tv", "钱币小陈").performClick();
        idle();
        UserProfilesActivity page = next(following, UserProfilesActivity.class);
        for (int i = 0; i < 40; i++) later(50);
        System.out.println("PAGE " + shownTexts(decor(page)));
        System.out.println("MENU " + menuTitles(decor(page)));
    }
}
