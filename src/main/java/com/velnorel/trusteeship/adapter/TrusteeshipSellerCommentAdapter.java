/*
 * Binds ProductReview items to rows showing the reviewer's avatar and name, the review date, a
 * read-only star rating, the review text and the reviewed product's name and title. Reviewer
 * fields fall back to empty strings and an unverified avatar when the review has no user. Product
 * fields are cleared when the review has no product description, so a reused row never keeps the
 * previous review's values. The ViewHolder finds each view by resource name once per inflated row.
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
import com.zx.datamodels.store.entity.ProductReview;
import com.zx.datamodels.user.bean.entity.User;

/**
 * 代管行情卖家点评
 */
public class TrusteeshipSellerCommentAdapter extends LibraryBaseAdapter<ProductReview, TrusteeshipSellerCommentAdapter.ViewHolder> {
    public TrusteeshipSellerCommentAdapter(Context context) {
        super(context, R.layout.trusteeship_row_seller_comment_item, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, ProductReview productReview, ViewHolder holder) {

        // Defaults used when the review has no user, so a reused row does not show the previous
        // reviewer.
        String avatar = "";
        String uname = "";

        boolean isShowV = false;

        User user = productReview.getUser();
        if (user != null) {
            avatar = user.getAvatar();
            // The verified flag is passed with the avatar URL to refreshHeadImg.
            isShowV = OwnUtils.isVerified(user);
            uname = user.getUserName();
        }

        holder.avatarIv.refreshHeadImg(avatar, isShowV);
        holder.unameTv.setText(uname);
        holder.ctimeTv.setText(productReview.getReviewDateStr());
        // Indicator mode makes the bar display-only, so the user cannot change the shown rating.
        holder.reviewRatingBar.setIsIndicator(true);
        // The rating value is converted to a float with FloatUitls.parseToFloat before it is
        // shown.
        holder.reviewRatingBar.setRating(FloatUitls.parseToFloat(productReview.getReviewsRating()));
        holder.contentTv.setText(productReview.getReviewDescription());
        // Name and title both come from the product description; without one, both texts are
        // cleared.
        if (productReview.getProductDescription() != null) {
            holder.productNameTv.setText(productReview.getProductDescription().getName());
            holder.marketNameTv.setText(productReview.getProductDescription().getTitle());
        } else {
            holder.productNameTv.setText("");
            holder.marketNameTv.setText("");
        }
    }

    public static class ViewHolder {

        View itemView;

        PersonHeadImageView avatarIv;
        TextView unameTv;
        TextView ctimeTv;
        RatingBar reviewRatingBar;
        TextView contentTv;
        TextView productNameTv;
        TextView marketNameTv;


        /**
         * Each view id is resolved from its resource name through ResourceIdUtils, so the names
         * must match the ids in the row layout.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;

            avatarIv = (PersonHeadImageView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "avatar_iv"));
            unameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "uname_tv"));
            ctimeTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "ctime_tv"));
            reviewRatingBar = (RatingBar) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "review_ratingBar"));
            contentTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "content_tv"));
            productNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "product_name_tv"));
            marketNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "market_name_tv"));
        }
    }
}
