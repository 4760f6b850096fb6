/*
 * Stacks a DayView above a small fixed-text label in a vertical, horizontally centred column, and
 * measures both children itself. The label is measured first at the full width, and the DayView
 * gets a square whose side is the height the label leaves over. The label starts hidden, and its
 * visibility follows the isShowMark flag.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DayViewContainer extends LinearLayout {

    public DayView getDayView() {
        return dayView;
    }

    public TextView getMarkTv() {
        return markTv;
    }

    private final DayView dayView;
    private final TextView markTv;
    private boolean isShowMark;

    public DayViewContainer(Context context, final DayView dayView) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // 指定LinearLayout中的控件居中
        setGravity(Gravity.CENTER_HORIZONTAL);

        this.dayView = dayView;
        addView(dayView);


        this.markTv = new TextView(getContext());
        markTv.setGravity(Gravity.CENTER_HORIZONTAL);
        markTv.setText("申购");
        markTv.setTextColor(0xffff8a4b);
        markTv.setTextSize(9);
        markTv.setPadding(0, 2, 0, 3);
        addView(markTv);
        // isShowMark is still false at this point, so the label starts out GONE.
        markTv.setVisibility(isShowMark ? View.VISIBLE : View.GONE);

    }

    private void setShowMark(boolean isShowMark) {
        this.isShowMark = isShowMark;
        if (markTv != null) {
            markTv.setVisibility(isShowMark ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The container takes the full size from both specs, whatever their mode.
        setMeasuredDimension(width, height);
        //先测量字体视图的大小
        View labelTv = getChildAt(1);
        // Child 1 is the label and child 0 is the DayView, matching the order of the two addView
        // calls in the constructor.
        int tvWidthSpecMode = MeasureSpec.EXACTLY;
        int tvHeightSpecMode = MeasureSpec.AT_MOST;
        labelTv.measure(MeasureSpec.makeMeasureSpec(width, tvWidthSpecMode),
                MeasureSpec.makeMeasureSpec(height, tvHeightSpecMode));
        // Worked example: a 120-pixel-high container with a 20-pixel label leaves 100, so the
        // DayView is measured as exactly 100 by 100; the same value goes into both specs, which
        // keeps it square.
        int dayViewHeight = height - labelTv.getMeasuredHeight();
        //再测量DayView的大小
        int dayViewSpecMode = MeasureSpec.EXACTLY;
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(dayViewHeight, dayViewSpecMode),
                MeasureSpec.makeMeasureSpec(dayViewHeight, dayViewSpecMode));
    }
}
