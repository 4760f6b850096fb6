package com.velnorel.youbiquan.ui.market;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.youbiquan.ui.AppSteps.column;
import static com.velnorel.youbiquan.ui.market.MarketSteps.frame;
import static com.velnorel.youbiquan.ui.market.MarketSteps.rows;
import static com.velnorel.youbiquan.ui.market.MarketSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.youbiquan.ui.AppSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The watch list (自选): the user's own, as the "elective" tab when logged in as 13800000001 (six
 * stocks), and another user's, 卡友大刘's (one), through ElectiveCollectionsActivity from his profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectiveCollectionsTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void theOwnListScrollsUpOnItsTabRemovesOnALongPressAndAnotherUsersListOnlyShows() {
        MainActivity main = MarketSteps.startLoggedIn("13800000001", "123456").get();
        main.changeTab("elective");
        View tab = main.getSupportFragmentManager().findFragmentByTag("elective").getView();
        ListView own = AppSteps.in(tab, "listView");
        assertEquals("[奥运钞, 航天钞, 建国钞, 牡丹亭小本票, 梅兰芳小型张, 庚申猴票大版]", rows(own, "collection_name_tv").toString());

        // a tap on its own tab brings the list back to the top
        own.setSelectionFromTop(4, -20); // scrolled down, part of a row showing
        waitFor(main, () -> own.getFirstVisiblePosition() > 0);
        tapCurrentTab(main);
        waitFor(main, () -> own.getFirstVisiblePosition() == 0);

        // a long press removes a stock from the list
        rowView(own, 0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该自选藏品？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main, () -> "删除自选成功".equals(dialogText("tips_img_text")));
        waitFor(main, () -> column(own, "collection_name_tv").size() == 5);
        assertFalse(column(own, "collection_name_tv").contains("奥运钞"));

        // another user's list, from his profile (the author of a post on the home tab)
        main.changeTab("main");
        View home = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        waitFor(main, () -> AppSteps.withText(home, "卡友大刘") != null);
        AppSteps.withText(home, "卡友大刘").performClick();
        UserProfilesActivity profile = AppSteps.next(main, UserProfilesActivity.class);
        waitFor(profile, () -> "1".equals(AppSteps.text(profile, "choose_collections_count_tv")));
        AppSteps.in(profile.getWindow().getDecorView(), "choose_collections_count_btn").performClick();
        ElectiveCollectionsActivity his = AppSteps.next(profile, ElectiveCollectionsActivity.class);
        assertEquals("TA的自选", AppSteps.text(his, "navigationTitle"));
        ListView list = AppSteps.in(his.getWindow().getDecorView(), "listView");
        assertEquals("[四大名著田村卡]", rows(list, "collection_name_tv").toString());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        assertFalse(rowView(list, 0).performLongClick()); // nothing to remove from someone else's list
        frame(his);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /**
     * A single tap on the shown tab's indicator: what the tab bar's gesture listener does with it
     * (Robolectric's TabHost makes no indicator views to touch, so the app's listener is called).
     */
    private static void tapCurrentTab(MainActivity main) {
        try {
            Field manager = MainActivity.class.getDeclaredField("mTabManager");
            manager.setAccessible(true);
            Object tabs = manager.get(main);
            Field listener = tabs.getClass().getDeclaredField("doubleTapListener");
            listener.setAccessible(true);
            ((GestureDetector.OnDoubleTapListener) listener.get(tabs)).onSingleTapConfirmed(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        frame(main);
    }

    private static View rowView(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
