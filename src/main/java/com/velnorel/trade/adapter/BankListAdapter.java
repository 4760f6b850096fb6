/*
 * Supplies BankCodeVo items to a NiceSpinnerAdapter-based spinner. populateHolder fills each
 * dropdown row with the bank name through a ViewHolder whose layout and view id are named by
 * annotations. refreshSpinnerHead builds or reuses the collapsed header view and shows a prompt
 * text when position is -1. The popup-dismiss and clear callbacks are left empty.
 */
package com.velnorel.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.widget.spinner.NiceSpinnerAdapter;
import com.velnorel.trade.R;
import com.zx.datamodels.trade.common.vo.BankCodeVo;

public class BankListAdapter extends NiceSpinnerAdapter<BankCodeVo, BankListAdapter.ViewHolder> {
    private LayoutInflater inflater;

    public BankListAdapter(Context context) {
        super(context, ViewHolder.class);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View refreshSpinnerHead(View view, int position) {
        if (view == null) {
            // The header uses the same row layout as the dropdown items; it is inflated only when
            // no view is passed in, so the page background colour is applied once per new view.
            view = inflater.inflate(R.layout.trade_row_bank_item, null);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.page_bg));
        }
        TextView bankTv = (TextView) view.findViewById(R.id.bank_tv);
        // Position -1 stands for no selection; any other position is resolved through getRealItem.
        if (position == -1) {
            bankTv.setText("请选择");
        } else {
            bankTv.setText(getRealItem(position).getBankName());
        }
        bankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    @Override
    public void popupWindowDismiss(boolean isClickItem) {

    }

    @Override
    public void clearView() {

    }

    @Override
    public void populateHolder(int position, View convertView, ViewGroup parent, BankCodeVo bankCodeVo, ViewHolder holder) {
        holder.bankTv.setText(bankCodeVo.getBankName());
    }


    /**
     * The layout and the bank_tv id are named by string, so renaming those resources also means
     * updating these annotations.
     */
    @Layout(value = "trade_row_bank_item")
    public static class ViewHolder {
        @ResourceId("bank_tv")
        public TextView bankTv;
    }
}
