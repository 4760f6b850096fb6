package com.velnorel.trusteeship.ui;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.trusteeship.ui.OrderSteps.emptyShown;
import static com.velnorel.trusteeship.ui.OrderSteps.host;
import static com.velnorel.trusteeship.ui.OrderSteps.next;
import static com.velnorel.trusteeship.ui.OrderSteps.rows;
import static com.velnorel.trusteeship.ui.OrderSteps.showTab;
import static com.velnorel.trusteeship.ui.OrderSteps.tabList;
import static com.velnorel.trusteeship.ui.OrderSteps.tabPage;
import static com.velnorel.trusteeship.ui.OrderSteps.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A user's reviews (评价): the summary and list of what sellers wrote of them as buyer (求购方评价) and buyers of them as seller (出售方评价). */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipCommentListActivityTest {
    @Before
    public void setUp() {
        Jobs.boot();
        StubServer.reset(); // the reviews and sales of the seed, whatever tests ran before
    }

    @Test
    public void showsTheSummaryAndReviewsOfEachSide() {
        TrusteeshipCommentListActivity buyer = open(0, 10001); // as the merchant page opens it
        idleUntil(() -> reviews(buyer, 0).size() == 1);
        idleUntil(() -> "1人评价".equals(text(tabPage(buyer, 0), "review_num_tv"))); // the summary's own answer
        assertEquals(asList("钱币小陈 5.0 买家爽快，托管信息清楚 牡丹亭小本票"), reviews(buyer, 0));
        showTab(buyer, "出售方评价");
        idleUntil(() -> emptyShown(tabPage(buyer, 1)));
        // the header reads 0人评价 before the summary's answer too: wait for the answer, which shows the seller's stars
        idleUntil(() -> tabPage(buyer, 1).findViewById(ResourceIdUtils.getViewId(buyer, "seller_review_ratingBar")).getVisibility() == View.VISIBLE);
        assertEquals("0人评价", text(tabPage(buyer, 1), "review_num_tv"));

        TrusteeshipCommentListActivity seller = open(1, 10002);
        idleUntil(() -> reviews(seller, 1).size() == 2);
        View summary = tabPage(seller, 1);
        idleUntil(() -> "2人评价".equals(text(summary, "review_num_tv"))); // the summary's own answer
        assertEquals("4.5", text(summary, "review_grade_tv"));
        assertEquals(asList("集邮老周 5.0 交割及时，品相很好 丙申猴年生肖大版", "集邮老周 4.0 沟通顺畅，入库稍慢 牡丹亭小本票"),
                reviews(seller, 1));
    }

    private static TrusteeshipCommentListActivity open(int tab, long uid) {
        Activity from = host();
        Jobs.forgetEarlierStarts();
        TrusteeshipCommentListActivity.enterActivity(from, tab, uid);
        return next(from, TrusteeshipCommentListActivity.class);
    }

    /** Per review row of the tab: who, the stars shown, what they wrote, of which product. */
    private static List<String> reviews(TrusteeshipCommentListActivity screen, int tab) {
        List<String> out = new ArrayList<>();
        for (View r : rows(tabList(screen, tab), "content_tv")) {
            RatingBar stars = (RatingBar) r.findViewById(ResourceIdUtils.getViewId(screen, "review_ratingBar"));
            out.add(text(r, "uname_tv") + " " + stars.getRating() + " " + text(r, "content_tv") + " " + text(r, "product_name_tv"));
        }
        return out;
    }
}
