/*
 * A horizontal selector that shows a header view built by a TradeStockSpinnerListAdapter, an
 * optional arrow icon after it, and a separate ListView that acts as the dropdown by toggling its
 * visibility. Callers must call setListView before setAdapter, because setAdapter passes the
 * adapter straight to that list. Tapping the header or arrow toggles the list. Picking a row
 * notifies listeners, stores the index in both the spinner and the adapter, refreshes the header,
 * and hides the list 200 ms later. Only the selected index is saved across state restores.
 */
package com.velnorel.trade.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnorel.base.R;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.trade.adapter.TradeStockSpinnerListAdapter;

public class TradeSpinner extends LinearLayout {

    //dropdown chevron animation
    private static final int MAX_LEVEL = 10000;

    private static final String INSTANCE_STATE = "instance_state";
    private static final String SELECTED_INDEX = "selected_index";

    /**
     * Index of the chosen row, or -1 when nothing is selected; kept in step with the adapter's own
     * selected index.
     */
    private int selectedIndex = -1;

    private Drawable arrowDrawable;
    /**
     * Horizontal padding applied to both sides of the arrow icon, also counted in the adapter's
     * right offset.
     */
    private int arrowPadding;

    private ListView listView;
    private TradeStockSpinnerListAdapter adapter;
    /**
     * Created in each constructor before init; used to delay hiding the list after a row is
     * picked.
     */
    private Handler mHandler;

    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    private LayoutInflater mInflater;

    private View contentView;

    public TradeSpinner(Context context) {
        super(context);
        mHandler = new Handler();
        init(context, null);
    }

