/*
 * Drives the store home screen under Robolectric against the stub server. Each test opens
 * TrusteeshipMainActivity from a bare host activity and follows the started Intent with next().
 * The first test reads each of the three tabs through StoreSteps, then round-trips through
 * ExchangeFilterActivity, handing its result back by hand, and checks that every tab narrows. The
 * second exercises the search dialog's stack of pages. Lists load asynchronously, so every check
 * first polls with waitFor until the expected row count appears and only then compares contents.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.trusteeship.ui.StoreSteps.column;
import static com.velnorel.trusteeship.ui.StoreSteps.next;
import static com.velnorel.trusteeship.ui.StoreSteps.pageList;
import static com.velnorel.trusteeship.ui.StoreSteps.settle;
import static com.velnorel.trusteeship.ui.StoreSteps.shown;
import static com.velnorel.trusteeship.ui.StoreSteps.tapMenu;
import static com.velnorel.trusteeship.ui.StoreSteps.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.testing.Jobs;
import com.zx.datamodels.store.entity.HostStockProductMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/** The store home (包托管): its three tabs with the server's data, the exchange filter, and the search. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipMainActivityTest {
    /**
     * Only a starting point: next() reads from its shadow the Intent that enterActivity started
     * from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        Jobs.boot();
        // Reset per test so the seed's row counts asserted below hold whatever earlier tests
        // changed.
        StubServer.reset();
        // A new host per test, so no started Intent left over from another test can be picked up
        // by next().
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TrusteeshipMainActivity open(int type) {
        // next() asserts the started Intent targets TrusteeshipMainActivity and builds the screen
        // from that very Intent, so the type extra reaches it.
        TrusteeshipMainActivity.enterActivity(host, type);
        return next(host, TrusteeshipMainActivity.class);
    }

    @Test
    public void theTabsShowTheStoreAndTheExchangeFilterNarrowsThem() {
        TrusteeshipMainActivity main = open(10);
        ListView all = pageList(shown(main), 0);
        // Waiting on the count first matters: compared straight away, the adapter would still be
        // empty.
        waitFor(() -> column(all, "product_name_tv").size() == 4);
        // the open offers, newest first
        assertEquals(asList("熊猫银币套装", "丙申猴年生肖大版", "梅花邮票小版", "丙申猴年生肖大版"), column(all, "product_name_tv"));
        assertEquals(asList("128.00", "40.00", "16.50", "45.00"), column(all, "trusteeship_price_tv"));

        // Each tab button swaps the container's fragment, so shown() is asked again rather than
        // reusing the earlier fragment.
        click(main, "trusteeship_info_btn");
        StickyListHeadersListView metas = StoreSteps.in(shown(main).getView(), "trusteeship_listView");
        // column takes a plain ListView, so it reads the sticky list through its wrapped list.
        waitFor(() -> column(metas.getWrappedList(), "stock_name_tv").size() == 6);
        assertEquals(asList("丙申猴年生肖大版", "梅花邮票小版", "和平鸽纪念钞", "丁酉鸡年纪念币", "熊猫银币套装", "人民币发行纪念钞"),
                column(metas.getWrappedList(), "stock_name_tv"));

        click(main, "trusteeship_records_btn");
        Fragment records = shown(main);
        // This reference is kept and read again after filtering, so the same list is expected to
        // refresh in place.
        ListView unlisted = pageList(records, 0);
        waitFor(() -> column(unlisted, "stock_name_tv").size() == 4);
        assertEquals(asList("熊猫银币套装", "丙申猴年生肖大版", "梅花邮票小版", "航天纪念钞二期"), column(unlisted, "stock_name_tv"));

        // 文交所筛选: 南方邮币 unchecked
        tapMenu(main, 1);
        // The filter is started for a result. Resolving through the package manager checks the
        // target whether or not the Intent names its component.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ExchangeFilterActivity.class.getName(),
                main.getPackageManager().resolveActivity(asked.intent, 0).activityInfo.name);
        // Robolectric does not run the started activity, so it is built here from a copy, leaving
        // asked.intent untouched for receiveResult.
        ExchangeFilterActivity filter = Robolectric.buildActivity(ExchangeFilterActivity.class, new Intent(asked.intent)).setup().get();
        ListView exchanges = Jobs.view(filter, "listView");
        // Both exchanges start checked; the second, 南方邮币卡交易中心, is unchecked next by clicking
        // position 1.
        waitFor(() -> exchanges.getCount() == 2);
        assertEquals("南方邮币卡交易中心", exchanges.getItemAtPosition(1));
        assertTrue(exchanges.isItemChecked(0) && exchanges.isItemChecked(1));
        exchanges.performItemClick(exchanges.getChildAt(1), 1, 1);
        // The filter's menu item confirms the choice and finishes with a result.
        tapMenu(filter, 1);
        assertTrue(filter.isFinishing());
        // The result is delivered by hand; only then does the main screen apply the filter.
        shadowOf(main).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // Narrowing shows on every tab: records go from 4 to 2, info from 6 to 4, and store offers
        // from 4 to 3.
        waitFor(() -> column(unlisted, "stock_name_tv").size() == 2);
        assertEquals(asList("丙申猴年生肖大版", "梅花邮票小版"), column(unlisted, "stock_name_tv"));
        click(main, "trusteeship_info_btn");
        StickyListHeadersListView filteredMetas = StoreSteps.in(shown(main).getView(), "trusteeship_listView");
        waitFor(() -> column(filteredMetas.getWrappedList(), "stock_name_tv").size() == 4);
        click(main, "trusteeship_store_btn");
        ListView filteredAll = pageList(shown(main), 0);
        waitFor(() -> column(filteredAll, "product_name_tv").size() == 3);
        assertEquals(asList("丙申猴年生肖大版", "梅花邮票小版", "丙申猴年生肖大版"), column(filteredAll, "product_name_tv"));

        // the filter screen opens again with the same checks
        tapMenu(main, 1);
        // Reopened from the newest for-result Intent. Item 0 still checked and item 1 unchecked
        // shows the choice carries into the next start.
        ExchangeFilterActivity again = Robolectric.buildActivity(ExchangeFilterActivity.class,
                new Intent(shadowOf(main).getNextStartedActivityForResult().intent)).setup().get();
        ListView exchangesAgain = Jobs.view(again, "listView");
        waitFor(() -> exchangesAgain.getCount() == 2);
        assertTrue(exchangesAgain.isItemChecked(0));
        assertFalse(exchangesAgain.isItemChecked(1));
    }

    @Test
    public void searchListsMatchingProductsAndTheSearchPagesStackAndGoBack() {
        TrusteeshipMainActivity main = open(11);
        // Tapping the search field opens SearchDialogActivity as a separate screen.
        click(main, "dialog_search_input");
        SearchDialogActivity dialog = next(main, SearchDialogActivity.class);
        EditText input = Jobs.view(dialog, "dialog_search_input");
        assertEquals("搜索包托信息", String.valueOf(input.getHint()));
        View back = Jobs.view(dialog, "dialog_search_back");
        // With only one search page on the stack, the back arrow stays hidden.
        assertEquals(View.GONE, back.getVisibility());

        // Setting the text is all it takes to start the search; nothing is submitted.
        input.setText("熊猫");
        // The list is looked up again on each page, since each page brings its own list.
        ListView first = Jobs.view(dialog, "listView");
        waitFor(() -> column(first, "stock_name_tv").size() == 1);
        assertEquals(asList("熊猫银币套装"), column(first, "stock_name_tv"));

        // a second search page on the stack
        SearchDialogActivity.push(dialog, FragmentTrusteeshipSearch.newInstance(), "搜索纪念钞");
        // Lets the pushed page's transaction run before the back arrow and hint are checked.
        settle();
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("搜索纪念钞", String.valueOf(input.getHint()));
        input.setText("纪念钞");
        ListView second = Jobs.view(dialog, "listView");
        waitFor(() -> column(second, "stock_name_tv").size() == 2);
        assertEquals(asList("和平鸽纪念钞", "人民币发行纪念钞"), column(second, "stock_name_tv"));

        // back returns to the first page with its keyword and results
        dialog.onBackPressed();
        // The pop runs during this settle; the keyword and hint are restored from the first page.
        settle();
        assertEquals("熊猫", input.getText().toString());
        assertEquals("搜索包托信息", String.valueOf(input.getHint()));
        assertEquals(View.GONE, back.getVisibility());
        ListView firstAgain = Jobs.view(dialog, "listView");
        // Compares contents rather than size, so the check also holds if the restored page
        // reloads.
        waitFor(() -> asList("熊猫银币套装").equals(column(firstAgain, "stock_name_tv")));
        // Back popped a page instead of closing the dialog.
        assertFalse(dialog.isFinishing());

        // a result opens the offers of that product
        StoreSteps.tapRow(firstAgain, 0);
        // The started Intent is only inspected; the offers screen itself is not built.
        Intent offers = shadowOf(dialog).getNextStartedActivity();
        assertEquals(TrusteeshipOfferListByProductActivity.class.getName(), offers.getComponent().getClassName());
        // The tapped result travels whole as a serializable HostStockProductMeta extra.
        assertEquals("熊猫银币套装", ((HostStockProductMeta) offers.getSerializableExtra("extra_product")).getStockName());

        dialog.onBackPressed();
        // With one page left, back finishes the dialog.
        assertTrue(dialog.isFinishing());
    }
}
