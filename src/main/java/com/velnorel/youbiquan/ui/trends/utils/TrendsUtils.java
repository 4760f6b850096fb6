/*
 * Binds trends items to their views. One method picks the icon and click target of a quoted object
 * from the feed's object type. The other runs an optimistic praise toggle: it starts an animation
 * on the praise TextView and sends the praise or cancel request at once. The animation's end flips
 * the BizFeed liked flag and praise count and restyles the view. The animation attached to the
 * view is the state shared by both paths: a failing request first tries dropPendingToggle, and
 * only when no animation remains does it apply the opposite flip through praiseSuccess or
 * cancelPraiseSuccess.
 */
package com.velnorel.youbiquan.ui.trends.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.market.CollectionDetailActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Feed;

public class TrendsUtils {

    /**
     * Sets the quote icon by object type. For types with a target, it marks the text clickable and
     * installs a listener that opens the matching detail screen. A case that skips setTextClick or
     * setOnClickListener leaves whatever click flag and listener the view already had.
     */
    public static void handleTrendsQuoteContentJump(final Context context,
                                                    ForumTextView quoteContentTv, final Feed trends) {
        // Parsed once for the numeric-id types; type 1 ignores this value and reads the raw string
        // instead, since its id holds two parts joined by a dash.
        long objId = StringUtils.strToLong(trends.getObjId());
        switch (trends.getObjType()) {
            case 991:
                quoteContentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.trends_type_trends, 0, 0, 0);
                // An id of 0 means no target: the text is made not clickable, but no existing
                // listener is removed here.
                if (objId == 0) {
                    quoteContentTv.setTextClick(false);
                } else {
                    final long objIdFinal = objId;
                    quoteContentTv.setTextClick(true);
                    quoteContentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 991 opens the trends detail screen with a fixed first argument
                            // of 1 and the parsed id.
                            TrendsDetailActivity.enterActivity(context, 1, objIdFinal);
                        }
                    });
                }
                break;
            case 2:
                quoteContentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.trends_type_notice, 0, 0, 0);
                if (objId == 0) {
                    quoteContentTv.setTextClick(false);
                } else {
                    final long objIdFinal = objId;
                    quoteContentTv.setTextClick(true);
                    quoteContentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The object type is read from trends when the click happens, not when
                            // the listener is set, so the same screen serves types 2, 4 and 140.
                            WebInfoDetailActivity.enterActivity(context, trends.getObjType(), objIdFinal);
                        }
                    });
                }
                break;
            case 1:
                quoteContentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.trends_type_collections, 0, 0, 0);
                //String objId -> 1-1324 3-1273
                final String[] idAry = trends.getObjId().split("-");
                // Clickable regardless of the id's shape; the split result is checked only when
                // the text is tapped.
                quoteContentTv.setTextClick(true);
                quoteContentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: "2-5001" splits into market "2" and stock code "5001" and opens
                        // the collection detail for market id 2; any other part count makes the
                        // tap do nothing.
                        if (idAry != null && idAry.length == 2) {
                            String marketId = idAry[0];
                            String stockCode = idAry[1];
                            // A non-numeric market part makes parseInt throw; the exception is
                            // printed and no screen opens.
                            try {
                                int marketIdLong = Integer.parseInt(marketId);
                                CollectionDetailActivity.enterActivity(context, stockCode, marketIdLong, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case 99:
                // no icon and no jump for this type
                break;
            case 4:
                quoteContentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.trends_type_topic, 0, 0, 0);
                if (objId == 0) {
                    quoteContentTv.setTextClick(false);
                } else {
                    final long objIdFinal = objId;
                    quoteContentTv.setTextClick(true);
                    quoteContentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebInfoDetailActivity.enterActivity(context, trends.getObjType(), objIdFinal);
                        }
                    });
                }

                break;
            case 140:
                quoteContentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.trends_type_baike, 0, 0, 0);
                if (objId == 0) {
                    quoteContentTv.setTextClick(false);
                } else {
                    final long objIdFinal = objId;
                    quoteContentTv.setTextClick(true);
                    quoteContentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebInfoDetailActivity.enterActivity(context, trends.getObjType(), objIdFinal);
                        }
                    });
                }
                break;
            // Unknown types get the same icon as type 991 but no change to click state or
            // listener.
            default:
                quoteContentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.trends_type_trends, 0, 0, 0);
                break;
        }
    }

    /**
     * Plays the praise animation and sends the praise or cancel request right away. The local
     * liked flag and count are flipped only when the animation ends. If the request fails before
     * that, the pending flip is dropped; if it fails later, its callback applies the opposite flip.
     */
    public static void clickPraiseBtn(final TextView praiseTv, final BizFeed trendsModel, final boolean isShowSmallPraiseIcon) {
        // Loaded on each click, so every tap gets its own animation and end listener.
        Animation anim = AnimationUtils.loadAnimation(praiseTv.getContext(),
                R.anim.praise_scale_fade_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The toggle runs only while the view still holds an animation; dropPendingToggle
                // removes both listener and animation to skip it.
                if (praiseTv.getAnimation() != null) {
                    if (trendsModel.isLiked()) {
                        cancelPraiseSuccess(trendsModel, praiseTv, isShowSmallPraiseIcon);
                    } else {
                        praiseSuccess(trendsModel, praiseTv, isShowSmallPraiseIcon);
                    }
                    // Clearing the animation marks the toggle as applied: later dropPendingToggle
                    // calls return false, so a request that fails afterwards reverts with the
                    // opposite flip.
                    praiseTv.clearAnimation();
                }
            }
        });
        praiseTv.startAnimation(anim);

        // isLiked is read before the animation ends, so the request matches the state the user
        // tapped: liked sends a cancel, not liked sends a praise.
        if (trendsModel.isLiked()) {
            cancelPraiseTrends(praiseTv, trendsModel, isShowSmallPraiseIcon);
        } else {
            praiseTrends(praiseTv, trendsModel, isShowSmallPraiseIcon);
        }
    }

    /**
     * Sends the praise request; its callbacks act only when the request does not succeed.
     */
    private static void praiseTrends(final TextView praiseTv, final BizFeed bizFeed, final boolean isShowSmallPraiseIcon) {
        // Without a feed there is no id, so no request is sent.
        if (bizFeed == null || bizFeed.getFeed() == null) {
            return;
        }
        YbqApiClient.praiseTrends(praiseTv.getContext(), bizFeed.getFeed().getFeedId(), new ResponseListener<Response>() {
            // the local state is reverted when the request does not succeed
            @Override
            protected void onSuccess(Response response) {
                // A reply that is not success counts as failure. By short-circuit, the pending
                // animation is dropped only in that case. If the flip to liked had already
                // happened, cancelPraiseSuccess undoes it.
                if (!response.success() && !dropPendingToggle(praiseTv)) {
                    cancelPraiseSuccess(bizFeed, praiseTv, isShowSmallPraiseIcon);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                if (!dropPendingToggle(praiseTv)) {
                    cancelPraiseSuccess(bizFeed, praiseTv, isShowSmallPraiseIcon);
                }
            }
        });
    }

    private static void cancelPraiseTrends(final TextView praiseTv, final BizFeed bizFeed, final boolean isShowSmallPraiseIcon) {
        if (bizFeed == null || bizFeed.getFeed() == null) {
            return;
        }
        YbqApiClient.cancelPraiseTrends(praiseTv.getContext(), bizFeed.getFeed().getFeedId(), new ResponseListener<Response>() {
            // the local state is reverted when the request does not succeed
            @Override
            protected void onSuccess(Response response) {
                // Mirror of praiseTrends: a failed cancel either drops the pending flip or, once
                // the flip to unliked is done, restores liked with praiseSuccess.
                if (!response.success() && !dropPendingToggle(praiseTv)) {
                    praiseSuccess(bizFeed, praiseTv, isShowSmallPraiseIcon);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                if (!dropPendingToggle(praiseTv)) {
                    praiseSuccess(bizFeed, praiseTv, isShowSmallPraiseIcon);
                }
            }
        });
    }

    /**
     * Stops a running praise animation without its end toggle. Returns true when one was running,
     * so the local state was never flipped and needs no revert.
     */
    public static boolean dropPendingToggle(View praiseView) {
        Animation anim = praiseView.getAnimation();
        if (anim == null) {
            return false;
        }
        // With the listener removed, the end callback can no longer flip the state when the
        // animation is cleared.
        anim.setAnimationListener(null);
        praiseView.clearAnimation();
        return true;
    }

    /**
     * Applies the liked state to model and view; called at animation end, or to revert a failed
     * cancel.
     */
    private static void praiseSuccess(final BizFeed trendsModel, final TextView praiseTv, final boolean isShowSmallPraiseIcon) {
        trendsModel.setLiked(true);
        // The count is parsed from the feed and raised by one, e.g. 5 becomes 6; the model and the
        // label get the same new value.
        int admires = IntegerUtils.parseToInt(trendsModel.getFeed().getPraiseNum()) + 1;
        trendsModel.getFeed().setPraiseNum(admires);
        praiseTv.setText(String.valueOf(admires));
        // The flag chooses between the trends_praise_icon_28 and post_praise_icon drawables,
        // matching the choice made in cancelPraiseSuccess.
        if (isShowSmallPraiseIcon) {
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trends_praise_icon_28_selected, 0, 0, 0);
        } else {
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_praise_icon_selected, 0, 0, 0);
        }

        // Liked is shown in orange; cancelPraiseSuccess restores the c_888 color.
        praiseTv.setTextColor(praiseTv.getContext().getResources().getColor(R.color.orange));
    }


    /**
     * Applies the unliked state to model and view; called at animation end, or to revert a failed
     * praise.
     */
    private static void cancelPraiseSuccess(final BizFeed bizFeed, final TextView praiseTv, final boolean isShowSmallPraiseIcon) {
        bizFeed.setLiked(false);
        int admires = IntegerUtils.parseToInt(bizFeed.getFeed().getPraiseNum()) - 1;
        // Floor at zero: a stored count of 0 would give -1 and is kept at 0 instead.
        if (admires < 0) admires = 0;
        bizFeed.getFeed().setPraiseNum(admires);
        // A zero count shows the label 赞 instead of a number, e.g. a count of 1 drops to 0 and the
        // view shows 赞.
        praiseTv.setText(admires == 0 ? "赞" : String.valueOf(admires));
        if (isShowSmallPraiseIcon) {
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trends_praise_icon_28_normal, 0, 0, 0);
        } else {
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_praise_icon_normal, 0, 0, 0);
        }
        praiseTv.setTextColor(praiseTv.getContext().getResources().getColor(com.velnorel.base.R.color.c_888));
    }

}
