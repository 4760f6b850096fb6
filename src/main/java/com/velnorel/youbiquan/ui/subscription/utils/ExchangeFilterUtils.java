/*
 * Builds a grid of exchange filter cells from a list of models and lets the user toggle each one
 * on or off. The refresh method clears the grid, sets the column count and gives every inflated
 * cell an equal share of the width left after the grid's horizontal padding. Each cell's click
 * handler reads and writes the selected flag on the shared model list, so the caller sees the
 * user's choices in that same list. A tap that would leave no exchange selected is refused with a
 * short toast.
 */
package com.velnorel.youbiquan.ui.subscription.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.common.utils.CollectionsUtils;

import java.util.List;

public class ExchangeFilterUtils {

    public static void refreshExchangeContainer(GridLayout exchangeGridLayout,
                                                final List<BisExchangeModel> exchangeList, int screenWidth, int column) {
        // Old cells are removed first, so calling this again with a changed list rebuilds the grid
        // instead of adding to it.
        exchangeGridLayout.removeAllViews();
        if (!CollectionsUtils.isEmpty(exchangeList)) {
            exchangeGridLayout.setColumnCount(column);
            LayoutInflater inflater = LayoutInflater.from(exchangeGridLayout.getContext());
            for (int i = 0; i < exchangeList.size(); i++) {
                View itemView = getExchangeItem(inflater, exchangeList, i);
                GridLayout.LayoutParams gridLp = new GridLayout.LayoutParams();
                // Each cell gets an equal share of the padded width, e.g. screenWidth 1080,
                // padding 20 on each side and 4 columns give (1080 - 40) / 4 = 260 px; integer
                // division drops any remainder.
                gridLp.width = (screenWidth - exchangeGridLayout.getPaddingLeft() - exchangeGridLayout
                        .getPaddingRight()) / column;
                itemView.setLayoutParams(gridLp);
                exchangeGridLayout.addView(itemView);
            }
        }
    }

    private static View getExchangeItem(final LayoutInflater inflater, final List<BisExchangeModel> exchangeList, int
            position) {
        final BisExchangeModel bisExchangeModel = exchangeList.get(position);
        // Inflated with no parent, so the cell's layout params come from the grid params set by
        // the caller.
        View rowItem = inflater.inflate(R.layout.row_filter_exchange_item, null);
        final TextView exchangeTv = (TextView) rowItem.findViewById(R.id.exchange_name);
        final View selectedIcon = rowItem.findViewById(R.id.selected_icon);
        exchangeTv.setText(bisExchangeModel.getExchange().getShortName());
        selectedIcon.setVisibility(bisExchangeModel.isSelected() ? View.VISIBLE : View.GONE);
        exchangeTv.setSelected(bisExchangeModel.isSelected());
        exchangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected models across the whole list at click time, so the check
                // reflects taps made on other cells.
                int count = 0;
                for (int i = 0; i < exchangeList.size(); i++) {
                    if (exchangeList.get(i).isSelected()) {
                        count++;
                    }
                }
                // Deselecting the only selected exchange is refused, which keeps at least one
                // exchange selected in the list.
                if (count == 1 && bisExchangeModel.isSelected()) {
                    ToastUtils.showMsgByShort(inflater.getContext(), "至少选择一个文交所");
                } else {
                    // Both view updates use the negation of the old flag, and the model is flipped
                    // only afterwards, so view and model stay in step.
                    exchangeTv.setSelected(!bisExchangeModel.isSelected());
                    selectedIcon.setVisibility(!bisExchangeModel.isSelected() ? View.VISIBLE : View.GONE);
                    bisExchangeModel.setIsSelected(bisExchangeModel.isSelected() ? false : true);
                }
            }
        });
        return rowItem;
    }
}
