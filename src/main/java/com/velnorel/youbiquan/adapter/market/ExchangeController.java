/*
 * Builds the cells of a draggable exchange grid, inflating a new view on every call and showing
 * only the exchange short name. Edit mode, set from outside, decides whether a delete icon appears
 * and how the background is tinted. Both rules consult getValidCount, the number of items not
 * marked ignored.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.common.drag.BaseDragTableController;
import com.velnorel.base.common.drag.DragTableViewFragment;
import com.velnorel.base.common.drag.ViewAttr;
import com.velnorel.base.model.BisExchangeModel;

public class ExchangeController extends BaseDragTableController<BisExchangeModel> {

    private LayoutInflater inflater;
    private Context context;
    private boolean isEditing;

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public ExchangeController(DragTableViewFragment<BisExchangeModel> fragment) {
        super(fragment);
        context = fragment.getActivity();
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public View getView(int postion, ViewGroup viewGroup, BisExchangeModel item, ViewAttr<BisExchangeModel> viewAttr) {
        viewAttr.setModel(item);
        View itemView = inflater.inflate(R.layout.drag_market_item, viewGroup, false);

        TextView marketNameTv = (TextView) itemView.findViewById(R.id.market_name);
        View delIv = itemView.findViewById(R.id.del_iv);
        marketNameTv.setText(item.getExchange().getShortName());
        TextView cjjeTv = (TextView) itemView.findViewById(R.id.cjje_tv);
        TextView zdfTv = (TextView) itemView.findViewById(R.id.zdf_tv);
        View itemBg = itemView.findViewById(R.id.item_bg);

        zdfTv.setVisibility(View.GONE);
        cjjeTv.setVisibility(View.GONE);

        // The delete icon shows only in edit mode, on a non-ignored item, while at least two
        // non-ignored items remain, so the last one never offers deletion.
        if (isEditing) {
            if (getValidCount() > 1 && !item.isIgnored()) {
                delIv.setVisibility(View.VISIBLE);
            } else {
                delIv.setVisibility(View.GONE);
            }
        } else {
            delIv.setVisibility(View.GONE);
        }

        // Background drawable levels: 1 for a selected item outside edit mode, 2 for ignored items
        // or for the lone valid item while editing, 0 otherwise. Because of the branch order, a
        // selected item outside edit mode gets 1 even if it is ignored.
        if (!isEditing && item.isSelected()) {
            itemBg.getBackground().setLevel(1);
        } else if ((isEditing && getValidCount() == 1) || item.isIgnored()) {
            itemBg.getBackground().setLevel(2);
        } else {
            itemBg.getBackground().setLevel(0);
        }

        // INVISIBLE rather than GONE keeps the hidden cell's slot in the grid.
        if (item.isHide()) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }


        return itemView;
    }


    /**
     * Scans the whole list on each call, and getView can call it twice per cell.
     */
    public int getValidCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            BisExchangeModel item = getItem(i);
            if (!item.isIgnored()) {
                count++;
            }
        }
        return count;
    }


}