    public TradeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        init(context, attrs);
    }

    //对Spinner进行初始化
    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(context);
        arrowPadding = DipUtils.dip2px(context, 10);

        // Index 0 of the NiceSpinner styleable is read as the arrow drawable; if the attribute is
        // absent, the arrow is null and no arrow view or animation is ever created.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        setClickable(true);
        // 第一个属性为箭头图标
        arrowDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    /**
     * Needs an adapter already set. The adapter's views are cleared and the selection reset, but
     * the header is not refreshed here.
     */
    public void clear() {
        adapter.clearView();
        selectedIndex = -1;
        dismissDropDown(false);
    }

    public TradeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
        init(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable parcelable = super.onSaveInstanceState();
        bundle.putParcelable(INSTANCE_STATE, parcelable);
        bundle.putInt(SELECTED_INDEX, selectedIndex);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        // Only a Bundle written by onSaveInstanceState is unpacked; other states go straight to
        // the superclass.
        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            // A saved index is kept only if the adapter exists and has rows, so restoring before
            // setAdapter always falls back to -1.
            if (adapter == null || adapter.getCount() == 0) {
                selectedIndex = -1;
            } else {
                selectedIndex = bundle.getInt(SELECTED_INDEX);
            }
            if(adapter!=null){
                refreshContentView(selectedIndex);
            }
            // The superclass gets back the exact state it produced, not the wrapping Bundle.
            savedState = bundle.getParcelable(INSTANCE_STATE);
        }
        super.onRestoreInstanceState(savedState);

    }

    /**
     * Requires the list background to be a LayerDrawable whose first layer is a GradientDrawable,
     * and this view's own background to be a GradientDrawable; the color fills the list and draws
     * a 1 px border on the header.
     */
    public void setThemeColor(@ColorInt int color) {
        if (listView != null) {
            GradientDrawable background = (GradientDrawable) ((LayerDrawable) listView.getBackground()).getDrawable(0);
            background.setColor(color);

            ((GradientDrawable) getBackground()).setStroke(1, color);
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;

        listView.setDivider(null);
        // Client listeners run first, then the selection is stored and the header redrawn, and the
        // list stays visible for 200 ms before it is hidden with isClickItem set to true.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }

                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }

                // 重置数据
                selectedIndex = position;
                adapter.setSelectedIndex(selectedIndex);
                adapter.notifyDataSetChanged();
                refreshContentView(position);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDropDown(true);
                    }
                }, 200);
            }
        });
    }

    public void setSelectedIndex(int position) {
        // A repeated index or a missing adapter does nothing, so setting the current index does
        // not notify the adapter again.
        if (selectedIndex == position || adapter == null) {
            return;
        }
        if(position == -1){// 重置，不选中任何项
            selectedIndex = -1;
            adapter.setSelectedIndex(selectedIndex);
            refreshContentView(-1);
            adapter.notifyDataSetChanged();
        }else {
            // -1 is handled above, so any other negative index is rejected here; with 3 items, 2
            // is accepted and 3 throws.
            if (position < 0 || position >= adapter.getItems().size()) {
                throw new IllegalArgumentException("Position must be lower than adapter count!");
            } else {
                selectedIndex = position;
                adapter.setSelectedIndex(selectedIndex);
                refreshContentView(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void addOnItemClickListener(@NonNull AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(@NonNull AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setAdapter(@NonNull final TradeStockSpinnerListAdapter adapter) {
        this.adapter = adapter;
        // Throws if setListView has not been called, since listView is still null.
        listView.setAdapter(adapter);
        refreshContentView(-1);
        if (arrowDrawable != null) {
            // Reserves room for the arrow column: with a 24 px arrow and 30 px padding, the offset
            // is 24 + 2 × 30 = 84 px.
            adapter.setRightOffset(arrowDrawable.getIntrinsicWidth() + arrowPadding * 2);
        }
    }

    private void animateArrow(boolean shouldRotateUp) {
        int start = shouldRotateUp ? 0 : MAX_LEVEL;
        int end = shouldRotateUp ? MAX_LEVEL : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.start();
    }

    private void refreshContentView(int position) {
        // The adapter builds the header once. If it returns null, nothing is added and the next
        // refresh tries again.
        if (contentView == null) {
            contentView = adapter.refreshSpinnerHead(contentView, position);
            if (contentView != null) {
                // A weight of 1 lets the header take all width the arrow does not use; the arrow
                // is added after it, so it sits at the right.
                LayoutParams contentViewLp = new LayoutParams(LayoutParams
                        .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                contentViewLp.weight = 1;
                contentView.setLayoutParams(contentViewLp);
                this.addView(contentView);
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchPopupWindow(false);
                    }
                });

                if (arrowDrawable != null) {
                    ImageView arrowIv = new ImageView(getContext());
                    arrowIv.setImageDrawable(arrowDrawable);
                    arrowIv.setScaleType(ImageView.ScaleType.CENTER);
                    LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    arrowIv.setPadding(arrowPadding, 0, arrowPadding, 0);
                    arrowIv.setLayoutParams(arrowLp);
                    this.addView(arrowIv);

                    arrowIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchPopupWindow(false);
                        }
                    });
                }
            }

        } else {
            // Later refreshes let the adapter update the existing header in place without adding
            // views.
            adapter.refreshSpinnerHead(contentView, position);
        }

    }

    /**
     * isClickItem is passed to the adapter so it can tell a pick from a plain toggle; header and
     * arrow taps pass false.
     */
    public void dismissDropDown(boolean isClickItem) {
        if (listView != null) {

            if (arrowDrawable != null) {
                animateArrow(false);
            }
            listView.setVisibility(GONE);

            if (adapter != null) {
                adapter.popupWindowDismiss(isClickItem);
            }
        }
    }

    public void showDropDown() {
        if (listView != null) {
            if (arrowDrawable != null) {
                animateArrow(true);
            }

            listView.setVisibility(VISIBLE);
        }
    }


    public void switchPopupWindow() {
        switchPopupWindow(false);
    }

    public void switchPopupWindow(boolean isClickItem) {
        // Open or closed is read from the list's visibility, so hiding the list from outside also
        // counts as closed.
        if (!isShow()) {
            showDropDown();
        } else {
            dismissDropDown(isClickItem);
        }

    }

    public boolean isShow() {
        return listView != null && listView.getVisibility() == View.VISIBLE;
    }

}
