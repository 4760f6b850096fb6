/*
 * Fills one buyer-review row per UserReview with the reviewer's avatar, a verification flag and
 * name, the review date, a read-only star rating, the review text and the product's name and
 * title. The base adapter is given the row layout and the holder class, and it calls
 * populateHolder with each position's review and holder. Every view in the row is written on each
 * call, and the missing-user and missing-product cases are written as empty text.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.utils.FloatUitls;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.PersonHeadImageView;
import com.velnorel.trusteeship.R;
import com.zx.datamodels.store.entity.UserReview;
import com.zx.datamodels.user.bean.entity.User;

/**
 * 代管买家点评: the reviews sellers wrote about a user as buyer, one row per UserReview, laid out
 * like the seller review rows.
 */
public class TrusteeshipBuyerCommentAdapter extends LibraryBaseAdapter<UserReview, TrusteeshipBuyerCommentAdapter.ViewHolder> {

    public TrusteeshipBuyerCommentAdapter(Context context) {
        super(context, R.layout.trusteeship_new_row_buyer_comment_item, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, UserReview userReview, ViewHolder holder) {

        // Defaults for a review without a user; the null check below is the only place that
        // replaces them.
        String avatar = "";
        String uname = "";

        boolean isShowV = false;

        // The reviewer is the seller. Without one, the row gets an empty avatar and name so no
        // values are kept from an earlier row.
        User user = userReview.getUser();
        if (user != null) {
            avatar = user.getAvatar();
            isShowV = OwnUtils.isVerified(user);
            uname = user.getUserName();
        }

        // The avatar URL and the flag from OwnUtils.isVerified go to the head view in one call, so
        // a row without a user gets an empty avatar and a false flag.
        holder.avatarIv.refreshHeadImg(avatar, isShowV);
        holder.unameTv.setText(uname);
        holder.ctimeTv.setText(userReview.getReviewDateStr());
        // Display only; a missing rating shows no stars.
        holder.reviewRatingBar.setIsIndicator(true);
        holder.reviewRatingBar.setRating(FloatUitls.parseToFloat(userReview.getReviewsRating()));
        holder.contentTv.setText(userReview.getReviewDescription());
        // Without a product description, both product lines are set to empty text rather than left
        // as they were, so they never keep text from an earlier bind.
        if (userReview.getProductDescription() != null) {
            holder.productNameTv.setText(userReview.getProductDescription().getName());
            holder.marketNameTv.setText(userReview.getProductDescription().getTitle());
        } else {
            holder.productNameTv.setText("");
            holder.marketNameTv.setText("");
        }
    }

    /**
     * Finds the seven row views once, when the holder is built, so populateHolder only sets
     * values.
     */
    public static class ViewHolder {

        PersonHeadImageView avatarIv;
        TextView unameTv;
        TextView ctimeTv;
        RatingBar reviewRatingBar;
        TextView contentTv;
        TextView productNameTv;
        TextView marketNameTv;

        public ViewHolder(View itemView) {
            // Each view id is looked up by its resource name through ResourceIdUtils against the
            // row's own context, not through R.id constants.
            Context context = itemView.getContext();
            avatarIv = (PersonHeadImageView) itemView.findViewById(ResourceIdUtils.getViewId(context, "avatar_iv"));
            unameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(context, "uname_tv"));
            ctimeTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(context, "ctime_tv"));
            reviewRatingBar = (RatingBar) itemView.findViewById(ResourceIdUtils.getViewId(context, "review_ratingBar"));
            contentTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(context, "content_tv"));
            productNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(context, "product_name_tv"));
            marketNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(context, "market_name_tv"));
        }
    }
}
