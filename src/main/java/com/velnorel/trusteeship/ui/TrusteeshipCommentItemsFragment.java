/*
 * Shows one tab of reviews for a user: a header with the average score, the review count, a rating
 * bar and per-star counts, above a paged list of single reviews. curPage picks the side: 0 uses
 * the buyer summary, buyer list request and buyer adapter, and any other value uses the seller
 * ones. initView builds the header and adapters and fills the header with zeros. updateLoad then
 * fetches both the list and the summary, while loadMore fetches only the next list page.
 * Order-change and filter-change broadcasts trigger a full reload.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.tab.PagingListByTabFragment;
import com.velnorel.base.utils.FloatUitls;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.adapter.TrusteeshipBuyerCommentAdapter;
import com.velnorel.trusteeship.adapter.TrusteeshipReviewStarAdapter;
import com.velnorel.trusteeship.adapter.TrusteeshipSellerCommentAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.ProductReview;
import com.zx.datamodels.store.entity.RatingSummary;
import com.zx.datamodels.store.entity.UserReview;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipCommentItemsFragment extends PagingListByTabFragment {


    /**
     * Adapter for the per-star count rows in the header; it is given starList, ordered from five
     * stars down to one.
     */
    private TrusteeshipReviewStarAdapter starAdapter;

    @ViewInject("buyer_review_ratingBar")
    private RatingBar buyerReviewRatingBar;
    @ViewInject("review_grade_tv")
    private TextView reviewGradeTv;
    @ViewInject("review_num_tv")
    private TextView reviewNumTv;
    @ViewInject("seller_review_ratingBar")
    private RatingBar sellerReviewRatingBar;

    @ViewInject("review_star_layout")
    private CustomContainerGridLayout reviewStarContainer;

    /**
     * Holds five counts, index 0 for five stars through index 4 for one star; it is rebuilt on
     * every header refresh and is also read by getNumTvWidth.
     */
    private List<Integer> starList = new ArrayList<Integer>();

    /**
     * Buyer or seller review adapter, chosen in initView from curPage; it is handed to the list
     * response listener.
     */
    private LibraryBaseAdapter mAdapter;
    /**
     * User whose reviews are shown; it stays 0 if the base initStatus returns false.
     */
    private long uid;

    /**
     * Stores the tab position under cur_page and the user id under extra_uid; initStatus reads
     * extra_uid back.
     */
    public static TrusteeshipCommentItemsFragment newInstance(int curPage, long uid) {
        TrusteeshipCommentItemsFragment fragment = new TrusteeshipCommentItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cur_page", curPage);
        bundle.putLong("extra_uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }


    /**
     * Always returns true, even when the base check fails; in that case uid is left at 0.
     */
    protected boolean initStatus() {
        boolean isValidDate = super.initStatus();
        if (isValidDate) {
            Bundle bundle = getArguments();
            uid = bundle.getLong("extra_uid");
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The header is inflated by resource name and its annotated fields are injected from it,
        // so the header views can only be used after the inject call.
        View headView = LayoutInflater.from(getActivity()).inflate(ResourceIdUtils.getLayoutId(getActivity(), "trusteeship_comment_header"), null);
        ViewInjectUtils.inject(TrusteeshipCommentItemsFragment.this, headView);
        mListView.addHeaderView(headView);

        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.divider));
        mListView.setDivider(drawable);
        mListView.setHeaderDividersEnabled(true);
        mListView.setDividerHeight(1);

        starAdapter = new TrusteeshipReviewStarAdapter(getActivity());
        reviewStarContainer.setAdapter(starAdapter);

        // Fill the header with zeros before any summary arrives.
        refreshHeadView(null);

        if (curPage == 0) {
            mAdapter = new TrusteeshipBuyerCommentAdapter(getActivity());
        } else {
            mAdapter = new TrusteeshipSellerCommentAdapter(getActivity());
        }

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // Reloads both the review list and the rating summary.
        loadData("network_else_cache");

    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Only the next page of reviews is requested; the header keeps the last loaded summary.
        loadListData();

    }

    @Override
    protected void doReceiver(Intent intent) {
        // Both actions registered in addReceiver reload the list and the summary; any other action
        // is ignored.
        switch (intent.getAction()) {
            case "action_trusteeship_order_changed":
            case "action_trusteeship_order_filter_changed":
                updateLoad();
                break;
            default:
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_trusteeship_order_changed");
        intentFilter.addAction("action_trusteeship_order_filter_changed");
    }

    protected void loadData(String cachePolicy) {
        loadListData();
        loadSummary();
    }

    /**
     * Both branches pass the result to refreshHeadView only when response.success() is true; on
     * failure the header keeps its previous values.
     */
    private void loadSummary() {
        if (curPage == 0) {

            TrusteeshipApiClient.getBuyerSummary(getActivity(), uid, new ResponseListener<DataResponse<RatingSummary>>() {

                protected void onSuccess(DataResponse<RatingSummary> response) {
                    if (response.success()) {
                        RatingSummary ratingSummary = response.getData();
                        refreshHeadView(ratingSummary);
                    }
                }
            });
        } else {
            TrusteeshipApiClient.getSellerSummary(getActivity(), uid, new ResponseListener<DataResponse<RatingSummary>>() {

                protected void onSuccess(DataResponse<RatingSummary> response) {
                    if (response.success()) {
                        RatingSummary ratingSummary = response.getData();
                        refreshHeadView(ratingSummary);
                    }
                }
            });
        }

    }

    /**
     * A null summary resets the header views to zero; otherwise the score, count, rating bar and
     * star rows come from the summary. It returns early once the fragment has no activity, because
     * measuring and the adapter need a context.
     */
    private void refreshHeadView(RatingSummary ratingSummary) {
        if (getActivity() == null) return;
        if (ratingSummary != null) {
            reviewGradeTv.setText(FloatUitls.parseToStr(ratingSummary.getReviewsRating()));
            reviewNumTv.setText(IntegerUtils.parseToStr(ratingSummary.getReviewCount()) + "人评价");

            // Rating bars use tenths of a star: five stars map to 50
            if (curPage == 0) {
                // Only the bar for the current side stays visible.
                sellerReviewRatingBar.setVisibility(View.GONE);
                buyerReviewRatingBar.setVisibility(View.VISIBLE);
                buyerReviewRatingBar.setMax(50);
                // The int cast truncates, so a rating of 4.56 gives progress 45 out of a max of
                // 50.
                buyerReviewRatingBar.setProgress((int) (FloatUitls.parseToFloat(ratingSummary.getReviewsRating()) * 10));
            } else {
                buyerReviewRatingBar.setVisibility(View.GONE);
                sellerReviewRatingBar.setVisibility(View.VISIBLE);
                sellerReviewRatingBar.setMax(50);
                sellerReviewRatingBar.setProgress((int) (FloatUitls.parseToFloat(ratingSummary.getReviewsRating()) * 10));
            }

            // Filled from five stars down to one, matching the index order of starList.
            starList.clear();
            starList.add(ratingSummary.getFiveStarCount());
            starList.add(ratingSummary.getFourStarCount());
            starList.add(ratingSummary.getThreeStarCount());
            starList.add(ratingSummary.getTwoStarCount());
            starList.add(ratingSummary.getOneStarCount());

            starAdapter.updateItems(starList);
            // The row number width is computed after starList is filled, so the largest count
            // decides it.
            starAdapter.setRightViewWidth(getNumTvWidth(getActivity()));
            // The total review count is passed as the adapter's maximum.
            starAdapter.setMax(IntegerUtils.parseToInt(ratingSummary.getReviewCount()));
            starAdapter.notifyDataSetChanged();
        } else {

            reviewGradeTv.setText("0");
            reviewNumTv.setText("0人评价");
            // Both bars are zeroed here, and their visibility is left as it was.
            buyerReviewRatingBar.setMax(50);
            buyerReviewRatingBar.setProgress(0);

            sellerReviewRatingBar.setMax(50);
            sellerReviewRatingBar.setProgress(0);

            starList.clear();
            for (int i = 0; i < 5; i++) {
                starList.add(0);
            }

            // The adapter's maximum is not set in this branch.
            starAdapter.updateItems(starList);
            starAdapter.setRightViewWidth(getNumTvWidth(getActivity()));
            starAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Measures the natural width of the count text for the largest value in starList, so every row
     * can reserve the same width. For example, counts 12, 3, 0, 1, 0 give maxInt 12, and the width
     * of "12" in the star item layout is returned.
     */
    public int getNumTvWidth(Context context) {

        int maxInt = 0;
        for (int i = 0; i < starList.size(); i++) {
            int value = IntegerUtils.parseToInt(starList.get(i));
            if (maxInt < value) {
                maxInt = value;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        View starViewItem = inflater.inflate(R.layout.trusteeship_comment_star_item, null);

        TextView numTv = (TextView) starViewItem.findViewById(R.id.num_tv);
        numTv.setText(String.valueOf(maxInt));

        // UNSPECIFIED specs with size 0 let the text view report its unconstrained width.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        numTv.measure(w, h);

        return numTv.getMeasuredWidth();
    }

    /**
     * Requests one page, using the page and pos values, for the current side. The listener gets
     * mAdapter, the empty-list text and an alert drawable.
     */
    private void loadListData() {
        if (curPage == 0) {
            TrusteeshipApiClient.getBuyerReviewList(getActivity(), uid, page, pos, new CustomResponseListener<DataResponse<List<UserReview>>>(mAdapter, "暂没有评价", ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common")) {
            });
        } else {
            TrusteeshipApiClient.getSellerReviewList(getActivity(), uid, page, pos, new CustomResponseListener<DataResponse<List<ProductReview>>>(mAdapter, "暂没有评价", ResourceIdUtils.getDrawableId(getActivity(), "app_alert_common")) {
            });
        }
    }
}
