/*
 * Checks a merchant's settlement screen and its clearing history against the stub server's seed.
 * The screen is opened from OrderSteps' host and followed with next(). The test waits until the
 * recycler list and the turnover text have loaded, then compares each row flattened to one string
 * of its texts. rows() creates and binds a holder for every position itself, so rows that would
 * lie off-screen are read too, each in adapter order.
 */
package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.trusteeship.ui.OrderSteps.host;
import static com.velnorel.trusteeship.ui.OrderSteps.next;
import static com.velnorel.trusteeship.ui.OrderSteps.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.testing.Jobs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A merchant's settlement (结算统计): cleared and pending totals, sales per product, and the clearing history (结算记录). */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipMerchantClearingActivityTest {
    @Before
    public void setUp() {
        Jobs.boot();
        StubServer.reset(); // the reviews and sales of the seed, whatever tests ran before
    }

    @Test
    public void showsTotalsSalesPerProductAndTheClearingHistory() {
        Activity from = host();
        TrusteeshipMerchantClearingActivity.enterActivity(from, 10002); // the merchant page of 钱币小陈
        TrusteeshipMerchantClearingActivity clearing = next(from, TrusteeshipMerchantClearingActivity.class);
        // The rows and the turnover may fill at different moments, so both are awaited before any
        // assertion.
        idleUntil(() -> rows(clearing).size() == 2 && text(clearing, "trusteeship_merchant_turn_over").length() > 0);
        assertEquals("3588.34", text(clearing, "trusteeship_merchant_turn_over")); // (1900 - 11.4) + (1710 - 10.26)
        assertEquals("0.00", text(clearing, "trusteeship_merchant_un_clearing"));
        assertEquals(asList("丙申猴年生肖大版 华东文交邮票专区 成交数量： 40 交付数量： 38 成交均价： 45.00 入库率： 95.00% 成交额： 1710.00",
                "牡丹亭小本票 华东文交邮票专区 成交数量： 200 交付数量： 200 成交均价： 9.50 入库率： 100.00% 成交额： 1900.00"), rows(clearing));

        click(clearing, "trusteeship_clearing_history");
        TrusteeshipClearingHistoryActivity history = next(clearing, TrusteeshipClearingHistoryActivity.class);
        idleUntil(() -> rows(history).size() == 2);
        List<String> logs = rows(history);
        // Each history row's first text is cut off, up to the first space, and the status and
        // figures after it are compared.
        assertEquals("已清算 交易笔数： 1 交易金额： 1710.0 手续费： 10.26 退款金额： 90.0", logs.get(0).substring(logs.get(0).indexOf(' ') + 1));
        assertEquals("已清算 交易笔数： 1 交易金额： 1900.0 手续费： 11.4 退款金额： 0.0", logs.get(1).substring(logs.get(1).indexOf(' ') + 1));
    }

    /** The rows of the screen's list as it draws them: their texts in order. */
    private static List<String> rows(Activity screen) {
        RecyclerView list = Jobs.view(screen, "recyclerView");
        // Assumes an adapter is set; a null adapter would fail on the next calls.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each holder is bound just as the RecyclerView would bind it, so the texts match what
            // the row would draw.
            RecyclerView.ViewHolder row = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(row, i);
            // trim drops the space that texts() puts before the first text.
            out.add(texts(row.itemView).trim());
        }
        return out;
    }

    /**
     * Depth-first: each TextView contributes " " plus its text, while other views contribute only
     * their children's. Texts a then b give " a b", and a view with no text gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return " " + ((TextView) v).getText();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
