/*
 * Binds each Integer item to a row with a star label, a progress bar and a count text. Labels
 * count down from the item count, so the first row carries the highest star number. The bar
 * maximum and the count-text width are shared by all rows and are read on each bind, so setMax and
 * setRightViewWidth take effect for rows bound after they are called.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.R;

public class TrusteeshipReviewStarAdapter extends LibraryBaseAdapter<Integer, TrusteeshipReviewStarAdapter.ViewHolder> {
    /**
     * Progress bar maximum for every row; it stays 0 until setMax is called.
     */
    private int max;
    /**
     * Fixed width for the count text; 0 or less keeps the layout's own width.
     */
    private int rightViewWidth;

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public TrusteeshipReviewStarAdapter(Context context) {
        super(context, R.layout.trusteeship_comment_star_item, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, Integer integer, ViewHolder holder) {
        if (rightViewWidth > 0) {
            ViewGroup.LayoutParams rightViewLp = holder.numTv.getLayoutParams();
            rightViewLp.width = rightViewWidth;
            holder.numTv.setLayoutParams(rightViewLp);
        }
        // Label is getCount() minus position: with 5 items, position 0 shows "5星" and position 4
        // shows "1星".
        holder.starLabelTv.setText(getCount() - position + "星");
        holder.mProgressBar.setMax(max);
        // The same item value drives both the bar progress and the count text.
        holder.mProgressBar.setProgress(IntegerUtils.parseToInt(integer));
        holder.numTv.setText(IntegerUtils.parseToStr(integer));
    }

    public static class ViewHolder {
        View itemView;
        TextView starLabelTv;
        TextView numTv;
        ProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // View ids are looked up by resource name at runtime through ResourceIdUtils.
            starLabelTv = (TextView)itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "star_label_tv"));
            numTv = (TextView)itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "num_tv"));
            mProgressBar = (ProgressBar)itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "progress_bar"));
        }
    }
}
