/*
 * Builds the cells of a draggable market grid from each item's market quote, inflating a new view
 * on every call and showing short name, change percent and turnover. Edit mode and getValidCount,
 * the count of items not marked ignored, decide the delete icon and the background level by the
 * same rules as the exchange grid, so the last non-ignored market never shows a delete icon.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.common.drag.BaseDragTableController;
import com.velnorel.base.common.drag.DragTableViewFragment;
import com.velnorel.base.common.drag.ViewAttr;
import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.MarketColorUtils;

public class MarketController extends BaseDragTableController<BisMarketModel> {

    private LayoutInflater inflater;
    private Context context;
    private boolean isEditing;

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public MarketController(DragTableViewFragment<BisMarketModel> fragment) {
        super(fragment);
        context = fragment.getActivity();
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public View getView(int postion, ViewGroup viewGroup, BisMarketModel item, ViewAttr<BisMarketModel> viewAttr) {
        viewAttr.setModel(item);
        View itemView = inflater.inflate(R.layout.drag_market_item, viewGroup, false);

        TextView marketNameTv = (TextView) itemView.findViewById(R.id.market_name);
        View delIv = itemView.findViewById(R.id.del_iv);
        marketNameTv.setText(item.getMarketPriceHD().getMarketInfo().getShortName());
        TextView cjjeTv = (TextView) itemView.findViewById(R.id.cjje_tv);
        TextView zdfTv = (TextView) itemView.findViewById(R.id.zdf_tv);
        View itemBg = itemView.findViewById(R.id.item_bg);
        // A market id that parses to -1 shows only its name; every other market also shows its
        // change and turnover.
        if (IntegerUtils.parseToInt(item.getMarketPriceHD().getMarketInfo().getMarketId()) == -1) {
            zdfTv.setVisibility(View.GONE);
            cjjeTv.setVisibility(View.GONE);
        } else {
            zdfTv.setVisibility(View.VISIBLE);
            cjjeTv.setVisibility(View.VISIBLE);

            // The text color follows the sign of the parsed change percent.
            int color = MarketColorUtils.getMarketColor(context, DoubleUtils.parseToDouble(item.getMarketPriceHD().getMarketZdf()));
            zdfTv.setTextColor(color);
            zdfTv.setText(DoubleUtils.parseRatio(item.getMarketPriceHD().getMarketZdf()));
            // An empty turnover string is shown as "- -" so the cell is never blank.
            if (!TextUtils.isEmpty(item.getMarketPriceHD().getMarketZcjjeStr()))
                cjjeTv.setText(item.getMarketPriceHD().getMarketZcjjeStr());
            else
                cjjeTv.setText("- -");
        }

        // Delete icon only while editing, on a non-ignored market, with more than one non-ignored
        // market left.
        if (isEditing) {
            if (getValidCount() > 1 && !item.isIgnored()) {
                delIv.setVisibility(View.VISIBLE);
            } else {
                delIv.setVisibility(View.GONE);
            }
        } else {
            delIv.setVisibility(View.GONE);
        }

        // Level 1 for a selected market outside edit mode, level 2 for ignored markets or the only
        // valid one while editing, else 0. For example, with one valid market in edit mode, that
        // market gets level 2 and no delete icon.
        if (!isEditing && item.isSelected()) {
            itemBg.getBackground().setLevel(1);
        } else if ((isEditing && getValidCount() == 1) || item.isIgnored()) {
            itemBg.getBackground().setLevel(2);
        } else {
            itemBg.getBackground().setLevel(0);
        }

        // INVISIBLE keeps the cell's slot while it is hidden.
        if (item.isHide()) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }


        return itemView;
    }

    /**
     * Counts items not marked ignored by scanning the whole list on each call.
     */
    public int getValidCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            BisMarketModel item = getItem(i);
            if (!item.isIgnored()) {
                count++;
            }
        }
        return count;
    }


}
