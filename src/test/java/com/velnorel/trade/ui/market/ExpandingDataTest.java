/*
 * Checks FragmentExpandingData, the tabbed extras panel, by posting the sticky EventBus events its
 * hosts post and reading its child fragments' views. Each test first fetches real data from the
 * stub server through MarketApiClient, waits for it, and posts it. The expected texts are
 * therefore computed from the same response the fragment shows. setUp clears sticky events,
 * because one left by an earlier test would be delivered to the new fragments when they register.
 * Views are found by id name, and the main looper is idled after each transaction or tap so posted
 * work runs before the assertions.
 */
package com.velnorel.trade.ui.market;

import static com.velnorel.testing.Jobs.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.github.mikephil.charting.charts.PieChart;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.TimeFormatUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.StockInfoEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.DealDetail;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.quote.entity.QuoteStockInfo;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The five-level (五档), deal-detail (明细) and volume (成交) views under a stock's minute chart
 * (FragmentExpandingData), fed by the events their hosts post.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandingDataTest {
    /**
     * Stock code used in every request and event, always with market 1.
     */
    private static final String CODE = "100002";

    private Context app;
    private FragmentActivity host;

    @Before
    public void setUp() {
        app = Jobs.boot();
        EventBus.getDefault().removeAllStickyEvents();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Looks a view up by its id name at runtime and returns null when nothing matches; the
     * unchecked cast only fails where the result is used as the wrong view type.
     */
    private static <V extends View> V find(View root, String id) {
        @SuppressWarnings("unchecked")
        V v = (V) root.findViewById(ResourceIdUtils.getViewId(root.getContext(), id));
        return v;
    }

    /**
     * Reads, in child order, the text of the named view inside each direct child of the group; a
     * child without that view makes the cast of null throw a NullPointerException.
     */
    private static List<String> texts(ViewGroup g, String id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(((TextView) find(g.getChildAt(i), id)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first child fragment of that class that is not detached, or null, so only the
     * attached one counts.
     */
    private static <F extends Fragment> F child(Fragment parent, Class<F> kind) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f) && !f.isDetached()) {
                return kind.cast(f);
            }
        }
        return null;
    }

    /**
     * commitNow adds the fragment synchronously, so its view exists on return; idling the main
     * looper then runs whatever it posted while starting.
     */
    private FragmentExpandingData open(int type) {
        FragmentExpandingData f = FragmentExpandingData.newInstance(type);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private void tap(FragmentExpandingData f, String id) {
        View b = find(f.getView(), id);
        // Fails on a disabled button, since performClick would still run the listener even though
        // a user could not tap it.
        assertTrue(id + " enabled", b.isEnabled());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The deal rows FragmentMingXi shows, once loaded. */
    private static List<DealDetail> deals(FragmentMingXi mx) {
        // A list with a header wraps its adapter in HeaderViewListAdapter; unwrapping leaves only
        // the deal items, so item 0 is the newest deal.
        Adapter a = ((ListView) find(mx.getView(), "listView")).getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<DealDetail> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add((DealDetail) a.getItem(i));
        }
        return out;
    }

    /** The first deal row on screen (after the list's pull-to-refresh header). */
    private static View firstRow(ListView list) {
        // Idles first so the list has laid out its rows; header rows have no title_tv, so the
        // first child holding one is the first deal row.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), "title_tv") != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no deal row on screen");
    }

    /** One page (15; fewer only in the first minutes of a trading day), newest first. */
    private static void newestFirst(List<DealDetail> rows) {
        // The timestamps must strictly decrease, so two deals with the same timestamp fail the
        // check.
        assertTrue(rows.size() + " rows", !rows.isEmpty() && rows.size() <= 15);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getTimestamp() > rows.get(i).getTimestamp());
        }
    }

    @Test
    public void detailPageShowsTheQuotesFiveLevelsItsDealsAndTheVolumeView() {
        // what a stock's detail page posts: its quote (sticky QuoteAllEvent 1), then the minute
        // chart's stock (sticky StockInfoEvent 1) as it opens the extras
        final AtomicReference<QuoteAll> all = new AtomicReference<>();
        MarketApiClient.getStockDetail(app, 1, CODE, null, new ResponseListener<DataResponse<QuoteAll>>() {
            @Override
            protected void onSuccess(DataResponse<QuoteAll> response) {
                all.set(response.getData());
            }
        });
        // The request is asynchronous, and the events below need its data.
        idleUntil(() -> all.get() != null);
        // Posted sticky before the panel opens, so the fragments find it when they register; the 1
        // in each event is the same type that open(1) is given.
        EventBus.getDefault().postSticky(new QuoteAllEvent(1, all.get()));
        QuoteStockInfo stock = new QuoteStockInfo();
        stock.setMarket(1);
        stock.setCode(CODE);
        EventBus.getDefault().postSticky(new StockInfoEvent(1, stock));
        FragmentExpandingData extras = open(1);

        // 五档: asks 卖5..卖1 over bids 买1..买5, from the quote
        QuoteSnap snap = all.get().getSnap();
        // The container's ten direct children are the levels, asks from 5 down to 1 and then bids
        // 1 to 5.
        ViewGroup levels = find(child(extras, FragmentWuDang.class).getView(), "container");
        assertEquals(Arrays.asList("卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5"), texts(levels, "title_tv"));
        List<String> prices = new ArrayList<>();
        List<String> amounts = new ArrayList<>();
        // Index 0 of the sell lists is level 1, so walking from 4 down to 0 puts 卖5 first, and the
        // buy loop then walks from 0 to 4; DoubleUtils formats the values so that display strings
        // are compared.
        for (int i = 4; i >= 0; i--) {
            prices.add(DoubleUtils.parsePrice(snap.getSellPrices().get(i)));
            amounts.add(DoubleUtils.format(snap.getSellAmounts().get(i), true));
        }
        for (int i = 0; i < 5; i++) {
            prices.add(DoubleUtils.parsePrice(snap.getBuyPrices().get(i)));
            amounts.add(DoubleUtils.format(snap.getBuyAmounts().get(i), true));
        }
        assertEquals(prices, texts(levels, "price_tv"));
        assertEquals(amounts, texts(levels, "amount_tv"));

        // 成交: the pie and its eight rows
        tap(extras, "cj_btn");
        // child() is called after the tap, so it finds the volume fragment that is now attached.
        View cj = child(extras, FragmentChengJiao.class).getView();
        // Eight pie entries, matching the eight rows below, which list the four order sizes twice.
        assertEquals(8, ((PieChart) find(cj, "pieChart")).getData().getDataSets().get(0).getEntryCount());
        assertEquals(Arrays.asList("特大", "大单", "中单", "小单", "特大", "大单", "中单", "小单"),
                texts(find(cj, "cj_data_container"), "cj_label_tv"));

        // 明细: a page of the stock's latest deals, newest first, each row its time, price and amount
        tap(extras, "mx_btn");
        final FragmentMingXi mx = child(extras, FragmentMingXi.class);
        // The deals load after the tab opens; the adapter items are checked for order, then one
        // on-screen row is compared with item 0.
        idleUntil(() -> !deals(mx).isEmpty());
        List<DealDetail> rows = deals(mx);
        newestFirst(rows);
        View firstRow = firstRow(find(mx.getView(), "listView"));
        // The expected time uses the same TimeFormatUtils call, with false as its second argument,
        // so both sides are formatted by the app.
        assertEquals(TimeFormatUtils.formatTimeWithSecondStr(rows.get(0).getTime(), false), ((TextView) find(firstRow, "title_tv")).getText().toString());
        assertEquals(DoubleUtils.parsePrice(rows.get(0).getCurrentPrice()), ((TextView) find(firstRow, "price_tv")).getText().toString());
    }

    @Test
    public void tradePageStockChoiceLoadsItsDealsByCode() {
        // what the trade page's order form posts when a stock is chosen: its trade snapshot
        // (quote/trade/market/stocks) as a sticky TradeCodeInfoEvent of the buy side (3)
        final AtomicReference<List<TradeSnapVo>> snaps = new AtomicReference<>();
        MarketApiClient.queryStockSingle(app, 1, CODE, null, new ResponseListener<DataResponse<List<TradeSnapVo>>>() {
            @Override
            protected void onSuccess(DataResponse<List<TradeSnapVo>> response) {
                snaps.set(response.getData());
            }
        });
        idleUntil(() -> snaps.get() != null);
        // Type 3 opens the panel as the trade page does, and the deal tab must start disabled
        // until a snapshot event arrives.
        FragmentExpandingData extras = open(3);
        assertFalse(find(extras.getView(), "mx_btn").isEnabled());
        // Unlike the first test, the event is posted after the panel is open; idling runs any
        // main-looper work it scheduled, and tap() below then proves the tab became enabled.
        EventBus.getDefault().postSticky(new TradeCodeInfoEvent(3, snaps.get().get(0)));
        shadowOf(Looper.getMainLooper()).idle();

        tap(extras, "mx_btn");
        final FragmentMingXi mx = child(extras, FragmentMingXi.class);
        idleUntil(() -> !deals(mx).isEmpty());
        newestFirst(deals(mx));
    }
}
