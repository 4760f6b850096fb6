/*
 * Shows a fixed grid of five quantity level labels in one row, backed by a
 * TradeQuantityLevelAdapter. The grid and adapter are built in the constructor, so the adapter
 * exists before any setter runs. setOnItemClickListener and setItemBg pass their values on to it,
 * and clicks report the 0-based position in the order the labels are added.
 */
package com.velnorel.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.trade.model.BizQuantityLevelModel;

import java.util.ArrayList;
import java.util.List;

public class TradeQuantityLevelView extends LinearLayout {

    private OnItemClickListener listener;
    private TradeQuantityLevelAdapter adapter;
    private int itemBg;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        // In init the adapter receives the listener field while it is still null, so this call is
        // what wires up clicks.
        if(adapter != null){
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setItemBg(int itemBg) {
        this.itemBg = itemBg;
        adapter.setItemBg(itemBg);
        // Redraws so that existing cells pick up the new background.
        adapter.notifyDataSetChanged();
    }

    public TradeQuantityLevelView(Context context) {
        this(context, null);
    }

    public TradeQuantityLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeQuantityLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        CustomContainerGridLayout mCustomContainerGridLayout = new CustomContainerGridLayout(getContext());
        // Adds 5 dp of horizontal padding on each side of the grid.
        mCustomContainerGridLayout.setPadding(DipUtils.dip2px(getContext(), 5), 0, DipUtils.dip2px(getContext(), 5), 0);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mCustomContainerGridLayout.setLayoutParams(lp);
        addView(mCustomContainerGridLayout);
        // Five columns match the five labels, so they sit in a single row.
        mCustomContainerGridLayout.setColumnCount(5);
        adapter = new TradeQuantityLevelAdapter(getContext());
        adapter.setOnItemClickListener(listener);
        mCustomContainerGridLayout.setAdapter(adapter);

        List<BizQuantityLevelModel> quantityLevelList = new ArrayList<>();
        // Click positions 0 to 4 follow this order.
        quantityLevelList.add(new BizQuantityLevelModel("满仓"));
        quantityLevelList.add(new BizQuantityLevelModel("半仓"));
        quantityLevelList.add(new BizQuantityLevelModel("2/3仓"));
        quantityLevelList.add(new BizQuantityLevelModel("1/3仓"));
        quantityLevelList.add(new BizQuantityLevelModel("1/4仓"));

        adapter.addItems(quantityLevelList);
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
