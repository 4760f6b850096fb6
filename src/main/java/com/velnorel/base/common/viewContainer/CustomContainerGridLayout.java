package com.velnorel.base.common.viewContainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A non-scrolling grid for use inside scroll views and list headers: it shows every view of its
 * adapter at once, in columnCount equal-width columns, and rebuilds them whenever the adapter
 * calls notifyDataSetChanged(). Child i is the view of item i.
 * <p>
 * The column count comes from setColumnCount or the android:columnCount attribute and is 1
 * otherwise. The orientation (LinearLayout's) sets the order the cells are filled in: HORIZONTAL
 * (the default) fills each row left to right, VERTICAL fills each column top to bottom. Each row
 * is as tall as its tallest cell; a cell whose height is match_parent takes the row's height.
 */
public class CustomContainerGridLayout extends LinearLayout {

    /**
     * 点击某一项
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int[] ATTRS = {android.R.attr.columnCount};

    private int columnCount = 1;

    private Adapter mAdapter;

    private OnItemClickListener mOnItemClickListener;

    /** Width of one column and height of each row, from the last measure. */
    private int cellWidth;
    private int[] rowHeights = new int[0];

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

    public CustomContainerGridLayout(Context context) {
        super(context);
    }

    public CustomContainerGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomContainerGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        columnCount = Math.max(1, a.getInt(0, 1));
        a.recycle();
    }

    /**
     * Values below 1 count as 1.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    /**
     * Shows the adapter's views now and again on each of its notifyDataSetChanged() calls; the
     * previous adapter is no longer observed. null removes every cell.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        refreshViews();
    }

    /**
     * Makes each cell report its tap with its position, replacing any click listener the adapter
     * put on the cell view. With null the cells keep the adapter's own listeners (from the next
     * rebuild on).
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (listener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                bindItemClick(getChildAt(i), i);
            }
        }
    }

    /**
     * Asks the adapter for each item's view, handing back the cell already at that position so
     * adapters that recycle keep their views (and focus); cells past the adapter's count go.
     */
    private void refreshViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(i, convertView, this);
            if (view != convertView) {
                if (convertView != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            bindItemClick(view, i);
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    private void bindItemClick(View view, final int position) {
        if (mOnItemClickListener == null) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener replaced later is the one called.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /** Cells taken by the visible children; gone children take none. */
    private int visibleChildCount() {
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible++;
            }
        }
        return visible;
    }

    private int rowCount(int cells) {
        return (cells + columnCount - 1) / columnCount;
    }

    /** Row of the cell-th visible child for the current orientation. */
    private int rowOf(int cell, int rows) {
        return getOrientation() == VERTICAL ? cell % rows : cell / columnCount;
    }

    private int columnOf(int cell, int rows) {
        return getOrientation() == VERTICAL ? cell / rows : cell % columnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int rows = rowCount(visibleChildCount());
        rowHeights = new int[rows];

        // With a width limit the columns share it evenly; without one each column is as wide as
        // the widest cell.
        boolean unlimited = widthMode == MeasureSpec.UNSPECIFIED;
        cellWidth = unlimited ? 0 : Math.max(0, (widthSize - horizontalPadding) / columnCount);
        int cell = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int margins = lp.leftMargin + lp.rightMargin;
            int childWidthSpec = unlimited
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - margins), MeasureSpec.EXACTLY);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom()
                    + lp.topMargin + lp.bottomMargin, lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            if (unlimited) {
                cellWidth = Math.max(cellWidth, child.getMeasuredWidth() + margins);
            }
            int row = rowOf(cell, rows);
            rowHeights[row] = Math.max(rowHeights[row], child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            cell++;
        }

        // Second pass: match_parent cells fill their row, and with no width limit every cell
        // takes the common column width.
        cell = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int row = rowOf(cell, rows);
            cell++;
            if (lp.height != LayoutParams.MATCH_PARENT && !unlimited) {
                continue;
            }
            int width = Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin);
            int height = lp.height == LayoutParams.MATCH_PARENT
                    ? Math.max(0, rowHeights[row] - lp.topMargin - lp.bottomMargin)
                    : child.getMeasuredHeight();
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        int height = getPaddingTop() + getPaddingBottom();
        for (int rowHeight : rowHeights) {
            height += rowHeight;
        }
        int width = unlimited ? cellWidth * columnCount + horizontalPadding : widthSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rows = rowHeights.length;
        int[] rowTops = new int[rows];
        int top = getPaddingTop();
        for (int row = 0; row < rows; row++) {
            rowTops[row] = top;
            top += rowHeights[row];
        }
        int cell = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children added after the last measure wait for the next one.
            if (cell >= rows * columnCount) {
                break;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int row = rowOf(cell, rows);
            int childLeft = getPaddingLeft() + columnOf(cell, rows) * cellWidth + lp.leftMargin;
            int childTop = rowTops[row] + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            cell++;
        }
    }
}
