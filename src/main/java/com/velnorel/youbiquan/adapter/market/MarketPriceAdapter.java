/*
 * Binds market quotes to list rows showing open or closed status, name, turnover, latest value,
 * change percent and market value, and can flash a tinted layer when a quote has just moved.
 * populateHolder colors the row by the sign of the change, stops any running flash, and calls
 * playRefreshAnim when shortWave is nonzero. The flash runs only while isAnim is true, and the
 * first fade-out to finish clears it, so later binds flash only after setIsAnim(true) is called
 * again.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

public class MarketPriceAdapter extends CommonListBaseAdapter<MarketPriceHD, MarketPriceAdapter.ViewHolder> {

    private boolean isAnim;

    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    public MarketPriceAdapter(Context context) {
        super(context, ViewHolder.class);
    }


    @Override
    public void populateHolder(int position, View view, ViewGroup parent, MarketPriceHD item, final ViewHolder holder) {
        holder.marketStatusTv.setVisibility(View.VISIBLE);

        // The status label is written one character per line, in orange while open and grey when
        // closed.
        if (OwnUtils.isMarketOpening(item.getOpenStatus())) {
            holder.marketStatusTv.setText("开\n盘\n中");
            holder.marketStatusTv.setTextColor(getContext().getResources().getColor(R.color.orange));
        } else {
            holder.marketStatusTv.setText("已\n收\n盘");
            holder.marketStatusTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
        }
        holder.collectionNameTv.setText(item.getMarketInfo().getShortName());
        holder.collectionCodeTv.setText("成交：" + item.getMarketZcjjeStr());

        holder.collectionNewestPriceTv.setText(DoubleUtils.parsePriceInvalidZero(item.getMarketzxj()));
        holder.collectionZdfTv.setText(DoubleUtils.parseRatio(item.getMarketZdf()));

        // The sign of the change picks the state: 0 gives REMAIN, 2.5 gives RISE and -1.2 gives
        // FALL. The state colors the latest value and sets the change label's background.
        double zdf = DoubleUtils.parseToDouble(item.getMarketZdf());
        MarketColorUtils.ColorState state;
        if (zdf == 0) {
            state = MarketColorUtils.ColorState.REMAIN;
        } else {
            if (zdf > 0)
                state = MarketColorUtils.ColorState.RISE;
            else
                state = MarketColorUtils.ColorState.FALL;
        }
        holder.collectionNewestPriceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), state));
        holder.collectionZdfTv.setBackgroundDrawable(MarketColorUtils.getMarketRectBg(getContext(), state));

        holder.collectionTotalValueTv.setText("市值：" + item.getMarketZshzStr());

        holder.fromMarketNameTv.setVisibility(View.GONE);

        // The flash layer takes the color for shortWave and starts fully transparent.
        holder.curValueBg.setBackgroundColor(MarketColorUtils.getMarketColor(getContext(), item.getShortWave()));
        // Clearing the listener before cancel means a flash started for earlier data cannot run
        // its end callback, which would start the fade-out or clear isAnim, once this row is bound
        // again.
        ViewCompat.animate(holder.curValueBg).setListener(null).cancel();
        holder.curValueBg.setAlpha(0.0F);
        if (item.getShortWave() != 0) {
            playRefreshAnim(holder);
        }
    }

    /**
     * Two phases: alpha rises to 0.2 over 400 ms with acceleration, then falls to 0 over 600 ms
     * with deceleration, about one second in total. Nothing happens while isAnim is false.
     */
    private void playRefreshAnim(final ViewHolder holder) {
        if (isAnim) {
            holder.curValueBg.clearAnimation();
            ViewCompat.animate(holder.curValueBg).alpha(0.2F).setInterpolator(new AccelerateInterpolator()).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    // Pins the alpha at the peak before the fade-out starts.
                    ViewCompat.setAlpha(holder.curValueBg, 0.2F);
                    ViewCompat.animate(holder.curValueBg).alpha(0.0F).setInterpolator(new DecelerateInterpolator()).setDuration(600L).setListener(new ViewPropertyAnimatorListener() {

                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            ViewCompat.setAlpha(holder.curValueBg, 0.0F);
                            // Turns flashing off once a fade-out completes.
                            isAnim = false;
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).start();
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            }).setDuration(400L).start();
        }
    }

    @Layout(R.layout.row_collection_item)
    public static class ViewHolder {
        @ResourceId(R.id.collection_code_tv)
        ForumTextView collectionCodeTv;
        @ResourceId(R.id.collection_name_tv)
        ForumTextView collectionNameTv;
        @ResourceId(R.id.collection_newestprice_tv)
        TextView collectionNewestPriceTv;
        @ResourceId(R.id.collection_zdf_tv)
        TextView collectionZdfTv;
        @ResourceId(R.id.collection_totalvalue_tv)
        TextView collectionTotalValueTv;
        @ResourceId(R.id.from_market_name_tv)
        TextView fromMarketNameTv;
        @ResourceId(R.id.current_value_bg)
        View curValueBg;
        @ResourceId(R.id.market_status_tv)
        TextView marketStatusTv;

    }
}
